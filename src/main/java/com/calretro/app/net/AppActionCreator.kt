/*
 * Turns each app request into a Retrofit call and reports its progress to the Flux dispatcher as
 * actions named by string ids. A method usually dispatches a ..._start action and enqueues an
 * ApiClient call. Its callback dispatches ..._finish first. A transport failure then adds
 * ..._error, an "ok" reply adds a success action, and an "err" reply adds a ..._message carrying
 * the server's info. A missing body or any other state stops after finish. Many methods share one
 * action family and differ only in their success id. One instance is built lazily through Holder
 * and reached via instance.
 */
package com.calretro.app.net

import com.calretro.app.flux.Action
import com.calretro.app.flux.Dispatcher
import com.calretro.app.response.BaseResponse
import com.calretro.app.response.BookInfo
import com.calretro.app.response.BorrowBookOrder
import com.calretro.app.response.FindBookResultBean
import com.calretro.app.response.LoginBean
import com.calretro.app.response.MyInfoBean
import com.calretro.app.response.StateNumber
import com.calretro.app.response.VerifyBean
import com.calretro.book.action.BookInfoAction
import com.calretro.book.action.StateNumberAction
import com.calretro.main.action.BookStoreAction
import com.calretro.main.action.HomeMyInfoAction
import com.calretro.main.action.MyInfoAction
import com.calretro.my.action.LoginAction
import com.calretro.my.action.VerifyAction

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.text.TextUtils
import com.calretro.app.response.AdminBookBrokenDetailInfo
import com.calretro.app.response.AdminBookBrokenListInfo
import com.calretro.app.response.AdminBookBrokenReasonInfo
import com.calretro.app.response.AdminClassBreakInfo
import com.calretro.app.response.AdminClassWaitPublishInfo
import com.calretro.app.response.AdminPersonBreakInfo
import com.calretro.app.response.AdminPersonWaitPublishInfo
import com.calretro.app.response.AdminPrepareClassBook
import com.calretro.app.response.AdminPublishClassBook
import com.calretro.app.response.AdminPublishPersonBook
import com.calretro.app.response.AdminScanDistributeBookInfo
import com.calretro.app.response.AdminScanDistributeBookToPersonalInfo
import com.calretro.app.response.AdminScanDistributeBookToStudentInfo
import com.calretro.app.response.AdminScanDistributeBookToTeacherInfo
import com.calretro.app.response.AdminScanReturnBookInfo
import com.calretro.app.response.AdminSearchBookInfo
import com.calretro.app.response.AdminStockNowInfo
import com.calretro.app.response.AdminStockUnsignInfo
import com.calretro.app.response.AppUpdateInfo
import com.calretro.app.response.ApplyBackMoneyInfo
import com.calretro.app.response.BarcodeInfo
import com.calretro.app.response.BookBorrowLogInfo
import com.calretro.app.response.BookInfoByCodeInfo
import com.calretro.app.response.BookTeacherRecommendInfo
import com.calretro.app.response.BorrowCartActionBean
import com.calretro.app.response.BorrowCartInfo
import com.calretro.app.response.BorrowLogInfo
import com.calretro.app.response.BorrowUnReturnInfo
import com.calretro.app.response.ChargeInfoBean
import com.calretro.app.response.ClassManagerAboutRegisterInfo
import com.calretro.app.response.ClassManagerAboutStudentInfo
import com.calretro.app.response.CommentBookWhenBookInfo
import com.calretro.app.response.CommentList
import com.calretro.app.response.EducationDetailInfo
import com.calretro.app.response.EducationInfo
import com.calretro.app.response.FileUploadBean
import com.calretro.app.response.FindInfo
import com.calretro.app.response.HomeInfo
import com.calretro.app.response.HomeTodoInfo
import com.calretro.app.response.IntegralInfo
import com.calretro.app.response.ModifyVerifyInfo
import com.calretro.app.response.MyCommentsInfo
import com.calretro.app.response.MyFamilyBean
import com.calretro.app.response.MyFavList
import com.calretro.app.response.MyIntegralInfo
import com.calretro.app.response.NoticeInfo
import com.calretro.app.response.OfficialRecommendInfo
import com.calretro.app.response.OtherLibraryBean
import com.calretro.app.response.PayInfo
import com.calretro.app.response.ProtocolInfo
import com.calretro.app.response.PublicInfo
import com.calretro.app.response.QuestionInfo
import com.calretro.app.response.ReadClassRankInfo
import com.calretro.app.response.ReadSchoolRankInfo
import com.calretro.app.response.SpecialRecommendDetailInfo
import com.calretro.app.response.SpecialRecommendInfo
import com.calretro.app.response.StatisticsRankingCityInfo
import com.calretro.app.response.StatisticsRankingSchoolInfo
import com.calretro.app.response.TeacherBrokenLogInfo
import com.calretro.app.response.TeacherDistributeBookInfo
import com.calretro.app.response.TeacherRecommendBorrowDetailInfo
import com.calretro.app.response.TeacherRecommendInfo
import com.calretro.app.response.UnTakeDetail
import com.calretro.app.response.UntakeInfo
import com.calretro.app.response.VerifyMoneyNoteBean
import com.calretro.app.response.WaitPayInfo
import com.calretro.book.action.BookBorrowLogAction
import com.calretro.book.action.CommentBookAction
import com.calretro.book.action.CommentGoodChangeAction
import com.calretro.book.action.CommentListAction
import com.calretro.book.action.OtherLibraryAction
import com.calretro.console.action.AdminBookBrokenDetailAction
import com.calretro.console.action.AdminBookBrokenListAction
import com.calretro.console.action.AdminBookBrokenReasonAction
import com.calretro.console.action.AdminBreakByPersonAction
import com.calretro.console.action.AdminBreakBySchoolAction
import com.calretro.console.action.AdminClassWaitPublishAction
import com.calretro.console.action.AdminPersonWaitPublishAction
import com.calretro.console.action.AdminPrepareClassBookAction
import com.calretro.console.action.AdminPublishStudentBookBaseClassAction
import com.calretro.console.action.AdminPublishStudentBookBasePersonAction
import com.calretro.console.action.AdminScanDistributeBookAction
import com.calretro.console.action.AdminScanDistributeBookToPersonalAction
import com.calretro.console.action.AdminScanDistributeBookToStudentAction
import com.calretro.console.action.AdminScanDistributeBookToTeacherAction
import com.calretro.console.action.AdminScanReturnedBookAction
import com.calretro.console.action.AdminScanUnreturnBookAction
import com.calretro.console.action.AdminSearchBookAction
import com.calretro.console.action.AdminStatisticsRankingCityAction
import com.calretro.console.action.AdminStatisticsRankingSchoolAction
import com.calretro.console.action.AdminStockNowAction
import com.calretro.console.action.AdminStockUnsignAction
import com.calretro.console.action.BookInfoByCodeAction
import com.calretro.console.action.TeacherBrokenLogAction
import com.calretro.console.action.TeacherClassManagerAboutRegisterAction
import com.calretro.console.action.TeacherClassManagerAboutStudentAction
import com.calretro.console.action.TeacherDistributeBookAction
import com.calretro.console.action.TeacherRecommendBookAction
import com.calretro.console.action.TeacherRecommendBorrowDetailAction
import com.calretro.console.action.TeacherScanDistributeBookToStudentAction
import com.calretro.console.action.UserInfoByCodeAction
import com.calretro.main.action.AppUpdateAction
import com.calretro.main.action.BookOfficialRecommendAction
import com.calretro.main.action.BookTeacherRecommendAction
import com.calretro.main.action.BorrowCartAction
import com.calretro.main.action.DownloadApkAction
import com.calretro.main.action.EducationAction
import com.calretro.main.action.EducationDetailAction
import com.calretro.main.action.FindAction
import com.calretro.main.action.HomeAction
import com.calretro.main.action.HomeTodoAction
import com.calretro.main.action.IntegralAction
import com.calretro.main.action.MyIntegralAction
import com.calretro.main.action.NoticeAction
import com.calretro.main.action.PublicAction
import com.calretro.main.action.ReadClassRankAction
import com.calretro.main.action.ReadSchoolRankAction
import com.calretro.main.action.SpecialRecommendAction
import com.calretro.main.action.SpecialRecommendDetailAction
import com.calretro.main.action.UploadFileAction
import com.calretro.my.action.ApplyBackMoneyAction
import com.calretro.my.action.BorrowLogAction
import com.calretro.my.action.ChargeAction
import com.calretro.my.action.ModifyVerifyInfoAction
import com.calretro.my.action.MyCommentsAction
import com.calretro.my.action.MyFamilyAction
import com.calretro.my.action.MyFavAction
import com.calretro.my.action.ProtocolAction
import com.calretro.my.action.QuestionAction
import com.calretro.my.action.VerifyMoneyNoteAction
import com.calretro.my.action.VerifyStepAction
import com.calretro.my.action.WXPayAction
import com.calretro.my.action.WaitPayAction
import com.calretro.my.action.WaitReturnAction
import com.calretro.my.action.WaitTakeBookAction
import com.calretro.my.action.WaitTakeDetailAction
import java.io.File
import java.util.Arrays
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

// Sends network requests and dispatches their results as actions.
class AppActionCreator {
    /**
     * Holds the shared accessor and the reply codes. instance always resolves Holder.INSTANCE. The
     * JVM initializes that object once, on first access, so every caller gets the same creator and
     * therefore the same apiClient and dispatcher.
     */
    companion object {
        val instance: AppActionCreator
            get() = Holder.INSTANCE

        /**
         * Reply states compared by the older methods. Most later methods compare the literals "ok"
         * and "err", which have the same text, so editing these constants would not change those
         * methods.
         */
        private const val STATUS_SUCCESS = "ok"
        private const val STATUS_ERROR = "err"
        /**
         * Action codes an "err" reply may carry beside its info. Where a method compares a reply
         * against ACTION_B, it dispatches an extra ..._verify action right after the message.
         */
        private const val ACTION_D = "D"
        private const val ACTION_B = "B"
        private const val ACTION_G = "G"
    }

    /**
     * Both collaborators are read from their singletons once, when the single instance is
     * constructed. Every request below goes out through this client, and every outcome goes
     * through this dispatcher.
     */
    private val apiClient = ApiClient.instance
    private val dispatcher = Dispatcher.instance

