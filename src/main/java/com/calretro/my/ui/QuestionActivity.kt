package com.calretro.my.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.QuestionInfo
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.utils.VerticalItemDecoration
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.calretro.my.adapter.QuestionAdapter
import com.calretro.my.store.QuestionStore
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_question_layout.*

class QuestionActivity : BaseToolBarActivity(), View.OnClickListener{

    // Once a success event sets this to non-null, onResume stops sending requests. The list then
    // loads at most once per activity instance.
    private var questionData: QuestionInfo?=null
    private val questionStore = QuestionStore.instance
    private val adapter: QuestionAdapter by lazy {
        QuestionAdapter(this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_layout)
        setTitleString("常见问题")
        // Adds vertical spacing of common_margin between rows.
        question_recycle_view.addItemDecoration(VerticalItemDecoration(getDpDimension(R.dimen.common_margin), true))
        question_recycle_view.layoutManager= LinearLayoutManager(this)
        question_recycle_view.adapter=adapter
        question_feedback_button.setOnClickListener(this)
        dispatcher.register(questionStore)
    }


    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "question_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "question_action_request_start" -> {
                showProgress()
            }
            "question_action_request_finish" -> {
                dismissProgress()
            }
            "question_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "question_action_request_success" -> {
                // Taken straight from the store, so a success with null data leaves questionData
                // null and the next resume requests again.
                questionData = questionStore.data
                questionData?.data?.let {
                    adapter.setData(it)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the feedback button is wired to this listener.
        when(v?.id){
            R.id.question_feedback_button->{
                startActivity(Intent(this,FeedbackActivity::class.java))
            }
        }
    }
    override fun onResume() {
        super.onResume()
        questionStore.register(this)
        // With no logged-in user nothing is requested, and the list stays empty.
        if(AppContext.loginUser!=null){
            if(questionData==null){
                // The mobile number is put into the shared requestMap only for this call and
                // removed right after, so later uses of the same map don't carry it.
                requestMap.put("mobile",AppContext.loginUser!!.mobile)
                appActionCreator.getQuestion(requestMap)
                requestMap.remove("mobile")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        questionStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(questionStore)
    }
}
