/*
 * Shows, for one school, a list of people with books awaiting publishing, and lets an admin tick
 * books and submit them. onResume registers with the store and calls loadData, which sends the
 * login mobile, the school id and the search key through the shared requestMap to the action
 * creator. The store's StoreChangedEvent reaches onStoreChanged, which keeps the list in beans,
 * gives it to the adapter and recounts. Checkbox callbacks and the select-all box change the
 * checked flags inside beans and then call updateCount. A successful submit triggers autoRefresh,
 * which reloads through onRefresh and loadData.
 */
package com.calretro.console.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminPersonWaitPublishData
import com.calretro.app.ui.BaseFragment
import com.calretro.common.utils.VerticalSingleTopMarginDecoration
import com.calretro.console.adapter.AdminPersonWaitPublishAdapter
import com.calretro.console.store.AdminPersonWaitPublishStore
import com.calretro.extensions.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

import java.util.Locale

class AdminWaitPublishPersonFragment : BaseFragment(), OnRefreshListener, View.OnClickListener {


    /**
     * Read from the arguments in onCreate. While it is null or empty, neither loading nor
     * submitting sends anything.
     */
    private var schoolId: String? = null
    /**
     * Holds whether every book is checked. updateCount recomputes it, and the select-all click
     * flips it.
     */
    private var allBook = false
    private val personStore = AdminPersonWaitPublishStore.instance
    /**
     * Holds the same list objects the adapter shows, so checked flags set here appear after
     * notifyDataSetChanged.
     */
    var beans: List<AdminPersonWaitPublishData>? = null
    /**
     * Holds the trimmed search text, updated on every edit. It goes out as "name" only when
     * loadData runs.
     */
    var key: String = ""
    /**
     * Holds the key used by the last loadData. The search action compares against it to skip a
     * reload when the text is unchanged.
     */
    var oldKey: String = ""


