package com.calretro.app.net

import com.calretro.app.flux.Action
import com.calretro.app.flux.Dispatcher
import com.calretro.app.response.AdminScanReturnBookInfo
import com.calretro.app.response.ApplyBackMoneyInfo
import com.calretro.app.response.BaseResponse
import com.calretro.app.response.FindInfo
import com.calretro.app.response.ModifyVerifyInfo
import com.calretro.app.response.MyCommentsInfo
import com.calretro.app.response.PayInfo
import com.calretro.app.response.SpecialRecommendDetailInfo
import com.calretro.app.response.SpecialRecommendInfo
import com.calretro.console.action.AdminScanReturnedBookAction
import com.calretro.main.action.FindAction
import com.calretro.main.action.SpecialRecommendAction
import com.calretro.main.action.SpecialRecommendDetailAction
import com.calretro.my.action.ApplyBackMoneyAction
import com.calretro.my.action.ModifyVerifyInfoAction
import com.calretro.my.action.MyCommentsAction
import com.calretro.my.action.WXPayAction
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Sends start, finish, error, message and success actions for each API request.
class AppActionCreator {

    /**
     * The client is fetched once through getInstance and reused by every request method of this
     * instance.
     */
    private val apiClient = ApiClient.getInstance()

    /**
     * All actions from all requests go through this one dispatcher. Listeners tell requests apart
     * only by the action name string.
     */
    private val dispatcher = Dispatcher.getInstance()

