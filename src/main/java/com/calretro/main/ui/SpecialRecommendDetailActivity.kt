/*
 * Shows the detail screen for one special recommendation. onCreate reads the special id from the
 * intent extras and hooks the shared store into the dispatcher. onResume asks the action creator
 * to load the detail once. onStoreChanged reacts to the store's events by toggling progress,
 * showing toasts, or filling in the cover, texts and book list.
 */
package com.calretro.main.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.views.SpecialRecommendBookView
import com.calretro.extensions.ToastUtil
import com.calretro.main.store.SpecialRecommendDetailStore
import com.calretro.app.response.SpecialRecommendDetailData
import com.squareup.otto.Subscribe

/**
 * 专题推荐详情页
 */
class SpecialRecommendDetailActivity : BaseToolBarActivity() {

    /**
     * Shared singleton store. It stays registered with the dispatcher for this activity's whole
     * lifetime, but it delivers events to this activity only between onResume and onStop.
     */
    private val store = SpecialRecommendDetailStore.instance

    private var specialId: String? = null

    /**
     * The last detail that loaded. While it is non-null, onResume skips the request, so returning
     * to the screen keeps the shown data instead of fetching it again.
     */
    private var specialData: SpecialRecommendDetailData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_recommend_detail_layout)
        setTitleString("专题推荐")

        // Without extras or the specialId key, this stays null and onResume never sends a request.
        specialId = if (intent != null && intent.extras != null) intent.extras!!.getString("specialId") else null

        dispatcher.register(store)
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "special_recommend_detail_action_request_start" -> showProgress()
            "special_recommend_detail_action_request_finish" -> dismissProgress()
            "special_recommend_detail_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "special_recommend_detail_action_request_message" -> ToastUtil.toast(event.msg)

            "special_recommend_detail_action_request_success" -> {
                // If the store holds no payload, the views are left untouched.
                specialData = store.data?.data ?: return
                var data = specialData ?: return
                Glide.with(this).load(specialData?.cover).into(findViewById<ImageView>(R.id.special_recommend_detail_cover))
                findViewById<TextView>(R.id.special_recommend_detail_title1).setText(data.subject)
                findViewById<TextView>(R.id.special_recommend_detail_title2).setText(data.subjectSum)
                findViewById<TextView>(R.id.special_recommend_detail_content).setText(data.content)

                // Clearing first stops a repeated success event from appending the books twice; an
                // empty book list leaves the layout empty.
                findViewById<LinearLayout>(R.id.special_recommend_detail_book_layout).removeAllViews()
                data.book.forEach { bean ->
                    var readBookView = SpecialRecommendBookView(this)
                    readBookView.setData(bean)
                    findViewById<LinearLayout>(R.id.special_recommend_detail_book_layout).addView(readBookView)
                }

            }

        }

    }


    override fun onResume() {
        super.onResume()
        store.register(this)
        if (AppContext.loginUser != null) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
        }

        // With no id there is nothing to load, so the request is never made.
        if (specialId.isNullOrEmpty()) return

        if (specialData != null) return

        requestMap["id"] = specialId!!
        appActionCreator.getSpecialRecommendDetail(requestMap)
        // Both keys are removed after the call so that later requests reusing requestMap do not
        // carry them.
        requestMap.remove("mobile")
        requestMap.remove("id")
    }

    override fun onStop() {
        super.onStop()
        store.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(store)
    }
}
