/*
 * Shows the books waiting to be handed to a class teacher for one school and class, lets the user
 * tick books, and submits the ticked ones as a distribution request. Data flows through two flux
 * stores: a load request fills the book store, and its success event sets the grade label and the
 * book list. Each redraw rebuilds the item views and recounts the selection, which sets the "all"
 * icon, the total and the list that submit sends. A successful distribution notifies the listener
 * and reloads the list.
 */
package com.calretro.console.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.flux.StoreChangedEvent
import com.calretro.app.response.AdminScanDistributeBookToTeacherBookInfo
import com.calretro.app.response.DistributeBookBean
import com.calretro.app.ui.BaseFragment
import com.calretro.common.views.AdminScanDistributeBookToTeacherBookItemView
import com.calretro.console.store.AdminScanDistributeBookStore
import com.calretro.console.store.AdminScanDistributeBookToTeacherStore
import com.calretro.extensions.ToastUtil
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.fragment_admin_scan_distribute_book_to_teacher_layout.view.*
import java.util.Locale

class AdminScanDistributeBookToTeacherFragment : BaseFragment() {

    /**
     * Both ids come from the fragment arguments; loadData needs both, submitDistributeBook only
     * sid.
     */
    private var sid: String? = null
    private var cid: String? = null
    /**
     * Holds the book-list response that the success event reads; the second store is only
     * registered so that this fragment receives its distribution events.
     */
    private val store = AdminScanDistributeBookToTeacherStore.instance
    private val distributeStore = AdminScanDistributeBookStore.instance
    /**
     * The list from the last successful load; the item views and the "all" box change the checked
     * flags of these objects in place.
     */
    private var beans: List<AdminScanDistributeBookToTeacherBookInfo>? = null
    /**
     * Worked out in updateBookView and read only by the "all" box click, so the box always toggles
     * against the state last drawn.
     */
    private var allChecked = false
    private var listener: OnDistributeToTeacherListener? = null
    /**
     * Rebuilt from the checked beans on every redraw, and read by submitDistributeBook and
     * jsonArrayString.
     */
    private val selectedBookList = ArrayList<DistributeBookBean>()

    fun setOnDistributeToTeacherListener(l: OnDistributeToTeacherListener) {
        listener = l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sid = arguments?.getString("sid")
        cid = arguments?.getString("cid")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here and unregistered in onDestroyView, so the store lives as long as the
        // view does.
        dispatcher.register(store)
        val view = inflater.inflate(R.layout.fragment_admin_scan_distribute_book_to_teacher_layout, container, false)
        view.admin_scan_distribute_book_to_teacher_all_box.setOnClickListener {
            // Toggle every book to the opposite of the current "all checked" state
            beans?.let { list ->
                list.forEach { bean ->
                    bean.checked = !allChecked
                }
                // The redraw recounts the selection, which sets allChecked and the box icon to
                // match the new flags.
                setViewData()
            }
        }
        view.admin_scan_distribute_book_to_teacher_submit_button.setOnClickListener {
            submitDistributeBook()
        }
        return view
    }

    @Subscribe
    fun onStoreChanged(event: StoreChangedEvent) {
        // One handler serves both stores: start and finish events of either request show and hide
        // the progress, error events show a network error toast, and message events show the
        // server text.
        when (event.type) {
            "admin_scan_distribute_book_to_teacher_action_request_start" -> {
                showProgress()
            }
            "admin_scan_distribute_book_to_teacher_action_request_finish" -> {
                dismissProgress()
            }
            "admin_scan_distribute_book_to_teacher_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "admin_scan_distribute_book_to_teacher_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "admin_scan_distribute_book_to_teacher_action_request_success" -> {
                val info = store.data
                info?.data?.let { body ->
                    view?.admin_scan_distribute_book_to_teacher_grade_view?.text = body.classs
                    // The list is replaced whole, so checked flags from an earlier load are not
                    // carried over.
                    beans = body.list
                    setViewData()
                }
            }
            "admin_scan_distribute_book_action_request_start" -> {
                showProgress()
            }
            "admin_scan_distribute_book_action_request_finish" -> {
                dismissProgress()
            }
            "admin_scan_distribute_book_action_request_error" -> {
                ToastUtil.toast(R.string.net_error_msg)
            }
            "admin_scan_distribute_book_action_request_message" -> {
                ToastUtil.toast(event.msg)
            }
            "admin_scan_distribute_book_scan_page_action_request_success" -> {
                // After a distribution succeeds the listener is told first, then the list is
                // requested again so it shows the server's current state.
                ToastUtil.toast("图书发放成功")
                listener?.onDistribute()
                loadData()
            }
        }
    }

    /**
     * Rebuilds every item view from beans and then recounts the selection; each item's click calls
     * this again, so one tick redraws the whole list.
     */
    private fun setViewData() {
        beans?.let { list ->
            view?.admin_scan_distribute_book_to_teacher_book_layout?.removeAllViews()
            // An empty list clears the selection and returns before updateBookView, so submit then
            // refuses with its prompt.
            if (list.isNullOrEmpty()) {
                selectedBookList.clear()
                return
            }
            val listSize = list.size
            for (i in 0 until listSize) {
                val bookItemView = AdminScanDistributeBookToTeacherBookItemView(activity!!)
                // The second argument marks only the last item, e.g. index 2 of a list of 3.
                bookItemView.setData(list[i], i == list.size - 1, object : AdminScanDistributeBookToTeacherBookItemView.OnToTeacherBookClickListener {
                    override fun onBookClick() {
                        setViewData()
                    }
                })
                view?.admin_scan_distribute_book_to_teacher_book_layout?.addView(bookItemView)
            }
            updateBookView()
        }
    }