    fun getTeacherReturnedBookInfo(map: Map<String, String>) {
        // Start is sent before enqueue, so it always comes before the matching finish even if the
        // call fails at once.
        dispatcher.dispatch(Action("admin_scan_returned_book_action_request_start"))
        apiClient.getTeacherReturnedBookInfo(map).enqueue(object : Callback<AdminScanReturnBookInfo> {
            override fun onFailure(call: Call<AdminScanReturnBookInfo>?, t: Throwable?) {
                // Finish goes before error for the same reason as in onResponse. Each request
                // sends exactly one finish, whichever callback runs.
                dispatcher.dispatch(Action("admin_scan_returned_book_action_request_finish"))
                // The Throwable is dropped, so the error action carries no payload. Listeners only
                // learn that the request failed, not why.
                dispatcher.dispatch(Action("admin_scan_returned_book_action_request_error"))
            }

            override fun onResponse(call: Call<AdminScanReturnBookInfo>?, response: Response<AdminScanReturnBookInfo>?) {
                // Finish is sent before the outcome in every callback, so a listener can stop its
                // progress state before it reacts to success or message.
                dispatcher.dispatch(Action("admin_scan_returned_book_action_request_finish"))
                val resp = response?.body()
                // Retrofit calls onResponse for non-2xx replies too, and body() is then null. A
                // null body, or any state other than "ok" or "err", sends only the finish action,
                // with no error and no message. Listeners must not wait for a result after finish.
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(AdminScanReturnedBookAction("admin_scan_returned_book_action_request_success", resp))
                    "err" -> dispatcher.dispatch(Action<String>("admin_scan_returned_book_action_request_message", resp.info))
                }
            }
        })
    }

    fun submitFeedback(map: Map<String, String>) {
        dispatcher.dispatch(Action("feedback_action_request_start"))
        apiClient.submitFeedback(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action("feedback_action_request_finish"))
                dispatcher.dispatch(Action("feedback_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("feedback_action_request_finish"))
                val resp = response?.body()
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(Action("feedback_action_request_success"))
                    "err" -> dispatcher.dispatch(Action<String>("feedback_action_request_message", resp.info))
                }
            }
        })
    }

    fun getFindInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("find_action_request_start"))
        apiClient.getFindInfo(map).enqueue(object : Callback<FindInfo> {
            override fun onFailure(call: Call<FindInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("find_action_request_finish"))
                dispatcher.dispatch(Action("find_action_request_error"))
            }

            override fun onResponse(call: Call<FindInfo>?, response: Response<FindInfo>?) {
                dispatcher.dispatch(Action("find_action_request_finish"))
                val resp = response?.body()
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(FindAction("find_action_request_success", resp))
                    "err" -> dispatcher.dispatch(Action<String>("find_action_request_message", resp.info))
                }
            }
        })
    }

    fun getMyComments(map: Map<String, String>) {
        dispatcher.dispatch(Action("my_comments_action_request_start"))
        apiClient.getMyCommentsInfo(map).enqueue(object : Callback<MyCommentsInfo> {
            override fun onFailure(call: Call<MyCommentsInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("my_comments_action_request_finish"))
                dispatcher.dispatch(Action("my_comments_action_request_error"))
            }

            override fun onResponse(call: Call<MyCommentsInfo>?, response: Response<MyCommentsInfo>?) {
                dispatcher.dispatch(Action("my_comments_action_request_finish"))
                val resp = response?.body()
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(MyCommentsAction("my_comments_action_request_success", resp))
                    "err" -> dispatcher.dispatch(Action<String>("my_comments_action_request_message", resp.info))
                }
            }

        })
    }

    /**
     * The action names use the "wxpay" prefix, although the request method is named pay.
     */
    fun pay(map: Map<String, String>) {
        dispatcher.dispatch(Action("wxpay_action_request_start"))
        apiClient.pay(map).enqueue(object : Callback<PayInfo> {
            override fun onFailure(call: Call<PayInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("wxpay_action_request_finish"))
                dispatcher.dispatch(Action("wxpay_action_request_error"))
            }

            override fun onResponse(call: Call<PayInfo>?, response: Response<PayInfo>?) {
                dispatcher.dispatch(Action("wxpay_action_request_finish"))
                val resp = response?.body()
                // This request reads success instead of state. Every value other than "ok" goes to
                // the message branch, and the payload is data rather than info. Listeners for this
                // flow cannot expect an error-free "err" split like the other requests.
                when (resp?.success) {
                    "ok" -> dispatcher.dispatch(WXPayAction("wxpay_action_request_success", resp))
                    else -> dispatcher.dispatch(Action<String>("wxpay_action_request_message", resp!!.data))
                }
            }

        })
    }

    /**
     * The method name is spelled "Specail" while the client call and actions use "special".
     * Callers must use this spelling.
     */
    fun getSpecailRecommendInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("special_recommend_action_request_start"))
        apiClient.getSpecialRecommendInfo(map).enqueue(object : Callback<SpecialRecommendInfo> {
            override fun onFailure(call: Call<SpecialRecommendInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("special_recommend_action_request_finish"))
                dispatcher.dispatch(Action("special_recommend_action_request_error"))
            }

            override fun onResponse(call: Call<SpecialRecommendInfo>?, response: Response<SpecialRecommendInfo>?) {
                dispatcher.dispatch(Action("special_recommend_action_request_finish"))
                val resp = response?.body()
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(SpecialRecommendAction("special_recommend_action_request_success", resp))
                    "err" -> dispatcher.dispatch(Action<String>("special_recommend_action_request_message", resp.info))
                }
            }
        })
    }

    fun getSpecialRecommendDetail(map: Map<String, String>) {
        dispatcher.dispatch(Action("special_recommend_detail_action_request_start"))
        apiClient.getSpecialRecommendDetail(map).enqueue(object : Callback<SpecialRecommendDetailInfo> {
            override fun onFailure(call: Call<SpecialRecommendDetailInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("special_recommend_detail_action_request_finish"))
                dispatcher.dispatch(Action("special_recommend_detail_action_request_error"))
            }

            override fun onResponse(call: Call<SpecialRecommendDetailInfo>?, response: Response<SpecialRecommendDetailInfo>?) {
                dispatcher.dispatch(Action("special_recommend_detail_action_request_finish"))
                val resp = response?.body()
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(SpecialRecommendDetailAction("special_recommend_detail_action_request_success", resp))
                    "err" -> dispatcher.dispatch(Action<String>("special_recommend_detail_action_request_message", resp.info))
                }
            }
        })
    }

    fun getApplyBackMoneyInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("apply_back_money_action_request_start"))
        apiClient.getApplyBackMoneyInfo(map).enqueue(object : Callback<ApplyBackMoneyInfo> {

            override fun onFailure(call: Call<ApplyBackMoneyInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("apply_back_money_action_request_finish"))
                dispatcher.dispatch(Action("apply_back_money_action_request_error"))
            }

            override fun onResponse(call: Call<ApplyBackMoneyInfo>?, response: Response<ApplyBackMoneyInfo>?) {
                dispatcher.dispatch(Action("apply_back_money_action_request_finish"))
                val resp = response?.body()
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(ApplyBackMoneyAction("apply_back_money_action_request_success", resp))
                    "err" -> {
                        dispatcher.dispatch(Action<String>("apply_back_money_action_request_message", resp.info))
                        // The extra action goes out only after the message, so the message is
                        // already handled when the "applying" action arrives. It fires only on an
                        // "err" reply whose action is exactly "C". A null action or any other
                        // value adds nothing.
                        if ("C" == resp.action) {
                            dispatcher.dispatch(Action<String>("applying_back_money_action_request"))
                        }
                    }
                }
            }

        })
    }

    fun applyBackMoney(map: Map<String, String>) {
        // This shares start, finish, error and message names with getApplyBackMoneyInfo. Only the
        // success action differs ("apply_back_money_submit_..."). A listener on the shared names
        // cannot tell which of the two requests they came from.
        dispatcher.dispatch(Action("apply_back_money_action_request_start"))
        apiClient.applyBackMoney(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action("apply_back_money_action_request_finish"))
                dispatcher.dispatch(Action("apply_back_money_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("apply_back_money_action_request_finish"))
                val resp = response?.body()
                // A successful submit sends a bare action without the response. Nothing from the
                // reply body reaches listeners on success.
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(Action("apply_back_money_submit_action_request_success"))
                    "err" -> dispatcher.dispatch(Action<String>("apply_back_money_action_request_message", resp.info))
                }
            }
        })
    }

    fun cancelApplyBackMoney(map: Map<String, String>) {
        // This uses the "apply_back_money_result" prefix, so its start and finish do not trigger
        // listeners of the fetch or submit flows.
        dispatcher.dispatch(Action("apply_back_money_result_action_request_start"))
        apiClient.cancelApplyBackMoney(map).enqueue(object : Callback<BaseResponse> {

            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action("apply_back_money_result_action_request_finish"))
                dispatcher.dispatch(Action("apply_back_money_result_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("apply_back_money_result_action_request_finish"))
                val resp = response?.body()
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(Action("apply_back_money_result_action_request_success"))
                    "err" -> dispatcher.dispatch(Action<String>("apply_back_money_result_action_request_message", resp.info))
                }
            }
        })
    }

    fun getModifyVerifyInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("modify_verify_info_action_request_start"))
        apiClient.getModifyVerifyInfo(map).enqueue(object : Callback<ModifyVerifyInfo> {
            override fun onFailure(call: Call<ModifyVerifyInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("modify_verify_info_action_request_finish"))
                dispatcher.dispatch(Action("modify_verify_info_action_request_error"))
            }

            override fun onResponse(call: Call<ModifyVerifyInfo>?, response: Response<ModifyVerifyInfo>?) {
                dispatcher.dispatch(Action("modify_verify_info_action_request_finish"))
                val resp = response?.body()
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(ModifyVerifyInfoAction("modify_verify_info_action_request_success", resp))
                    "err" -> dispatcher.dispatch(Action<String>("modify_verify_info_action_request_message", resp.info))
                }
            }
        })
    }

    fun verifyDeleteSingleMember(map: Map<String, String>) {
        // This reuses the modify_verify_info start, finish, error and message actions. Only the
        // success action is its own, so the delete outcome is recognised by that name alone.
        dispatcher.dispatch(Action("modify_verify_info_action_request_start"))
        apiClient.deleteSingleEmptyMember(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action("modify_verify_info_action_request_finish"))
                dispatcher.dispatch(Action("modify_verify_info_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("modify_verify_info_action_request_finish"))
                val resp = response?.body()
                // "ok" here means the delete succeeded. It carries no body, unlike the success of
                // getModifyVerifyInfo.
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(Action("modify_delete_single_member_verify_info_action_success"))
                    "err" -> dispatcher.dispatch(Action<String>("modify_verify_info_action_request_message", resp.info))
                }
            }

        })
    }

    fun saveModifyVerifyInfo(map: Map<String, String>) {
        // The shared modify_verify_info actions also serve this save. A distinct success name
        // separates a completed save from a completed load, whose success is
        // ModifyVerifyInfoAction.
        dispatcher.dispatch(Action("modify_verify_info_action_request_start"))
        apiClient.saveModifyVerifyInfo(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action("modify_verify_info_action_request_finish"))
                dispatcher.dispatch(Action("modify_verify_info_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("modify_verify_info_action_request_finish"))
                val resp = response?.body()
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(Action("save_modify_verify_info_action_request_success"))
                    "err" -> dispatcher.dispatch(Action<String>("modify_verify_info_action_request_message", resp.info))
                }
            }
        })
    }

}
