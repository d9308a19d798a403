package com.calretro.app.net

import com.calretro.app.flux.Action
import com.calretro.app.flux.Dispatcher
import com.calretro.app.response.AdminClassWaitPublishInfo
import com.calretro.app.response.AdminPersonWaitPublishInfo
import com.calretro.app.response.AdminPrepareClassBook
import com.calretro.app.response.AdminPublishClassBook
import com.calretro.app.response.AdminPublishPersonBook
import com.calretro.app.response.BaseResponse
import com.calretro.app.response.BorrowUnReturnInfo
import com.calretro.app.response.HomeInfo
import com.calretro.app.response.MyFamilyBean
import com.calretro.app.response.UnTakeDetail
import com.calretro.app.response.UntakeInfo
import com.calretro.console.action.AdminClassWaitPublishAction
import com.calretro.console.action.AdminPersonWaitPublishAction
import com.calretro.console.action.AdminPrepareClassBookAction
import com.calretro.console.action.AdminPublishStudentBookBaseClassAction
import com.calretro.console.action.AdminPublishStudentBookBasePersonAction
import com.calretro.main.action.HomeAction
import com.calretro.my.action.MyFamilyAction
import com.calretro.my.action.WaitReturnAction
import com.calretro.my.action.WaitTakeBookAction
import com.calretro.my.action.WaitTakeDetailAction
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Request functions that call the API and dispatch start, finish, error, message
 * and success actions.
 */
class AppActionCreator {

    /**
     * Both are shared instances used by every method here. An action type reused by two methods
     * reaches the same listeners, so a new type string is needed to keep a request's actions
     * separate.
     */
    private val apiClient: ApiService = ApiClient.getInstance()
    private val dispatcher = Dispatcher.getInstance()

    /**
     * 未拿书信息
     */
    fun getWaitTakeBook(map: Map<String, String>) {
        // Start is dispatched synchronously, before enqueue hands the call off. It therefore
        // always reaches the dispatcher ahead of any callback action for the same call.
        dispatcher.dispatch(Action("wait_take_book_action_request_start"))
        // The map is passed to the API call unchanged; this class neither adds nor checks any
        // keys. An empty map is sent as is, and any rejection comes back from the server as an
        // "err" state or a failure.
        apiClient.untakeBook(map)
            .enqueue(object : Callback<UntakeInfo> {
                // Retrofit calls this for transport failures and for exceptions thrown while
                // building the request or reading the body. The Throwable is not forwarded, so the
                // error action carries no detail about the cause.
                override fun onFailure(call: Call<UntakeInfo>?, t: Throwable) {
                    dispatcher.dispatch(Action("wait_take_book_action_request_finish"))
                    dispatcher.dispatch(Action("wait_take_book_action_request_error"))
                }

                override fun onResponse(call: Call<UntakeInfo>?, response: Response<UntakeInfo>?) {
                    // Finish is dispatched before the outcome in both callbacks. Listeners always
                    // see the request close first, then at most one of success, message or error.
                    dispatcher.dispatch(Action("wait_take_book_action_request_finish"))
                    val bean = response?.body()
                    // A null body, or a state other than "ok" or "err", matches no branch, so only
                    // the finish action goes out and no error is reported. Retrofit reports a
                    // non-2xx status through onResponse rather than onFailure, and such a response
                    // usually has a null body. Matching either string proves that bean is
                    // non-null, which is why bean and bean.info are used below without a null
                    // check.
                    when (bean?.state) {
                        "ok" -> dispatcher.dispatch(
                            WaitTakeBookAction(
                                "wait_take_book_action_request_success",
                                bean
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "wait_take_book_action_request_message",
                                bean.info
                            )
                        )
                    }
                }
            })
    }

    /**
     * 未拿书详情
     */
    fun getWaitTakeDetail(map: Map<String, String>) {
        dispatcher.dispatch(Action("untake_detail_action_request_start"))
        apiClient.getUnTakeDetail(map)
            .enqueue(object : Callback<UnTakeDetail> {
                override fun onFailure(call: Call<UnTakeDetail>?, t: Throwable) {
                    dispatcher.dispatch(Action("untake_detail_action_request_finish"))
                    dispatcher.dispatch(Action("untake_detail_action_request_error"))
                }

                override fun onResponse(call: Call<UnTakeDetail>?, response: Response<UnTakeDetail>?) {
                    dispatcher.dispatch(Action("untake_detail_action_request_finish"))
                    val bean = response?.body()
                    when (bean?.state) {
                        "ok" -> dispatcher.dispatch(
                            WaitTakeDetailAction(
                                "untake_detail_action_request_success",
                                bean
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "untake_detail_action_request_message",
                                bean.info
                            )
                        )
                    }
                }
            })
    }

