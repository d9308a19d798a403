/*
 * Shows one class's student list to a teacher, with pull-to-refresh, a sort-order toggle, and
 * dialogs to add or delete a student. Each request fills the shared requestMap and goes out
 * through appActionCreator. The store registered with dispatcher handles the result and posts
 * StoreChangedEvent types, which onStoreChanged turns into a progress indicator, toasts, a reload,
 * or new adapter data. The store is registered with the dispatcher from onCreateView to
 * onDestroyView, and this fragment listens to the store only from onResume to onStop. Every list
 * load starts with autoRefresh, which calls onRefresh and then loadData.
 */
package com.calretro.console.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.ClassManagerAboutStudentInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.common.views.MessageDialog
import com.calretro.console.adapter.TeacherClassMangerAboutStudentAdapter
import com.calretro.console.store.TeacherClassManagerAboutStudentStore
import com.calretro.extensions.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.otto.Subscribe

class TeacherClassManagerAboutStudentFragment : BaseFragment(), OnRefreshListener, View.OnClickListener {

    private val store = TeacherClassManagerAboutStudentStore.instance
    private var dataInfo: ClassManagerAboutStudentInfo? = null
    /**
     * Set to true once loadData sends a request, so the visibility and resume hooks stop starting
     * further automatic refreshes.
     */
    private var loadData: Boolean = false
    private var deleteDialog: MessageDialog? = null
    private var cid: String? = null
    /**
     * Sent as the "order" request value and flipped between "0" and "1" by the adapter's reload
     * callback.
     */
    var order = "0"
    /**
     * Built on first use, which is the adapter assignment in onCreateView, so an attached activity
     * is needed at that point.
     */
    private val adapter: TeacherClassMangerAboutStudentAdapter by lazy {
        TeacherClassMangerAboutStudentAdapter(activity!!, object : TeacherClassMangerAboutStudentAdapter.OnDeleteStudentClickListener {
            // Toggle the sort order and reload the list
            override fun onReloadOrder() {
                // "0" becomes "1", and any other value becomes "0". autoRefresh then reaches
                // loadData, which sends the new order.
                order = if (order == "0") "1" else "0"
                view!!.findViewById<SmartRefreshLayout>(R.id.teacher_class_manager_about_student_refresh_layout).autoRefresh()
            }

            override fun onDeleteStudentClicked(gid: String) {
                // The student is not deleted yet; the removal waits for confirmation in the
                // dialog.
                showDeleteDialog(gid)
            }

        })
    }

    companion object {
        /**
         * The cid is kept in the arguments Bundle so it survives fragment recreation. A null cid
         * makes loadData, addStudent and deleteStudent send nothing.
         */
        fun getInstance(cid: String?): TeacherClassManagerAboutStudentFragment {
            val fragment = TeacherClassManagerAboutStudentFragment()
            val bundle = Bundle()
            bundle.putString("cid", cid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cid = arguments?.getString("cid")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Undone in onDestroyView, so the store receives actions only while this view exists.
        dispatcher.register(store)
        val view = inflater.inflate(R.layout.fragment_teacher_class_manager_about_student_layout, container, false)
        view.findViewById<SmartRefreshLayout>(R.id.teacher_class_manager_about_student_refresh_layout).setEnableRefresh(true)
        // Load-more is off, so the only way to reach onRefresh is a pull or an autoRefresh call.
        view.findViewById<SmartRefreshLayout>(R.id.teacher_class_manager_about_student_refresh_layout).setEnableLoadMore(false)
        view.findViewById<SmartRefreshLayout>(R.id.teacher_class_manager_about_student_refresh_layout).setOnRefreshListener(this)
        view.findViewById<RecyclerView>(R.id.teacher_class_manager_about_student_recycle_view).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.teacher_class_manager_about_student_recycle_view).adapter = adapter
        view.findViewById<TextView>(R.id.teacher_class_manager_about_student_add_button).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.teacher_class_manager_about_student_add_button -> {
                showAddDialog()
            }
        }
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        when (event.type) {
            "teacher_class_manager_about_student_action_request_start" -> {
                showProgress()
            }
            "teacher_class_manager_about_student_action_request_finish" -> {
                dismissProgress()
                // Stops the refresh spinner. This is the only place it is stopped, on the finish
                // event.
                view!!.findViewById<SmartRefreshLayout>(R.id.teacher_class_manager_about_student_refresh_layout).finishRefresh()
            }
            "teacher_class_manager_about_student_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "teacher_class_manager_about_student_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "teacher_class_manager_delete_about_student_action_request_success" -> {
                ToastUtil.toast("学生删除成功")
                // Reloads the list through onRefresh so the deleted student disappears.
                view!!.findViewById<SmartRefreshLayout>(R.id.teacher_class_manager_about_student_refresh_layout).autoRefresh()
            }
            "teacher_class_manager_add_about_student_action_request_success" -> {
                ToastUtil.toast("学生添加成功")
                // Reloads the list so the new student appears in the current sort order.
                view!!.findViewById<SmartRefreshLayout>(R.id.teacher_class_manager_about_student_refresh_layout).autoRefresh()
            }
            "teacher_class_manager_about_student_action_request_success" -> {
                // Replaces the adapter's contents with the list the store has just loaded.
                adapter.setData(store.data)
            }
        }
    }