    companion object {
        /**
         * 创建页面实例
         * @param schoolId 学校 id
         * @return 页面实例
         */
        fun getInstance(schoolId: String?): AdminWaitPublishPersonFragment {
            val fragment = AdminWaitPublishPersonFragment()
            val bundle = Bundle()
            // onCreate reads the school id back under this key.
            bundle.putString("schoolId", schoolId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        schoolId = arguments?.getString("schoolId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with unRegister in onDestroy, so the store stays on the dispatcher for the
        // fragment's whole life.
        dispatcher.register(personStore)
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_admin_person_wait_publish_layout, container, false)
        view.findViewById<SmartRefreshLayout>(R.id.admin_person_wait_publish_refresh_layout).setEnableRefresh(true)
        view.findViewById<SmartRefreshLayout>(R.id.admin_person_wait_publish_refresh_layout).setEnableLoadMore(false)
        view.findViewById<SmartRefreshLayout>(R.id.admin_person_wait_publish_refresh_layout).setOnRefreshListener(this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.admin_person_wait_publish_recycle_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.admin_person_wait_publish_recycle_view).addItemDecoration(VerticalSingleTopMarginDecoration(view.resources.getDimensionPixelSize(R.dimen.margin_10dp), true))
        recyclerView.adapter = adapter
        view.findViewById<ImageView>(R.id.admin_person_wait_publish_all_box).setOnClickListener(this)
        view.findViewById<TextView>(R.id.admin_person_wait_publish_manual_button).setOnClickListener(this)

        view.findViewById<EditText>(R.id.admin_person_wait_publish_edit_view).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Typing alone never reloads. The new key takes effect only on the IME search
                // action or on a pull-to-refresh.
                key = s.toString().trim()
                if (key.isEmpty()) {
                    key = ""
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        view.findViewById<EditText>(R.id.admin_person_wait_publish_edit_view).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // For example, with oldKey "li" and the field still "li", the search closes
                    // the keyboard without reloading.
                    if (key != oldKey) {
                        view.findViewById<SmartRefreshLayout>(R.id.admin_person_wait_publish_refresh_layout).autoRefresh()
                    }
                    hideSoftInput()
                }
                // Returns false, so the editor's default action handling still runs after this
                // listener.
                return false
            }
        })
        return view
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // Events arrive only between personStore.register in onResume and unregister in onStop.
        when (event.type) {
            "admin_person_wait_publish_action_request_success" -> {
                val data = personStore.data
                if (data != null) {
                    // Replaces the list wholesale, so any ticks on the previous list are lost on
                    // every reload.
                    beans = data.data
                    adapter.setData(data.data)
                    updateCount()
                }
            }
            "admin_person_wait_publish_action_request_finish" -> {
                // Ends the pull-to-refresh spinner once the request finishes, whether it succeeded
                // or failed.
                view!!.findViewById<SmartRefreshLayout>(R.id.admin_person_wait_publish_refresh_layout).finishRefresh()
            }
            "admin_person_wait_publish_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "admin_person_wait_publish_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "admin_person_publish_book_success_action_request" -> {
                ToastUtil.toast("发书完成")
                // autoRefresh calls onRefresh, which calls loadData, so the published books drop
                // out of the reloaded list.
                view!!.findViewById<SmartRefreshLayout>(R.id.admin_person_wait_publish_refresh_layout).autoRefresh()
            }
        }
    }

    /**
     * Created lazily on first access in onCreateView, because activity!! needs the fragment
     * attached.
     */
    private val adapter: AdminPersonWaitPublishAdapter by lazy {
        AdminPersonWaitPublishAdapter(activity!!, object : AdminPersonWaitPublishAdapter.OnPersonWaitClickListener {
            override fun onUserBoxChecked(userIndex: Int, checked: Boolean) {
                beans?.let {
                    // Ticking a person sets that person and all of their books to the same state.
                    it[userIndex].user.checked = checked
                    for (book in it[userIndex].book) {
                        book.checked = checked
                    }
                    updateCount()
                }
            }

            override fun onBookBoxChecked(userIndex: Int, bookIndex: Int, checked: Boolean) {
                beans?.let {
                    it[userIndex].book[bookIndex].checked = checked
                    var checkedCount = 0
                    for (book in it[userIndex].book) {
                        if (book.checked) {
                            checkedCount++
                        }
                    }
                    // A person counts as checked only when all of their books are. Unticking one
                    // of three books leaves 2 != 3, so the person box clears.
                    it[userIndex].user.checked = checkedCount == it[userIndex].book.size
                    updateCount()
                }
            }

        })
    }

    /**
     * Counts checked books over all people, then refreshes the count label, the select-all icon
     * and the whole adapter.
     */
    fun updateCount() {
        beans?.let {
            var count = 0
            var totalCount = 0
            for (person in it) {
                for (book in person.book) {
                    totalCount++
                    if (book.checked) {
                        count++
                    }
                }
            }
            // With two people holding 2 and 1 books and 3 ticked, the result is 3 == 3, so this is
            // true. An empty list gives 0 == 0, which is also true.
            this.allBook = count == totalCount
            view!!.findViewById<TextView>(R.id.admin_person_wait_publish_all_number).text = String.format(Locale.CHINA, "倒计：%d 本", count)
            // Shows the checked icon only when every book is ticked, matching allBook.
            view!!.findViewById<ImageView>(R.id.admin_person_wait_publish_all_box).setImageResource(if (totalCount == count) R.drawable.jieyue_icon_gouxuan_pre else R.drawable.jieyue_icon_gouxuan)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.admin_person_wait_publish_all_box -> {
                beans?.let {
                    // Flips from the value computed by the last updateCount, so a partly ticked
                    // list becomes fully ticked when allBook was false.
                    allBook = !allBook
                    for (person in it) {
                        person.user.checked = allBook
                        for (book in person.book) {
                            book.checked = allBook
                        }
                    }
                    updateCount()
                }
            }
            R.id.admin_person_wait_publish_manual_button -> {
                beans?.let {
                    // Builds a comma-separated id list from checked books only. Unchecked people
                    // with checked books still contribute those books.
                    val builder = StringBuffer()
                    for (person in it) {
                        for (book in person.book) {
                            if (book.checked) {
                                builder.append(book.id).append(",")
                            }
                        }
                    }
                    val joinedIds = builder.toString()
                    if (!TextUtils.isEmpty(joinedIds)) {
                        // Drops the trailing comma. For example, "3,7," becomes "3,7". The isEmpty
                        // check above guarantees the string is at least one character long here.
                        val bookIds = joinedIds.substring(0, joinedIds.length - 1)
                        AppContext.loginUser?.let { user ->
                            if (!schoolId.isNullOrEmpty()) {
                                // requestMap is shared with loadData, so these keys are removed
                                // right after the call to keep them out of other requests.
                                requestMap.put("mobile", user.mobile)
                                requestMap.put("sid", schoolId!!)
                                requestMap.put("id", bookIds)
                                // Sends this fixed type value with every submit from this screen.
                                requestMap.put("type", "个人")
                                appActionCreator.adminPublishBookForPerson(requestMap)
                                requestMap.remove("mobile")
                                requestMap.remove("sid")
                                requestMap.remove("id")
                                requestMap.remove("type")
                            }
                        }
                    } else {
                        ToastUtil.toast("请选择待发书籍")
                    }
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Registers with the store on every resume, then loads, so returning to the screen always
        // refetches.
        personStore.register(this)
        loadData()
    }

    private fun loadData() {
        AppContext.loginUser?.let { user ->
            if (!schoolId.isNullOrEmpty()) {
                requestMap.put("mobile", user.mobile)
                requestMap.put("sid", schoolId!!)
                requestMap.put("name", key)
                // Records the key actually sent, which the search action later compares against.
                oldKey = key
                appActionCreator.getAdminPersonWaitPublishList(requestMap)
                requestMap.remove("mobile")
                requestMap.remove("sid")
                // Removing "name" keeps the search key out of any later request that reuses
                // requestMap.
                requestMap.remove("name")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Unregisters here, so store events posted while the fragment is stopped are not delivered
        // to it.
        personStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the dispatcher registration made in onCreateView.
        dispatcher.unRegister(personStore)
    }
}
