package com.calretro.app.net

import com.calretro.app.flux.Action
import com.calretro.app.flux.Dispatcher
import com.calretro.app.response.AdminBookBrokenDetailInfo
import com.calretro.app.response.AdminBookBrokenListInfo
import com.calretro.app.response.AdminBookBrokenReasonInfo
import com.calretro.app.response.AdminSearchBookInfo
import com.calretro.app.response.AppUpdateInfo
import com.calretro.app.response.BaseResponse
import com.calretro.app.response.BorrowBookOrder
import com.calretro.app.response.MyIntegralInfo
import com.calretro.app.response.VerifyMoneyNoteBean
import com.calretro.console.action.AdminBookBrokenDetailAction
import com.calretro.console.action.AdminBookBrokenListAction
import com.calretro.console.action.AdminBookBrokenReasonAction
import com.calretro.console.action.AdminSearchBookAction
import com.calretro.main.action.AppUpdateAction
import com.calretro.main.action.DownloadApkAction
import com.calretro.main.action.MyIntegralAction
import com.calretro.my.action.VerifyMoneyNoteAction
import com.calretro.my.action.VerifyStepAction
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Request methods for admin book, verification, integral and app update actions,
// plus the holder and companion that give access to the single instance.
class AppActionCreator private constructor() {

    /**
     * Both singletons are read once when the creator is built and reused for every request.
     */
    private val apiClient = ApiClient.instance
    private val dispatcher = Dispatcher.instance

