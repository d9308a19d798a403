/*
 * Shows home to-do items in a RecyclerView. Each row shows its text followed by a coloured action
 * label, and tapping it calls one navigation method on a listener. setData copies a new list in
 * and rebinds everything. onBindViewHolder passes each item and its position to the inner
 * ViewHolder, which reads the adapter's list size to treat the final row differently. The item's
 * action string picks the label, the click callback and whether the row is shown; some callbacks
 * receive the item's cid and others its sid.
 */
package com.calretro.main.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.HomeTodoItemInfo

class HomeTodoAdapter : RecyclerView.Adapter<HomeTodoAdapter.ViewHolder> {

    private val context: Context
    /**
     * The adapter's own list: setData copies elements in, so later changes to the caller's list
     * are not seen until setData is called again.
     */
    private val beans = mutableListOf<HomeTodoItemInfo>()
    /**
     * Given at construction and never replaced; every click branch in bindData calls into it.
     */
    internal val listener: OnHomeTodoClickListener

    constructor(context: Context, listener: OnHomeTodoClickListener) {
        this.context = context
        this.listener = listener
    }

    /**
     * Replaces the whole content and calls notifyDataSetChanged, so every visible row is rebound;
     * an empty list leaves zero rows.
     */
    fun setData(list: List<HomeTodoItemInfo>) {
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Inflates against the parent for its layout params but does not attach, because RecyclerView
     * adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_todo_item_layout, parent, false))

    override fun getItemCount(): Int = beans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position indexes straight into beans, so it must be below getItemCount.
        holder.bindData(position, beans[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are recycled, so every property set here (visibility, click listener, text) is set
         * on every path; otherwise a row would keep state from an earlier item.
         */
        fun bindData(position: Int, bean: HomeTodoItemInfo) {
            // Only the last row hides home_todo_item_action. With 3 items, position 2 hides it,
            // and positions 0 and 1 show it.
            if (position == beans.size - 1) {
                itemView.findViewById<TextView>(R.id.home_todo_item_action).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.home_todo_item_action).visibility = View.VISIBLE
            }
            // Two trailing spaces separate the item text from the label, and the label's colour
            // span starts after them.
            val first = bean.text + "  "
            var second: String
            // The action string must match a key exactly. It picks both the click target and the
            // label. An unknown action gets an empty label and no click listener.
            itemView.visibility = View.VISIBLE
            // The "无" branch hides the whole row; the reset to VISIBLE just above brings a
            // recycled row back when its new item has another action.
            when (bean.action) {
                "无" -> {
                    itemView.visibility = View.GONE
                    second = ""
                }
                "通知列表" -> {
                    itemView.setOnClickListener { listener.goNoticePage() }
                    second = "查看详情 >>"
                }
                "我的钱包" -> {
                    itemView.setOnClickListener { listener.goMyWalletPage() }
                    second = "立即交纳 >>"
                }
                "我的家庭" -> {
                    itemView.setOnClickListener { listener.goMyFamilyPage() }
                    second = "立即完善 >>"
                }
                "个人中心" -> {
                    itemView.setOnClickListener { listener.goMinePage() }
                    second = "立即登录 >>"
                }
                "班主任推荐列表" -> {
                    itemView.setOnClickListener { listener.goBookMyTeacherRecommendPage() }
                    second = "立即借阅 >>"
                }
                "班主任控制台.班主任可推荐列表" -> {
                    itemView.setOnClickListener { listener.goTeacherConsoleRecommendBookPage(bean.cid) }
                    second = "去推荐 >>"
                }
                "班主任控制台.待发书" -> {
                    itemView.setOnClickListener { listener.goTeacherConsoleDistributeBook(bean.cid) }
                    second = "去发书 >>"
                }
                "班主任控制台.学生管理" -> {
                    itemView.setOnClickListener { listener.goTeacherConsoleClassManagerPage(bean.cid) }
                    second = "查看详情 >>"
                }
                "班主任控制台.押金情况" -> {
                    itemView.setOnClickListener { listener.goTeacherConsoleClassManagerAboutDepositPage(bean.cid) }
                    second = "去查看 >>"
                }
                "班主任控制台.邀请学生" -> {
                    itemView.setOnClickListener { listener.goTeacherConsoleClassManagerAboutRegisterPage(bean.cid) }
                    second = "查看详情 >>"
                }
                "图书管理员控制台.库存.待签收" -> {
                    itemView.setOnClickListener { listener.goAdminSignBookPage(bean.sid) }
                    second = "去签收 >>"
                }
                "图书管理员控制台.借阅统计" -> {
                    itemView.setOnClickListener { listener.goAdminStatisticsPage(bean.sid) }
                    second = "查看详情 >>"
                }
                "图书管理员控制台.待发书" -> {
                    itemView.setOnClickListener { listener.goAdminConsoleDistributeBookPage(bean.sid) }
                    second = "去发书 >>"
                }
                "图书管理员控制台.注册统计" -> {
                    itemView.setOnClickListener { listener.goAdminSchoolManagerAboutRegister(bean.sid) }
                    second = "查看详情 >>"
                }
                "图书管理员控制台.库存.当前库存" -> {
                    itemView.setOnClickListener { listener.goAdminStorePage(bean.sid) }
                    second = "查看详情 >>"
                }
                "图书管理员控制台.押金情况" -> {
                    itemView.setOnClickListener { listener.goAdminSchoolManagerAboutRegister(bean.sid) }
                    second = "查看详情 >>"
                }
                "待支付列表" -> {
                    itemView.setOnClickListener { listener.goWaitPayPage() }
                    second = "去查看 >>"
                }
                "待还书列表" -> {
                    itemView.setOnClickListener { listener.goWaitReturnPage() }
                    second = "查看详情 >>"
                }
                else -> {
                    // Clears any listener left from an earlier item bound to this holder.
                    itemView.setOnClickListener(null)
                    second = ""
                }
            }
            // The colour span runs from first.length to the end, so only the label is coloured.
            // For text "借书", first is 4 characters; with "去查看 >>" (6 characters) the span covers 4
            // to 10. With an empty label it covers nothing.
            val ss = SpannableString(first + second)
            ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorBase)), first.length, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.home_todo_item_text).text = ss
        }
    }

    /**
     * Each method is called from a single action branch in bindData, except
     * goAdminSchoolManagerAboutRegister, which two actions call. Methods with a cid parameter
     * receive bean.cid, and those with sid receive bean.sid.
     */
    interface OnHomeTodoClickListener {
        fun goMyWalletPage()
        fun goMyFamilyPage()
        fun goMinePage()
        fun goNoticePage()
        fun goWaitPayPage()
        fun goWaitReturnPage()

        fun goBookMyTeacherRecommendPage()
        fun goTeacherConsoleClassManagerPage(cid: String)
        fun goTeacherConsoleClassManagerAboutDepositPage(cid: String)
        fun goTeacherConsoleClassManagerAboutRegisterPage(cid: String)
        fun goTeacherConsoleDistributeBook(cid: String)

        fun goTeacherConsoleRecommendBookPage(cid: String)
        fun goAdminSignBookPage(sid: String)
        fun goAdminStorePage(sid: String)
        fun goAdminSchoolManagerAboutRegister(sid: String)
        fun goAdminStatisticsPage(sid: String)
        fun goAdminConsoleDistributeBookPage(sid: String)


    }
}
