/*
 * Tracks file-upload requests in a single shared store. Recognized action types are re-emitted as
 * store-changed events, and the FileUploadBean from a successful upload is kept in data.
 */
package com.calretro.main.store

import com.calretro.app.flux.Action
import com.calretro.app.flux.Store
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.FileUploadBean
import com.calretro.main.action.UploadFileAction

class UploadFileStore : Store(){


    companion object {
        val instance: UploadFileStore
            get() = Holder.instance
    }

    private object Holder {
        val instance = UploadFileStore()
    }

    /**
     * Holds only the last successful upload's result; a later failed upload does not reset it.
     */
    var data: FileUploadBean? = null
        private set

    override fun onAction(action: Action<Any>) {
        val type = action.type
        // Types other than the five upload strings fall through with no event.
        when (type) {
            "upload_file_action_request_start",
            "upload_file_action_request_finish",
            "upload_file_action_request_error"->
                emitStoreChanged(type)
            "upload_file_action_request_message"->{
                emitStoreChanged(type, action.message)
            }
            "upload_file_action_request_success" -> {
                // The cast throws if the success action is not an UploadFileAction.
                data = (action as UploadFileAction).data
                emitStoreChanged(type)
            }
        }

    }

    override fun changedEvent(type: String): StoreChangedEvent {
        return StoreChangedEvent(type)
    }

    override fun changedEvent(type: String, msg: String): StoreChangedEvent {
        return  StoreChangedEvent(type,msg)
    }


}
