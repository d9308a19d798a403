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

// Sends network requests and dispatches their results as actions.
class AppActionCreator {
    companion object {
        /**
         * This is the shared instance every caller uses, so all requests dispatch through one
         * dispatcher.
         */
        val instance: AppActionCreator
            get() = Holder.INSTANCE

        /**
         * These are matched exactly against the state field of each reply body, so any other value
         * is ignored.
         */
        private const val STATUS_SUCCESS = "ok"
        private const val STATUS_ERROR = "err"
        private const val ACTION_D = "D"
        /**
         * This is compared with the action field of "err" replies to decide whether a verify
         * action follows the message.
         */
        private const val ACTION_B = "B"
        private const val ACTION_G = "G"
    }

    /**
     * The shared client and dispatcher are captured once, when the single instance is created.
     */
    private val apiClient = ApiClient.instance
    private val dispatcher = Dispatcher.instance

    /**
     * Each call enqueues its own request and does not cancel earlier ones. Overlapping calls can
     * finish in any order, each dispatching its own start, finish and result actions.
     */
    fun findBook(map: Map<String, String>) {
        dispatcher.dispatch(Action("find_book_action_request_start"))

        apiClient.findBook(map).enqueue(object : Callback<FindBookResultBean> {
            override fun onFailure(call: Call<FindBookResultBean>?, t: Throwable?) {
                // Retrofit calls onFailure for transport errors and for failures to convert the
                // reply, so this error action carries no server info text.
                dispatcher.dispatch(Action("find_book_action_request_finish"))
                dispatcher.dispatch(Action("find_book_action_request_error"))
            }

            override fun onResponse(call: Call<FindBookResultBean>?, response: Response<FindBookResultBean>?) {
                // Finish is always dispatched before the result, in both callbacks. A store can
                // therefore stop its loading state before it handles success, message or error.
                dispatcher.dispatch(Action("find_book_action_request_finish"))
                val body = response?.body()
                // A null body (non-2xx reply or empty payload) gives a null state, so neither
                // branch runs. The same holds for any state other than "ok" or "err". In those
                // cases only the finish action goes out, with no error or message.
                when (body?.state) {
                    // The body!! calls cannot throw here: state matched a non-null constant, so
                    // body was non-null. A smart cast does not carry through the ?. chain, hence
                    // the explicit assertion.
                    STATUS_SUCCESS -> dispatcher.dispatch(BookStoreAction("find_book_action_request_success", body!!))
                    STATUS_ERROR -> dispatcher.dispatch(Action("find_book_action_request_message", body!!.info))
                }
            }
        })
    }