    /**
     * 首页数据
     */
    fun getHomeData(map: Map<String, String>) {
        dispatcher.dispatch(Action("home_action_request_start"))
        apiClient.getHomeData(map)
            .enqueue(object : Callback<HomeInfo> {
                override fun onFailure(call: Call<HomeInfo>?, t: Throwable) {
                    dispatcher.dispatch(Action("home_action_request_finish"))
                    dispatcher.dispatch(Action("home_action_request_error"))
                }

                override fun onResponse(call: Call<HomeInfo>?, response: Response<HomeInfo>?) {
                    dispatcher.dispatch(Action("home_action_request_finish"))
                    val bean = response?.body()
                    when (bean?.state) {
                        "ok" -> dispatcher.dispatch(
                            HomeAction(
                                "home_action_request_success",
                                bean
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "home_action_request_message",
                                bean.info
                            )
                        )
                    }
                }
            })
    }

    /**
     * 一键删除所有空成员账号
     */
    fun deleteAllEmptyMember(map: Map<String, String>) {
        // This request reuses the home action types. Any store handling home_action_request_start,
        // finish or error reacts to this deletion exactly as it does to loading the home data.
        dispatcher.dispatch(Action("home_action_request_start"))
        apiClient.deleteAllEmptyMember(map)
            .enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>?, t: Throwable) {
                    dispatcher.dispatch(Action("home_action_request_finish"))
                    dispatcher.dispatch(Action("home_action_request_error"))
                }

