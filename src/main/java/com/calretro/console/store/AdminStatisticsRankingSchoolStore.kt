/*
 * Keeps the latest school ranking result and turns the school ranking request actions into store
 * change events. The type strings it matches begin with statistics_ranking_school, without the
 * admin prefix the other stores use. Success stores data and then emits; the message type adds its
 * text, and the rest emit their type alone.
 */
package com.calretro.console.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.StatisticsRankingSchoolInfo
import com.calretro.console.action.AdminStatisticsRankingSchoolAction

class AdminStatisticsRankingSchoolStore : Store() {
    var data: StatisticsRankingSchoolInfo? = null
        private set

    override fun onAction(action: Action<Any>) {
        when (action.type) {
            "statistics_ranking_school_action_request_error", "statistics_ranking_school_action_request_start", "statistics_ranking_school_action_request_finish" -> emitStoreChanged(
                action.type
            )
            "statistics_ranking_school_action_request_message" -> {
                emitStoreChanged(action.type, action.message)
            }
            "statistics_ranking_school_action_request_success" -> {
                // The cast requires an AdminStatisticsRankingSchoolAction; data stays null until
                // the first success arrives.
                data = (action as AdminStatisticsRankingSchoolAction).data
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
        val instance = AdminStatisticsRankingSchoolStore()
    }

    companion object {
        val instance: AdminStatisticsRankingSchoolStore
            get() {
                return Holder.instance
            }
    }
}