    /**
     * This shares the login_action start, finish, error and message names with login(). Only the
     * success action tells the two requests apart.
     */
    fun sendLoginSms(map: Map<String, String>) {
        dispatcher.dispatch(Action("login_action_request_start"))

        apiClient.sendLoginSms(map).enqueue(object : Callback<BaseResponse> {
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
     * getSchoolList, submitVerifyData and addChild all use the verify_data start, finish, error
     * and message names. Only their success actions differ.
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
                    STATUS_SUCCESS -> dispatcher.dispatch(VerifyAction("verify_data_action_request_success", body!!))
                    STATUS_ERROR -> dispatcher.dispatch(Action("verify_data_action_request_message", body!!.info))
                }
            }
        })
    }

    fun submitVerifyData(map: Map<String, String>) {
        dispatcher.dispatch(Action("verify_data_action_request_start"))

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
                        dispatcher.dispatch(Action("submit_verify_data_action_request_success"))
                    }
                    STATUS_ERROR -> dispatcher.dispatch(Action("verify_data_action_request_message", body!!.info))
                }
            }
        })
    }

    /**
     * The reply is read as BorrowBookOrder. On success, only data.sn is passed on, as the action
     * payload rather than the whole body.
     */
    fun addChild(map: Map<String, String>) {
        dispatcher.dispatch(Action("verify_data_action_request_start"))

        apiClient.addChild(map).enqueue(object : Callback<BorrowBookOrder> {
            override fun onFailure(call: Call<BorrowBookOrder>?, t: Throwable?) {
                dispatcher.dispatch(Action("verify_data_action_request_finish"))
                dispatcher.dispatch(Action("verify_data_action_request_error"))
            }

            override fun onResponse(call: Call<BorrowBookOrder>?, response: Response<BorrowBookOrder>?) {
                dispatcher.dispatch(Action("verify_data_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    STATUS_SUCCESS -> {
                        // body!!.data is dereferenced without a null check, so a success reply
                        // must include data.
                        dispatcher.dispatch(Action("verify_data_action_add_child_success", body!!.data.sn))
                    }
                    STATUS_ERROR -> dispatcher.dispatch(Action("verify_data_action_request_message", body!!.info))
                }
            }
        })
    }

    /**
     * When show is false, no start action is sent, but finish is still dispatched on every
     * outcome. Stores must therefore accept a finish without a matching start.
     */
    fun getMyInfo(map: Map<String, String>, show: Boolean) {
        if (show) {
            dispatcher.dispatch(Action("my_info_action_request_start"))
        }

        apiClient.getMyInfo(map).enqueue(object : Callback<MyInfoBean> {
            override fun onFailure(call: Call<MyInfoBean>?, t: Throwable?) {
                dispatcher.dispatch(Action("my_info_action_request_finish"))
                dispatcher.dispatch(Action("my_info_action_request_error"))
            }

            override fun onResponse(call: Call<MyInfoBean>?, response: Response<MyInfoBean>?) {
                dispatcher.dispatch(Action("my_info_action_request_finish"))
                val body = response?.body()
                when (body?.state) {
                    STATUS_SUCCESS -> dispatcher.dispatch(MyInfoAction("my_info_action_request_success", body!!))
                    STATUS_ERROR -> {
                        dispatcher.dispatch(Action("my_info_action_request_message", body!!.info))
                        // An "err" reply whose action equals ACTION_B dispatches a verify action
                        // after the message. Both actions are sent, message first.
                        if (ACTION_B == body.action) {
                            dispatcher.dispatch(Action("my_info_action_request_verify"))
                        }
                    }
                }
            }
        })
    }

    /**
     * This calls the same getMyInfo endpoint as getMyInfo(). Only the action names differ, so a
     * home screen store and the my-info store can each react to their own request.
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
                        if (ACTION_B == body.action) {
                            dispatcher.dispatch(Action("home_my_info_action_request_verify"))
                        }
                    }
                }
            }
        })
    }

    /**
     * A successful reply is passed whole in BookInfoAction. An "err" reply sends its info text
     * and, for ACTION_B, a verify action.
     */
    fun getBookInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("book_info_action_request_start"))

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
     * This reuses the book_info start, finish, error and message names. Only
     * "teacher_recommend_book_success" is specific to this request.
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
     * Start, finish and error use the state_number names, but error text and the verify action go
     * under the book_info names. A book-info store therefore shows these messages too.
     */
    fun bookFav(map: Map<String, String>) {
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
                    STATUS_SUCCESS -> dispatcher.dispatch(StateNumberAction("state_number_action_request_success", body!!))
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
     * This also reuses the book_info names; "book_info_action_request_put_success" marks a
     * successful cart add.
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
                    STATUS_SUCCESS -> dispatcher.dispatch(Action("book_info_action_request_put_success"))
                    STATUS_ERROR -> dispatcher.dispatch(Action("book_info_action_request_message", body!!.info))
                }
            }
        })
    }

    /**
     * A successful comment dispatches only a success action with no payload. Stores must refetch
     * if they need the updated data.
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
                    STATUS_ERROR -> dispatcher.dispatch(Action("comment_book_action_request_message", body!!.info))
                }
            }
        })
    }

}
