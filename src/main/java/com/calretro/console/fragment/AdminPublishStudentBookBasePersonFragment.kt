/*
 * Shows the books waiting to be handed out, grouped by person, for the sid and cid passed in. The
 * user can tick persons or single books and then send the ticked book ids as one publish request.
 * loadData puts keys into requestMap, calls the action creator and removes them again. The stores
 * answer with StoreChangedEvents, and onStoreChanged puts the returned list into both beans and
 * the adapter; updateCount then redraws the totals. The selection lives in the beans' checked
 * flags, which the header box, the adapter callbacks and the publish button all read and write.
 * Events are heard only between onResume and onStop, and every onResume reloads the list.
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
import com.calretro.app.response.AdminPublishPersonBookBean
import com.calretro.app.ui.BaseFragment
import com.calretro.common.utils.VerticalSingleTopMarginDecoration
import com.calretro.console.adapter.AdminPublishStudentBookBasePersonAdapter
import com.calretro.console.store.AdminPersonWaitPublishStore
import com.calretro.console.store.AdminPublishStudentBookBasePersonStore
import com.calretro.extensions.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe
import java.util.Locale

class AdminPublishStudentBookBasePersonFragment : BaseFragment(), View.OnClickListener, OnRefreshListener {
    /**
     * Both stores are shared instances; the page reads loaded data from store.data, and both post
     * the change events handled in onStoreChanged.
     */
    private val store = AdminPublishStudentBookBasePersonStore.instance
    private val adminPersonWaitpublishStore = AdminPersonWaitPublishStore.instance

    /**
     * Read from the arguments in onCreate; loadData needs both to be non-empty, while publishing
     * needs only sid.
     */
    private var sid: String? = null
    private var cid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sid = arguments?.getString("sid")
        cid = arguments?.getString("cid")
    }

    companion object {
        /**
         * Puts sid and cid into the arguments Bundle under the same keys onCreate reads back, so
         * they survive re-creation of the fragment; a null here makes loadData return early.
         */
        fun getInstance(sid: String?, cid: String?): AdminPublishStudentBookBasePersonFragment{
            val fragment = AdminPublishStudentBookBasePersonFragment()

            val bundle = Bundle()
            bundle.putString("sid", sid)
            bundle.putString("cid", cid)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stores join the dispatcher here; the page's own leaves it in onDestroy, the wait-publish
        // one stays for the screen below. Listening for their change events happens separately,
        // from onResume to onStop.
        dispatcher.register(store)
        dispatcher.register(adminPersonWaitpublishStore)

        val rootView = LayoutInflater.from(activity!!).inflate(R.layout.fragment_admin_publish_student_book_base_person_layout, container, false)

        // Only pull-down refresh is on, so the list changes only through full reloads in
        // onRefresh.
        rootView.findViewById<SmartRefreshLayout>(R.id.admin_publish_student_book_base_person_refresh_layout).setEnableRefresh(true)
        rootView.findViewById<SmartRefreshLayout>(R.id.admin_publish_student_book_base_person_refresh_layout).setEnableLoadMore(false)
        rootView.findViewById<SmartRefreshLayout>(R.id.admin_publish_student_book_base_person_refresh_layout).setOnRefreshListener(this)

        rootView.findViewById<RecyclerView>(R.id.admin_publish_student_book_base_person_recycle_view).layoutManager = LinearLayoutManager(activity)

        //添加间距
        rootView.findViewById<RecyclerView>(R.id.admin_publish_student_book_base_person_recycle_view).addItemDecoration(VerticalSingleTopMarginDecoration(
                rootView.resources.getDimensionPixelSize(R.dimen.margin_10dp), false)
        )

        // Reading adapter here builds it on first use, with its checkbox callbacks bound to beans.
        rootView.findViewById<RecyclerView>(R.id.admin_publish_student_book_base_person_recycle_view).adapter = adapter

        rootView.findViewById<ImageView>(R.id.admin_publish_student_book_base_person_all_box).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.admin_publish_student_book_base_person_button).setOnClickListener(this)

        return rootView
    }

    /**
     * Mirrors the header box; onClick flips it, and updateCount resets it from the real counts so
     * it stays in step after single-box clicks.
     */
    private var selectedAll = false
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.admin_publish_student_book_base_person_all_box -> {
                selectedAll = !selectedAll
                // Sets every person and every book to the new state; while beans is null nothing
                // changes and updateCount also does nothing.
                beans?.forEach {
                    it.user.checked = selectedAll
                    it.book.forEach { book ->
                        book.checked = selectedAll
                    }
                }
                updateCount()
            }
            R.id.admin_publish_student_book_base_person_button -> {
                val beans = this.beans ?: return
                // Collects "id," for each checked book across all persons; for example, checked
                // ids 5 and 9 give "5,9,", which the trim below turns into "5,9".
                val strBuffer = StringBuffer()
                beans.forEach {
                    it.book.forEach { book ->
                        if(book.checked){
                            strBuffer.append(book.id).append(",")
                        }
                    }
                }

                val bookIds = strBuffer.toString()
                // An empty buffer means no book is checked, so only a toast is shown; this also
                // ensures the trim below always has a comma to drop.
                if(TextUtils.isEmpty(bookIds)){
                    ToastUtil.toast("请选择待发放的书籍")
                    return
                }

                // drop the trailing comma
                val realIds = bookIds.substring(0, bookIds.length - 1)

                // Needs a logged-in user and sid; cid is not part of this request.
                AppContext.loginUser ?: return
                if(sid.isNullOrEmpty()) return

                // The keys are removed again after the call, so later requests built on requestMap
                // start without them.
                requestMap["mobile"] = AppContext.loginUser!!.mobile
                requestMap["sid"] = sid!!
                requestMap["id"] = realIds
                // A fixed type value sent with every publish request from this page.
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
     * Called by a pull-down and by autoRefresh after a successful publish.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    /**
     * The list from the last successful load; the adapter gets the same list, so its checked flags
     * are the one selection state both sides change.
     */
    internal var beans: List<AdminPublishPersonBookBean>? = null

    private val adapter by lazy {
        AdminPublishStudentBookBasePersonAdapter(activity!!, object : AdminPublishStudentBookBasePersonAdapter.OnAdminPublishStudentBookBoxClickListener {
            // A person's box sets that person and all of their books to the clicked state.
            override fun onUserBoxClicked(userPosition: Int, checked: Boolean) {
                beans?.get(userPosition)?.let {
                    it.user.checked = checked
                    it.book.forEach {
                        it.checked = checked
                    }
                    updateCount()
                }
            }

            // The person's box ends up checked only when all of their books are; for example, 2 of
            // 3 checked gives false and 3 of 3 gives true.
            override fun onBookBoxClicked(userPosition: Int, bookPosition: Int, checked: Boolean) {
                beans?.get(userPosition)?.let {
                    it.book[bookPosition].checked = checked

                    val totalCount = it.book.size
                    var selectedCount = 0
                    it.book.forEach { book ->
                        if(book.checked) selectedCount++
                    }

                    it.user.checked = totalCount == selectedCount

                    updateCount()
                }
            }
        })
    }

    /**
     * Counts over all books of all persons. For example, 4 books with all 4 checked show the
     * checked icon and a total of 4. An empty list gives 0 == 0, so the box also shows checked.
     * notifyDataSetChanged then redraws every row's boxes.
     */
    private fun updateCount() {
        beans?.let {
            var selectedPublish = 0
            var totalBookCount = 0

            it.forEach { publishBean ->
                publishBean.book.forEach { book ->
                    totalBookCount++
                    if(book.checked) selectedPublish++
                }
            }

            selectedAll = selectedPublish == totalBookCount
            view!!.findViewById<ImageView>(R.id.admin_publish_student_book_base_person_all_box).setImageResource(if(selectedPublish == totalBookCount)
                R.drawable.jieyue_icon_gouxuan_pre else R.drawable.jieyue_icon_gouxuan)
            view!!.findViewById<TextView>(R.id.admin_publish_student_book_base_person_total_view).text = String.format(Locale.CHINA, "合计：%d 本", selectedPublish)

            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Otto delivers events from both stores. The first five types belong to this page's list load,
     * and the rest belong to the wait-publish store's publish request.
     */
    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "admin_publish_student_book_base_person_action_request_start" -> {
                showProgress()
            }
            "admin_publish_student_book_base_person_action_request_success" -> {
                // A success without a data payload keeps the old list and selection.
                val bean = store.data?.data ?: return

                // Replacing the list drops any earlier ticks unless the new beans carry checked
                // flags of their own.
                this.beans = bean.list
                view!!.findViewById<TextView>(R.id.admin_publish_student_book_base_person_class).text = bean.classs

                adapter.setData(bean.list)
                updateCount()
            }
            "admin_publish_student_book_base_person_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "admin_publish_student_book_base_person_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "admin_publish_student_book_base_person_action_request_finish" -> {
                // The finish event stops both the pull-down spinner and the progress dialog,
                // whether the request succeeded or failed.
                view!!.findViewById<SmartRefreshLayout>(R.id.admin_publish_student_book_base_person_refresh_layout).finishRefresh()
                dismissProgress()
            }

            "admin_person_wait_publish_action_request_start" -> {
                showProgress()
            }
            "admin_person_publish_book_success_action_request" -> {
                ToastUtil.toast("图书发放成功")
                // autoRefresh runs onRefresh and thus loadData, so the list is fetched again after
                // a publish.
                view!!.findViewById<SmartRefreshLayout>(R.id.admin_publish_student_book_base_person_refresh_layout).autoRefresh()
            }
            "admin_person_wait_publish_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "admin_person_wait_publish_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "admin_person_wait_publish_action_request_finish" -> {
                view!!.findViewById<SmartRefreshLayout>(R.id.admin_publish_student_book_base_person_refresh_layout).finishRefresh()
                dismissProgress()
            }
        }
    }

    /**
     * Returns without a request when no user is logged in or sid or cid is empty.
     */
    private fun loadData() {
        AppContext.loginUser ?: return
        if(sid.isNullOrEmpty()) return
        if(cid.isNullOrEmpty()) return

        // The keys are added just for this call and removed afterwards, as in the publish branch
        // of onClick.
        requestMap["mobile"] = AppContext.loginUser!!.mobile
        requestMap["sid"] = sid!!
        requestMap["cid"] = cid!!
        appActionCreator.getAdminPublishStudentBookBasePersonInfo(requestMap)

        requestMap.remove("mobile")
        requestMap.remove("sid")
        requestMap.remove("cid")
    }

    override fun onResume() {
        super.onResume()
        // Registering before loadData lets this page receive the start and finish events of the
        // request it triggers.
        store.register(this)
        adminPersonWaitpublishStore.register(this)

        // Every return to the foreground reloads, so the ticks are replaced by the fresh list.
        loadData()
    }

    override fun onStop() {
        super.onStop()
        // Events posted while the page is stopped are not delivered here.
        store.unregister(this)
        adminPersonWaitpublishStore.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only this page's store leaves the dispatcher here.
        dispatcher.unRegister(store)
    }
}
