/*
 * Shows the details of one book, chosen by the "bookId" and optional "storeId" extras, and lets a
 * logged-in user comment on it, favorite it or add it to the borrow cart. Requests follow a
 * flux-style path: a method puts keys into the shared requestMap, calls appActionCreator, then
 * removes the keys, and the results come back as StoreChangedEvent types handled in
 * onStoreChanged. The two stores are registered with the dispatcher from onCreate to onDestroy,
 * while this activity listens to them only from onResume to onStop. Every onResume reloads the
 * book, and setViewData rebuilds the screen from each successful response.
 */
package com.calretro.book.ui

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.BookInfoData
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.book.store.BookInfoStore
import com.calretro.book.store.StateNumberStore
import com.calretro.common.views.BookDetailAuthorDescView
import com.calretro.common.views.BookDetailAuthorItemView
import com.calretro.common.views.BookDetailCommonItemView
import com.calretro.extensions.ToastUtil
import com.calretro.main.ui.MainActivity
import com.calretro.my.ui.LoginActivity
import com.calretro.my.ui.VerifyNewActivity
import com.squareup.otto.Subscribe
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView
import java.util.Locale

/**
 * Is its own click listener for the fixed footer and comment buttons; onClick tells them apart by
 * view id.
 */
class BookDetailActivity : BaseToolBarActivity(), View.OnClickListener {

    /**
     * loadData skips the request while this is null or empty, but putInfoCart dereferences it with
     * !!, so it must be set before the cart button can work.
     */
    private var bookId: String? = null
    /**
     * Optional; loadData sends it as "ware" only when it is non-empty.
     */
    private var storeId: String? = null
    /**
     * Stays null until the first successful load, so click handlers that need it do nothing before
     * then and the start event shows progress only on the first load.
     */
    private var bookInfoData: BookInfoData? = null
    private val stateNumberStore = StateNumberStore.instance
    private val bookInfoStore = BookInfoStore.instance
    /**
     * Created on first use in onCreate, where it is bound to the cart count view; setViewData
     * later sets its number.
     */
    private val badge: Badge by lazy {
        QBadgeView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_detail_layout)
        setTitleString("爱读娃阅读馆")
        intent.extras?.also {
            bookId = it.getString("bookId")
            storeId = it.getString("storeId")
        }

        // Kept hidden until setViewData receives data, so an empty layout never shows while the
        // first request runs.
        findViewById<LinearLayout>(R.id.detail_book_root_layout).visibility = View.GONE

