package com.calretro.app.net

import com.calretro.app.flux.Action
import com.calretro.app.flux.Dispatcher
import com.calretro.app.response.AdminScanDistributeBookToStudentInfo
import com.calretro.app.response.AdminScanReturnBookInfo
import com.calretro.app.response.BaseResponse
import com.calretro.app.response.BookBorrowLogInfo
import com.calretro.app.response.BookInfoByCodeInfo
import com.calretro.app.response.TeacherDistributeBookInfo
import com.calretro.book.action.BookBorrowLogAction
import com.calretro.console.action.AdminScanDistributeBookToStudentAction
import com.calretro.console.action.AdminScanReturnedBookAction
import com.calretro.console.action.AdminScanUnreturnBookAction
import com.calretro.console.action.BookInfoByCodeAction
import com.calretro.console.action.TeacherDistributeBookAction
import com.calretro.console.action.TeacherScanDistributeBookToStudentAction
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Sends network requests and dispatches their start, finish, error and result actions.
class AppActionCreator private constructor() {
    private val apiClient: ApiService
    private val dispatcher: Dispatcher

    fun getAdminScanDistributeBookToStudentInfo(map: Map<String, String>) {
        // Start is dispatched synchronously before enqueue, and enqueue only schedules the call,
        // so listeners always see start before the finish from either callback.
        dispatcher.dispatch(Action("admin_scan_distribute_book_to_student_action_request_start"))
        apiClient.getAdminScanDistributeBookToStudentInfo(map)
            .enqueue(object : Callback<AdminScanDistributeBookToStudentInfo> {
                override fun onResponse(
                    call: Call<AdminScanDistributeBookToStudentInfo>,
                    response: Response<AdminScanDistributeBookToStudentInfo>?
                ) {
                    // Finish is dispatched before the outcome, so listeners can end their loading
                    // state even when no outcome action follows.
                    dispatcher.dispatch(Action("admin_scan_distribute_book_to_student_action_request_finish"))
                    val result = response?.body()
                    // Only the states "ok" and "err" lead to a further action. A null response, a
                    // null body (Retrofit returns one for non-2xx statuses) or any other state
                    // string leaves listeners with the finish action alone: no success, message or
                    // error follows. In both branches result is non-null, because its state
                    // matched a non-null literal.
                    when (result?.state) {
                        "ok" -> dispatcher.dispatch(
                            AdminScanDistributeBookToStudentAction(
                                "admin_scan_distribute_book_to_student_action_request_success",
                                result
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "admin_scan_distribute_book_to_student_action_request_message",
                                result.info
                            )
                        )
                    }
                }

                // Failure always sends finish first and then error, in the same order as
                // onResponse. The Throwable is not passed on, so the error action carries no
                // payload and listeners cannot tell one cause from another.
                override fun onFailure(call: Call<AdminScanDistributeBookToStudentInfo>, t: Throwable) {
                    dispatcher.dispatch(Action("admin_scan_distribute_book_to_student_action_request_finish"))
                    dispatcher.dispatch(Action("admin_scan_distribute_book_to_student_action_request_error"))
                }
            })
    }

