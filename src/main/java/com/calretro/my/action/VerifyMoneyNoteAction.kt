/*
 * Pairs a VerifyMoneyNoteBean with a type string, so one Action subclass can report each stage of
 * a money-note verification request while the payload type stays the same.
 */
package com.calretro.my.action

import com.calretro.app.flux.Action
import com.calretro.app.response.VerifyMoneyNoteBean

/**
 * The payload is required for every type, including start and finish.
 */
class VerifyMoneyNoteAction(override val type: String, val data: VerifyMoneyNoteBean) : Action<Any>(type) {

    companion object {
        const val ACTION_REQUEST_START = "verify_money_note_action_request_start"

        const val ACTION_REQUEST_SUCCESS = "verify_money_note_action_request_success"

        /**
         * 单独处理错误信息展示
         */
        const val ACTION_REQUEST_VERIFY = "verify_money_note_action_request_verify"

        /**
         * 主要是提示一些信息
         */
        const val ACTION_REQUEST_MESSAGE = "verify_money_note_action_request_message"

        const val ACTION_REQUEST_ERROR = "verify_money_note_action_request_error"

        const val ACTION_REQUEST_FINISH = "verify_money_note_action_request_finish"
    }
}
