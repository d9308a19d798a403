package com.calretro.app.net

import com.calretro.app.flux.Action
import com.calretro.app.flux.Dispatcher
import com.calretro.app.response.AdminStockNowInfo
import com.calretro.app.response.AdminStockUnsignInfo
import com.calretro.app.response.BaseResponse
import com.calretro.app.response.HomeTodoInfo
import com.calretro.app.response.IntegralInfo
import com.calretro.app.response.NoticeInfo
import com.calretro.app.response.OfficialRecommendInfo
import com.calretro.app.response.ProtocolInfo
import com.calretro.app.response.StatisticsRankingCityInfo
import com.calretro.app.response.StatisticsRankingSchoolInfo
import com.calretro.app.response.TeacherRecommendBorrowDetailInfo
import com.calretro.app.response.WaitPayInfo
import com.calretro.console.action.AdminStatisticsRankingCityAction
import com.calretro.console.action.AdminStatisticsRankingSchoolAction
import com.calretro.console.action.AdminStockNowAction
import com.calretro.console.action.AdminStockUnsignAction
import com.calretro.console.action.TeacherRecommendBorrowDetailAction
import com.calretro.main.action.BookOfficialRecommendAction
import com.calretro.main.action.HomeTodoAction
import com.calretro.main.action.IntegralAction
import com.calretro.main.action.NoticeAction
import com.calretro.my.action.ProtocolAction
import com.calretro.my.action.WaitPayAction
import retrofit2.Call
import retrofit2.Callback

// Request methods that call the API and dispatch their start, finish, error,
// message and success actions.
class AppActionCreator {

    /**
     * Every request goes through this client, and every action through this dispatcher. This class
     * keeps no other state between calls.
     */
    private val apiClient = ApiClient.instance
    private val dispatcher = Dispatcher.instance

    /**
     * This asks the API to cancel a teacher's book recommendation. On a parsed reply it dispatches
     * finish and then success or message; on a transport failure it dispatches finish and then
     * error.
     */
    fun teacherCancelRecommendBook(map: Map<String, String>) {
        // Start, finish, message and error all use the teacher_recommend_book type names. Only the
        // success type names the cancel, so that is the one signal a listener can use to tell this
        // request apart.
        dispatcher.dispatch(Action("teacher_recommend_book_action_request_start"))
        // Each call is queued independently and never cancelled here. Repeated calls each produce
        // their own finish and outcome actions.
        apiClient.teacherCancelRecommendBook(map).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: retrofit2.Response<BaseResponse>?) {
                // Finish is sent before the body is read, on both callback paths. A loading
                // indicator tied to it is cleared even when the reply carries no usable state.
                dispatcher.dispatch(Action("teacher_recommend_book_action_request_finish"))
                val result = response?.body()
                // A null body, which Retrofit gives for a non-2xx reply, matches neither branch;
                // so does any state other than "ok" or "err". Then only the finish action goes out
                // and listeners get no outcome. Inside either branch the state was non-null, so
                // result is non-null and the !! cannot throw.
                when (result?.state) {
                    "ok" -> {
                        // Success here is a plain Action with no response body attached. Receivers
                        // learn only that the cancel went through.
                        dispatcher.dispatch(Action("teacher_cancel_recommend_book_action_request_success"))
                    }
                    "err" -> {
                        // The server's info text is forwarded unchanged as the message payload.
                        dispatcher.dispatch(Action("teacher_recommend_book_action_request_message", result!!.info))
                    }
                }
            }