    // 管理员库存未签收修改超时时间
    fun adminStockSignDelay(map: MutableMap<String, String>) {
        // Start is dispatched before the call is enqueued, so it always precedes this request's
        // finish.
        dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_start"))
        apiClient.adminStockSignDelay(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                // Finish is dispatched before error so a listener can end its loading state first.
                // Retrofit calls either onFailure or onResponse, so every request that sent start
                // sends finish once.
                dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_finish"))
                // The Throwable is not forwarded. Listeners learn only that the request failed,
                // not why.
                dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_finish"))
                // body() is null for a non-2xx reply or an empty body. The safe call keeps that
                // from throwing, and the null state then matches no branch below.
                val content = response?.body()
                // Only "ok" and "err" are handled. Any other state, or a missing body, ends after
                // the finish action with no error or message, so listeners must not wait for a
                // result after finish.
                when (content?.state) {
                    "ok" -> {
                        dispatcher.dispatch(Action<Any>("admin_stock_unsign_delay_action_request_success"))
                    }
                    "err" -> {
                        // content is non-null here because its state matched "err". Its info text
                        // becomes the message payload.
                        dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_message", content.info))
                    }
                }
            }

        })
    }

    // 管理员库存未签收处理
    fun adminStockSignDo(map: MutableMap<String, String>) {
        // This shares the start, finish, error and message types with adminStockSignDelay. Only
        // the success type tells the two calls apart.
        dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_start"))
        apiClient.adminStockSignDo(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_finish"))
                dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_finish"))
                val content = response?.body()
                when (content?.state) {
                    "ok" -> {
                        dispatcher.dispatch(Action<Any>("admin_stock_unsign_do_action_request_success"))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_message", content.info))
                    }
                }
            }
        })
    }

    // 管理员搜索图书
    fun getAdminSearchBookInfo(map: MutableMap<String, String>) {
        dispatcher.dispatch(Action<Any>("admin_search_book_action_request_start"))
        apiClient.getAdminSearchBookInfo(map).enqueue(object : Callback<AdminSearchBookInfo> {
            override fun onFailure(call: Call<AdminSearchBookInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("admin_search_book_action_request_finish"))
                dispatcher.dispatch(Action<Any>("admin_search_book_action_request_error"))
            }

            override fun onResponse(call: Call<AdminSearchBookInfo>?, response: Response<AdminSearchBookInfo>?) {
                dispatcher.dispatch(Action<Any>("admin_search_book_action_request_finish"))
                val content = response?.body()
                when (content?.state) {
                    "ok" -> {
                        // The whole response object goes out with the success action, so listeners
                        // read the fields they need from it.
                        dispatcher.dispatch(AdminSearchBookAction("admin_search_book_action_request_success", content))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action<Any>("admin_search_book_action_request_message", content.info))
                    }
                }
            }
        })
    }

    // 管理员获取破损图书原因列表
    fun getAdminBookBrokenReasonInfo(map: MutableMap<String, String>) {
        dispatcher.dispatch(Action<Any>("admin_book_broken_reason_action_request_start"))
        apiClient.getAdminBookBrokenReasonInfo(map).enqueue(object : Callback<AdminBookBrokenReasonInfo> {
            override fun onFailure(call: Call<AdminBookBrokenReasonInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("admin_book_broken_reason_action_request_finish"))
                dispatcher.dispatch(Action<Any>("admin_book_broken_reason_action_request_error"))
            }

            override fun onResponse(call: Call<AdminBookBrokenReasonInfo>?, response: Response<AdminBookBrokenReasonInfo>?) {
                dispatcher.dispatch(Action<Any>("admin_book_broken_reason_action_request_finish"))
                val content = response?.body()
                when (content?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminBookBrokenReasonAction("admin_book_broken_reason_action_request_success", content))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action<Any>("admin_book_broken_reason_action_request_message", content.info))
                    }
                }
            }
        })
    }

    // 管理员获取破损图书列表
    fun getAdminBookBrokenListInfo(map: MutableMap<String, String>) {
        dispatcher.dispatch(Action<Any>("admin_book_broken_list_action_request_start"))
        apiClient.getAdminBookBrokenListInfo(map).enqueue(object : Callback<AdminBookBrokenListInfo> {
            override fun onFailure(call: Call<AdminBookBrokenListInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("admin_book_broken_list_action_request_finish"))
                dispatcher.dispatch(Action<Any>("admin_book_broken_list_action_request_error"))
            }

            override fun onResponse(call: Call<AdminBookBrokenListInfo>?, response: Response<AdminBookBrokenListInfo>?) {
                dispatcher.dispatch(Action<Any>("admin_book_broken_list_action_request_finish"))
                val content = response?.body()
                when (content?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminBookBrokenListAction("admin_book_broken_list_action_request_success", content))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action<Any>("admin_book_broken_list_action_request_message", content.info))
                    }
                }
            }
        })
    }

    // 管理员获取破损图书详情
    fun getAdminBookBrokenDetailInfo(map: MutableMap<String, String>) {
        dispatcher.dispatch(Action<Any>("admin_book_broken_detail_action_request_start"))
        apiClient.getAdminBookBrokenDetail(map).enqueue(object : Callback<AdminBookBrokenDetailInfo> {
            override fun onFailure(call: Call<AdminBookBrokenDetailInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("admin_book_broken_detail_action_request_finish"))
                dispatcher.dispatch(Action<Any>("admin_book_broken_detail_action_request_error"))
            }

            override fun onResponse(call: Call<AdminBookBrokenDetailInfo>?, response: Response<AdminBookBrokenDetailInfo>?) {
                dispatcher.dispatch(Action<Any>("admin_book_broken_detail_action_request_finish"))
                val content = response?.body()
                when (content?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminBookBrokenDetailAction("admin_book_broken_detail_action_request_success", content))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action<Any>("admin_book_broken_detail_action_request_message", content.info))
                    }
                }
            }
        })
    }

    // APP更新
    fun getAppUpdateInfo(map: MutableMap<String, String>) {
        // Unlike the other requests, this one dispatches no start or finish, does nothing on
        // transport failure and drops "err" replies. Only an "ok" reply ever reaches listeners.
        apiClient.appUpdate(map).enqueue(object : Callback<AppUpdateInfo> {
            override fun onFailure(call: Call<AppUpdateInfo>?, t: Throwable?) {

            }

            override fun onResponse(call: Call<AppUpdateInfo>?, response: Response<AppUpdateInfo>?) {
                val content = response?.body()
                when (content?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AppUpdateAction("app_update_info_action_request_success", content))
                    }
                }
            }
        })
    }

    // 陪同检查
    fun verifyNew(map: MutableMap<String, String>) {
        // verifyNew, newVerify, verifyAddParent and verifyAdd all share the verify_data start,
        // finish, error and message types. A listener on those cannot tell which request they came
        // from; only the success types differ.
        dispatcher.dispatch(Action<Any>("verify_data_action_request_start"))
        apiClient.verifyNew(map).enqueue(object : Callback<BorrowBookOrder> {
            override fun onFailure(call: Call<BorrowBookOrder>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("verify_data_action_request_finish"))
                dispatcher.dispatch(Action<Any>("verify_data_action_request_error"))
            }

            override fun onResponse(call: Call<BorrowBookOrder>?, response: Response<BorrowBookOrder>?) {
                dispatcher.dispatch(Action<Any>("verify_data_action_request_finish"))
                val content = response?.body()
                when (content?.state) {
                    "ok" -> {
                        // Success here uses the verify_step type, not a verify_data one, so a
                        // listener for this request must watch that type.
                        dispatcher.dispatch(VerifyStepAction("verify_step_action_request_success", content))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action<Any>("verify_data_action_request_message", content.info))
                    }
                }
            }
        })
    }

    // 陪同检查提交
    fun newVerify(map: MutableMap<String, String>) {
        dispatcher.dispatch(Action<Any>("verify_data_action_request_start"))
        apiClient.verifyNewApi(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("verify_data_action_request_finish"))
                dispatcher.dispatch(Action<Any>("verify_data_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action<Any>("verify_data_action_request_finish"))
                val content = response?.body()
                when (content?.state) {
                    "ok" -> {
                        // newVerify reports success as submit_verify_data. Its start, finish,
                        // error and message actions are the shared verify_data ones.
                        dispatcher.dispatch(Action<Any>("submit_verify_data_action_request_success"))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action<Any>("verify_data_action_request_message", content.info))
                    }
                }
            }
        })
    }

    // 添加学生
    fun verifyAddStudent(map: MutableMap<String, String>) {
        // Adding a student reports through the verify_money_note types and carries a
        // VerifyMoneyNoteBean. It does not use the verify_data types that verifyAddParent and
        // verifyAdd use.
        dispatcher.dispatch(Action<Any>("verify_money_note_action_request_start"))
        apiClient.verifyAddStudent(map).enqueue(object : Callback<VerifyMoneyNoteBean> {
            override fun onFailure(call: Call<VerifyMoneyNoteBean>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("verify_money_note_action_request_finish"))
                dispatcher.dispatch(Action<Any>("verify_money_note_action_request_error"))
            }

            override fun onResponse(call: Call<VerifyMoneyNoteBean>?, response: Response<VerifyMoneyNoteBean>?) {
                dispatcher.dispatch(Action<Any>("verify_money_note_action_request_finish"))
                val content = response?.body()
                when (content?.state) {
                    "ok" -> {
                        dispatcher.dispatch(VerifyMoneyNoteAction("verify_money_note_action_request_success", content))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action<Any>("verify_money_note_action_request_message", content.info))
                    }
                }
            }
        })
    }

    // 添加陪同人
    fun verifyAddParent(map: MutableMap<String, String>) {
        dispatcher.dispatch(Action<Any>("verify_data_action_request_start"))
        apiClient.verifyAddParent(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("verify_data_action_request_finish"))
                dispatcher.dispatch(Action<Any>("verify_data_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action<Any>("verify_data_action_request_finish"))
                val content = response?.body()
                when (content?.state) {
                    "ok" -> {
                        dispatcher.dispatch(Action<Any>("verify_data_action_request_add_parent_success"))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action<Any>("verify_data_action_request_message", content.info))
                    }
                }
            }
        })
    }

    // 添加陪同
    fun verifyAdd(map: MutableMap<String, String>) {
        dispatcher.dispatch(Action<Any>("verify_data_action_request_start"))
        apiClient.verifyAdd(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("verify_data_action_request_finish"))
                dispatcher.dispatch(Action<Any>("verify_data_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action<Any>("verify_data_action_request_finish"))
                val content = response?.body()
                when (content?.state) {
                    "ok" -> {
                        // verifyAdd reports success as verify_step_success_action. A listener for
                        // verifyNew's verify_step success type does not receive it.
                        dispatcher.dispatch(Action<Any>("verify_step_success_action"))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action<Any>("verify_data_action_request_message", content.info))
                    }
                }
            }
        })
    }

    // 我的积分
    fun getMyIntegral(map: MutableMap<String, String>) {
        dispatcher.dispatch(Action<Any>("my_integral_action_request_start"))
        apiClient.myIntegral(map).enqueue(object : Callback<MyIntegralInfo> {
            override fun onFailure(call: Call<MyIntegralInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("my_integral_action_request_finish"))
                dispatcher.dispatch(Action<Any>("my_integral_action_request_error"))
            }

            override fun onResponse(call: Call<MyIntegralInfo>?, response: Response<MyIntegralInfo>?) {
                dispatcher.dispatch(Action<Any>("my_integral_action_request_finish"))
                val content = response?.body()
                when (content?.state) {
                    "ok" -> {
                        dispatcher.dispatch(MyIntegralAction("my_integral_action_request_success", content))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action<Any>("my_integral_action_request_message", content.info))
                    }
                }
            }
        })
    }

    fun downloadApk(url: String) {
        dispatcher.dispatch(Action<Any>("download_apk_action_request_start"))
        apiClient.downloadApk(url).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("download_apk_action_request_finish"))
                dispatcher.dispatch(Action<Any>("download_apk_action_request_error"))
            }

            // The body is passed on with no state check, because this call returns raw bytes, not
            // a response object with a state field.
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                dispatcher.dispatch(Action<Any>("download_apk_action_request_finish"))
                val content = response?.body()
                dispatcher.dispatch(DownloadApkAction("download_apk_action_request_success", content!!))
            }
        })
    }

    /**
     * A nested object is created on first access to INSTANCE, and the JVM runs that initialization
     * once even across threads. The creator is therefore built lazily and only once.
     */
    private object Holder {
        val INSTANCE = AppActionCreator()
    }

    companion object {

        /**
         * This is the only way to get the creator, since the constructor is private.
         */
        val instance: AppActionCreator
            get() = Holder.INSTANCE
    }

}
