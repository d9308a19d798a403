/*
 * Shows one education article, whose id comes from the "id" extra of the starting intent. onCreate
 * asks the action creator for the article, and a success event from the store fills the title, the
 * source, the date and one item view per content entry. The store is registered with the
 * dispatcher from onCreate to onDestroy. Its events reach this activity only from onResume to
 * onStop.
 */
package com.calretro.main.ui

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.views.EducationDetailItemView
import com.calretro.extensions.ToastUtil
import com.calretro.main.store.EducationDetailStore
import com.squareup.otto.Subscribe
import java.util.Locale

class EducationDetailActivity : BaseToolBarActivity() {

    private val store = EducationDetailStore.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_education_detail_layout)
        setTitleString("文章详情")
        // A missing or empty id sends no request, which leaves the screen without article content.
        val id = intent?.extras?.getString("id")
        if (!id.isNullOrEmpty()) {
            // The id is removed right after the call, so other requests using the shared
            // requestMap do not carry it.
            requestMap["id"] = id!!
            appActionCreator.getEducationDetail(requestMap)
            requestMap.remove("id")
        }
        dispatcher.register(store)
    }


    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "education_detail_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

            "education_detail_action_request_start" -> {
                showProgress()
            }

            "education_detail_action_request_finish" -> {
                dismissProgress()
            }

            "education_detail_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }

            "education_detail_action_request_success" -> {

                val wrapper = store.data
                if (wrapper != null) {
                    val childWrapper = wrapper.data
                    if (childWrapper != null) {
                        findViewById<TextView>(R.id.education_detail_title).text =
                                childWrapper.subject
                        // The author is shown after a fixed source label, formatted with the China
                        // locale.
                        findViewById<TextView>(R.id.education_detail_source).text =
                                String.format(Locale.CHINA, "文章来源：%s", childWrapper.author)
                        findViewById<TextView>(R.id.education_detail_date).text =
                                childWrapper.date

                        // Each content entry gets its own EducationDetailItemView, added to the
                        // container in list order; an empty list adds none.
                        childWrapper.content.forEach {
                            val view = EducationDetailItemView(this)
                            view.setData(it)
                            findViewById<LinearLayout>(R.id.education_detail_container_layout)
                                    .addView(view)
                        }

                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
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