            // Finish comes before error so that loading ends first. The Throwable is dropped, and
            // the error action carries no cause or text.
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable) {
                dispatcher.dispatch(Action("teacher_recommend_book_action_request_finish"))
                dispatcher.dispatch(Action("teacher_recommend_book_action_request_error"))
            }
        })
    }
    /**
     * This fetches the orders awaiting payment and dispatches a WaitPayAction carrying the whole
     * response on "ok".
     */
    fun getWaitPayInfo(map: Map<String, String>) {
        // No start action is sent for this request, only finish and then an outcome. A listener
        // may see finish with no start before it.
        apiClient.getWaitPayOrder(map).enqueue(object : Callback<WaitPayInfo> {
            override fun onResponse(call: Call<WaitPayInfo>, response: retrofit2.Response<WaitPayInfo>?) {
                dispatcher.dispatch(Action("wait_pay_action_request_finish"))
                val result = response?.body()
                when (result?.state) {
                    "ok" -> {
                        dispatcher.dispatch(WaitPayAction("wait_pay_action_request_success", result!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("wait_pay_action_request_message", result!!.info))
                    }
                }
            }

            override fun onFailure(call: Call<WaitPayInfo>, t: Throwable) {
                dispatcher.dispatch(Action("wait_pay_action_request_finish"))
                dispatcher.dispatch(Action("wait_pay_action_request_error"))
            }
        })
    }
    fun getHomeTodoInfo(map: Map<String, String>) {
        // Like getWaitPayInfo, this sends no start action before the call.
        apiClient.getHomeTodoInfo(map).enqueue(object : Callback<HomeTodoInfo> {
            override fun onResponse(call: Call<HomeTodoInfo>, response: retrofit2.Response<HomeTodoInfo>?) {
                dispatcher.dispatch(Action("home_todo_action_request_finish"))
                val result = response?.body()
                when (result?.state) {
                    "ok" -> {
                        dispatcher.dispatch(HomeTodoAction("home_todo_action_request_success", result!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("home_todo_action_request_message", result!!.info))
                    }
                }
            }

            override fun onFailure(call: Call<HomeTodoInfo>, t: Throwable) {
                dispatcher.dispatch(Action("home_todo_action_request_finish"))
                dispatcher.dispatch(Action("home_todo_action_request_error"))
            }
        })
    }
    fun getNoticeList(map: Map<String, String>) {
        // No start action is sent here. The first action a listener sees is finish.
        apiClient.getNoticeList(map).enqueue(object : Callback<NoticeInfo> {
            override fun onResponse(call: Call<NoticeInfo>, response: retrofit2.Response<NoticeInfo>?) {
                dispatcher.dispatch(Action("notice_action_request_finish"))
                val result = response?.body()
                when (result?.state) {
                    "ok" -> {
                        dispatcher.dispatch(NoticeAction("notice_action_request_success", result!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("notice_action_request_message", result!!.info))
                    }
                }
            }

            override fun onFailure(call: Call<NoticeInfo>, t: Throwable) {
                dispatcher.dispatch(Action("notice_action_request_finish"))
                dispatcher.dispatch(Action("notice_action_request_error"))
            }
        })
    }
    /**
     * This fetches integral info, framed by start and finish actions.
     */
    fun getIntegralInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("integral_action_request_start"))
        apiClient.getIntegralInfo(map).enqueue(object : Callback<IntegralInfo> {
            override fun onResponse(call: Call<IntegralInfo>, response: retrofit2.Response<IntegralInfo>?) {
                dispatcher.dispatch(Action("integral_action_request_finish"))
                val result = response?.body()
                when (result?.state) {
                    "ok" -> {
                        dispatcher.dispatch(IntegralAction("integral_action_request_success", result!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("integral_action_request_message", result!!.info))
                    }
                }
            }

            override fun onFailure(call: Call<IntegralInfo>, t: Throwable) {
                dispatcher.dispatch(Action("integral_action_request_finish"))
                dispatcher.dispatch(Action("integral_action_request_error"))
            }
        })
    }
    /**
     * This fetches the service protocol text. Start is sent synchronously before the call is
     * queued.
     */
    fun getProtocolService() {
        dispatcher.dispatch(Action("protocol_action_request_start"))
        // The service and privacy requests dispatch identical type names. A listener can tell them
        // apart only by the ProtocolInfo payload, not by the action type.
        apiClient.getProtocolServiceInfo().enqueue(object : Callback<ProtocolInfo> {
            override fun onResponse(call: Call<ProtocolInfo>, response: retrofit2.Response<ProtocolInfo>?) {
                dispatcher.dispatch(Action("protocol_action_request_finish"))
                val result = response?.body()
                when (result?.state) {
                    "ok" -> {
                        dispatcher.dispatch(ProtocolAction("protocol_action_request_success", result!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("protocol_action_request_message", result!!.info))
                    }
                }
            }

            override fun onFailure(call: Call<ProtocolInfo>, t: Throwable) {
                dispatcher.dispatch(Action("protocol_action_request_finish"))
                dispatcher.dispatch(Action("protocol_action_request_error"))
            }
        })
    }
    fun getProtocolPrivacy() {
        dispatcher.dispatch(Action("protocol_action_request_start"))
        // This shares every protocol_action type with getProtocolService. If both are in flight,
        // two finish actions and two outcomes arrive in reply order.
        apiClient.getProtocolPrivacyInfo().enqueue(object : Callback<ProtocolInfo> {
            override fun onResponse(call: Call<ProtocolInfo>, response: retrofit2.Response<ProtocolInfo>?) {
                dispatcher.dispatch(Action("protocol_action_request_finish"))
                val result = response?.body()
                when (result?.state) {
                    "ok" -> {
                        dispatcher.dispatch(ProtocolAction("protocol_action_request_success", result!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("protocol_action_request_message", result!!.info))
                    }
                }
            }

            override fun onFailure(call: Call<ProtocolInfo>, t: Throwable) {
                dispatcher.dispatch(Action("protocol_action_request_finish"))
                dispatcher.dispatch(Action("protocol_action_request_error"))
            }
        })
    }
    fun getBookOfficialRecommendInfo(map: Map<String, String>) {
        // No start action is sent before this call. Finish arrives unannounced.
        apiClient.getOfficialRecommendBookInfo(map).enqueue(object : Callback<OfficialRecommendInfo> {
            override fun onResponse(call: Call<OfficialRecommendInfo>, response: retrofit2.Response<OfficialRecommendInfo>?) {
                dispatcher.dispatch(Action("book_official_recommend_action_request_finish"))
                val result = response?.body()
                when (result?.state) {
                    "ok" -> {
                        dispatcher.dispatch(BookOfficialRecommendAction("book_official_recommend_action_request_success", result!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("book_official_recommend_action_request_message", result!!.info))
                    }
                }
            }

            override fun onFailure(call: Call<OfficialRecommendInfo>, t: Throwable) {
                dispatcher.dispatch(Action("book_official_recommend_action_request_finish"))
                dispatcher.dispatch(Action("book_official_recommend_action_request_error"))
            }
        })
    }
    /**
     * This fetches a teacher recommendation borrow detail. The success action carries the full
     * response.
     */
    fun getTeacherRecommendBorrowDetailInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("teacher_recommend_borrow_detail_action_request_start"))
        apiClient.getTeacherRecommendBorrowDetail(map).enqueue(object : Callback<TeacherRecommendBorrowDetailInfo> {
            override fun onResponse(call: Call<TeacherRecommendBorrowDetailInfo>, response: retrofit2.Response<TeacherRecommendBorrowDetailInfo>?) {
                dispatcher.dispatch(Action("teacher_recommend_borrow_detail_action_request_finish"))
                val result = response?.body()
                when (result?.state) {
                    "ok" -> {
                        dispatcher.dispatch(TeacherRecommendBorrowDetailAction("teacher_recommend_borrow_detail_action_request_success", result!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("teacher_recommend_borrow_detail_action_request_message", result!!.info))
                    }
                }
            }

            override fun onFailure(call: Call<TeacherRecommendBorrowDetailInfo>, t: Throwable) {
                dispatcher.dispatch(Action("teacher_recommend_borrow_detail_action_request_finish"))
                dispatcher.dispatch(Action("teacher_recommend_borrow_detail_action_request_error"))
            }
        })
    }
    /**
     * The type names here have no admin_ prefix, unlike the city ranking request.
     */
    fun getAdminStatisticsRankingSchoolInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("statistics_ranking_school_action_request_start"))
        apiClient.getStatisticsRankingSchoolInfo(map).enqueue(object : Callback<StatisticsRankingSchoolInfo> {
            override fun onResponse(call: Call<StatisticsRankingSchoolInfo>, response: retrofit2.Response<StatisticsRankingSchoolInfo>?) {
                dispatcher.dispatch(Action("statistics_ranking_school_action_request_finish"))
                val result = response?.body()
                when (result?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminStatisticsRankingSchoolAction("statistics_ranking_school_action_request_success", result!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("statistics_ranking_school_action_request_message", result!!.info))
                    }
                }
            }

            override fun onFailure(call: Call<StatisticsRankingSchoolInfo>, t: Throwable) {
                dispatcher.dispatch(Action("statistics_ranking_school_action_request_finish"))
                dispatcher.dispatch(Action("statistics_ranking_school_action_request_error"))
            }
        })
    }
    /**
     * The city ranking actions all carry the admin_ prefix, from start through error.
     */
    fun getAdminStatisticsRankingCityInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_statistics_ranking_city_action_request_start"))
        apiClient.getStatisticsRankingCityInfo(map).enqueue(object : Callback<StatisticsRankingCityInfo> {
            override fun onResponse(call: Call<StatisticsRankingCityInfo>, response: retrofit2.Response<StatisticsRankingCityInfo>?) {
                dispatcher.dispatch(Action("admin_statistics_ranking_city_action_request_finish"))
                val result = response?.body()
                when (result?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminStatisticsRankingCityAction("admin_statistics_ranking_city_action_request_success", result!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_statistics_ranking_city_action_request_message", result!!.info))
                    }
                }
            }

            override fun onFailure(call: Call<StatisticsRankingCityInfo>, t: Throwable) {
                dispatcher.dispatch(Action("admin_statistics_ranking_city_action_request_finish"))
                dispatcher.dispatch(Action("admin_statistics_ranking_city_action_request_error"))
            }
        })
    }
    /**
     * This fetches current stock, with start and finish around the call.
     */
    fun getAdminStockNowInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_stock_now_action_request_start"))
        apiClient.getAdminStockNowInfo(map).enqueue(object : Callback<AdminStockNowInfo> {
            override fun onResponse(call: Call<AdminStockNowInfo>, response: retrofit2.Response<AdminStockNowInfo>?) {
                dispatcher.dispatch(Action("admin_stock_now_action_request_finish"))
                val result = response?.body()
                when (result?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminStockNowAction("admin_stock_now_action_request_success", result!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_stock_now_action_request_message", result!!.info))
                    }
                }
            }

            override fun onFailure(call: Call<AdminStockNowInfo>, t: Throwable) {
                dispatcher.dispatch(Action("admin_stock_now_action_request_finish"))
                dispatcher.dispatch(Action("admin_stock_now_action_request_error"))
            }
        })
    }
    /**
     * This fetches unsigned stock. The outcome is one of success, message or error, except when
     * the reply has no recognised state.
     */
    fun getAdminStockUnsignInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_stock_unsign_action_request_start"))
        apiClient.getAdminStockUnsignInfo(map).enqueue(object : Callback<AdminStockUnsignInfo> {
            override fun onResponse(call: Call<AdminStockUnsignInfo>, response: retrofit2.Response<AdminStockUnsignInfo>?) {
                dispatcher.dispatch(Action("admin_stock_unsign_action_request_finish"))
                val result = response?.body()
                when (result?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminStockUnsignAction("admin_stock_unsign_action_request_success", result!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_stock_unsign_action_request_message", result!!.info))
                    }
                }
            }

            override fun onFailure(call: Call<AdminStockUnsignInfo>, t: Throwable) {
                dispatcher.dispatch(Action("admin_stock_unsign_action_request_finish"))
                dispatcher.dispatch(Action("admin_stock_unsign_action_request_error"))
            }
        })
    }
}