    /**
     * This can be called before onCreateView, and view?. then skips the refresh. onResume covers
     * that case once the view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (dataInfo == null && !loadData) {
                val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.teacher_class_manager_about_student_refresh_layout)
                refreshLayout?.apply {
                    this.autoRefresh()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        store.register(this)
        // Refreshes on resume only if the page is the visible one and no request has gone out yet.
        if (userVisibleHint && dataInfo == null && !loadData) {
            val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.teacher_class_manager_about_student_refresh_layout)
            refreshLayout?.apply {
                this.autoRefresh()
            }
        }
        // Fills the adapter again from dataInfo whenever dataInfo holds a value.
        dataInfo?.let { adapter.setData(dataInfo!!) }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    /**
     * The dialog is kept in deleteDialog so that its own button listeners can dismiss it.
     */
    fun showDeleteDialog(gid: String) {
        deleteDialog = MessageDialog.Builder(activity!!)
                .setContent("确定要删除该成员吗？")
                .setNegativeButton(View.OnClickListener { view ->
                    if (!activity!!.isFinishing) {
                        deleteDialog!!.dismiss()
                    }
                })
                .setPositiveButton(View.OnClickListener { view ->
                    if (!activity!!.isFinishing) {
                        deleteDialog!!.dismiss()
                    }
                    // The delete request is sent whether or not the dialog was dismissed.
                    deleteStudent(gid)
                }).create()
        if (!activity!!.isFinishing) {
            deleteDialog!!.show()
        }
    }

    private fun showAddDialog() {
        val view = LayoutInflater.from(activity!!).inflate(R.layout.dialog_teacher_class_manager_add_student_layout, null)
        val dialog = Dialog(activity!!, R.style.Custom_Progress)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.add_student_dialog_cancel).setOnClickListener(View.OnClickListener {
            if (!activity!!.isFinishing) {
                dialog.dismiss()
            }
        })
        view.findViewById<TextView>(R.id.add_student_dialog_sure).setOnClickListener(View.OnClickListener {
            val editView = view.findViewById<EditText>(R.id.add_student_input_view)
            val name = editView.text.toString().trim()
            // Input is trimmed first, so whitespace-only input counts as empty. A toast is shown
            // and the dialog stays open.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.toast("请输入学生姓名")
                return@OnClickListener
            }
            // The dialog closes even if addStudent sends nothing because there is no logged-in
            // user or no cid.
            addStudent(name)
            if (!activity!!.isFinishing) {
                dialog.dismiss()
            }
        })
        if (!activity!!.isFinishing) {
            dialog.show()
        }
    }

    /**
     * Requests the student list of the class in the current sort order.
     */
    private fun loadData() {
        // Needs both a logged-in user and a non-empty cid. Without them no request is sent and
        // loadData stays false.
        val user = AppContext.loginUser
        if (null != user) {
            if (!cid.isNullOrEmpty()) {
                // Set before the request, so the flag is true even if the request fails.
                loadData = true
                requestMap["mobile"] = user.mobile
                requestMap["cid"] = cid!!
                requestMap["order"] = order
                appActionCreator.getTeacherClassManagerAboutStudentInfo(requestMap)
                // These keys are removed right after the call, so the next request built on the
                // shared requestMap starts without them.
                requestMap.remove("mobile")
                requestMap.remove("cid")
                requestMap.remove("order")
            }
        }
    }

    /**
     * Removes a student from the class.
     */
    private fun deleteStudent(gid: String) {
        val user = AppContext.loginUser
        if (null != user) {
            if (!cid.isNullOrEmpty()) {
                // Same pattern as loadData: the "gid" parameter picks the student to delete.
                requestMap["mobile"] = user.mobile
                requestMap["cid"] = cid!!
                requestMap["gid"] = gid
                appActionCreator.teacherClassManagerAboutStudentDelete(requestMap)
                requestMap.remove("mobile")
                requestMap.remove("cid")
                requestMap.remove("gid")
            }
        }
    }

    private fun addStudent(name: String) {
        val user = AppContext.loginUser
        if (null != user) {
            if (!cid.isNullOrEmpty()) {
                // Same pattern, with the trimmed name from the add dialog.
                requestMap["mobile"] = user.mobile
                requestMap["cid"] = cid!!
                requestMap["name"] = name
                appActionCreator.teacherClassManagerAboutStudentAdd(requestMap)
                requestMap.remove("mobile")
                requestMap.remove("cid")
                requestMap.remove("name")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with store.register in onResume. Events posted while the fragment is stopped do
        // not reach onStoreChanged.
        store.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with dispatcher.register in onCreateView.
        dispatcher.unRegister(store)
    }

}
