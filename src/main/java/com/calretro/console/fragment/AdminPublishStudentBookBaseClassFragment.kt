/*
 * Shows the books waiting to be handed out to one class, lets the user tick rows, and sends the
 * ticked book ids as a publish request. Each resume registers with both stores and calls loadData,
 * and the action creator's result comes back as a StoreChangedEvent. A success event fills beans
 * and the adapter, and updateCount then refreshes the all box, the total and the rows. Ticks from
 * the all box or the adapter write into the same beans list. A publish success starts an automatic
 * refresh, which reloads the list through onRefresh.
 */
package com.calretro.console.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminPublishClassBookInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.console.adapter.AdminPublishStudentBookBaseClassAdapter
import com.calretro.console.store.AdminPersonWaitPublishStore
import com.calretro.console.store.AdminPublishStudentBookBaseClassStore
import com.calretro.extensions.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

import java.util.Locale

class AdminPublishStudentBookBaseClassFragment : BaseFragment(), View.OnClickListener, OnRefreshListener {

    companion object {
        /**
         * Stores both ids under the keys that onCreate reads back. Null is accepted, but loadData
         * then does nothing.
         */
        fun getInstance(sid: String?, cid: String?): AdminPublishStudentBookBaseClassFragment {
            val fragment = AdminPublishStudentBookBaseClassFragment()
            val bundle = Bundle()
            bundle.putString("sid", sid)
            bundle.putString("cid", cid)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read from the arguments in onCreate, which runs before the first onResume calls loadData.
     */
    private var sid : String ?= null
    private var cid : String ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        sid = bundle?.getString("sid")
        cid = bundle?.getString("cid")
    }

    /**
     * Initialised when the fragment is constructed, so both stores exist before onCreateView
     * registers them with the dispatcher.
     */
    private val store: AdminPublishStudentBookBaseClassStore = AdminPublishStudentBookBaseClassStore.instance
    private val publishStore : AdminPersonWaitPublishStore = AdminPersonWaitPublishStore.instance

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The store stays registered with the dispatcher until onDestroy, which outlives the
        // fragment's own subscription; the wait-publish store stays for the screen below.
        dispatcher.register(store)
        dispatcher.register(publishStore)
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_admin_publish_student_book_base_class_layout, container, false)
        // Pulling down calls onRefresh on this fragment. Load-more is turned off, so each load
        // replaces the whole list.
        view.findViewById<SmartRefreshLayout>(R.id.admin_publish_student_book_base_class_refresh_layout).setEnableRefresh(true)
        view.findViewById<SmartRefreshLayout>(R.id.admin_publish_student_book_base_class_refresh_layout).setEnableLoadMore(false)
        view.findViewById<SmartRefreshLayout>(R.id.admin_publish_student_book_base_class_refresh_layout).setOnRefreshListener(this)
        view.findViewById<RecyclerView>(R.id.admin_publish_student_book_base_class_recycle_view).layoutManager = LinearLayoutManager(activity)
        // This first use creates the lazy adapter, which needs the fragment to be attached because
        // it uses activity!!.
        view.findViewById<RecyclerView>(R.id.admin_publish_student_book_base_class_recycle_view).adapter = adapter
        view.findViewById<ImageView>(R.id.admin_publish_student_book_base_class_all_box).setOnClickListener(this)
        view.findViewById<TextView>(R.id.admin_publish_student_book_base_class_button).setOnClickListener(this)
        return view
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Events from both stores come to this one subscriber and are told apart only by their
        // type string. Unknown types are ignored.
        when(event.type) {
            "admin_publish_student_book_base_class_info_action_request_start" -> showProgress()
            "admin_publish_student_book_base_class_info_action_request_finish" -> {
                dismissProgress()
                // The view can be null once it has been destroyed, which is why the calls here use
                // ?. and end the pull spinner only while a view exists.
                view?.findViewById<SmartRefreshLayout>(R.id.admin_publish_student_book_base_class_refresh_layout)?.finishRefresh()
            }
            "admin_publish_student_book_base_class_info_action_request_error" ->
                ToastUtil.toast(R.string.net_error_msg)
            "admin_publish_student_book_base_class_info_action_request_message" ->
                ToastUtil.toast(event.msg)
            "admin_publish_student_book_base_class_info_action_request_success" -> {
                // Nothing happens if the store holds no response or the response has no data.
                // Otherwise list and classs are taken from the inner data object.
                store.data?.data?.apply {
                    beans = list
                    val textView = view?.findViewById<TextView>(R.id.admin_publish_student_book_base_class_title)
                    textView?.text = classs
                    adapter.setData(list)
                    updateCount()
                }
            }
            "admin_person_publish_book_success_action_request" -> {
                ToastUtil.toast("图书发放成功")
                // autoRefresh calls onRefresh, so the list is fetched again after books are handed
                // out.
                view?.findViewById<SmartRefreshLayout>(R.id.admin_publish_student_book_base_class_refresh_layout)?.autoRefresh()
            }
            "admin_person_wait_publish_action_request_start" -> showProgress()
            "admin_person_wait_publish_action_request_finish" -> dismissProgress()
            "admin_person_wait_publish_action_request_error" -> ToastUtil.toast(R.string.net_error_msg)
            "admin_person_wait_publish_action_request_message" -> ToastUtil.toast(event.msg)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) = loadData()

