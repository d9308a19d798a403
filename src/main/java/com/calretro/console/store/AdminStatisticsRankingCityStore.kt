/*
 * Keeps the latest city ranking result and turns the city ranking request actions into store
 * change events. Error, start and finish emit only their type, the message type adds its text, and
 * success stores data before emitting, so listeners read it on that event. The single instance is
 * reached through the companion getter.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.StatisticsRankingCityInfo
import com.calretro.console.action.AdminStatisticsRankingCityAction

class AdminStatisticsRankingCityStore : Store() {
    var data: StatisticsRankingCityInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "admin_statistics_ranking_city_action_request_error", "admin_statistics_ranking_city_action_request_start", "admin_statistics_ranking_city_action_request_finish" -> emitStoreChanged(
                action.type
            )
            "admin_statistics_ranking_city_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "admin_statistics_ranking_city_action_request_success" -> {
                // The cast requires an AdminStatisticsRankingCityAction; earlier data is kept
                // until this branch runs again.
                data = (action as AdminStatisticsRankingCityAction).data
                emitStoreChanged(action.type)
            }
        }
    }

    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return StoreChangedEvent(type, msg)
    }

    private object Holder {
        val instance = AdminStatisticsRankingCityStore()
    }

    companion object {
        val instance: AdminStatisticsRankingCityStore
            get() {
                return Holder.instance
            }
    }
}
