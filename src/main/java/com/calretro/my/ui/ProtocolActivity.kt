/*
 * Shows one of two text documents, picked by the "type" extra ("privacy" or "service"), and builds
 * it as a column of TextViews from ProtocolStore's item list. The store stays registered with the
 * dispatcher from onCreate to onDestroy. The activity listens to the store from onResume to
 * onStop, and each resume asks for the chosen document again. Store events drive the progress
 * dialog, the toasts and the rendering.
 */
package com.calretro.my.ui

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import com.calretro.R
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.extensions.ToastUtil
import com.calretro.my.store.ProtocolStore
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_protocol_layout.*

class ProtocolActivity : BaseToolBarActivity() {

    // Read once in onCreate. Any value other than "privacy" or "service" leaves the default title,
    // and onResume then requests nothing.
    private var type: String? = null
    private val store = ProtocolStore.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol_layout)

        type = intent?.extras?.getString("type")
        when (type) {
            "privacy" -> {
                setTitleString("隐私政策")
            }
            "service" -> {
                setTitleString("服务条款")
            }
        }
        // Paired with unRegister in onDestroy, so the store receives dispatched actions for the
        // whole life of the activity.
        dispatcher.register(store)
    }


    // Receives events only while store.register(this) is active, between onResume and onStop.
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "protocol_action_request_start" -> {
                showProgress()
            }
            "protocol_action_request_finish" -> {
                dismissProgress()
            }
            "protocol_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "protocol_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "protocol_action_request_success" -> {
                // Each item becomes one TextView, added to the container in list order. The
                // container is cleared first, as every resume asks again.
                store.data?.data?.let {
                    protocol_container_layout.removeAllViews()
                    it.forEach {
                        // The item is inflated with no parent, so layout_* attributes on its root
                        // are not applied. addView then gives it the container's default params.
                        val textView = LayoutInflater.from(this).inflate(R.layout.protocol_item_view_layout, null) as TextView
                        // "粗中" makes the item bold, 16sp and centred, while "粗" only makes it
                        // bold. Any other style, or a null one, keeps the item layout's defaults.
                        when (it.style) {
                            "粗中" -> {
                                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                                textView.gravity = Gravity.CENTER
                            }
                            "粗" -> {
                                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            }

                        }
                        textView.text = it.text
                        protocol_container_layout.addView(textView)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribing before the request is sent lets the start and success events of that request
        // reach this activity.
        store.register(this)
        when (type) {
            "privacy" -> {
                appActionCreator.getProtocolPrivacy()
            }
            "service" -> {
                appActionCreator.getProtocolService()
            }
        }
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
