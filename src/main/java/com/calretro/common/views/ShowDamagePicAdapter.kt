/*
 * Feeds a RecyclerView with images loaded by Glide, one item per string in array, in array order.
 * Every item's image view is given the same size, computed once from the screen width with a 3:4
 * width-to-height ratio. Glide shows shouye_loading while an image loads and when loading fails.
 */
package com.calretro.common.views

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.getScreenWidth

class ShowDamagePicAdapter(private val context: Context, private val array : Array<String>) : RecyclerView.Adapter<ShowDamagePicAdapter.ViewHolder>() {
    // Three images per screen width, separated by four margins
    private val imageWidth : Int by lazy { (context.getScreenWidth() - context.getDpDimension(R.dimen.common_margin) * 4) / 3 }
    /**
     * With screen width 1080 and a margin of 30, width is (1080 - 120) / 3 = 320 and height is 320
     * * 4 / 3 = 426 after integer division.
     */
    private val imageHeight : Int by lazy { imageWidth * 4 / 3 }
    /**
     * One options object is shared by all items.
     */
    private val requestOptions: RequestOptions = RequestOptions().error(R.drawable.shouye_loading).placeholder(R.drawable.shouye_loading)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.show_damage_pic_adapter_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = array.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(array[position])
    }

    /**
     * Inner so that bindData can read the outer adapter's context and image sizes.
     */
    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(pic : String) {
            // The cast needs the image view's parent in the item layout to be a FrameLayout; any
            // other parent throws ClassCastException.
            val layoutParams = itemView.findViewById<ImageView>(R.id.show_damage_pic_image_view).layoutParams as FrameLayout.LayoutParams
            layoutParams.width = imageWidth
            layoutParams.height = imageHeight
            // Loading into the same ImageView again on rebind replaces the earlier Glide request
            // for that view.
            Glide.with(context).load(pic).apply(requestOptions).into(itemView.findViewById<ImageView>(R.id.show_damage_pic_image_view))
        }
    }
}
