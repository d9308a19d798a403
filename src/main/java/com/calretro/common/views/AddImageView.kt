/*
 * Shows chosen image paths as tiles in a three-column grid that can also hold one add tile, and
 * reports taps on the add tile to an outside listener. The view owns the path list and passes that
 * same list object to AddViewAdapter, so a change made here is read directly by the adapter. Each
 * change must be followed by a notify call before the grid shows it. Delete taps go from the
 * adapter back into removeItem.
 */
package com.calretro.common.views

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.calretro.R
import com.calretro.common.utils.AddImageGridSpacingItemDecoration
import com.calretro.extensions.getDpDimension

/**
 * 上传图片
 */
class AddImageView : RecyclerView {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * Built lazily on the first read of adapter in initView, which runs after images has been
     * initialized.
     */
    private val viewAdapter by lazy {
        AddViewAdapter(context, object : AddViewAdapter.OnAddClickListener {
            override fun onAddImageClick() {
                listener?.onAddImageClick()
            }
            override fun onDeleteImageClick(index: Int) {
                removeItem(index)
            }
        }, images)
    }

    private var listener : OnAddImageIconClickListener? = null

    private var images : MutableList<String> = mutableListOf()

    private fun initView(context: Context){
        layoutManager = GridLayoutManager(context,3)
        addItemDecoration(AddImageGridSpacingItemDecoration(3,context.getDpDimension(R.dimen.common_margin),true))
        adapter = viewAdapter
        overScrollMode = OVER_SCROLL_NEVER
    }

    fun getImagePaths() : List<String>{
        return images
    }

    fun addImagePath(path : String){
        images.add(path)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * The item count is read before removal because the adapter derives it from the list size.
     * Removing one of 3 paths still gives 3 tiles, since a data tile turns into the add tile, so
     * the whole grid is redrawn. Removing one of 2 paths goes from 3 tiles to 2, so an animated
     * removal is used.
     */
    private fun removeItem(position : Int){
        val count = viewAdapter.itemCount
        images.removeAt(position)
        if (viewAdapter.itemCount == count) {
            viewAdapter.notifyDataSetChanged()
            return
        }
        viewAdapter.notifyItemRemoved(position)
        // Rebinds the tiles after the removed one, because each delete listener captured its index
        // when it was bound.
        viewAdapter.notifyItemRangeChanged(position,images.size - position)
    }

    fun setOnAddImageIconClickListener(l : OnAddImageIconClickListener){
        listener = l
    }

    interface OnAddImageIconClickListener{
        fun onAddImageClick()
    }
}