    private fun loadData() {
        // Leaves without a request or a message when there is no logged-in user or either id is
        // missing.
        if (AppContext.loginUser == null || sid.isNullOrEmpty() || cid.isNullOrEmpty()) return
        // the request map is shared, so the keys are removed again after the call
        requestMap["mobile"] = AppContext.loginUser!!.mobile
        requestMap["sid"] = sid!!
        requestMap["cid"] = cid!!
        appActionCreator.getAdminPublishStudentBookBaseClassInfo(requestMap)
        requestMap.remove("mobile")
        requestMap.remove("sid")
        requestMap.remove("cid")
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.admin_publish_student_book_base_class_all_box -> {
                // The flag only sets the direction of this click. updateCount then works it out
                // again from the actual ticks.
                selectedAll = !selectedAll
                beans?.forEach {
                    it.checked = selectedAll
                }
                updateCount()
            }
            R.id.admin_publish_student_book_base_class_button -> {
                submitData()
            }
        }
    }

    private fun submitData() {
        beans?.apply {
            val stringBuffer = StringBuffer()
            // Collects the ids of ticked rows, each followed by a comma.
            forEach {
                if (it.checked) {
                    stringBuffer.append(it.id).append(",")
                }
            }
            val checked = stringBuffer.toString()
            if (TextUtils.isEmpty(checked)) {
                ToastUtil.toast("请选择待发放的书籍")
            } else {
                // Drops the final comma. For example, ticked ids 3 and 7 give "3,7," and become
                // "3,7".
                val bookId = checked.substring(0, checked.length - 1)
                // This check comes after the empty-selection toast, so a missing user or sid here
                // ends silently.
                if (AppContext.loginUser == null || sid.isNullOrEmpty()) return
                requestMap["mobile"] = AppContext.loginUser!!.mobile
                requestMap["sid"] = sid!!
                requestMap["id"] = bookId
                requestMap["type"] = "班主任"
                appActionCreator.adminPublishBookForPerson(requestMap)
                requestMap.remove("mobile")
                requestMap.remove("sid")
                requestMap.remove("id")
                requestMap.remove("type")
            }
        }
    }

    /**
     * The listener writes the tick into beans by adapter position. This relies on beans being the
     * same list that was given to setData.
     */
    private val adapter : AdminPublishStudentBookBaseClassAdapter by lazy {
        AdminPublishStudentBookBaseClassAdapter(activity!!,
                object : AdminPublishStudentBookBaseClassAdapter.OnAdminPublishStudentBookBaseClassBoxClickListener {
                    override fun onBoxClicked(position: Int, isChecked: Boolean) {
                        beans?.apply {
                            get(position).checked = isChecked
                            updateCount()
                        }
                    }

                })
    }
    /**
     * The rows from the last successful load. Their checked flags are changed in place by the all
     * box and by the adapter.
     */
    internal var beans : List<AdminPublishClassBookInfo>? = null

    private var selectedAll : Boolean = false

    /**
     * Counts the ticked rows and adds up their num. For example, two rows with num 2 and 3, both
     * ticked, give count 2 and a total of 5. If the list has two rows, the all box also shows as
     * ticked.
     */
    fun updateCount() {
        var count = 0
        var num = 0
        beans?.apply {
            forEach {
                if(it.checked) {
                    count ++
                    num += it.num.toInt()
                }
            }

            // With an empty list, count and size are both 0, so selectedAll becomes true and the
            // ticked icon is shown.
            selectedAll = count == size
            view?.findViewById<ImageView>(R.id.admin_publish_student_book_base_class_all_box)?.setImageResource(
                    if (count == size) R.drawable.jieyue_icon_gouxuan_pre else R.drawable.jieyue_icon_gouxuan
            )
            view?.findViewById<TextView>(R.id.admin_publish_student_book_base_class_total_view)?.text =
                    String.format(Locale.CHINA, "合计：%d 本", num)
            // Redraws every row, so a change from the all box shows up on each checkbox.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and loading on every resume means the list is fetched again each time
        // the screen returns to the foreground.
        store.register(this)
        publishStore.register(this)
        loadData()
    }

    override fun onStop() {
        // Between onStop and the next onResume, events from either store are not received by this
        // fragment.
        super.onStop()
        store.unregister(this)
        publishStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the dispatcher registration of store made in onCreateView.
        dispatcher.unRegister(store)
    }
}