    /**
     * Searches books with the query map, which is passed to ApiClient.findBook as given. On an
     * "ok" reply the whole FindBookResultBean travels in a BookStoreAction. On "err" only the
     * server's info text is dispatched, as a message. A non-2xx HTTP status makes Retrofit return
     * a null body, so listeners then receive finish and nothing more.
     */
    fun findBook(map: Map<String, String>) {
        // Dispatched before the call is enqueued, so the start reaches listeners ahead of either
        // callback.
        dispatcher.dispatch(Action("find_book_action_request_start"))

        apiClient.findBook(map).enqueue(object : Callback<FindBookResultBean> {
            // Retrofit calls onFailure for transport problems such as no connection or a timeout,
            // and for a body that cannot be converted. finish comes before error so that listeners
            // can stop their progress display before handling the error.
            override fun onFailure(call: Call<FindBookResultBean>?, t: Throwable?) {
                dispatcher.dispatch(Action("find_book_action_request_finish"))
                dispatcher.dispatch(Action("find_book_action_request_error"))
            }

            // finish is dispatched first in every reply path, including the ones where no further
            // action follows.
            override fun onResponse(call: Call<FindBookResultBean>?, response: Response<FindBookResultBean>?) {
                dispatcher.dispatch(Action("find_book_action_request_finish"))
                val body = response?.body()
                // body?.state is null when there is no body, and null matches neither branch. The
                // !! in each branch runs only after state has matched a non-null constant, which
                // means body is present there.
                when (body?.state) {
                    STATUS_SUCCESS -> dispatcher.dispatch(BookStoreAction("find_book_action_request_success", body!!))
                    STATUS_ERROR -> dispatcher.dispatch(Action("find_book_action_request_message", body!!.info))
                }
            }
        })
    }

