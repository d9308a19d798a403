/*
 * Shows one of two book ranking lists inside a pull-to-refresh list: the borrow ranking when the
 * type argument is 1, the comment ranking otherwise. A refresh runs on every resume or after a new
 * category is picked. It sends the optional user mobile and the current class id to the matching
 * API call. A successful reply sets the class label, keeps the category list and hands the ranked
 * books to the adapter. The class label opens a drop-down of those categories, which only works
 * once a successful load has filled them.
 */
package com.calretro.main.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.calretro.R
import com.calretro.app.AppContext
import com.calretro.app.net.ApiClient
import com.calretro.app.response.CategoryBean
import com.calretro.app.response.RankingOfBookInfo
import com.calretro.app.ui.BaseFragment
import com.calretro.extensions.ToastUtil
import com.calretro.extensions.getDpDimension
import com.calretro.main.adapter.CategoryRecycleAdapter
import com.calretro.main.adapter.RankingOfBookAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RankingOfBookFragment : BaseFragment(), OnRefreshListener {

    /**
     * Ranking kind read from the arguments; it stays null when none were given, and the checks
     * below treat null like any value other than 1, which means the comment ranking.
     */
    private var type: Int? = null
    /**
     * Class filter sent under the key class; it starts empty and is then taken from the server's
     * selected value or from the user's pick in the drop-down.
     */
    private var classsId: String = ""
    /**
     * Categories from the last successful reply; null until then, which keeps showPopupWindow from
     * opening anything.
     */
    private var categoryList: List<CategoryBean>? = null

    /**
     * Created on first use in onCreateView, when the fragment is attached, so activity!! has a
     * value there.
     */
    private val adapter: RankingOfBookAdapter by lazy {
        RankingOfBookAdapter(activity!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getInt("type")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_ranking_of_book_layout, container, false)
        // Any type other than 1, including null, gets the comment ranking title.
        if (type == 1) {
            rootView.findViewById<TextView>(R.id.ranking_of_book_title).text = "图书借阅排行版"
        } else {
            rootView.findViewById<TextView>(R.id.ranking_of_book_title).text = "图书评论排行版"
        }
        rootView.findViewById<SmartRefreshLayout>(R.id.ranking_of_book_refresh_layout).setEnableRefresh(true)
        // Only pull-down refresh is used, because each load replaces the whole list through
        // adapter.setData.
        rootView.findViewById<SmartRefreshLayout>(R.id.ranking_of_book_refresh_layout).setEnableLoadMore(false)
        rootView.findViewById<SmartRefreshLayout>(R.id.ranking_of_book_refresh_layout).setOnRefreshListener(this)
        rootView.findViewById<RecyclerView>(R.id.ranking_of_book_recycle_view).layoutManager = LinearLayoutManager(activity!!)
        rootView.findViewById<RecyclerView>(R.id.ranking_of_book_recycle_view).adapter = adapter

        rootView.findViewById<TextView>(R.id.ranking_of_book_class).setOnClickListener {
            showPopupWindow()
        }
        return rootView
    }

    /**
     * Pulls and the autoRefresh calls from onResume and the category picker all end up here, so
     * every load goes through this branch.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (type != 1) {
            loadCommentData()
        } else {
            loadBorrowData()
        }
    }

    /**
     * Puts mobile (only when logged in) and the class id into the shared requestMap and enqueues
     * the asynchronous borrow-ranking call. It then removes both keys so they do not stay in the
     * map. The callback always ends the refresh spinner, and view?. covers a reply that arrives
     * after the view is gone.
     */
    private fun loadBorrowData() {
        if (AppContext.loginUser != null) {
            requestMap.put("mobile", AppContext.loginUser!!.mobile)
        }
        requestMap.put("class", classsId)
        ApiClient.instance.getRankingOfBookBorrowInfo(requestMap).enqueue(object : Callback<RankingOfBookInfo> {
            override fun onFailure(call: Call<RankingOfBookInfo>?, t: Throwable?) {
                view?.findViewById<SmartRefreshLayout>(R.id.ranking_of_book_refresh_layout)?.finishRefresh()
                ToastUtil.toast(R.string.net_error_msg)
            }

            override fun onResponse(call: Call<RankingOfBookInfo>?, response: Response<RankingOfBookInfo>?) {
                view?.findViewById<SmartRefreshLayout>(R.id.ranking_of_book_refresh_layout)?.finishRefresh()
                val result = response?.body()
                // A null body, or a state other than err or ok, leaves everything as it was apart
                // from the stopped spinner.
                when (result?.state) {
                    "err" -> {
                        ToastUtil.toast(result.info)
                    }
                    "ok" -> {
                        val data = result.data
                        // Example: if selected is "3" and the list holds ids 1 to 5, classsId
                        // becomes "3" and the label shows entry 3's name; if no id matches,
                        // classsId and the label keep their previous values.
                        for (category in data.classs.list) {
                            if (data.classs.selected == category.id) {
                                classsId = data.classs.selected
                                view?.findViewById<TextView>(R.id.ranking_of_book_class)?.text = category.name
                            }
                        }
                        // Kept so showPopupWindow can list these categories.
                        this@RankingOfBookFragment.categoryList = data.classs.list
                        adapter.setData(data.list)
                    }
                }
            }
        })
        // Runs right after enqueue, before any reply has arrived.
        requestMap.remove("mobile")
        requestMap.remove("class")
    }

    /**
     * Same flow as loadBorrowData, but against the comment-ranking call.
     */
    private fun loadCommentData() {
        if (AppContext.loginUser != null) {
            requestMap.put("mobile", AppContext.loginUser!!.mobile)
        }
        requestMap.put("class", classsId)
        ApiClient.instance.getRankingOfBookCommentInfo(requestMap).enqueue(object : Callback<RankingOfBookInfo> {
            override fun onFailure(call: Call<RankingOfBookInfo>?, t: Throwable?) {
                view?.findViewById<SmartRefreshLayout>(R.id.ranking_of_book_refresh_layout)?.finishRefresh()
                ToastUtil.toast(R.string.net_error_msg)
            }

            override fun onResponse(call: Call<RankingOfBookInfo>?, response: Response<RankingOfBookInfo>?) {
                view?.findViewById<SmartRefreshLayout>(R.id.ranking_of_book_refresh_layout)?.finishRefresh()
                val result = response?.body()
                when (result?.state) {
                    "err" -> {
                        ToastUtil.toast(result.info)
                    }
                    "ok" -> {
                        val data = result.data
                        for (category in data.classs.list) {
                            if (data.classs.selected == category.id) {
                                classsId = data.classs.selected
                                view?.findViewById<TextView>(R.id.ranking_of_book_class)?.text = category.name
                            }
                        }
                        this@RankingOfBookFragment.categoryList = data.classs.list
                        adapter.setData(data.list)
                    }
                }
            }
        })
        requestMap.remove("mobile")
        requestMap.remove("class")
    }

    /**
     * Returns silently until a successful load has put at least one category into categoryList.
     */
    private fun showPopupWindow() {
        if (categoryList == null || categoryList!!.isEmpty()) {
            return
        }
        val rootView = LayoutInflater.from(activity).inflate(R.layout.popup_window_root_view_layout, null)
        rootView.findViewById<RecyclerView>(R.id.popup_window_recycle_view).layoutManager = LinearLayoutManager(activity)
        // Declared before the listener so the click handler can dismiss it; it is assigned below,
        // before the window is shown and can be clicked.
        var popupWindow: PopupWindow? = null
        val categoryAdapter = CategoryRecycleAdapter(activity!!, categoryList!!, classsId)
        categoryAdapter.setOnCategoryItemClickListener(object : CategoryRecycleAdapter.OnCategoryItemClickListener {
            override fun onCategoryItemClick(category: CategoryBean) {
                popupWindow?.dismiss()
                // Picking the class that is already selected only closes the drop-down and skips
                // the reload.
                if (classsId == category.id) {
                    return
                }
                classsId = category.id
                view!!.findViewById<TextView>(R.id.ranking_of_book_class).text = category.name
                // Starts onRefresh, which reloads the ranking with the new classsId.
                view!!.findViewById<SmartRefreshLayout>(R.id.ranking_of_book_refresh_layout).autoRefresh()
            }

        })
        rootView.findViewById<RecyclerView>(R.id.popup_window_recycle_view).adapter = categoryAdapter
        // Width comes from a dimension resource; the height wraps the list.
        val width = activity!!.getDpDimension(R.dimen.user_input_title_view_width)
        popupWindow = PopupWindow(rootView, width, WindowManager.LayoutParams.WRAP_CONTENT)
        // Made focusable and given a transparent background before it is shown under the class
        // label.
        popupWindow!!.isFocusable = true
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow!!.showAsDropDown(view!!.findViewById<TextView>(R.id.ranking_of_book_class))
    }

    companion object {

        /**
         * Type 1 selects the borrow ranking; any other value selects the comment ranking.
         */
        fun getInstance(type: Int): RankingOfBookFragment {
            val fragment = RankingOfBookFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list is fetched again each time the fragment comes back
        // into view.
        view!!.findViewById<SmartRefreshLayout>(R.id.ranking_of_book_refresh_layout).autoRefresh()
    }

}
