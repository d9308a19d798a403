package com.calretro.app.net

import android.text.TextUtils
import com.calretro.app.flux.Action
import com.calretro.app.flux.Dispatcher
import com.calretro.app.response.BaseResponse
import com.calretro.app.response.BorrowBookOrder
import com.calretro.app.response.BorrowCartActionBean
import com.calretro.app.response.BorrowCartInfo
import com.calretro.app.response.ChargeInfoBean
import com.calretro.app.response.CommentBookWhenBookInfo
import com.calretro.app.response.CommentList
import com.calretro.app.response.MyFavList
import com.calretro.app.response.OtherLibraryBean
import com.calretro.app.response.StateNumber
import com.calretro.book.action.CommentBookAction
import com.calretro.book.action.CommentGoodChangeAction
import com.calretro.book.action.CommentListAction
import com.calretro.book.action.OtherLibraryAction
import com.calretro.main.action.BorrowCartAction
import com.calretro.my.action.ChargeAction
import com.calretro.my.action.MyFavAction
import java.util.Arrays
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Request methods for comments, charges, favourites, the borrow cart, other
// libraries and borrow orders. Each request dispatches finish and result
// actions according to the response state.
class AppActionCreator {

    /**
     * Every request dispatches through this one shared Dispatcher. Listeners distinguish requests
     * only by the action type string, so renaming a type here means updating the listeners too.
     */
    private val dispatcher: Dispatcher = Dispatcher.getInstance()
    private val apiClient: ApiService = ApiClient.getInstance()

    /**
     * Sends a comment for a book and dispatches comment_book actions. The success action carries
     * the whole response body.
     */
    fun commentBookWhenBookInfo(map: Map<String, String>) {
        // Start is dispatched before the call is enqueued, so it always precedes the finish sent
        // from either callback.
        dispatcher.dispatch(Action<Any>("comment_book_action_request_start"))
        apiClient.commentBookWhenBookInfo(map).enqueue(object : Callback<CommentBookWhenBookInfo> {
            override fun onFailure(call: Call<CommentBookWhenBookInfo>?, t: Throwable?) {
                // Finish comes before error here, matching the response path. Listeners can then
                // clear a loading state before handling the outcome.
                dispatcher.dispatch(Action<Any>("comment_book_action_request_finish"))
                dispatcher.dispatch(Action<Any>("comment_book_action_request_error"))
            }

            override fun onResponse(call: Call<CommentBookWhenBookInfo>?, response: Response<CommentBookWhenBookInfo>?) {
                // Finish is dispatched before the body is inspected. It is sent exactly once per
                // response, whatever the body holds.
                dispatcher.dispatch(Action<Any>("comment_book_action_request_finish"))
                var body: CommentBookWhenBookInfo? = null
                if (response != null) {
                    // Retrofit returns a null body() for non-2xx responses, so an HTTP error
                    // status ends with finish only. Neither error nor message is dispatched then,
                    // and the same holds in every method below.
                    body = response.body()
                }
                if (body != null) {
                    val state = body!!.state
                    // States are matched exactly, so "OK" or an empty state falls into the empty
                    // else branch. In that case finish is the only action listeners receive.
                    when (state) {
                        "ok" -> dispatcher.dispatch(CommentBookAction("comment_book_when_book_info_action_request_success", body!!))
                        "err" -> {
                            dispatcher.dispatch(Action("comment_book_action_request_message", body!!.info))
                            // Verify is dispatched only for an "err" state with action "B", and
                            // always after the message. A listener therefore already has the info
                            // text when the verify signal arrives.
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
     * Loads the comment list and follows the same start, finish, then result order as
     * commentBookWhenBookInfo.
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
     * Changes a comment's good state. Like the comment requests, an "err" with action "B" also
     * dispatches a verify action.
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
     * Charge info has no verify step; an "err" state only dispatches the info text as a message.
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
     * This method shares the start, finish, error and message action types with getChargeInfo.
     * Only its success type differs, and that success action carries just the order's sn rather
     * than the whole response.
     */
    fun getChargeOrder(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("charge_info_action_request_start"))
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
     * Loads favourites. An "err" state dispatches the info text, and no verify action exists for
     * this request.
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
     * History reuses the favourites action types and MyFavAction. Its results reach the same
     * listeners as getMyFavList, which cannot tell the two requests apart by type.
     */
    fun getMyHistoryList(map: Map<String, String>) {
        dispatcher.dispatch(Action<Any>("my_fav_list_action_request_start"))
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
     * No start action is dispatched here, unlike the other requests, yet finish is still
     * dispatched on every outcome. Listeners tracking start/finish pairs will see a finish without
     * a matching start.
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
     * Submits a borrow cart action. Success is split into next_yes and next_no, and errors into
     * money_empty or a message.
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
                            // The list is flattened to one string with Arrays.toString. A list
                            // holding 3 and 7 arrives as "[3, 7]", and an empty list as "[]".
                            dispatcher.dispatch(Action("borrow_cart_action_request_success_next_yes", Arrays.toString(body!!.data.list)))
                        } else {
                            dispatcher.dispatch(Action<Any>("borrow_cart_action_request_success_next_no"))
                        }
                        // Action "D" means the balance is insufficient
                        "err" -> if (!TextUtils.isEmpty(body!!.action) && "D" == body!!.action) {
                            // When action is "D", only money_empty is dispatched and the server's
                            // info text is dropped. Every other "err" response dispatches the
                            // message instead.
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
     * Deleting a cart book reuses the borrow_cart start, finish, error and message types. Only the
     * success type is its own and carries no payload.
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
     * Requests other-library data through getOtherLibraryCart. The whole body is passed on in
     * OtherLibraryAction on success.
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
     * This method shares the other_library start, finish, error and message types with
     * getOtherLibraryInfo and borrowBookCreateOrder. Only its payload-free success type is
     * distinct.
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
     * On "ok" the action carries only the order's sn string. The rest of the BorrowBookOrder body
     * is not passed on.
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

}
