/*
 * Lists CategoryBean names as a flat selection list and marks the entry whose id equals indexId in
 * the base color on a light base background, with the others in gray on white. The marked id is
 * fixed when the adapter is built, so a click only reports the bean to the listener and does not
 * move the mark. Showing a different choice therefore needs a new adapter instance.
 */
package com.calretro.main.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calretro.R
import com.calretro.app.response.CategoryBean
import kotlinx.android.synthetic.main.category_window_item_layout.view.*

/**
 * 书籍分类选择适配器
 */
class CategoryRecycleAdapter(private val context: Context, private val beans: List<CategoryBean>, private val indexId: String) : RecyclerView.Adapter<CategoryRecycleAdapter.ViewHolder>() {
    // 分类点击监听
    private var listener: OnCategoryItemClickListener? = null

    /**
     * 设置分类点击监听
     */
    fun setOnCategoryItemClickListener(l: OnCategoryItemClickListener) {
        // This may be set after rows are bound, because the click lambda reads this field at tap
        // time, not at binding time.
        listener = l
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.category_window_item_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * 返回item个数
     */
    override fun getItemCount(): Int {
        return beans.size
    }

    /**
     * 绑定ViewHolder数据
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(beans[position])
    }

    /**
     * 分类ViewHolder
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * 绑定ViewHolder数据
         */
        fun bindData(bean: CategoryBean) {
            itemView.category_item_view.text = bean.name
            // Both branches set text color and background, so a recycled view never keeps the
            // highlight from its previous row.
            if (indexId == bean.id) {
                itemView.category_item_view.setTextColor(ContextCompat.getColor(context, R.color.colorBase))
                itemView.category_item_view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBaseLight))
            } else {
                itemView.category_item_view.setTextColor(ContextCompat.getColor(context, R.color.color666))
                itemView.category_item_view.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
            itemView.category_item_view.setOnClickListener {
                // With no listener set, taps are ignored.
                listener?.onCategoryItemClick(bean)
            }
        }
    }

    /**
     * 分类点击监听
     */
    interface OnCategoryItemClickListener {
        /**
         * 分类点击事件
         */
        fun onCategoryItemClick(bean: CategoryBean)
    }
}