        // This frame and the button below open the same comment screen with the same extras.
        findViewById<FrameLayout>(R.id.detail_book_common_now1).setOnClickListener(this)
        findViewById<Button>(R.id.detail_book_common_now).setOnClickListener(this)
        findViewById<TextView>(R.id.detail_book_show_all_common).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.book_detail_fav).setOnClickListener(this)
        findViewById<TextView>(R.id.book_detail_put_borrow_cart).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.book_detail_borrow_cart).setOnClickListener(this)

        // The badge is drawn at the top-end corner of the cart count view in orange with white
        // 10-unit text.
        badge.bindTarget(findViewById<TextView>(R.id.book_detail_borrow_count_view))
            .setBadgeBackgroundColor(ContextCompat.getColor(this, R.color.colorOrange))
            .setBadgeTextColor(ContextCompat.getColor(this, R.color.white))
            .setBadgeTextSize(10f, true)
            .setBadgeGravity(Gravity.END or Gravity.TOP)


        // Paired with unRegister in onDestroy; event delivery to this activity is turned on
        // separately in onResume.
        dispatcher.register(stateNumberStore)
        dispatcher.register(bookInfoStore)

    }

    /**
     * bookId and storeId are taken from the new intent; the next loadData in onResume uses them.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // If the new intent has no extras, the previous bookId and storeId are kept.
        intent?.extras?.also {
            bookId = it.getString("bookId")
            storeId = it.getString("storeId")
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which reaches the empty else branch.
        when (v?.id) {
            R.id.detail_book_common_now -> {
                if (verifyInfo()) {
                    // Does nothing until the book has loaded, even for a logged-in user.
                    bookInfoData?.also {
                        val intent = Intent(this, CommentBookActivity::class.java)
                        intent.putExtra("bookId", it.id)
                        intent.putExtra("bookName", it.name)
                        intent.putExtra("bookCover", it.cover)
                        startActivity(intent)
                    }

                }
            }

            R.id.detail_book_common_now1 -> {
                if (verifyInfo()) {
                    bookInfoData?.also {
                        val intent = Intent(this, CommentBookActivity::class.java)
                        intent.putExtra("bookId", it.id)
                        intent.putExtra("bookName", it.name)
                        intent.putExtra("bookCover", it.cover)
                        startActivity(intent)
                    }

                }
            }
            // Hands the same three book fields to the full comment list as the comment buttons
            // hand to the comment editor.
            R.id.detail_book_show_all_common -> {
                if (verifyInfo()) {
                    bookInfoData?.also {
                        val intent = Intent(this, BookAllCommentActivity::class.java)
                        intent.putExtra("bookId", it.id)
                        intent.putExtra("bookName", it.name)
                        intent.putExtra("bookCover", it.cover)
                        startActivity(intent)
                    }


                }
            }
            R.id.book_detail_fav -> {
                if (verifyInfo()) {
                    bookInfoData?.also {
                        // requestMap is shared by every request in this activity, so the keys are
                        // removed right after the call to keep them out of later requests.
                        requestMap["id"] = it.id
                        // verifyInfo has just confirmed loginUser is non-null, so the !! cannot
                        // fail here.
                        requestMap["mobile"] = AppContext.loginUser!!.mobile
                        appActionCreator.bookFav(requestMap)
                        requestMap.remove("id")
                        requestMap.remove("mobile")
                    }
                }
            }
            R.id.book_detail_put_borrow_cart -> {
                if (verifyInfo()) {
                    bookInfoData?.also {
                        // "no" means adding is not allowed and the button text is shown as a toast
                        // instead; any other value, not only "yes", sends the book's warehouse to
                        // putInfoCart.
                        if (it.button.click == "no") {
                            ToastUtil.toast(it.button.text)
                        } else {
                            putInfoCart(it.button.ware)
                        }

                    }

                }
            }
            R.id.book_detail_borrow_cart -> {
                // Index 2 selects a page of MainActivity, and this screen is closed rather than
                // left on the back stack.
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("index", 2)
                startActivity(intent)
                finish()
            }
            else -> {
            }
        }
    }

    /**
     * Returns false and opens the login screen when no user is logged in, so each caller simply
     * skips its action.
     */
    private fun verifyInfo(): Boolean {
        if (AppContext.loginUser == null) {
            ToastUtil.toast("请先登录")
            startActivity(Intent(this, LoginActivity::class.java))
            return false
        }
        return true
    }


    /**
     * Receives events from both stores, told apart by the "state_number" or "book_info" prefix of
     * the type; unmatched types are ignored, and nothing arrives between onStop and the next
     * onResume.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "state_number_action_request_start" -> {
                showProgress()
            }
            "state_number_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "state_number_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "state_number_action_request_verify" -> {
                // Both stores' verify events open the same screen with request code 10.
                startActivityForResult(Intent(this, VerifyNewActivity::class.java), 10)
            }
            "state_number_action_request_finish" -> {
                dismissProgress()
            }
            "book_info_action_request_start" -> {
                // Later reloads, such as the one after adding to the cart, refresh quietly without
                // the progress dialog.
                if (bookInfoData == null) {
                    showProgress()
                }
            }
            "book_info_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "book_info_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "book_info_action_request_verify" -> {
                startActivityForResult(Intent(this, VerifyNewActivity::class.java), 10)
            }
            "book_info_action_request_finish" -> {
                dismissProgress()
            }
            "book_info_action_request_success" -> {
                val bookInfo = bookInfoStore.data
                // The response may carry no data, in which case setViewData returns at once and
                // the screen is left as it was.
                setViewData(bookInfo?.data)
            }
            "state_number_action_request_success" -> {
                val stateNumber = stateNumberStore.data
                if (stateNumber?.data != null) {
                    // "yes" shows the favorited icon and text; any other state shows the plain
                    // ones, and the toast reports the new state.
                    if (stateNumber.data!!.state == "yes") {
                        val drawable = ContextCompat.getDrawable(this, R.drawable.icon_detail_shoucang_pre)
                        // setCompoundDrawables draws a drawable at its own bounds, so without
                        // setBounds the icon would have zero size and not appear.
                        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.book_detail_fav_icon).setCompoundDrawables(null, drawable, null, null)
                        findViewById<TextView>(R.id.book_detail_fav_icon).text = "已收藏"
                        ToastUtil.toast("收藏成功")
                    } else {
                        val drawable = ContextCompat.getDrawable(this, R.drawable.icon_detail_shoucang)
                        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.book_detail_fav_icon).setCompoundDrawables(null, drawable, null, null)
                        ToastUtil.toast("取消收藏成功")
                        findViewById<TextView>(R.id.book_detail_fav_icon).text = "收藏"
                    }
                }
            }
            "book_info_action_request_put_success" -> {
                ToastUtil.toast("加入借阅车成功")
                // Reloading refreshes the cart badge and the cart button state from the server.
                loadData()
            }

        }
    }

    /**
     * Rebuilds every section from one response; the dynamic rows are cleared first, so the
     * repeated loads from onResume do not stack duplicates.
     */
    private fun setViewData(bookInfoData: BookInfoData?) {
        if (bookInfoData == null) {
            return
        }
        findViewById<LinearLayout>(R.id.detail_book_root_layout).visibility = View.VISIBLE
        // Saved for the click handlers, which read its id, name, cover and button fields.
        this.bookInfoData = bookInfoData

        Glide.with(this).load(bookInfoData.cover).apply(RequestOptions().error(R.drawable.shouye_loading).placeholder(R.drawable.shouye_loading)).into(findViewById<ImageView>(R.id.detail_book_avatar))
        findViewById<TextView>(R.id.detail_book_name).text = bookInfoData.name
        // For example, a price of "12.5" shows as "￥12.5".
        findViewById<TextView>(R.id.detail_book_price).text = String.format(Locale.CHINA, "￥%s", bookInfoData.price)
        findViewById<LinearLayout>(R.id.detail_book_author_layout).removeAllViews()
        // Each author row, when tapped, opens MainActivity at index 1 with that author's key.
        for (bookDetailAuthor in bookInfoData.author) {
            val authorItemView = BookDetailAuthorItemView(this)
            authorItemView.setAuthorData(bookDetailAuthor)
            authorItemView.setOnAuthorItemClickListener(object : BookDetailAuthorItemView.OnAuthorItemClickListener {
                override fun setOnAuthorClick(key: String) {
                    val intent = Intent(this@BookDetailActivity, MainActivity::class.java)
                    intent.putExtra("index", 1)
                    intent.putExtra("key", key)
                    startActivity(intent)
                }
            })
            findViewById<LinearLayout>(R.id.detail_book_author_layout).addView(authorItemView)
        }


        findViewById<TextView>(R.id.detail_book_publish_house).text = bookInfoData.put.show
        findViewById<TextView>(R.id.detail_book_publish_house).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("index", 1)
            // The key is the publisher value with a fixed label prefix, which MainActivity
            // receives at index 1 as a search key.
            intent.putExtra("key", "出版社:${bookInfoData.put.values}")
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.detail_book_category_layout).removeAllViews()
        // Category rows reuse the author row view through setCategoryData, and a tap passes the
        // two class levels instead of a key.
        for (bookClassInfo in bookInfoData.classs) {
            val bookDetailAuthorItemView = BookDetailAuthorItemView(this)
            bookDetailAuthorItemView.setCategoryData(bookClassInfo)
            bookDetailAuthorItemView.setOnCategoryItemClickListener(object : BookDetailAuthorItemView.OnCategoryItemClickListener {
                override fun setOnCategoryClick(class01: String, class02: String) {
                    val intent = Intent(this@BookDetailActivity, MainActivity::class.java)
                    intent.putExtra("index", 1)
                    intent.putExtra("class01", class01)
                    intent.putExtra("class02", class02)
                    startActivity(intent)
                }
            })
            findViewById<LinearLayout>(R.id.detail_book_category_layout).addView(bookDetailAuthorItemView)
        }

        findViewById<TextView>(R.id.detail_book_format).text = bookInfoData.format
        findViewById<TextView>(R.id.detail_book_remark).text = bookInfoData.remark

        // The recommendation text and its divider line are shown or hidden together.
        if (TextUtils.isEmpty(bookInfoData.recommend)) {
            findViewById<TextView>(R.id.book_detail_recommend).visibility = View.GONE
            findViewById<View>(R.id.book_detail_recommend_line).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.book_detail_recommend).visibility = View.VISIBLE
            findViewById<View>(R.id.book_detail_recommend_line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.book_detail_recommend).text = bookInfoData.recommend
        }


        if (bookInfoData.comment.list.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.detail_book_empty_common_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.detail_book_have_common_layout).visibility = View.GONE
            // INVISIBLE rather than GONE keeps the space of the "show all" link in the header.
            findViewById<TextView>(R.id.detail_book_show_all_common).visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(R.id.detail_book_empty_common_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.detail_book_have_common_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.detail_book_show_all_common).visibility = View.VISIBLE
            // The count is the size of the list in this response; for example, three returned
            // comments show as "书评（3）".
            findViewById<TextView>(R.id.detail_book_common_count).text = String.format(Locale.CHINA, "书评（%d）", bookInfoData.comment.list.size)
            findViewById<LinearLayout>(R.id.detail_book_common_layout).removeAllViews()
            for (bookCommonDetail in bookInfoData.comment.list) {
                val commonItemView = BookDetailCommonItemView(this)
                commonItemView.setData(bookCommonDetail)
                findViewById<LinearLayout>(R.id.detail_book_common_layout).addView(commonItemView)
            }
        }

        if (TextUtils.isEmpty(bookInfoData.content)) {
            findViewById<TextView>(R.id.detail_book_content_desc).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.detail_book_content_desc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.detail_book_content_desc).text = bookInfoData.content
        }

        // Cleared before the emptiness check, so the hidden state leaves no old rows behind.
        findViewById<LinearLayout>(R.id.detail_book_author_desc_layout).removeAllViews()

        // With no author descriptions, the section's divider, title and container are all hidden.
        if (bookInfoData.authorContent.isNullOrEmpty()) {
            findViewById<View>(R.id.detail_book_content_line).visibility = View.GONE
            findViewById<TextView>(R.id.detail_book_author_desc_title).visibility = View.GONE
            findViewById<LinearLayout>(R.id.detail_book_author_desc_layout).visibility = View.GONE
        } else {
            findViewById<View>(R.id.detail_book_content_line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.detail_book_author_desc_title).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.detail_book_author_desc_layout).visibility = View.VISIBLE

            for (bookDetailAuthorContent in bookInfoData.authorContent) {
                val authorDescView = BookDetailAuthorDescView(this)
                authorDescView.setData(bookDetailAuthorContent)
                findViewById<LinearLayout>(R.id.detail_book_author_desc_layout).addView(authorDescView)
            }
        }

        // An empty cart string shows 0; otherwise the string is parsed, so "3" shows 3.
        badge.setBadgeNumber(if (bookInfoData.cart.isEmpty()) 0 else bookInfoData.cart.toInt())

        var drawable: Drawable?
        if (bookInfoData.favorites == "no") {
            drawable = ContextCompat.getDrawable(this, R.drawable.icon_detail_shoucang)
            findViewById<TextView>(R.id.book_detail_fav_icon).text = "收藏"
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.icon_detail_shoucang_pre)
            findViewById<TextView>(R.id.book_detail_fav_icon).text = "已收藏"
        }
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.book_detail_fav_icon).setCompoundDrawables(null, drawable, null, null)

        findViewById<TextView>(R.id.book_detail_put_borrow_cart).text = bookInfoData.button.text
        // Only "yes" gets the enabled background, but clicks are still decided in onClick, where
        // only "no" blocks the request.
        if (bookInfoData.button.click == "yes") {
            findViewById<TextView>(R.id.book_detail_put_borrow_cart).setBackgroundResource(R.drawable.shape_book_detail_button_enable_bg)
        } else {
            findViewById<TextView>(R.id.book_detail_put_borrow_cart).setBackgroundResource(R.drawable.shape_book_detail_button_disable_bg)
        }

    }

    /**
     * Checks login again because it adds the mobile number itself, and it sends bookId from the
     * intent rather than the loaded book's id.
     */
    private fun putInfoCart(ware: String) {
        if (AppContext.loginUser != null) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["id"] = bookId!!
            requestMap["wareHouse"] = ware
            appActionCreator.putIntoCart(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("id")
            requestMap.remove("wareHouse")
        }
    }

    /**
     * Listening starts before loadData, so the start event of the request is not missed, and each
     * return to this screen, for example from login or commenting, fetches fresh data.
     */
    override fun onResume() {
        super.onResume()
        bookInfoStore.register(this)
        stateNumberStore.register(this)
        loadData()
    }

    private fun loadData() {
        // With no bookId nothing is requested and the root layout stays hidden.
        if (!bookId.isNullOrEmpty()) {
            requestMap["id"] = bookId!!
            // The mobile number is sent only when a user is logged in, so anonymous users can
            // still load the book.
            if (AppContext.loginUser != null) {
                requestMap["mobile"] = AppContext.loginUser!!.mobile
            }
            if (!storeId.isNullOrEmpty()) {
                requestMap["ware"] = storeId!!
            }
            appActionCreator.getBookInfo(requestMap)
            // All three keys are removed even if "mobile" or "ware" were never added; removing an
            // absent key changes nothing.
            requestMap.remove("id")
            requestMap.remove("mobile")
            requestMap.remove("ware")
        }
    }

    /**
     * Stops event delivery, so responses that finish while the screen is not visible are not
     * applied to it.
     */
    override fun onStop() {
        super.onStop()
        bookInfoStore.unregister(this)
        stateNumberStore.unregister(this)
    }

    /**
     * Undoes the dispatcher registration made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(bookInfoStore)
        dispatcher.unRegister(stateNumberStore)
    }
}