    /**
     * Requests a login SMS code. It shares the login_action start, finish, error and message ids
     * with login, so one handler on the login screen covers progress and errors for both. Only
     * send_login_sms_action_request_success tells this call apart, and it carries no payload.
     */
    fun sendLoginSms(map: Map<String, String>) {
        dispatcher.dispatch(Action("login_action_request_start"))

        apiClient.sendLoginSms(map).enqueue(object : Callback<BaseResponse> {
            // The same finish and error pair as login, so a listener cannot tell which of the two
            // login requests failed.
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action("login_action_request_finish"))
                dispatcher.dispatch(Action("login_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("login_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    STATUS_SUCCESS -> dispatcher.dispatch(Action("send_login_sms_action_request_success"))
                    STATUS_ERROR -> dispatcher.dispatch(Action("login_action_request_message", body!!.info))
                }
            }
        })
    }

    /**
     * Submits the login map. Success wraps the whole LoginBean in a LoginAction. A
     * login_action_request_message may come from this call or from sendLoginSms, because both
     * dispatch that id for an "err" reply.
     */
    fun login(map: Map<String, String>) {
        dispatcher.dispatch(Action("login_action_request_start"))

        apiClient.login(map).enqueue(object : Callback<LoginBean> {
            override fun onFailure(call: Call<LoginBean>?, t: Throwable?) {
                dispatcher.dispatch(Action("login_action_request_finish"))
                dispatcher.dispatch(Action("login_action_request_error"))
            }

            override fun onResponse(call: Call<LoginBean>?, response: Response<LoginBean>?) {
                dispatcher.dispatch(Action("login_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    STATUS_SUCCESS -> dispatcher.dispatch(LoginAction("login_action_request_success", body!!))
                    STATUS_ERROR -> dispatcher.dispatch(Action("login_action_request_message", body!!.info))
                }
            }
        })
    }

    /**
     * Loads the VerifyBean for the verification screen. It opens the verify_data family, which
     * submitVerifyData, addChild, verifyNew, newVerify, verifyAddParent and verifyAdd also use.
     * One listener therefore handles progress and messages for the whole verification flow.
     */
    fun getSchoolList(map: Map<String, String>) {
        dispatcher.dispatch(Action("verify_data_action_request_start"))

        apiClient.getSchoolList(map).enqueue(object : Callback<VerifyBean> {
            override fun onFailure(call: Call<VerifyBean>?, t: Throwable?) {
                dispatcher.dispatch(Action("verify_data_action_request_finish"))
                dispatcher.dispatch(Action("verify_data_action_request_error"))
            }

            override fun onResponse(call: Call<VerifyBean>?, response: Response<VerifyBean>?) {
                dispatcher.dispatch(Action("verify_data_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    // The bean is forwarded whole. Which fields the screen reads is decided by
                    // VerifyAction's listeners, not here.
                    STATUS_SUCCESS -> dispatcher.dispatch(VerifyAction("verify_data_action_request_success", body!!))
                    STATUS_ERROR -> dispatcher.dispatch(Action("verify_data_action_request_message", body!!.info))
                }
            }
        })
    }

    /**
     * Submits the verification form. Success carries no data. An "err" reply sends its info
     * through the verify_data message id shared with getSchoolList.
     */
    fun submitVerifyData(map: Map<String, String>) {
        dispatcher.dispatch(Action("verify_data_action_request_start"))

        // The reply is parsed as a BaseResponse, so only state and info are used here.
        apiClient.submitVerify(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action("verify_data_action_request_finish"))
                dispatcher.dispatch(Action("verify_data_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("verify_data_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    STATUS_SUCCESS -> {
                        // newVerify dispatches the same success id, so a listener reacting to it
                        // cannot tell which submit path completed.
                        dispatcher.dispatch(Action("submit_verify_data_action_request_success"))
                    }
                    STATUS_ERROR -> dispatcher.dispatch(Action("verify_data_action_request_message", body!!.info))
                }
            }
        })
    }

    /**
     * Adds a child within the verification flow. The reply type is BorrowBookOrder. On success,
     * only its data.sn string is forwarded as the payload: a reply whose data.sn is "A12" yields
     * verify_data_action_add_child_success carrying "A12".
     */
    fun addChild(map: Map<String, String>) {
        dispatcher.dispatch(Action("verify_data_action_request_start"))

        apiClient.addChild(map).enqueue(object : Callback<BorrowBookOrder> {
            // Transport failures take the same verify_data error path as every other call in that
            // family.
            override fun onFailure(call: Call<BorrowBookOrder>?, t: Throwable?) {
                dispatcher.dispatch(Action("verify_data_action_request_finish"))
                dispatcher.dispatch(Action("verify_data_action_request_error"))
            }

            override fun onResponse(call: Call<BorrowBookOrder>?, response: Response<BorrowBookOrder>?) {
                dispatcher.dispatch(Action("verify_data_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    STATUS_SUCCESS -> {
                        dispatcher.dispatch(Action("verify_data_action_add_child_success", body!!.data.sn))
                    }
                    STATUS_ERROR -> dispatcher.dispatch(Action("verify_data_action_request_message", body!!.info))
                }
            }
        })
    }

    /**
     * Loads the user's profile. show controls only whether the start action is sent. Both
     * callbacks dispatch finish regardless, so a silent refresh with show false still delivers a
     * finish with no matching start, and listeners must accept that.
     */
    fun getMyInfo(map: Map<String, String>, show: Boolean) {
        if (show) {
            dispatcher.dispatch(Action("my_info_action_request_start"))
        }

        // The same ApiClient.getMyInfo endpoint is used by getHomeMyInfo; only the action ids and
        // the wrapper type differ.
        apiClient.getMyInfo(map).enqueue(object : Callback<MyInfoBean> {
            override fun onFailure(call: Call<MyInfoBean>?, t: Throwable?) {
                dispatcher.dispatch(Action("my_info_action_request_finish"))
                dispatcher.dispatch(Action("my_info_action_request_error"))
            }

            override fun onResponse(call: Call<MyInfoBean>?, response: Response<MyInfoBean>?) {
                dispatcher.dispatch(Action("my_info_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    // Success wraps the MyInfoBean in a MyInfoAction under the my_info prefix.
                    STATUS_SUCCESS -> dispatcher.dispatch(MyInfoAction("my_info_action_request_success", body!!))
                    STATUS_ERROR -> {
                        dispatcher.dispatch(Action("my_info_action_request_message", body!!.info))
                        // body has been dereferenced for info on the line above, so body.action
                        // needs no null check. The message goes out first and the verify action
                        // second, letting a listener show the text before it reacts to the verify
                        // request.
                        if (ACTION_B == body.action) {
                            dispatcher.dispatch(Action("my_info_action_request_verify"))
                        }
                    }
                }
            }
        })
    }

    /**
     * Calls the same endpoint as getMyInfo, but every action uses the home_my_info prefix and
     * success wraps the bean in a HomeMyInfoAction. The home page and the profile page therefore
     * keep separate progress, error and verify state for one request type. The show flag works as
     * in getMyInfo.
     */
    fun getHomeMyInfo(map: Map<String, String>, show: Boolean) {
        if (show) {
            dispatcher.dispatch(Action("home_my_info_action_request_start"))
        }

        apiClient.getMyInfo(map).enqueue(object : Callback<MyInfoBean> {
            override fun onFailure(call: Call<MyInfoBean>?, t: Throwable?) {
                dispatcher.dispatch(Action("home_my_info_action_request_finish"))
                dispatcher.dispatch(Action("home_my_info_action_request_error"))
            }

            override fun onResponse(call: Call<MyInfoBean>?, response: Response<MyInfoBean>?) {
                dispatcher.dispatch(Action("home_my_info_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    STATUS_SUCCESS -> dispatcher.dispatch(HomeMyInfoAction("home_my_info_action_request_success", body!!))
                    STATUS_ERROR -> {
                        dispatcher.dispatch(Action("home_my_info_action_request_message", body!!.info))
                        // As in getMyInfo, an ACTION_B error adds
                        // home_my_info_action_request_verify after the message.
                        if (ACTION_B == body.action) {
                            dispatcher.dispatch(Action("home_my_info_action_request_verify"))
                        }
                    }
                }
            }
        })
    }

    /**
     * Loads one book's details. Success wraps the BookInfo in a BookInfoAction. An "err" reply
     * always produces a message, and when its action is ACTION_B, book_info_action_request_verify
     * follows.
     */
    fun getBookInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("book_info_action_request_start"))

        // The book_info start, finish, error and message ids dispatched around this call are
        // reused by teacherRecommendBookToStudent and putIntoCart.
        apiClient.getBookInfo(map).enqueue(object : Callback<BookInfo> {
            override fun onFailure(call: Call<BookInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("book_info_action_request_finish"))
                dispatcher.dispatch(Action("book_info_action_request_error"))
            }

            override fun onResponse(call: Call<BookInfo>?, response: Response<BookInfo>?) {
                dispatcher.dispatch(Action("book_info_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    STATUS_SUCCESS -> dispatcher.dispatch(BookInfoAction("book_info_action_request_success", body!!))
                    STATUS_ERROR -> {
                        dispatcher.dispatch(Action("book_info_action_request_message", body!!.info))
                        if (ACTION_B == body.action) {
                            dispatcher.dispatch(Action("book_info_action_request_verify"))
                        }
                    }
                }
            }
        })
    }

    /**
     * Posts a teacher's recommendation of a book. It borrows the book_info progress and message
     * ids, so the book detail screen's handlers cover it. Its one distinct id is
     * teacher_recommend_book_success, which has no payload. Unlike getBookInfo, an ACTION_B error
     * triggers no verify action here.
     */
    fun teacherRecommendBookToStudent(map: Map<String, String>) {
        dispatcher.dispatch(Action("book_info_action_request_start"))

        apiClient.teacherRecommendBookToStudent(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action("book_info_action_request_finish"))
                dispatcher.dispatch(Action("book_info_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("book_info_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    STATUS_SUCCESS -> dispatcher.dispatch(Action("teacher_recommend_book_success"))
                    STATUS_ERROR -> {
                        dispatcher.dispatch(Action("book_info_action_request_message", body!!.info))
                    }
                }
            }
        })
    }

    /**
     * Start, finish, error, error text and the verify action all use the state_number names.
     */
    fun bookFav(map: Map<String, String>) {
        // Toggles a book's favourite state. Success passes the returned StateNumber unchanged
        // inside a StateNumberAction, and listeners interpret its contents. An ACTION_B error adds
        // state_number_action_request_verify after the message.
        dispatcher.dispatch(Action("state_number_action_request_start"))

        apiClient.doBookFav(map).enqueue(object : Callback<StateNumber> {
            override fun onFailure(call: Call<StateNumber>?, t: Throwable?) {
                dispatcher.dispatch(Action("state_number_action_request_finish"))
                dispatcher.dispatch(Action("state_number_action_request_error"))
            }

            override fun onResponse(call: Call<StateNumber>?, response: Response<StateNumber>?) {
                dispatcher.dispatch(Action("state_number_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    // The body is forwarded as is, so any count or flag the server returns reaches
                    // listeners without change.
                    STATUS_SUCCESS -> dispatcher.dispatch(StateNumberAction("state_number_action_request_success", body!!))
                    STATUS_ERROR -> {
                        dispatcher.dispatch(Action("state_number_action_request_message", body!!.info))
                        if (ACTION_B == body.action) {
                            dispatcher.dispatch(Action("state_number_action_request_verify"))
                        }
                    }
                }
            }
        })
    }

    /**
     * Adds a book to the borrow cart. Success dispatches book_info_action_request_put_success with
     * no payload. Progress and errors reuse the book_info family, so the detail screen handles
     * them like a details load.
     */
    fun putIntoCart(map: Map<String, String>) {
        dispatcher.dispatch(Action("book_info_action_request_start"))

        apiClient.putBookCart(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action("book_info_action_request_finish"))
                dispatcher.dispatch(Action("book_info_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("book_info_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    // No cart data comes back, so a screen that shows the cart has to load it
                    // again through getBorrowCartInfo.
                    STATUS_SUCCESS -> dispatcher.dispatch(Action("book_info_action_request_put_success"))
                    STATUS_ERROR -> dispatcher.dispatch(Action("book_info_action_request_message", body!!.info))
                }
            }
        })
    }

    /**
     * Posts a comment built from the map. It shares the comment_book start, finish, error and
     * message ids with commentBookWhenBookInfo. Only the success id differs, and this one carries
     * nothing.
     */
    fun submitComment(map: Map<String, String>) {
        dispatcher.dispatch(Action("comment_book_action_request_start"))

        apiClient.commentBook(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action("comment_book_action_request_finish"))
                dispatcher.dispatch(Action("comment_book_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("comment_book_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    STATUS_SUCCESS -> dispatcher.dispatch(Action("comment_book_action_request_success"))
                    // The "err" path has no verify branch here, unlike commentBookWhenBookInfo.
                    STATUS_ERROR -> dispatcher.dispatch(Action("comment_book_action_request_message", body!!.info))
                }
            }
        })
    }



    /**
     * Fetches the comment data the book info screen needs. Success wraps the reply in a
     * CommentBookAction. The explicit null checks below give the same result as the body?.state
     * pattern elsewhere: without a body, only finish is dispatched.
     */
    fun commentBookWhenBookInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("comment_book_action_request_start"))
        apiClient.commentBookWhenBookInfo(map).enqueue(object : Callback<CommentBookWhenBookInfo> {
            override fun onFailure(call: Call<CommentBookWhenBookInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("comment_book_action_request_finish"))
                dispatcher.dispatch(Action<Any>("comment_book_action_request_error"))
            }

            override fun onResponse(call: Call<CommentBookWhenBookInfo>?, response: Response<CommentBookWhenBookInfo>?) {
                dispatcher.dispatch(Action<Any>("comment_book_action_request_finish"))
                var body: CommentBookWhenBookInfo? = null
                // response is nullable in this callback's signature, so it is checked before
                // body() is read.
                if (response != null) {
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    // Any state other than "ok" or "err" falls into the empty else branch and ends
                    // after finish.
                    when (state) {
                        "ok" -> dispatcher.dispatch(CommentBookAction("comment_book_when_book_info_action_request_success", body!!))
                        "err" -> {
                            dispatcher.dispatch(Action("comment_book_action_request_message", body!!.info))
                            // The literal "B" has the same text as ACTION_B, so this repeats the
                            // verify handling of getBookInfo under the comment_book prefix.
                            if ("B" == body!!.action) {
                                dispatcher.dispatch(Action<Any>("comment_book_action_request_verify"))
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        })
    }


    /**
     * Loads a page of comments under the comment_list family. Success wraps the CommentList in a
     * CommentListAction. An "err" reply with action "B" adds comment_list_action_request_verify
     * after the message.
     */
    fun getCommentList(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("comment_list_action_request_start"))
        apiClient.getCommentList(map).enqueue(object : Callback<CommentList> {
            override fun onFailure(call: Call<CommentList>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("comment_list_action_request_finish"))
                dispatcher.dispatch(Action<Any>("comment_list_action_request_error"))
            }

            override fun onResponse(call: Call<CommentList>?, response: Response<CommentList>?) {
                dispatcher.dispatch(Action<Any>("comment_list_action_request_finish"))
                var body: CommentList? = null
                if (response != null) {
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    when (state) {
                        "ok" -> dispatcher.dispatch(CommentListAction("comment_list_action_request_success", body!!))
                        "err" -> {
                            dispatcher.dispatch(Action("comment_list_action_request_message", body!!.info))
                            if ("B" == body!!.action) {
                                dispatcher.dispatch(Action<Any>("comment_list_action_request_verify"))
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        })
    }

    /**
     * Toggles a like on a comment. The reply uses the same StateNumber type as bookFav, but it is
     * delivered through CommentGoodChangeAction under the comment_good_change ids, so its
     * listeners stay separate from those for book favourites.
     */
    fun changeCommentGood(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("comment_good_change_action_request_start"))
        apiClient.changeCommentGood(map).enqueue(object : Callback<StateNumber> {
            override fun onFailure(call: Call<StateNumber>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("comment_good_change_action_request_finish"))
                dispatcher.dispatch(Action<Any>("comment_good_change_action_request_error"))
            }

            override fun onResponse(call: Call<StateNumber>?, response: Response<StateNumber>?) {
                dispatcher.dispatch(Action<Any>("comment_good_change_action_request_finish"))
                var body: StateNumber? = null
                if (response != null) {
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    when (state) {
                        "ok" -> dispatcher.dispatch(CommentGoodChangeAction("comment_good_change_action_request_success", body!!))
                        "err" -> {
                            dispatcher.dispatch(Action("comment_good_change_action_request_message", body!!.info))
                            // As with comments, the "B" action adds a verify action after the
                            // message.
                            if ("B" == body!!.action) {
                                dispatcher.dispatch(Action<Any>("comment_good_change_action_request_verify"))
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        })
    }


    /**
     * Loads deposit information for the charge screen. Success wraps the ChargeInfoBean in a
     * ChargeAction. An "err" reply produces only the message, because the action code is not
     * inspected here.
     */
    fun getChargeInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("charge_info_action_request_start"))
        apiClient.getChargeInfo(map).enqueue(object : Callback<ChargeInfoBean> {
            override fun onFailure(call: Call<ChargeInfoBean>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("charge_info_action_request_finish"))
                dispatcher.dispatch(Action<Any>("charge_info_action_request_error"))
            }

            override fun onResponse(call: Call<ChargeInfoBean>?, response: Response<ChargeInfoBean>?) {
                dispatcher.dispatch(Action<Any>("charge_info_action_request_finish"))
                var body: ChargeInfoBean? = null
                if (response != null) {
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    when (state) {
                        "ok" -> dispatcher.dispatch(ChargeAction("charge_info_action_request_success", body!!))
                        "err" -> dispatcher.dispatch(Action("charge_info_action_request_message", body!!.info))
                        else -> {
                        }
                    }
                }
            }
        })
    }

    /**
     * Creates or fetches a charge order. It shares the charge_info family with getChargeInfo. On
     * "ok", only data.sn is dispatched, under charge_info_order_sn_action_request_success, so the
     * listener receives the order number as a plain string rather than the whole reply.
     */
    fun getChargeOrder(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("charge_info_action_request_start"))
        // The reply is parsed as a BorrowBookOrder, the same type addChild, borrowBookCreateOrder
        // and getBuyBookOrder read data.sn from.
        apiClient.getChargeOrder(map).enqueue(object : Callback<BorrowBookOrder> {
            override fun onFailure(call: Call<BorrowBookOrder>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("charge_info_action_request_finish"))
                dispatcher.dispatch(Action<Any>("charge_info_action_request_error"))
            }

            override fun onResponse(call: Call<BorrowBookOrder>?, response: Response<BorrowBookOrder>?) {
                dispatcher.dispatch(Action<Any>("charge_info_action_request_finish"))
                var body: BorrowBookOrder? = null
                if (response != null) {
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    when (state) {
                        "ok" -> dispatcher.dispatch(Action("charge_info_order_sn_action_request_success", body!!.data.sn))
                        "err" -> dispatcher.dispatch(Action("charge_info_action_request_message", body!!.info))
                        else -> {
                        }
                    }
                }
            }
        })
    }


    /**
     * Loads the favourites list. On success, the MyFavList is wrapped in a MyFavAction.
     */
    fun getMyFavList(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("my_fav_list_action_request_start"))
        apiClient.getMyFavList(map).enqueue(object : Callback<MyFavList> {
            override fun onFailure(call: Call<MyFavList>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("my_fav_list_action_request_finish"))
                dispatcher.dispatch(Action<Any>("my_fav_list_action_request_error"))
            }

            override fun onResponse(call: Call<MyFavList>?, response: Response<MyFavList>?) {
                dispatcher.dispatch(Action<Any>("my_fav_list_action_request_finish"))
                var body: MyFavList? = null
                if (response != null) {
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    when (state) {
                        "ok" -> dispatcher.dispatch(MyFavAction("my_fav_list_action_request_success", body!!))
                        "err" -> dispatcher.dispatch(Action("my_fav_list_action_request_message", body!!.info))
                        else -> {
                        }
                    }
                }
            }
        })
    }

    /**
     * Calls the history endpoint but reports through exactly the same my_fav_list ids and
     * MyFavAction as getMyFavList. If both requests are in flight, listeners receive two identical
     * success actions and can tell them apart only by the order in which they arrive.
     */
    fun getMyHistoryList(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("my_fav_list_action_request_start"))
        // The reply type is MyFavList, the same as for favourites. That is what lets one listener
        // and one wrapper serve both lists.
        apiClient.getMyHistory(map).enqueue(object : Callback<MyFavList> {
            override fun onFailure(call: Call<MyFavList>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("my_fav_list_action_request_finish"))
                dispatcher.dispatch(Action<Any>("my_fav_list_action_request_error"))
            }

            override fun onResponse(call: Call<MyFavList>?, response: Response<MyFavList>?) {
                dispatcher.dispatch(Action<Any>("my_fav_list_action_request_finish"))
                var body: MyFavList? = null
                if (response != null) {
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    when (state) {
                        "ok" -> dispatcher.dispatch(MyFavAction("my_fav_list_action_request_success", body!!))
                        "err" -> dispatcher.dispatch(Action("my_fav_list_action_request_message", body!!.info))
                        else -> {
                        }
                    }
                }
            }
        })
    }

    /**
     * Loads the cart contents. No start action is dispatched here, so listeners receive only
     * finish followed by the outcome, and any progress indicator must be started elsewhere.
     * Success wraps the BorrowCartInfo in a BorrowCartAction.
     */
    fun getBorrowCartInfo(map: Map<String, String>) {
        apiClient.getBorrowCartInfo(map).enqueue(object : Callback<BorrowCartInfo> {
            override fun onFailure(call: Call<BorrowCartInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("borrow_cart_action_request_finish"))
                dispatcher.dispatch(Action<Any>("borrow_cart_action_request_error"))
            }

            override fun onResponse(call: Call<BorrowCartInfo>?, response: Response<BorrowCartInfo>?) {
                dispatcher.dispatch(Action<Any>("borrow_cart_action_request_finish"))
                var body: BorrowCartInfo? = null
                if (response != null) {
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    when (state) {
                        "ok" -> dispatcher.dispatch(BorrowCartAction("borrow_cart_action_request_success", body!!))
                        "err" -> dispatcher.dispatch(Action("borrow_cart_action_request_message", body!!.info))
                        else -> {
                        }
                    }
                }
            }
        })
    }

    /**
     * Submits the cart for borrowing. An "ok" reply splits on data.next. The value "yes" sends the
     * data.list array rendered as one string, and any other value, including null, sends next_no.
     * For example, an array holding "3" and "7" is dispatched as "[3, 7]".
     */
    fun getBorrowCartAction(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("borrow_cart_action_request_start"))
        apiClient.getBorrowCartAction(map).enqueue(object : Callback<BorrowCartActionBean> {
            override fun onFailure(call: Call<BorrowCartActionBean>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("borrow_cart_action_request_finish"))
                dispatcher.dispatch(Action<Any>("borrow_cart_action_request_error"))
            }

            override fun onResponse(call: Call<BorrowCartActionBean>?, response: Response<BorrowCartActionBean>?) {
                dispatcher.dispatch(Action<Any>("borrow_cart_action_request_finish"))
                var body: BorrowCartActionBean? = null
                if (response != null) {
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    when (state) {
                        "ok" -> if ("yes" == body!!.data.next) {
                            // Arrays.toString joins the elements with ", " inside brackets and
                            // turns a null array into the text "null". Listeners must parse this
                            // string to get the individual items back.
                            dispatcher.dispatch(Action("borrow_cart_action_request_success_next_yes", Arrays.toString(body!!.data.list)))
                        } else {
                            dispatcher.dispatch(Action<Any>("borrow_cart_action_request_success_next_no"))
                        }
                        // Action "D" means the balance is insufficient
                        "err" -> if (!TextUtils.isEmpty(body!!.action) && "D" == body!!.action) {
                            // With action "D", only the money_empty action goes out and info is
                            // not dispatched. Every other "err" reply, including one with a blank
                            // action, shows info as a message.
                            dispatcher.dispatch(Action<Any>("borrow_cart_action_request_success_money_empty"))
                        } else {
                            dispatcher.dispatch(Action("borrow_cart_action_request_message", body!!.info))
                        }
                        else -> {
                        }
                    }
                }
            }
        })
    }

    /**
     * Removes a book from the cart. Success has its own id and no payload. Progress, errors and
     * messages share the borrow_cart family with the cart load and the cart submit.
     */
    fun deleteCartBook(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("borrow_cart_action_request_start"))
        apiClient.deleteCartBook(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("borrow_cart_action_request_finish"))
                dispatcher.dispatch(Action<Any>("borrow_cart_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action<Any>("borrow_cart_action_request_finish"))
                var body: BaseResponse? = null
                if (response != null) {
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    when (state) {
                        "ok" -> dispatcher.dispatch(Action<Any>("borrow_cart_delete_book_action_request_success"))
                        "err" -> dispatcher.dispatch(Action("borrow_cart_action_request_message", body!!.info))
                        else -> {
                        }
                    }
                }
            }
        })
    }


    /**
     * Loads the OtherLibraryBean for the other-library screen. This opens the other_library
     * family, which finishBorrowSelfTake and borrowBookCreateOrder reuse for their progress,
     * errors and messages.
     */
    fun getOtherLibraryInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("other_library_action_request_start"))
        apiClient.getOtherLibraryCart(map).enqueue(object : Callback<OtherLibraryBean> {
            override fun onFailure(call: Call<OtherLibraryBean>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("other_library_action_request_finish"))
                dispatcher.dispatch(Action<Any>("other_library_action_request_error"))
            }

            override fun onResponse(call: Call<OtherLibraryBean>?, response: Response<OtherLibraryBean>?) {
                dispatcher.dispatch(Action<Any>("other_library_action_request_finish"))
                var body: OtherLibraryBean? = null
                if (response != null) {
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    when (state) {
                        "ok" -> dispatcher.dispatch(OtherLibraryAction("other_library_action_request_success", body!!))
                        "err" -> dispatcher.dispatch(Action("other_library_action_request_message", body!!.info))
                        else -> {
                        }
                    }
                }
            }
        })
    }

    /**
     * Completes a self-pickup borrow. Only the success id belongs to this call. Its failures reach
     * listeners as other_library errors and messages.
     */
    fun finishBorrowSelfTake(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("other_library_action_request_start"))
        apiClient.finishBorrowSelfTake(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("other_library_action_request_finish"))
                dispatcher.dispatch(Action<Any>("other_library_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action<Any>("other_library_action_request_finish"))
                var body: BaseResponse? = null
                if (response != null) {
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    when (state) {
                        "ok" -> dispatcher.dispatch(Action<Any>("other_library_finish_borrow_self_take_action_request_success"))
                        "err" -> dispatcher.dispatch(Action("other_library_action_request_message", body!!.info))
                        else -> {
                        }
                    }
                }
            }
        })
    }

    /**
     * Creates a borrow order. On "ok", the payload is only data.sn, dispatched as
     * other_library_action_order_sn, so the order number is all listeners get from the reply.
     */
    fun borrowBookCreateOrder(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("other_library_action_request_start"))
        apiClient.borrowBookCreateOrder(map).enqueue(object : Callback<BorrowBookOrder> {
            override fun onFailure(call: Call<BorrowBookOrder>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("other_library_action_request_finish"))
                dispatcher.dispatch(Action<Any>("other_library_action_request_error"))
            }

            override fun onResponse(call: Call<BorrowBookOrder>?, response: Response<BorrowBookOrder>?) {
                dispatcher.dispatch(Action<Any>("other_library_action_request_finish"))
                var body: BorrowBookOrder? = null
                if (response != null) {
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    when (state) {
                        "ok" -> dispatcher.dispatch(Action("other_library_action_order_sn", body!!.data.sn))
                        "err" -> dispatcher.dispatch(Action("other_library_action_request_message", body!!.info))
                        else -> {
                        }
                    }
                }
            }
        })
    }



    /**
     * 未拿书信息
     */
    fun getWaitTakeBook(map: Map<String, String>) {
        // Opens the wait_take_book family for the list of books not yet picked up. An "ok" reply
        // sends the whole UntakeInfo inside a WaitTakeBookAction, and a null response or body ends
        // with finish.
        dispatcher.dispatch(Action("wait_take_book_action_request_start"))
        apiClient.untakeBook(map)
            .enqueue(object : Callback<UntakeInfo> {
                override fun onFailure(call: Call<UntakeInfo>?, t: Throwable) {
                    dispatcher.dispatch(Action("wait_take_book_action_request_finish"))
                    dispatcher.dispatch(Action("wait_take_book_action_request_error"))
                }

                override fun onResponse(call: Call<UntakeInfo>?, response: Response<UntakeInfo>?) {
                    dispatcher.dispatch(Action("wait_take_book_action_request_finish"))
                    val bean = response?.body()
                    // bean?.state makes a missing body match no branch, so neither the success nor
                    // the message branch can see a null bean.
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
        // Loads the detail of one pending pickup. Its actions use the untake_detail prefix rather
        // than wait_take_book, so the detail page and the list page do not share progress or
        // messages.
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
        // Loads the home page data and wraps the whole HomeInfo in a HomeAction on success. The
        // home_action start, finish, error and message ids are also used by deleteAllEmptyMember.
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
        // Deletes every empty member account in a single request. It reuses the home_action
        // progress, error and message ids of getHomeData.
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
                    // Both an "ok" and an "err" reply pass the server's info on as a message.
                    dispatcher.dispatch(Action("home_action_request_finish"))
                    val body = response?.body()
                    when (body?.state) {
                        // There is no distinct success id for this call, so its outcome reaches
                        // listeners only as a home_action message, whatever the reply state was.
                        STATUS_SUCCESS, STATUS_ERROR -> dispatcher.dispatch(Action("home_action_request_message", body.info))
                    }
                }
            })
    }

    /**
     * 管理员借阅-孩子层面-待出借孩子列表
     */
    fun getAdminPersonWaitPublishList(map: Map<String, String>) {
        // Loads the per-child list of loans waiting to be handed out. Success wraps the reply in
        // an AdminPersonWaitPublishAction. The admin_person_wait_publish progress and message ids
        // are shared with adminPublishBookForPerson.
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
        // Confirms lending to one child. Its success id,
        // admin_person_publish_book_success_action_request, does not follow the family's naming
        // pattern, so listeners have to match it literally. Errors arrive as
        // admin_person_wait_publish messages.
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
        // The class-level counterpart of the per-child list. It loads the classes waiting for
        // books and, on success, wraps the reply in an AdminClassWaitPublishAction under the
        // admin_class_wait_publish ids.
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
        // Loads the books prepared for a class under the admin_prepare_class_book family.
        // adminFinishPrepareClassBook reuses that family for its progress and messages.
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
        // Submits the prepared class books. Only
        // admin_finish_prepare_class_book_action_request_success belongs to this call. It carries
        // no payload, so any updated list has to come from a new load.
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
        // Loads class-level lending information. Success wraps the AdminPublishClassBook in an
        // AdminPublishStudentBookBaseClassAction under the base_class_info ids.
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
        // The person-level twin of the class lending load. It has its own base_person action
        // family and wraps the AdminPublishPersonBook in an
        // AdminPublishStudentBookBasePersonAction.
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
        // Loads the family list. On success, the MyFamilyBean is forwarded whole inside a
        // MyFamilyAction.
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
        // Loads books not yet returned, and dispatches no start action. finish, error, success and
        // message use the wait_return family shared with getUnsignBook, signBook and
        // getBuyBookOrder. Success wraps the BorrowUnReturnInfo in a WaitReturnAction.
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

    /** 获取未签收图书  */
    fun getUnsignBook(map: Map<String, String>) {
        // Loads unsigned books from a different endpoint, but with the same reply type and the
        // same wait_return success id as getUnreturnBook. A listener can tell the two lists apart
        // only by which request it made. No start action is dispatched.
        apiClient.getUnSignBook(map).enqueue(object : Callback<BorrowUnReturnInfo> {
            override fun onFailure(call: Call<BorrowUnReturnInfo>, t: Throwable) {
                dispatcher.dispatch(Action("wait_return_action_request_finish"))
                dispatcher.dispatch(Action("wait_return_action_request_error"))
            }

            override fun onResponse(call: Call<BorrowUnReturnInfo>, response: Response<BorrowUnReturnInfo>?) {
                dispatcher.dispatch(Action("wait_return_action_request_finish"))
                // response?.body() is read again in each branch. Response.body() returns the body
                // held by that response, so each read gets the same object whose state has just
                // matched.
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(WaitReturnAction("wait_return_action_request_success", response?.body()!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("wait_return_action_request_message", response?.body()!!.info))
                    }
                }
            }

        })
    }

    /** 签收图书  */
    fun signBook(map: Map<String, String>) {
        // Signs for received books. Success is a plain id with no payload. On "err", the reply's
        // action code chooses between two different outcomes.
        dispatcher.dispatch(Action("wait_return_action_request_start"))
        apiClient.signBook(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                dispatcher.dispatch(Action("wait_return_action_request_finish"))
                dispatcher.dispatch(Action("wait_return_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("wait_return_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(Action("wait_return_sign_book_success"))
                    }
                    "err" -> {
                        // An error whose action is "G" yields wait_return_sign_money_error instead
                        // of a message, and the server's info text is not dispatched in that case.
                        // Any other action shows info through the shared message id.
                        if ("G" == response?.body()?.action) {
                            dispatcher.dispatch(Action("wait_return_sign_money_error"))
                        } else {
                            dispatcher.dispatch(Action("wait_return_action_request_message", response?.body()!!.info))
                        }
                    }
                }
            }

        })
    }

    /** 查询是否有购买记录  */
    fun getBuyBookOrder(map: Map<String, String>) {
        // Checks for an existing purchase order. On "ok", only data.sn is dispatched, under
        // wait_return_buy_book_order_action_request_success. Errors surface through the
        // wait_return message id shared with the book lists.
        dispatcher.dispatch(Action("wait_return_action_request_start"))
        apiClient.getBuyBookOrder(map).enqueue(object : Callback<BorrowBookOrder> {
            override fun onFailure(call: Call<BorrowBookOrder>, t: Throwable) {
                dispatcher.dispatch(Action("wait_return_action_request_finish"))
                dispatcher.dispatch(Action("wait_return_action_request_error"))
            }

            override fun onResponse(call: Call<BorrowBookOrder>, response: Response<BorrowBookOrder>?) {
                dispatcher.dispatch(Action("wait_return_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(Action("wait_return_buy_book_order_action_request_success", response?.body()!!.data.sn))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("wait_return_action_request_message", response?.body()!!.info))
                    }

                }
            }

        })
    }

    /** 获取公共信息  */
    fun getPublicInfo(map: Map<String, String>) {
        // Loads public information with no start action, so only finish and the outcome are
        // dispatched. Success wraps the PublicInfo in a PublicAction.
        apiClient.getPublicInfo(map).enqueue(object : Callback<PublicInfo> {
            override fun onFailure(call: Call<PublicInfo>, t: Throwable) {
                dispatcher.dispatch(Action("public_action_request_finish"))
                dispatcher.dispatch(Action("public_action_request_error"))
            }

            override fun onResponse(call: Call<PublicInfo>, response: Response<PublicInfo>?) {
                dispatcher.dispatch(Action("public_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(PublicAction("public_action_request_success", response?.body()!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("public_action_request_message", response?.body()!!.info))
                    }

                }
            }

        })
    }

    /**
     * Loads per-person breakage records for administrators. Success wraps the AdminPersonBreakInfo
     * in an AdminBreakByPersonAction.
     */
    fun getAdminBreakByPersonList(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_break_by_person_action_request_start"))
        apiClient.getAdminBreakByPersonList(map).enqueue(object : Callback<AdminPersonBreakInfo> {
            override fun onFailure(call: Call<AdminPersonBreakInfo>, t: Throwable) {
                dispatcher.dispatch(Action("admin_break_by_person_action_request_finish"))
                dispatcher.dispatch(Action("admin_break_by_person_action_request_error"))
            }

            override fun onResponse(call: Call<AdminPersonBreakInfo>, response: Response<AdminPersonBreakInfo>?) {
                dispatcher.dispatch(Action("admin_break_by_person_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminBreakByPersonAction("admin_break_by_person_action_request_success", response?.body()!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_break_by_person_action_request_message", response?.body()!!.info))
                    }

                }
            }

        })
    }

    /**
     * Loads the school-level breakage list. The reply is parsed as AdminClassBreakInfo and
     * forwarded unchanged in an AdminBreakBySchoolAction under the admin_break_by_school ids.
     */
    fun getAdminBreakBySchoolList(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_break_by_school_action_request_start"))
        apiClient.getAdminBreakBySchoolList(map).enqueue(object : Callback<AdminClassBreakInfo> {
            override fun onFailure(call: Call<AdminClassBreakInfo>, t: Throwable) {
                dispatcher.dispatch(Action("admin_break_by_school_action_request_finish"))
                dispatcher.dispatch(Action("admin_break_by_school_action_request_error"))
            }

            override fun onResponse(call: Call<AdminClassBreakInfo>, response: Response<AdminClassBreakInfo>?) {
                dispatcher.dispatch(Action("admin_break_by_school_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminBreakBySchoolAction("admin_break_by_school_action_request_success", response?.body()!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_break_by_school_action_request_message", response?.body()!!.info))
                    }

                }
            }

        })
    }

    /**
     * 文件上传
     */
    fun uploadFile(folder: String, file: File) {
        // Uploads one file into the named folder as a two-part multipart request. Success wraps
        // the FileUploadBean in an UploadFileAction.
        dispatcher.dispatch(Action("upload_file_action_request_start"))
        // The file becomes a request body typed multipart/form-data. OkHttp reads its bytes while
        // writing the request, so the file must still exist after this method returns, until the
        // upload completes.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The form field is named "files" and the filename is the file's own name. A File at
        // /cache/a.jpg, for example, is sent with filename a.jpg.
        val body = MultipartBody.Part.createFormData("files", file.name, requestFile)
        // The folder is sent as a separate text/plain part, so the server receives it as a plain
        // string field next to the file.
        val folderBody = RequestBody.create(MediaType.parse("text/plain"), folder)
        apiClient.fileUpload(folderBody, body).enqueue(object : Callback<FileUploadBean> {
            override fun onFailure(call: Call<FileUploadBean>, t: Throwable) {
                dispatcher.dispatch(Action("upload_file_action_request_finish"))
                dispatcher.dispatch(Action("upload_file_action_request_error"))
            }

            override fun onResponse(call: Call<FileUploadBean>, response: Response<FileUploadBean>?) {
                dispatcher.dispatch(Action("upload_file_action_request_finish"))
                // Only "ok" is handled. An "err" reply or a missing body produces finish alone,
                // with no message or error, so listeners get no explanation when an upload is
                // rejected.
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(UploadFileAction("upload_file_action_request_success", response?.body()!!))
                    }
                }
            }

        })
    }

    /** 获取校管扫码列表  */
    fun getAdminScanDistributeBookInfo(map: Map<String, String>) {
        // Loads the school administrator's scan list for distributing books. The
        // admin_scan_distribute_book family used here also serves adminScanDistributeBook and
        // teacherScanDistributeBook.
        dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_start"))
        apiClient.getAdminScanDistributeBookInfo(map).enqueue(object : Callback<AdminScanDistributeBookInfo> {
            override fun onFailure(call: Call<AdminScanDistributeBookInfo>, t: Throwable) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_finish"))
                dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_error"))
            }

            override fun onResponse(call: Call<AdminScanDistributeBookInfo>, response: Response<AdminScanDistributeBookInfo>?) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminScanDistributeBookAction("admin_scan_distribute_book_action_request_success", response?.body()!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_message", response?.body()!!.info))
                    }

                }
            }

        })
    }

    /**
     * Loads the scan target for distributing to one person. It has its own to_personal action
     * family and wraps the reply in an AdminScanDistributeBookToPersonalAction.
     */
    fun getAdminScanDistributeBookToPersonalInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_distribute_book_to_personal_action_request_start"))
        apiClient.getAdminScanDistributeBookToPersonalInfo(map).enqueue(object : Callback<AdminScanDistributeBookToPersonalInfo> {
            override fun onFailure(call: Call<AdminScanDistributeBookToPersonalInfo>, t: Throwable) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_to_personal_action_request_finish"))
                dispatcher.dispatch(Action("admin_scan_distribute_book_to_personal_action_request_error"))
            }

            override fun onResponse(call: Call<AdminScanDistributeBookToPersonalInfo>, response: Response<AdminScanDistributeBookToPersonalInfo>?) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_to_personal_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminScanDistributeBookToPersonalAction("admin_scan_distribute_book_to_personal_action_request_success", response?.body()!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_scan_distribute_book_to_personal_action_request_message", response?.body()!!.info))
                    }

                }
            }

        })
    }

    /** 获取扫码信息状态  */
    fun getBarcodeInfo(map: Map<String, String>) {
        // Resolves a scanned code to user information through getUserInfoFromBarcode. The
        // BarcodeInfo reply reaches listeners inside a UserInfoByCodeAction under the barcode_info
        // ids.
        dispatcher.dispatch(Action("barcode_info_action_request_start"))
        apiClient.getUserInfoFromBarcode(map).enqueue(object : Callback<BarcodeInfo> {
            override fun onFailure(call: Call<BarcodeInfo>, t: Throwable) {
                dispatcher.dispatch(Action("barcode_info_action_request_finish"))
                dispatcher.dispatch(Action("barcode_info_action_request_error"))
            }

            override fun onResponse(call: Call<BarcodeInfo>, response: Response<BarcodeInfo>?) {
                dispatcher.dispatch(Action("barcode_info_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(UserInfoByCodeAction("barcode_info_action_request_success", response?.body()!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("barcode_info_action_request_message", response?.body()!!.info))
                    }
                }
            }

        })
    }

    /**
     * Submits a scan distribution. Success is the payload-free scan_page id, which
     * teacherScanDistributeBook also dispatches, so the scan page reacts the same way to either
     * submitter.
     */
    fun adminScanDistributeBook(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_start"))
        apiClient.adminScanDistributeBook(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_finish"))
                dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(Action("admin_scan_distribute_book_scan_page_action_request_success"))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_message", response?.body()!!.info))
                    }
                }
            }

        })
    }

    /**
     * Loads the scan target for distributing to a teacher. On success the reply is wrapped in an
     * AdminScanDistributeBookToTeacherAction, and on "err" a to_teacher message is sent.
     */
    fun getAdminScanDistributeBookToTeacherInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_distribute_book_to_teacher_action_request_start"))
        apiClient.getAdminScanDistributeBookToTeacherInfo(map).enqueue(object : Callback<AdminScanDistributeBookToTeacherInfo> {
            override fun onFailure(call: Call<AdminScanDistributeBookToTeacherInfo>, t: Throwable) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_to_teacher_action_request_finish"))
                dispatcher.dispatch(Action("admin_scan_distribute_book_to_teacher_action_request_error"))
            }

            override fun onResponse(call: Call<AdminScanDistributeBookToTeacherInfo>, response: Response<AdminScanDistributeBookToTeacherInfo>?) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_to_teacher_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminScanDistributeBookToTeacherAction("admin_scan_distribute_book_to_teacher_action_request_success", response?.body()!!))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_scan_distribute_book_to_teacher_action_request_message", response?.body()!!.info))
                    }
                }
            }

        })
    }


    /**
     * Uses the same reply type as getTeacherScanDistributeBookToStudentInfo, but reports under the
     * admin_ ids and AdminScanDistributeBookToStudentAction, so the admin screen and the teacher
     * screen keep separate state.
     */
    fun getAdminScanDistributeBookToStudentInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_distribute_book_to_student_action_request_start"))
        apiClient.getAdminScanDistributeBookToStudentInfo(map)
            .enqueue(object : Callback<AdminScanDistributeBookToStudentInfo> {
                override fun onResponse(
                    call: Call<AdminScanDistributeBookToStudentInfo>,
                    response: Response<AdminScanDistributeBookToStudentInfo>?
                ) {
                    // The callbacks are declared in reverse order here. That has no effect on
                    // dispatch: finish still comes first in both.
                    dispatcher.dispatch(Action("admin_scan_distribute_book_to_student_action_request_finish"))
                    val result = response?.body()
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

                override fun onFailure(call: Call<AdminScanDistributeBookToStudentInfo>, t: Throwable) {
                    dispatcher.dispatch(Action("admin_scan_distribute_book_to_student_action_request_finish"))
                    dispatcher.dispatch(Action("admin_scan_distribute_book_to_student_action_request_error"))
                }
            })
    }

    /**
     * The teacher variant of the student scan load. It calls a separate endpoint that returns the
     * same AdminScanDistributeBookToStudentInfo, and reports it under the
     * teacher_scan_distribute_book_to_student family with a
     * TeacherScanDistributeBookToStudentAction.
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
     * The teacher's distribution submit. It dispatches only admin_scan_distribute_book ids, so the
     * teacher flow relies on the admin scan page's listeners for progress, messages and the
     * scan_page success.
     */
    fun teacherScanDistributeBook(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_start"))
        apiClient.teacherScanDistributeBook(map)
            .enqueue(object : Callback<BaseResponse> {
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

    /**
     * Loads the teacher's distribution overview. Success wraps the TeacherDistributeBookInfo in a
     * TeacherDistributeBookAction.
     */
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
     * Loads unreturned books for the admin return scan. Its ids carry the admin_scan_return_book
     * prefix. getTeacherUnreturnBookInfo dispatches exactly the same ids and the same
     * AdminScanUnreturnBookAction.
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

    /**
     * Loads books already returned, under the admin_scan_returned_book prefix that
     * getTeacherReturnedBookInfo shares. The reply type is the same AdminScanReturnBookInfo as for
     * the unreturned list; only the action id and the AdminScanReturnedBookAction wrapper tell
     * them apart.
     */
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
     * Looks up a book by scanned code. The book_info_by_code family also carries progress and
     * messages for adminScanReturnBook, adminAddBreakBook and submitAdminSchoolBroken.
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
     * Records a scanned return. Success is admin_scan_return_book_success, with no payload.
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
     * Registers a damaged book. submitAdminSchoolBroken sends the same
     * admin_add_break_book_success id, so a listener reacting to it cannot tell which of the two
     * calls succeeded.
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
     * Submits a school-level breakage report through submitAdminBookSchoolBroken. Every action it
     * dispatches matches those of adminAddBreakBook.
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

    /**
     * Loads a book's borrow log. Success wraps the BookBorrowLogInfo in a BookBorrowLogAction. The
     * book_borrow_log family is reused by cancelBorrowing.
     */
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
     * Cancels a borrow. Only cancel_borrowing_action_request_success is its own. Its progress and
     * failures appear on the borrow log screen's shared ids.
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
     * Teacher endpoint for unreturned books. It reports with the same ids and wrapper as
     * getAdminScanUnreturnBookInfo, so one store serves both roles.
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




    /**
     * Teacher endpoint for returned books. It reports with the same ids and
     * AdminScanReturnedBookAction as getAdminScanReturnedBookInfo.
     */
    fun getTeacherReturnedBookInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_returned_book_action_request_start"))
        apiClient.getTeacherReturnedBookInfo(map).enqueue(object : Callback<AdminScanReturnBookInfo> {
            override fun onFailure(call: Call<AdminScanReturnBookInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("admin_scan_returned_book_action_request_finish"))
                dispatcher.dispatch(Action("admin_scan_returned_book_action_request_error"))
            }

            override fun onResponse(call: Call<AdminScanReturnBookInfo>?, response: Response<AdminScanReturnBookInfo>?) {
                dispatcher.dispatch(Action("admin_scan_returned_book_action_request_finish"))
                val resp = response?.body()
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(AdminScanReturnedBookAction("admin_scan_returned_book_action_request_success", resp))
                    "err" -> dispatcher.dispatch(Action("admin_scan_returned_book_action_request_message", resp.info))
                }
            }
        })
    }

    /**
     * Sends user feedback. Success has no payload, and an "err" reply's info becomes a feedback
     * message.
     */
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
                    "err" -> dispatcher.dispatch(Action("feedback_action_request_message", resp.info))
                }
            }
        })
    }

    /**
     * Loads the discovery page data and wraps it in a FindAction. Its find_action ids are separate
     * from findBook's find_book_action ids, so the two calls do not share listeners.
     */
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
                    "err" -> dispatcher.dispatch(Action("find_action_request_message", resp.info))
                }
            }
        })
    }

    /**
     * Loads the user's own comments. Success wraps the MyCommentsInfo in a MyCommentsAction.
     */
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
                    "err" -> dispatcher.dispatch(Action("my_comments_action_request_message", resp.info))
                }
            }

        })
    }

    /**
     * Requests payment parameters under the wxpay ids. Unlike the other methods, it branches on
     * the reply's success field rather than on state.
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
                // A non-null body whose success is anything other than "ok" dispatches resp.data
                // as the message, not info. A null body also reaches else, but the null check
                // sends nothing after finish.
                when (resp?.success) {
                    "ok" -> dispatcher.dispatch(WXPayAction("wxpay_action_request_success", resp))
                    else -> if (resp != null) dispatcher.dispatch(Action("wxpay_action_request_message", resp.data))
                }
            }

        })
    }

    /**
     * Loads the special recommendation list. Success wraps the SpecialRecommendInfo in a
     * SpecialRecommendAction.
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
                    "err" -> dispatcher.dispatch(Action("special_recommend_action_request_message", resp.info))
                }
            }
        })
    }

    /**
     * Loads one special recommendation's detail under its own special_recommend_detail ids, so the
     * list and the detail keep separate progress.
     */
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
                    "err" -> dispatcher.dispatch(Action("special_recommend_detail_action_request_message", resp.info))
                }
            }
        })
    }

    /**
     * Loads refund application information. Success wraps the reply in an ApplyBackMoneyAction
     * under the apply_back_money ids that applyBackMoney also uses.
     */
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
                        dispatcher.dispatch(Action("apply_back_money_action_request_message", resp.info))
                        // With action "C", the message is followed by
                        // applying_back_money_action_request. That id has no family suffix and no
                        // payload, so listeners must match it literally.
                        if ("C" == resp.action) {
                            dispatcher.dispatch(Action("applying_back_money_action_request"))
                        }
                    }
                }
            }

        })
    }

    /**
     * Submits a refund application. It shares the start, finish, error and message ids with the
     * information load, and signals success with apply_back_money_submit_action_request_success.
     */
    fun applyBackMoney(map: Map<String, String>) {
        dispatcher.dispatch(Action("apply_back_money_action_request_start"))
        apiClient.applyBackMoney(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action("apply_back_money_action_request_finish"))
                dispatcher.dispatch(Action("apply_back_money_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("apply_back_money_action_request_finish"))
                val resp = response?.body()
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(Action("apply_back_money_submit_action_request_success"))
                    "err" -> dispatcher.dispatch(Action("apply_back_money_action_request_message", resp.info))
                }
            }
        })
    }

    /**
     * Cancels a refund request under a separate apply_back_money_result family, so it does not
     * trigger the application screen's progress handling.
     */
    fun cancelApplyBackMoney(map: Map<String, String>) {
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
                    "err" -> dispatcher.dispatch(Action("apply_back_money_result_action_request_message", resp.info))
                }
            }
        })
    }

    /**
     * Loads editable verification data under the modify_verify_info family, which
     * verifyDeleteSingleMember and saveModifyVerifyInfo share.
     */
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
                    "err" -> dispatcher.dispatch(Action("modify_verify_info_action_request_message", resp.info))
                }
            }
        })
    }

    /**
     * Deletes one empty member through deleteSingleEmptyMember. Its success id,
     * modify_delete_single_member_verify_info_action_success, does not follow the prefix pattern
     * and carries nothing.
     */
    fun verifyDeleteSingleMember(map: Map<String, String>) {
        dispatcher.dispatch(Action("modify_verify_info_action_request_start"))
        apiClient.deleteSingleEmptyMember(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action("modify_verify_info_action_request_finish"))
                dispatcher.dispatch(Action("modify_verify_info_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("modify_verify_info_action_request_finish"))
                val resp = response?.body()
                when (resp?.state) {
                    "ok" -> dispatcher.dispatch(Action("modify_delete_single_member_verify_info_action_success"))
                    "err" -> dispatcher.dispatch(Action("modify_verify_info_action_request_message", resp.info))
                }
            }

        })
    }

    /**
     * Saves the edited verification data. Success is
     * save_modify_verify_info_action_request_success, with no payload.
     */
    fun saveModifyVerifyInfo(map: Map<String, String>) {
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
                    "err" -> dispatcher.dispatch(Action("modify_verify_info_action_request_message", resp.info))
                }
            }
        })
    }

    /**
     * Loads the question list. Success wraps the QuestionInfo in a QuestionAction.
     */
    fun getQuestion(map: Map<String, String>) {
        dispatcher.dispatch(Action("question_action_request_start"))
        apiClient.getQuestion(map).enqueue(object :Callback<QuestionInfo>{
            override fun onFailure(call: Call<QuestionInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("question_action_request_finish"))
                dispatcher.dispatch(Action("question_action_request_error"))
            }

            override fun onResponse(call: Call<QuestionInfo>?, response: Response<QuestionInfo>?) {
                dispatcher.dispatch(Action("question_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(QuestionAction("question_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("question_action_request_message", result!!.info))
                }
            }

        })
    }

    /**
     * Loads the user's borrow log. Its borrow_log ids are separate from the book_borrow_log ids of
     * getBookBorrowLogInfo.
     */
    fun getBorrowLog(map: Map<String, String>) {
        dispatcher.dispatch(Action("borrow_log_action_request_start"))
        apiClient.getBorrowLog(map).enqueue(object :Callback<BorrowLogInfo>{
            override fun onFailure(call: Call<BorrowLogInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("borrow_log_action_request_finish"))
                dispatcher.dispatch(Action("borrow_log_action_request_error"))
            }

            override fun onResponse(call: Call<BorrowLogInfo>?, response: Response<BorrowLogInfo>?) {
                dispatcher.dispatch(Action("borrow_log_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(BorrowLogAction("borrow_log_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("borrow_log_action_request_message", result!!.info))
                }
            }

        })

    }

    /**
     * Loads the school reading ranking. Success wraps the reply in a ReadSchoolRankAction.
     */
    fun getReadSchoolRankInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("read_school_rank_action_request_start"))
        apiClient.getReadSchoolRankInfo(map).enqueue(object :Callback<ReadSchoolRankInfo>{
            override fun onFailure(call: Call<ReadSchoolRankInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("read_school_rank_action_request_finish"))
                dispatcher.dispatch(Action("read_school_rank_action_request_error"))
            }
            override fun onResponse(call: Call<ReadSchoolRankInfo>?, response: Response<ReadSchoolRankInfo>?) {
                dispatcher.dispatch(Action("read_school_rank_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(ReadSchoolRankAction("read_school_rank_action_request_success", result!!))
                    "err" ->{
                        dispatcher.dispatch(Action("read_school_rank_action_request_message", result!!.info))
                        // A "B" action on an error adds read_school_rank_action_request_verify
                        // after the message. getReadClassRankInfo has no such branch.
                        if(result.action == "B")dispatcher.dispatch(Action("read_school_rank_action_request_verify"))
                    }
                }
            }

        })
    }

    /**
     * Loads the education list. Success wraps the EducationInfo in an EducationAction.
     */
    fun getEducationList(map: Map<String, String>) {
        dispatcher.dispatch(Action("education_action_request_start"))
        apiClient.getEducationList(map).enqueue(object :Callback<EducationInfo>{
            override fun onFailure(call: Call<EducationInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("education_action_request_finish"))
                dispatcher.dispatch(Action("education_action_request_error"))
            }

            override fun onResponse(call: Call<EducationInfo>?, response: Response<EducationInfo>?) {
                dispatcher.dispatch(Action("education_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(EducationAction("education_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("education_action_request_message", result!!.info))
                }
            }
        })
    }

    /**
     * Loads one education item's detail under its own education_detail ids.
     */
    fun getEducationDetail(map: Map<String, String>) {
        dispatcher.dispatch(Action("education_detail_action_request_start"))
        apiClient.getEducationDetail(map).enqueue(object : Callback<EducationDetailInfo>{
            override fun onFailure(call: Call<EducationDetailInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("education_detail_action_request_finish"))
                dispatcher.dispatch(Action("education_detail_action_request_error"))
            }

            override fun onResponse(call: Call<EducationDetailInfo>?, response: Response<EducationDetailInfo>?) {
                dispatcher.dispatch(Action("education_detail_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(EducationDetailAction("education_detail_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("education_detail_action_request_message", result!!.info))
                }
            }

        })
    }

    /**
     * Loads the class reading ranking. Success wraps the reply in a ReadClassRankAction.
     */
    fun getReadClassRankInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("read_class_rank_action_request_start"))
        apiClient.getReadClassRankInfo(map).enqueue(object :Callback<ReadClassRankInfo>{
            override fun onFailure(call: Call<ReadClassRankInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("read_class_rank_action_request_finish"))
                dispatcher.dispatch(Action("read_class_rank_action_request_error"))
            }

            override fun onResponse(call: Call<ReadClassRankInfo>?, response: Response<ReadClassRankInfo>?) {
                dispatcher.dispatch(Action("read_class_rank_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(ReadClassRankAction("read_class_rank_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("read_class_rank_action_request_message", result!!.info))
                }
            }

        })
    }

    /**
     * Loads the teacher's breakage log. Success wraps the TeacherBrokenLogInfo in a
     * TeacherBrokenLogAction.
     */
    fun getTeacherBrokenLogInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("teacher_broken_log_action_request_start"))
        apiClient.getTeacherBrokenLog(map).enqueue(object :Callback<TeacherBrokenLogInfo>{
            override fun onFailure(call: Call<TeacherBrokenLogInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("teacher_broken_log_action_request_finish"))
                dispatcher.dispatch(Action("teacher_broken_log_action_request_error"))
            }

            override fun onResponse(call: Call<TeacherBrokenLogInfo>?, response: Response<TeacherBrokenLogInfo>?) {
                dispatcher.dispatch(Action("teacher_broken_log_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(TeacherBrokenLogAction("teacher_broken_log_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("teacher_broken_log_action_request_message", result!!.info))
                }
            }

        })
    }

    /**
     * Loads a class's students for teacher management, without a start action. The delete and add
     * calls below dispatch this family's start, so only those mutations trigger start handling for
     * it.
     */
    fun getTeacherClassManagerAboutStudentInfo(map: Map<String, String>) {
        apiClient.getClassManagerAboutStudentInfo(map).enqueue(object :Callback<ClassManagerAboutStudentInfo>{
            override fun onFailure(call: Call<ClassManagerAboutStudentInfo>?,
                t: Throwable?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_finish"))
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_error"))
            }

            override fun onResponse(call: Call<ClassManagerAboutStudentInfo>?,
                response: Response<ClassManagerAboutStudentInfo>?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(TeacherClassManagerAboutStudentAction("teacher_class_manager_about_student_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_message", result!!.info))
                }
            }

        })
    }

    /**
     * Removes a student from the class. Success is
     * teacher_class_manager_delete_about_student_action_request_success, with no payload.
     */
    fun teacherClassManagerAboutStudentDelete(map: Map<String, String>) {
        dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_start"))
        apiClient.classManagerAboutStudentDelete(map).enqueue(object :Callback<BaseResponse>{
            override fun onFailure(call: Call<BaseResponse>?,
                t: Throwable?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_finish"))
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?,
                response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(Action("teacher_class_manager_delete_about_student_action_request_success"))
                    "err" -> dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_message", result!!.info))
                }
            }
        })
    }

    /**
     * Adds a student to the class. Success is
     * teacher_class_manager_add_about_student_action_request_success. Progress and messages are
     * shared with the list load and the delete.
     */
    fun teacherClassManagerAboutStudentAdd(map: Map<String, String>) {
        dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_start"))
        apiClient.classManagerAboutStudentAdd(map).enqueue(object :Callback<BaseResponse>{
            override fun onFailure(call: Call<BaseResponse>?,
                t: Throwable?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_finish"))
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?,
                response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(Action("teacher_class_manager_add_about_student_action_request_success"))
                    "err" -> dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_message", result!!.info))
                }
            }
        })
    }

    /**
     * Loads registration data for class management. Success wraps the reply in a
     * TeacherClassManagerAboutRegisterAction.
     */
    fun getTeacherClassManagerAboutRegisterInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("teacher_class_manager_about_register_action_request_start"))
        apiClient.getClassManagerAboutRegisterInfo(map).enqueue(object : Callback<ClassManagerAboutRegisterInfo>{
            override fun onFailure(call: retrofit2.Call<ClassManagerAboutRegisterInfo>?,
                t: Throwable?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_register_action_request_finish"))
                dispatcher.dispatch(Action("teacher_class_manager_about_register_action_request_error"))
            }

            override fun onResponse(call: Call<ClassManagerAboutRegisterInfo>?,
                response: Response<ClassManagerAboutRegisterInfo>?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_register_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(TeacherClassManagerAboutRegisterAction("teacher_class_manager_about_register_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("teacher_class_manager_about_register_action_request_message", result!!.info))
                }
            }

        })
    }

    /**
     * Loads the teacher recommendations shown with books under the teacher_recommend ids. These
     * are distinct from the teacher_recommend_book ids of getTeacherRecommendBookInfo.
     */
    fun getBookTeacherRecommendInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("teacher_recommend_action_request_start"))
        apiClient.getBookTeacherRecommendInfo(map).enqueue(object :Callback<BookTeacherRecommendInfo>{
            override fun onFailure(call: Call<BookTeacherRecommendInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("teacher_recommend_action_request_finish"))
                dispatcher.dispatch(Action("teacher_recommend_action_request_error"))
            }

            override fun onResponse(call: Call<BookTeacherRecommendInfo>?,
                response: Response<BookTeacherRecommendInfo>?) {
                dispatcher.dispatch(Action("teacher_recommend_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(BookTeacherRecommendAction("teacher_recommend_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("teacher_recommend_action_request_message", result!!.info))
                }
            }

        })
    }

    /**
     * Loads the teacher's recommendation page without a start action. The teacher_recommend_book
     * family is shared with teacherCancelRecommendBook.
     */
    fun getTeacherRecommendBookInfo(map: Map<String, String>) {
        apiClient.getTeacherRecommendBookPageInfo(map).enqueue(object :Callback<TeacherRecommendInfo>{
            override fun onFailure(call: Call<TeacherRecommendInfo>?,
                t: Throwable?) {
                dispatcher.dispatch(Action("teacher_recommend_book_action_request_finish"))
                dispatcher.dispatch(Action("teacher_recommend_book_action_request_error"))
            }

            override fun onResponse(call: Call<TeacherRecommendInfo>?,
                response: Response<TeacherRecommendInfo>?) {
                dispatcher.dispatch(Action("teacher_recommend_book_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(TeacherRecommendBookAction("teacher_recommend_book_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("teacher_recommend_book_action_request_message", result!!.info))
                }
            }

        })
    }



    /**
     * Withdraws a recommendation. Success is teacher_cancel_recommend_book_action_request_success.
     * Errors appear on the recommendation page's shared message id.
     */
    fun teacherCancelRecommendBook(map: Map<String, String>) {
        dispatcher.dispatch(Action("teacher_recommend_book_action_request_start"))
        apiClient.teacherCancelRecommendBook(map).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: retrofit2.Response<BaseResponse>?) {
                dispatcher.dispatch(Action("teacher_recommend_book_action_request_finish"))
                val result = response?.body()
                when (result?.state) {
                    "ok" -> {
                        dispatcher.dispatch(Action("teacher_cancel_recommend_book_action_request_success"))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("teacher_recommend_book_action_request_message", result!!.info))
                    }
                }
            }

            override fun onFailure(call: Call<BaseResponse>?, t: Throwable) {
                dispatcher.dispatch(Action("teacher_recommend_book_action_request_finish"))
                dispatcher.dispatch(Action("teacher_recommend_book_action_request_error"))
            }
        })
    }
    /**
     * Loads orders awaiting payment, without a start action. Success wraps the WaitPayInfo in a
     * WaitPayAction.
     */
    fun getWaitPayInfo(map: Map<String, String>) {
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
    /**
     * Loads the home to-do list, without a start action. Success wraps the HomeTodoInfo in a
     * HomeTodoAction.
     */
    fun getHomeTodoInfo(map: Map<String, String>) {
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
    /**
     * Loads the notice list, without a start action. Success wraps the NoticeInfo in a
     * NoticeAction.
     */
    fun getNoticeList(map: Map<String, String>) {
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
     * Loads points information. Its integral ids are separate from the my_integral ids of
     * getMyIntegral.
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
     * Loads the service protocol without parameters. getProtocolPrivacy dispatches the same ids
     * and ProtocolAction, so a listener can tell which text arrived only by which call it made.
     */
    fun getProtocolService() {
        dispatcher.dispatch(Action("protocol_action_request_start"))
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
    /**
     * Loads the privacy protocol. Its action ids match getProtocolService, so the two calls should
     * not be relied on to arrive in a given order when both are in flight.
     */
    fun getProtocolPrivacy() {
        dispatcher.dispatch(Action("protocol_action_request_start"))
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
    /**
     * Loads official book recommendations, without a start action. Success wraps the reply in a
     * BookOfficialRecommendAction.
     */
    fun getBookOfficialRecommendInfo(map: Map<String, String>) {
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
     * Loads a recommendation's borrow details. Success wraps the reply in a
     * TeacherRecommendBorrowDetailAction.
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
     * Loads the school statistics ranking. Its ids have no admin_ prefix, unlike the city ranking
     * below.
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
     * Loads the city statistics ranking under admin_statistics_ranking_city ids, wrapped in an
     * AdminStatisticsRankingCityAction.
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
     * Loads current stock figures. Success wraps the AdminStockNowInfo in an AdminStockNowAction.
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
     * Loads unsigned stock. The admin_stock_unsign family is shared with adminStockSignDelay and
     * adminStockSignDo.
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



    // 管理员库存未签收修改超时时间
    fun adminStockSignDelay(map: MutableMap<String, String>) {
        // Extends the signing deadline for unsigned stock. Success is
        // admin_stock_unsign_delay_action_request_success, with no payload.
        dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_start"))
        apiClient.adminStockSignDelay(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_finish"))
                dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_finish"))
                val content = response?.body()
                when (content?.state) {
                    "ok" -> {
                        dispatcher.dispatch(Action<Any>("admin_stock_unsign_delay_action_request_success"))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action<Any>("admin_stock_unsign_action_request_message", content.info))
                    }
                }
            }

        })
    }

    // 管理员库存未签收处理
    fun adminStockSignDo(map: MutableMap<String, String>) {
        // Processes unsigned stock. Success is admin_stock_unsign_do_action_request_success, which
        // listeners distinguish from the delay success by id.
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
        // Searches books for administrators. Success wraps the reply in an AdminSearchBookAction.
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
        // Loads the list of breakage reasons. Success wraps the reply in an
        // AdminBookBrokenReasonAction.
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
        // Loads the list of damaged books. Success wraps the reply in an
        // AdminBookBrokenListAction.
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
        // Loads one damaged book's detail. Success wraps the reply in an
        // AdminBookBrokenDetailAction.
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
        // Checks for an app update with no start, finish or error actions. Only an "ok" reply
        // dispatches anything, and it carries the AppUpdateInfo.
        apiClient.appUpdate(map).enqueue(object : Callback<AppUpdateInfo> {
            // The failure callback is empty, so listeners hear nothing when the check cannot
            // complete.
            override fun onFailure(call: Call<AppUpdateInfo>?, t: Throwable?) {

            }

            override fun onResponse(call: Call<AppUpdateInfo>?, response: Response<AppUpdateInfo>?) {
                val content = response?.body()
                // An "err" reply or a missing body also dispatches nothing.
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
        // Runs a verification step check under the verify_data family. Success sends the whole
        // BorrowBookOrder in a VerifyStepAction rather than only its sn.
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
        // Submits the new verification. Success uses submit_verify_data_action_request_success,
        // the same id that submitVerifyData dispatches.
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
        // Adds a student in the verification flow under the verify_money_note ids. Success wraps
        // the VerifyMoneyNoteBean in a VerifyMoneyNoteAction.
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
        // Adds an accompanying parent. Success is verify_data_action_request_add_parent_success.
        // Progress and messages share the verify_data family.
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
        // Adds an accompanying record. Success is verify_step_success_action, which has no family
        // prefix.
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
        // Loads the user's own points. Success wraps the MyIntegralInfo in a MyIntegralAction.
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

    /**
     * Downloads an APK from the given URL. No state field is checked, because the reply is a raw
     * ResponseBody.
     */
    fun downloadApk(url: String) {
        dispatcher.dispatch(Action<Any>("download_apk_action_request_start"))
        apiClient.downloadApk(url).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                dispatcher.dispatch(Action<Any>("download_apk_action_request_finish"))
                dispatcher.dispatch(Action<Any>("download_apk_action_request_error"))
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                dispatcher.dispatch(Action<Any>("download_apk_action_request_finish"))
                val content = response?.body()
                // Any non-null body counts as success. An OkHttp ResponseBody holds an open
                // stream, so the listener that handles DownloadApkAction has to read and close it.
                // A null body, as with a non-2xx status, is reported as an error.
                if (content != null) {
                    dispatcher.dispatch(DownloadApkAction("download_apk_action_request_success", content))
                } else {
                    dispatcher.dispatch(Action<Any>("download_apk_action_request_error"))
                }
            }
        })
    }

    /**
     * JVM class initialization creates INSTANCE once, on first access to Holder, so concurrent
     * first calls to instance still get one creator.
     */
    private object Holder {
        val INSTANCE = AppActionCreator()
    }
}
