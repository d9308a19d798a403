/*
 * Lets an admin mark which of a class's prepared books are ready and submit them, through a
 * dispatcher, store and event flow. onResume sends a load request built from the logged-in mobile
 * and the "sid" and "cid" extras. The store answers with StoreChangedEvent types, and
 * onStoreChanged uses them to fill beans and the adapter. Row clicks, the select-all box and
 * updateCount all work on the checked flags inside beans. Submitting sends the checked ids, and
 * the success event closes the screen. The store listens to the dispatcher from onCreate to
 * onDestroy, but it reaches this activity only between onResume and onStop.
 */
package com.calretro.console.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.RecyclerView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminPrepareClassBookInfo
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.console.adapter.AdminPrepareClassBookAdapter
import com.calretro.console.store.AdminPrepareClassBookStore
import com.calretro.extensions.ToastUtil
import com.squareup.otto.Subscribe

import java.util.Locale

class AdminPrepareClassBookActivity: BaseToolBarActivity(), View.OnClickListener {

    private val store: AdminPrepareClassBookStore = AdminPrepareClassBookStore.instance
    /**
     * Only the box view toggles this flag, and each successful load resets it to false; row clicks
     * leave it unchanged.
     */
    private var allSelected = false
    /**
     * Holds the rows of the last successful load and is null until then; row and box clicks write
     * checked flags into these same elements, and every handler here does nothing while it is
     * null.
     */
    private var beans: List<AdminPrepareClassBookInfo>? = null

    private var schoolId: String? = null
    private var classId: String? = null

    /**
     * Created on first use in onCreate. The row callback treats position as an index into beans,
     * which holds the list given to adapter.setData, and recounts after each change.
     */
    private val adapter: AdminPrepareClassBookAdapter by lazy {
        val adapter = AdminPrepareClassBookAdapter(this, object : AdminPrepareClassBookAdapter.OnAdminPrepareBookBoxClickListener {
            override fun onAdminPrepareBoxClick(position: Int, checked: Boolean) {
                beans?.let {
                    it[position].checked = checked
                    updateCount()
                }
            }
        })
        adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_prepare_class_book_layout)
        setTitleString("开始配书")
        val recyclerView = findViewById<RecyclerView>(R.id.admin_prepare_class_book_recycle_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        val bundle = intent.extras
        if (bundle != null) {
            schoolId = bundle.getString("sid")
            classId = bundle.getString("cid")
        }

        val boxView = findViewById<ImageView>(R.id.admin_prepare_class_book_box_view)
        boxView.setOnClickListener(this)

        val submitButton = findViewById<TextView>(R.id.admin_prepare_class_book_submit_button)
        submitButton.setOnClickListener(this)

        dispatcher.register(store)

    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Start and finish bracket each request with the progress dialog, so the error branch only
        // toasts and leaves closing the dialog to the finish event.
        when (event.type) {
            "admin_prepare_class_book_action_request_start" -> {
                showProgress()
            }

            "admin_prepare_class_book_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }

            "admin_prepare_class_book_action_request_finish" -> {
                dismissProgress()
            }

            "admin_prepare_class_book_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }

            "admin_prepare_class_book_action_request_success" -> {
                // A new load replaces beans and resets allSelected, which throws away any earlier
                // selection.
                store.data?.let {
                    it.data?.let {
                        beans = it.list
                        allSelected = false
                        adapter.setData(it.classs, it.list)
                        updateCount()
                    }
                }
            }

            "admin_finish_prepare_class_book_action_request_success" -> {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
        // This runs on every resume, so coming back to the screen reloads the list and clears
        // selections. Without a logged-in user or either id, no request is sent.
        if (AppContext.loginUser != null && !schoolId.isNullOrEmpty() && !classId.isNullOrEmpty()) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["sid"] = schoolId !!
            requestMap["cid"] = classId !!
            appActionCreator.getAdminPrepareClassBookInfo(requestMap)
            // requestMap outlives this call, so the three keys are removed right after it to keep
            // them out of later requests.
            requestMap.remove("mobile")
            requestMap.remove("sid")
            requestMap.remove("cid")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.admin_prepare_class_book_box_view -> {
                // Applies the flipped flag to every row, so one tap checks or unchecks all of
                // them.
                allSelected = !allSelected
                beans?.let {
                    for (bean in it) {
                        bean.checked = allSelected
                    }
                }
                updateCount()
            }

            R.id.admin_prepare_class_book_submit_button -> {
                beans?.let {
                    // Joins checked ids, each followed by a comma: ids 3 and 7 give "3,7,", which
                    // is trimmed below to "3,7". With nothing checked the buffer stays empty and
                    // the prompt toast shows instead.
                    val buffer = StringBuffer()

                    for (bean in it) {
                        if (bean.checked) {
                            buffer.append(bean.id)
                            buffer.append(",")
                        }
                    }

                    var ids = buffer.toString()
                    if (ids.length > 1) {
                        ids = ids.substring(0, ids.length - 1)
                        // If the login or school id is missing, the request is skipped silently
                        // and no toast is shown.
                        if (ids.isNotEmpty() && AppContext.loginUser != null && !schoolId.isNullOrEmpty()) {
                            requestMap["mobile"] = AppContext.loginUser!!.mobile
                            requestMap["sid"] = schoolId !!
                            requestMap["id"] = ids
                            appActionCreator.adminFinishPrepareClassBook(requestMap)
                            requestMap.remove("mobile")
                            requestMap.remove("sid")
                            requestMap.remove("id")
                        }

                    } else {
                        ToastUtil.toast("请选择准备好的书籍")
                    }


                }
            }
        }
    }

    fun updateCount() {
        // Recounts from scratch on each call. Three rows with two checked, whose num are 2 and 5,
        // give totalNum 7 and the unchecked box icon, since 3 rows differ from 2 checked. An empty
        // list shows the checked icon because 0 equals 0.
        beans?.also {
            var totalCount = 0
            var totalNum = 0
            var totalChildCount = 0

            for (bean in it) {
                totalCount++
                if (bean.checked) {
                    totalChildCount++ //累计选中选框
                    totalNum += bean.num.toInt()  //累计选中的图书数量
                }
            }

            val boxView = findViewById<ImageView>(R.id.admin_prepare_class_book_box_view)
            if (totalCount == totalChildCount) {
                boxView.setImageResource(R.drawable.jieyue_icon_gouxuan_pre)
            } else {
                boxView.setImageResource(R.drawable.jieyue_icon_gouxuan)
            }

            val countView = findViewById<TextView>(R.id.admin_prepare_class_book_count_view)
            val total = "合计：%d 本"
            val titleResult = java.lang.String.format(Locale.CHINA, total, totalNum)
            countView.text = titleResult
            // Redraws every row so the rows pick up flags changed by the select-all box as well as
            // by row clicks.
            adapter.notifyDataSetChanged()

        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the store registration in onResume, so no store events reach a stopped
        // activity.
        store.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unRegister(store)
    }
}