    /**
     * The response type is the same AdminScanDistributeBookToStudentInfo used by the admin
     * variant. Only the teacher_* type strings and the TeacherScanDistributeBookToStudentAction
     * wrapper differ.
     */
    fun getTeacherScanDistributeBookToStudentInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("teacher_scan_distribute_book_to_student_action_request_start"))
        apiClient.getTeacherScanDistributeBookToStudentInfo(map)
            .enqueue(object : Callback<AdminScanDistributeBookToStudentInfo> {
                override fun onResponse(
                    call: Call<AdminScanDistributeBookToStudentInfo>,
                    response: Response<AdminScanDistributeBookToStudentInfo>?
                ) {
                    dispatcher.dispatch(Action("teacher_scan_distribute_book_to_student_action_request_finish"))
                    val result = response?.body()
                    when (result?.state) {
                        "ok" -> dispatcher.dispatch(
                            TeacherScanDistributeBookToStudentAction(
                                "teacher_scan_distribute_book_to_student_action_request_success",
                                result
                            )
                        )
                        "err" -> dispatcher.dispatch(
                            Action(
                                "teacher_scan_distribute_book_to_student_action_request_message",
                                result.info
                            )
                        )
                    }
                }

                override fun onFailure(call: Call<AdminScanDistributeBookToStudentInfo>, t: Throwable) {
                    dispatcher.dispatch(Action("teacher_scan_distribute_book_to_student_action_request_finish"))
                    dispatcher.dispatch(Action("teacher_scan_distribute_book_to_student_action_request_error"))
                }
            })
    }

    /**
     * Start, finish, message and error use admin_scan_distribute_book_* types. Success goes out as
     * admin_scan_distribute_book_scan_page_action_request_success and carries no body.
     */
    fun teacherScanDistributeBook(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_start"))
        apiClient.teacherScanDistributeBook(map)
            .enqueue(object : Callback<BaseResponse> {
                // With BaseResponse, only state and info are read. Success dispatches a plain
                // Action, so listeners get the event without response data.
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>?) {
                    dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_finish"))
                    val result = response?.body()
                    when (result?.state) {
                        "ok" -> dispatcher.dispatch(Action("admin_scan_distribute_book_scan_page_action_request_success"))
                        "err" -> dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_message", result.info))
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_finish"))
                    dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_error"))
                }
            })
    }

    fun getTeacherDistributeBookInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("teacher_distribute_book_action_request_start"))
        apiClient.getTeacherDistributeBookInfo(map)
            .enqueue(object : Callback<TeacherDistributeBookInfo> {
                override fun onResponse(
                    call: Call<TeacherDistributeBookInfo>,
                    response: Response<TeacherDistributeBookInfo>?
                ) {
                    dispatcher.dispatch(Action("teacher_distribute_book_action_request_finish"))
                    val result = response?.body()
                    when (result?.state) {
                        "ok" -> dispatcher.dispatch(TeacherDistributeBookAction("teacher_distribute_book_action_request_success", result))
                        "err" -> dispatcher.dispatch(Action("teacher_distribute_book_action_request_message", result.info))
                    }
                }

                override fun onFailure(call: Call<TeacherDistributeBookInfo>, t: Throwable) {
                    dispatcher.dispatch(Action("teacher_distribute_book_action_request_finish"))
                    dispatcher.dispatch(Action("teacher_distribute_book_action_request_error"))
                }
            })
    }

    /**
     * The admin_scan_return_book_* types are shared with getTeacherUnreturnBookInfo.
     * getAdminScanReturnedBookInfo uses its own admin_scan_returned_book_* types, so results for
     * returned and unreturned lists stay separate.
     */
    fun getAdminScanUnreturnBookInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_return_book_action_request_start"))
        apiClient.getAdminScanUnreturnBookInfo(map)
            .enqueue(object : Callback<AdminScanReturnBookInfo> {
                override fun onResponse(
                    call: Call<AdminScanReturnBookInfo>,
                    response: Response<AdminScanReturnBookInfo>?
                ) {
                    dispatcher.dispatch(Action("admin_scan_return_book_action_request_finish"))
                    val result = response?.body()
                    when (result?.state) {
                        "ok" -> dispatcher.dispatch(AdminScanUnreturnBookAction("admin_scan_return_book_action_request_success", result))
                        "err" -> dispatcher.dispatch(Action("admin_scan_return_book_action_request_message", result.info))
                    }
                }

                override fun onFailure(call: Call<AdminScanReturnBookInfo>, t: Throwable) {
                    dispatcher.dispatch(Action("admin_scan_return_book_action_request_finish"))
                    dispatcher.dispatch(Action("admin_scan_return_book_action_request_error"))
                }
            })
    }

    fun getAdminScanReturnedBookInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_returned_book_action_request_start"))
        apiClient.getAdminScanReturnedBookInfo(map)
            .enqueue(object : Callback<AdminScanReturnBookInfo> {
                override fun onResponse(
                    call: Call<AdminScanReturnBookInfo>,
                    response: Response<AdminScanReturnBookInfo>?
                ) {
                    dispatcher.dispatch(Action("admin_scan_returned_book_action_request_finish"))
                    val result = response?.body()
                    when (result?.state) {
                        "ok" -> dispatcher.dispatch(AdminScanReturnedBookAction("admin_scan_returned_book_action_request_success", result))
                        "err" -> dispatcher.dispatch(
                            Action(
                                "admin_scan_returned_book_action_request_message",
                                result.info
                            )
                        )
                    }
                }
                override fun onFailure(call: Call<AdminScanReturnBookInfo>, t: Throwable) {
                    dispatcher.dispatch(Action("admin_scan_returned_book_action_request_finish"))
                    dispatcher.dispatch(Action("admin_scan_returned_book_action_request_error"))
                }
            })
    }

    /**
     * Success wraps the whole BookInfoByCodeInfo in a BookInfoByCodeAction. An "err" state passes
     * only info as the message payload.
     */
    fun getBookInfoByCode(map: Map<String, String>) {
        dispatcher.dispatch(Action("book_info_by_code_action_request_start"))
        apiClient.getBookInfoByCode(map)
            .enqueue(object : Callback<BookInfoByCodeInfo> {
                override fun onResponse(call: Call<BookInfoByCodeInfo>, response: Response<BookInfoByCodeInfo>?) {
                    dispatcher.dispatch(Action("book_info_by_code_action_request_finish"))
                    val result = response?.body()
                    when (result?.state) {
                        "ok" -> dispatcher.dispatch(BookInfoByCodeAction("book_info_by_code_action_request_success", result))
                        "err" -> dispatcher.dispatch(Action("book_info_by_code_action_request_message", result.info))
                    }
                }

                override fun onFailure(call: Call<BookInfoByCodeInfo>, t: Throwable) {
                    dispatcher.dispatch(Action("book_info_by_code_action_request_finish"))
                    dispatcher.dispatch(Action("book_info_by_code_action_request_error"))
                }
            })
    }

    /**
     * Start, finish, message and error reuse the book_info_by_code_* types. Listeners for
     * getBookInfoByCode progress or messages also react to this call. Only the success type
     * admin_scan_return_book_success is specific to it.
     */
    fun adminScanReturnBook(map: Map<String, String>) {
        dispatcher.dispatch(Action("book_info_by_code_action_request_start"))
        apiClient.adminScanReturnBook(map)
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>?) {
                    dispatcher.dispatch(Action("book_info_by_code_action_request_finish"))
                    val result = response?.body()
                    when (result?.state) {
                        "ok" -> dispatcher.dispatch(Action("admin_scan_return_book_success"))
                        "err" -> dispatcher.dispatch(Action("book_info_by_code_action_request_message", result.info))
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    dispatcher.dispatch(Action("book_info_by_code_action_request_finish"))
                    dispatcher.dispatch(Action("book_info_by_code_action_request_error"))
                }
            })
    }

    /**
     * Uses the book_info_by_code_* types for everything except success. The success type
     * admin_add_break_book_success is also sent by submitAdminSchoolBroken, so a listener cannot
     * tell these two requests apart by action type.
     */
    fun adminAddBreakBook(map: Map<String, String>) {
        dispatcher.dispatch(Action("book_info_by_code_action_request_start"))
        apiClient.adminAddBreakBook(map)
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>?) {
                    dispatcher.dispatch(Action("book_info_by_code_action_request_finish"))
                    val result = response?.body()
                    when (result?.state) {
                        "ok" -> dispatcher.dispatch(Action("admin_add_break_book_success"))
                        "err" -> dispatcher.dispatch(Action("book_info_by_code_action_request_message", result.info))
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    dispatcher.dispatch(Action("book_info_by_code_action_request_finish"))
                    dispatcher.dispatch(Action("book_info_by_code_action_request_error"))
                }
            })
    }

    /**
     * Calls submitAdminBookSchoolBroken but dispatches exactly the same action types as
     * adminAddBreakBook, including the success type.
     */
    fun submitAdminSchoolBroken(map: Map<String, String>) {
        dispatcher.dispatch(Action("book_info_by_code_action_request_start"))
        apiClient.submitAdminBookSchoolBroken(map)
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>?) {
                    dispatcher.dispatch(Action("book_info_by_code_action_request_finish"))
                    val result = response?.body()
                    when (result?.state) {
                        "ok" -> dispatcher.dispatch(Action("admin_add_break_book_success"))
                        "err" -> dispatcher.dispatch(Action("book_info_by_code_action_request_message", result.info))
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    dispatcher.dispatch(Action("book_info_by_code_action_request_finish"))
                    dispatcher.dispatch(Action("book_info_by_code_action_request_error"))
                }
            })
    }

    fun getBookBorrowLogInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("book_borrow_log_action_request_start"))
        apiClient.getBookBorrowLogInfo(map)
            .enqueue(object : Callback<BookBorrowLogInfo> {
                override fun onResponse(call: Call<BookBorrowLogInfo>, response: Response<BookBorrowLogInfo>?) {
                    dispatcher.dispatch(Action("book_borrow_log_action_request_finish"))
                    val result = response?.body()
                    when (result?.state) {
                        "ok" -> dispatcher.dispatch(BookBorrowLogAction("book_borrow_log_action_request_success", result))
                        "err" -> dispatcher.dispatch(Action("book_borrow_log_action_request_message", result.info))
                    }
                }

                override fun onFailure(call: Call<BookBorrowLogInfo>, t: Throwable) {
                    dispatcher.dispatch(Action("book_borrow_log_action_request_finish"))
                    dispatcher.dispatch(Action("book_borrow_log_action_request_error"))
                }
            })
    }

    /**
     * Shares the book_borrow_log_* start, finish, message and error types with
     * getBookBorrowLogInfo. Only cancel_borrowing_action_request_success is specific to this call,
     * and it carries no body.
     */
    fun cancelBorrowing(map: Map<String, String>) {
        dispatcher.dispatch(Action("book_borrow_log_action_request_start"))
        apiClient.cancelBorrowing(map)
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>?) {
                    dispatcher.dispatch(Action("book_borrow_log_action_request_finish"))
                    val result = response?.body()
                    when (result?.state) {
                        "ok" -> dispatcher.dispatch(Action("cancel_borrowing_action_request_success"))
                        "err" -> dispatcher.dispatch(Action("book_borrow_log_action_request_message", result.info))
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    dispatcher.dispatch(Action("book_borrow_log_action_request_finish"))
                    dispatcher.dispatch(Action("book_borrow_log_action_request_error"))
                }
            })
    }

    /**
     * Dispatches the same types and the same AdminScanUnreturnBookAction class as
     * getAdminScanUnreturnBookInfo. Stores therefore handle teacher and admin results identically
     * and cannot tell which request produced them.
     */
    fun getTeacherUnreturnBookInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_return_book_action_request_start"))
        apiClient.getTeacherUnreturnBookInfo(map)
            .enqueue(object : Callback<AdminScanReturnBookInfo> {
                override fun onResponse(
                    call: Call<AdminScanReturnBookInfo>,
                    response: Response<AdminScanReturnBookInfo>?
                ) {
                    dispatcher.dispatch(Action("admin_scan_return_book_action_request_finish"))
                    val result = response?.body()
                    when (result?.state) {
                        "ok" -> dispatcher.dispatch(AdminScanUnreturnBookAction("admin_scan_return_book_action_request_success", result))
                        "err" -> dispatcher.dispatch(Action("admin_scan_return_book_action_request_message", result.info))
                    }
                }

                override fun onFailure(call: Call<AdminScanReturnBookInfo>, t: Throwable) {
                    dispatcher.dispatch(Action("admin_scan_return_book_action_request_finish"))
                    dispatcher.dispatch(Action("admin_scan_return_book_action_request_error"))
                }
            })
    }

    companion object {
        /**
         * Every read of instance constructs a new AppActionCreator rather than returning a stored
         * one. The object keeps no state beyond the two references taken in init, so callers may
         * read instance each time or keep one.
         */
        val instance: AppActionCreator
            get() = AppActionCreator()
    }

    /**
     * Assigns the two vals that are declared without initializers. This runs during construction,
     * so both are set before any request method can be called.
     */
    init {
        this.apiClient = ApiClient.instance
        this.dispatcher = Dispatcher.instance
    }
}