    /**
     * Counts the checked beans, sums their num values and rebuilds selectedBookList with one entry
     * per checked bean, keyed by its id.
     */
    private fun updateBookView() {
        beans?.let { list ->
            if (list.isNullOrEmpty()) {
                return
            }
            val size = list.size
            selectedBookList.clear()
            var checkedNum = 0
            var selectedBookNum = 0
            list.forEach { bean ->
                if (bean.checked) {
                    checkedNum++
                    selectedBookNum += bean.num.toInt()
                    val bookBean = DistributeBookBean(bean.id, "")
                    selectedBookList.add(bookBean)
                }
            }
            // With 3 books of which 3 are checked the box shows the ticked icon; if 2 are checked,
            // with nums 2 and 3, it shows unticked and the total reads 5.
            allChecked = size == checkedNum
            view?.admin_scan_distribute_book_to_teacher_all_box?.setImageResource(
                    if (allChecked) R.drawable.jieyue_icon_gouxuan_pre else R.drawable.jieyue_icon_gouxuan)
            view?.admin_scan_distribute_book_to_teacher_selected_book?.text =
                    String.format(Locale.CHINA, "合计：%d本", selectedBookNum)
        }
    }

    private fun loadData() {
        // The request is only sent when a user is logged in and both ids are non-empty; otherwise
        // nothing happens and the list stays as it was.
        if (AppContext.loginUser != null && !sid.isNullOrEmpty() && !cid.isNullOrEmpty()) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["sid"] = sid!!
            requestMap["cid"] = cid!!
            appActionCreator.getAdminScanDistributeBookToTeacherInfo(requestMap)
            // The keys are removed right after the call so they are not left in the shared
            // requestMap for later requests.
            requestMap.remove("mobile")
            requestMap.remove("sid")
            requestMap.remove("cid")
        }
    }

    private fun submitDistributeBook() {
        // With nothing ticked no request is sent and the user is prompted to pick books.
        if (selectedBookList.isEmpty()) {
            ToastUtil.toast("请选择待发图书")
            return
        }
        if (AppContext.loginUser != null && !sid.isNullOrEmpty()) {
            requestMap["mobile"] = AppContext.loginUser!!.mobile
            requestMap["sid"] = sid!!
            requestMap["type"] = "班主任"
            // The selection is serialized at submit time from selectedBookList, so it reflects the
            // most recent redraw.
            requestMap["list"] = jsonArrayString
            appActionCreator.adminScanDistributeBook(requestMap)
            requestMap.remove("mobile")
            requestMap.remove("sid")
            requestMap.remove("type")
            requestMap.remove("list")
        }
    }

    // JSON array of the selected books sent with the distribute request
    private val jsonArrayString: String
        get() {
            // Joins one object per selected book with commas, e.g. two books give "[{…},{…}]" and
            // no selection gives "[]".
            val stringBuffer = StringBuffer()
            stringBuffer.append("[")
            val listSize = selectedBookList.size
            for (i in 0 until listSize) {
                stringBuffer.append(getJsonObjectString(selectedBookList[i]))
                if (i != selectedBookList.size - 1) {
                    stringBuffer.append(",")
                }
            }
            stringBuffer.append("]")
            return stringBuffer.toString()
        }

    /**
     * Writes a two-key object, code first and then id, with both values quoted as strings.
     */
    private fun getJsonObjectString(bean: DistributeBookBean): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("{\"")
                .append("code")
                .append("\":\"")
                .append(bean.code)
                .append("\",").append("\"")
                .append("id")
                .append("\":\"")
                .append(bean.id)
                .append("\"}")
        return stringBuffer.toString()
    }

    /**
     * The stores are registered before loadData, so the events of the reload reach this fragment;
     * the list is fetched again on every resume.
     */
    override fun onResume() {
        super.onResume()
        store.register(this)
        distributeStore.register(this)
        loadData()
    }

    /**
     * Stopping unregisters from both stores, so events that arrive while the fragment is stopped
     * are not handled here.
     */
    override fun onStop() {
        super.onStop()
        store.unregister(this)
        distributeStore.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dispatcher.unRegister(store)
    }

    companion object {
        /**
         * Stores the ids in the arguments Bundle, which onCreate reads back.
         */
        fun getInstance(sid: String?, cid: String?): AdminScanDistributeBookToTeacherFragment {
            val instance = AdminScanDistributeBookToTeacherFragment()
            val bundle = Bundle()
            bundle.putString("sid", sid)
            bundle.putString("cid", cid)
            instance.arguments = bundle
            return instance
        }
    }

    /**
     * Called only after a distribution request reports success.
     */
    interface OnDistributeToTeacherListener {
        fun onDistribute()
    }

}