                override fun onResponse(
                    call: Call<BaseResponse>?,
                    response: Response<BaseResponse>?
                ) {
                    // A response here yields only the finish action. No branch reads the body's
                    // state, so neither a success nor a message action is dispatched for this
                    // request, whatever the server returns.
                    dispatcher.dispatch(Action("home_action_request_finish"))
                    val bean = response?.body()
                }
            })
    }

    /**
     * 管理员借阅-孩子层面-待出借孩子列表
     */
    fun getAdminPersonWaitPublishList(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_person_wait_publish_action_request_start"))
        apiClient.getAdminPersonWaitPublish(map)
            .enqueue(object : Callback<AdminPersonWaitPublishInfo> {
                override fun onFailure(call: Call<AdminPersonWaitPublishInfo>?, t: Throwable) {
                    dispatcher.dispatch(Action("admin_person_wait_publish_action_request_finish"))
                    dispatcher.dispatch(Action("admin_person_wait_publish_action_request_error"))
                }

                override fun onResponse(
                    call: Call<AdminPersonWaitPublishInfo>?,
                    response: Response<AdminPersonWaitPublishInfo>?
                ) {
                    dispatcher.dispatch(Action("admin_person_wait_publish_action_request_finish"))
                    val bean = response?.body()
                    when (bean?.state) {
                        "ok" -> dispatcher.dispatch(
                            AdminPersonWaitPublishAction(
                                "admin_person_wait_publish_action_request_success",
                                bean
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "admin_person_wait_publish_action_request_message",
                                bean.info
                            )
                        )
                    }
                }
            })
    }

    /**
     * 管理员借阅--确认给此孩子出借图书
     */
    fun adminPublishBookForPerson(map: Map<String, String>) {
        // Start, finish, error and message share the admin_person_wait_publish types with the list
        // request above, so those actions alone do not tell listeners which of the two calls is
        // running. Only success has its own type, and it carries no payload.
        dispatcher.dispatch(Action("admin_person_wait_publish_action_request_start"))
        apiClient.adminPublishBookForPerson(map)
            .enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>?, t: Throwable) {
                    dispatcher.dispatch(Action("admin_person_wait_publish_action_request_finish"))
                    dispatcher.dispatch(Action("admin_person_wait_publish_action_request_error"))
                }

                override fun onResponse(
                    call: Call<BaseResponse>?,
                    response: Response<BaseResponse>?
                ) {
                    dispatcher.dispatch(Action("admin_person_wait_publish_action_request_finish"))
                    val bean = response?.body()
                    // Unlike the list request, a successful publish dispatches a plain Action with
                    // only a type, so listeners get the confirmation but no updated list.
                    when (bean?.state) {
                        "ok" -> dispatcher.dispatch(
                            Action(
                                "admin_person_publish_book_success_action_request"
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "admin_person_wait_publish_action_request_message",
                                bean.info
                            )
                        )
                    }
                }
            })
    }

    /**
     * 管理员借阅----班级层面--待出借班级列表
     */
    fun getAdminClassWaitPublishList(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_class_wait_publish_action_request_start"))
        apiClient.getAdminClassWaitPublish(map)
            .enqueue(object : Callback<AdminClassWaitPublishInfo> {
                override fun onFailure(call: Call<AdminClassWaitPublishInfo>?, t: Throwable) {
                    dispatcher.dispatch(Action("admin_class_wait_publish_action_request_finish"))
                    dispatcher.dispatch(Action("admin_class_wait_publish_action_request_error"))
                }

                override fun onResponse(
                    call: Call<AdminClassWaitPublishInfo>?,
                    response: Response<AdminClassWaitPublishInfo>?
                ) {
                    dispatcher.dispatch(Action("admin_class_wait_publish_action_request_finish"))
                    val bean = response?.body()
                    when (bean?.state) {
                        "ok" -> dispatcher.dispatch(
                            AdminClassWaitPublishAction(
                                "admin_class_wait_publish_action_request_success",
                                bean
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "admin_class_wait_publish_action_request_message",
                                bean.info
                            )
                        )
                    }
                }
            })
    }

    /**
     *管理员借阅----班级层面--准备好图书准备去出借
     */
    fun getAdminPrepareClassBookInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_prepare_class_book_action_request_start"))
        apiClient.getAdminPrepareClassBook(map)
            .enqueue(object : Callback<AdminPrepareClassBook> {
                override fun onFailure(call: Call<AdminPrepareClassBook>?, t: Throwable) {
                    dispatcher.dispatch(Action("admin_prepare_class_book_action_request_finish"))
                    dispatcher.dispatch(Action("admin_prepare_class_book_action_request_error"))
                }

                override fun onResponse(
                    call: Call<AdminPrepareClassBook>?,
                    response: Response<AdminPrepareClassBook>?
                ) {
                    dispatcher.dispatch(Action("admin_prepare_class_book_action_request_finish"))
                    val bean = response?.body()
                    // The "ok" branch wraps the whole body, including state and info, in the
                    // action, so listeners read the data fields from the bean itself.
                    when (bean?.state) {
                        "ok" -> dispatcher.dispatch(
                            AdminPrepareClassBookAction(
                                "admin_prepare_class_book_action_request_success",
                                bean
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "admin_prepare_class_book_action_request_message",
                                bean.info
                            )
                        )
                    }
                }
            })
    }

    /**
     * 管理员已准备好出借图书，提交借阅按钮
     */
    fun adminFinishPrepareClassBook(map: Map<String, String>) {
        // Start, finish, error and message use the admin_prepare_class_book types shared with the
        // preparation fetch above. Success uses a distinct type and carries no payload.
        dispatcher.dispatch(Action("admin_prepare_class_book_action_request_start"))
        apiClient.adminFinishPrepareClassBook(map)
            .enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>?, t: Throwable) {
                    dispatcher.dispatch(Action("admin_prepare_class_book_action_request_finish"))
                    dispatcher.dispatch(Action("admin_prepare_class_book_action_request_error"))
                }

                override fun onResponse(
                    call: Call<BaseResponse>?,
                    response: Response<BaseResponse>?
                ) {
                    dispatcher.dispatch(Action("admin_prepare_class_book_action_request_finish"))
                    val bean = response?.body()
                    // The "ok" branch dispatches no response data. Listeners that need updated
                    // class-book details have to obtain them another way, such as a new fetch.
                    when (bean?.state) {
                        "ok" -> dispatcher.dispatch(
                            Action(
                                "admin_finish_prepare_class_book_action_request_success"
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "admin_prepare_class_book_action_request_message",
                                bean.info
                            )
                        )
                    }
                }
            })
    }

    /**
     * 管理员借阅---初始化图书出借信息班级层面
     */
    fun getAdminPublishStudentBookBaseClassInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_publish_student_book_base_class_info_action_request_start"))
        apiClient.getAdminPublishStudentBookBaseClassInfo(map)
            .enqueue(object : Callback<AdminPublishClassBook> {
                override fun onFailure(call: Call<AdminPublishClassBook>?, t: Throwable) {
                    dispatcher.dispatch(Action("admin_publish_student_book_base_class_info_action_request_finish"))
                    dispatcher.dispatch(Action("admin_publish_student_book_base_class_info_action_request_error"))
                }

                override fun onResponse(
                    call: Call<AdminPublishClassBook>?,
                    response: Response<AdminPublishClassBook>?
                ) {
                    dispatcher.dispatch(Action("admin_publish_student_book_base_class_info_action_request_finish"))
                    val bean = response?.body()
                    when (bean?.state) {
                        "ok" -> dispatcher.dispatch(
                            AdminPublishStudentBookBaseClassAction(
                                "admin_publish_student_book_base_class_info_action_request_success",
                                bean
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "admin_publish_student_book_base_class_info_action_request_message",
                                bean.info
                            )
                        )
                    }
                }
            })
    }

    /**
     * 管理员借阅---初始化图书出借信息个人层面
     */
    fun getAdminPublishStudentBookBasePersonInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_publish_student_book_base_person_action_request_start"))
        apiClient.getAdminPublishStudentBookBasePersonInfo(map)
            .enqueue(object : Callback<AdminPublishPersonBook> {
                override fun onFailure(call: Call<AdminPublishPersonBook>?, t: Throwable) {
                    dispatcher.dispatch(Action("admin_publish_student_book_base_person_action_request_finish"))
                    dispatcher.dispatch(Action("admin_publish_student_book_base_person_action_request_error"))
                }

                override fun onResponse(
                    call: Call<AdminPublishPersonBook>?,
                    response: Response<AdminPublishPersonBook>?
                ) {
                    dispatcher.dispatch(Action("admin_publish_student_book_base_person_action_request_finish"))
                    val bean = response?.body()
                    when (bean?.state) {
                        "ok" -> dispatcher.dispatch(
                            AdminPublishStudentBookBasePersonAction(
                                "admin_publish_student_book_base_person_action_request_success",
                                bean
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "admin_publish_student_book_base_person_action_request_message",
                                bean.info
                            )
                        )
                    }
                }
            })
    }

    /**
     * 查询亲友列表
     */
    fun getMyFamily(map: Map<String, String>) {
        dispatcher.dispatch(Action("my_family_action_request_start"))
        apiClient.getMyFamily(map)
            .enqueue(object : Callback<MyFamilyBean> {
                override fun onFailure(call: Call<MyFamilyBean>?, t: Throwable) {
                    dispatcher.dispatch(Action("my_family_action_request_finish"))
                    dispatcher.dispatch(Action("my_family_action_request_error"))
                }

                override fun onResponse(
                    call: Call<MyFamilyBean>?,
                    response: Response<MyFamilyBean>?
                ) {
                    dispatcher.dispatch(Action("my_family_action_request_finish"))
                    val bean = response?.body()
                    when (bean?.state) {
                        "ok" -> dispatcher.dispatch(
                            MyFamilyAction(
                                "my_family_action_request_success",
                                bean
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "my_family_action_request_message",
                                bean.info
                            )
                        )
                    }
                }
            })
    }

    /**
     * 获取待还书列表
     */
    fun getUnreturnBook(map: Map<String, String>) {
        // No start action precedes this call. Listeners see only finish, followed by success,
        // message or error, or by nothing for an empty body or unknown state.
        apiClient.getUnreturnBook(map)
            .enqueue(object : Callback<BorrowUnReturnInfo> {
                override fun onFailure(call: Call<BorrowUnReturnInfo>?, t: Throwable) {
                    dispatcher.dispatch(Action("wait_return_action_request_finish"))
                    dispatcher.dispatch(Action("wait_return_action_request_error"))
                }

                override fun onResponse(
                    call: Call<BorrowUnReturnInfo>?,
                    response: Response<BorrowUnReturnInfo>?
                ) {
                    dispatcher.dispatch(Action("wait_return_action_request_finish"))
                    val info = response?.body()
                    when (info?.state) {
                        "ok" -> dispatcher.dispatch(
                            WaitReturnAction(
                                "wait_return_action_request_success",
                                info
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "wait_return_action_request_message",
                                info.info
                            )
                        )
                    }
                }
            })
    }
}
