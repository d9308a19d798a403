/*
 * Adapter for the add-image grid. It reads a caller-owned path list and shows at most three tiles:
 * one per path, plus one add tile while there are fewer than three paths. Both tile kinds are
 * sized from the screen width, and taps on them go back through OnAddClickListener.
 */
package com.calretro.common.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.getScreenWidth

class AddViewAdapter(val context: Context,val listener : OnAddClickListener,val list: List<String>) : RecyclerView.Adapter<AddViewAdapter.ViewHolder>(){
    private val requestOptions = RequestOptions()
        .error(R.drawable.shouye_loading)
        .placeholder(R.drawable.shouye_loading)
    private val typeEmpty = 1
    private val typeData = 2
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if(viewType == typeData){
            val view = LayoutInflater.from(context).inflate(R.layout.add_image_item_layout,parent,false)
            return ViewHolder(view)
        }

        val view = LayoutInflater.from(context).inflate(R.layout.add_image_empty_item_layout,parent,false)
        return ViewHolder(view)
    }

    /**
     * For 2 paths, positions 0 and 1 are data tiles and position 2 is the add tile. With no paths,
     * the only tile is the add tile.
     */
    override fun getItemViewType(position: Int): Int {
        return if(list.size == 0){
            typeEmpty
        }else if(list.size > 0 && list.size < 3){
            if(position < list.size){
                typeData
            }else{
                typeEmpty
            }
        }else{
            typeData
        }
    }

    /**
     * The count is capped at 3, so with 5 paths only the first three are shown and there is no add
     * tile.
     */
    override fun getItemCount(): Int {
        return if(list.size == 0){
            1
        }else if(list.size > 0 && list.size < 3){
            list.size + 1
        }else{
            3
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(typeData == getItemViewType(position)){
            val url = list[position]
            holder.bindData(url,position)
        }else{
            holder.bindEmptyView()
        }

    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        fun bindData(path : String,index : Int){
            // Width is the screen width less four common margins, split in three, less 10dp. For
            // example, with a screen width of 1080 and both dimensions at 30, this gives (1080 −
            // 120) / 3 − 30 = 290. The 4:3 height is then 386 after integer division.
            val width = ((context.getScreenWidth() - context.getDpDimension(R.dimen.common_margin) * 4) / 3) - context.getDpDimension(R.dimen.margin_10dp)
            val height = width * 4 / 3
            itemView.findViewById<ImageView>(R.id.add_image_pic_view).run {
                val layoutParams = layoutParams
                layoutParams.width = width
                layoutParams.height = height
            }

            val builder: RequestBuilder<Drawable> = Glide.with(context).load(path).apply(requestOptions)
            builder.into(itemView.findViewById<ImageView>(R.id.add_image_pic_view))
            itemView.findViewById<ImageView>(R.id.add_image_delete_view).run {
                setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Passes the position captured at bind time, so it stays correct only
                        // while tiles are rebound after each removal.
                        listener.onDeleteImageClick(index)
                    }
                })
            }
        }
        fun bindEmptyView(){

            val width = ((context.getScreenWidth() - context.getDpDimension(R.dimen.common_margin) * 4) / 3) - context.getDpDimension(R.dimen.margin_10dp)
            val height = width * 4 / 3
            itemView.findViewById<View>(R.id.add_image_empty_view).run {
                val layoutParams = layoutParams
                layoutParams.width = width
                layoutParams.height = height
            }

            // The whole tile is clickable here, not just the inner empty view.
            itemView.run {
                setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        listener.onAddImageClick()
                    }
                })
            }
        }
    }

    /**
     * The first method is for a tap on the add tile. The second is for a tap on the delete icon of
     * the data tile at the given position.
     */
    interface OnAddClickListener{
        fun onAddImageClick()
        fun onDeleteImageClick(index: Int)
    }
}
