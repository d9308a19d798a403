/*
 * Carries HomeTodoInfo as a flux Action typed by one of the companion's home_todo strings.
 */
package com.calretro.main.action

import com.calretro.app.flux.Action
import com.calretro.app.response.HomeTodoInfo

/**
 * Because data is non-null, a HomeTodoInfo must be supplied for every type.
 */
class HomeTodoAction(override val type: String, val data: HomeTodoInfo) : Action<Any>(type)  {

    companion object {
        /**
         * The home_todo_action_ prefix separates these values from HomeAction's home_action_
         * strings.
         */
        const val ACTION_REQUEST_VERIFY="home_todo_action_request_verify"
        const val ACTION_REQUEST_START="home_todo_action_request_start"
        const val ACTION_REQUEST_SUCCESS="home_todo_action_request_success"
        const val ACTION_REQUEST_ERROR="home_todo_action_request_error"
        const val ACTION_REQUEST_FINISH="home_todo_action_request_finish"
        const val ACTION_REQUEST_MESSAGE="home_todo_action_request_message"
    }


}
