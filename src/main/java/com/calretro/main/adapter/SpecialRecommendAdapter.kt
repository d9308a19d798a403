/*
 * Shows special recommendation cards in a RecyclerView. setData swaps in a whole new list and
 * redraws every row. Each bind gives the cover a fixed aspect height and loads the bean's cover
 * through Glide with rounded corners. It also wires a click that opens
 * SpecialRecommendDetailActivity with the bean's id as the "specialId" extra. The one context
 * given to the constructor inflates rows, drives Glide and starts the activity.
 */
package com.calretro.main.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.calretro.R
import com.calretro.app.response.SpecialRecommendData
import com.calretro.extensions.getDpDimension
import com.calretro.extensions.getScreenWidth
import com.calretro.main.ui.SpecialRecommendDetailActivity
import com.makeramen.roundedimageview.RoundedImageView

class SpecialRecommendAdapter(internal val context: Context)
    :RecyclerView.Adapter<SpecialRecommendAdapter.ViewHolder>(){

    private val beans = mutableListOf<SpecialRecommendData>()
    /**
     * The width left between the two side margins is scaled to 32/69 in integer math, with the
     * multiply done first to keep precision. For example, width 1080 and margin 30 give 1020*32 =
     * 32640, and 32640/69 = 473.
     */
    private val imageHeight = (context.getScreenWidth()-context.getDpDimension(R.dimen.common_margin)*2)*32/69


    /**
     * These options are built once and shared by every bind, so each cover gets the same corner
     * radius.
     */
    private val requestOptions=
            RequestOptions().transform(RoundedCorners((context.getDpDimension(R.dimen.cardview_default_radius))))

    fun setData(list: List<SpecialRecommendData>){
        beans.clear()
        beans.addAll(list)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.special_recommend_item_layout,parent,false))

    }

    override fun getItemCount(): Int {
        return beans.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bindData(beans[position])
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){

        fun bindData(bean: SpecialRecommendData){
           // The height is set again on every bind because recycled holders reuse the same view,
           // and it is set before Glide loads into that view.
           itemView.findViewById<RoundedImageView>(R.id.special_recommend_cover).layoutParams.height = imageHeight

            Glide.with(context).load(bean.cover).apply(requestOptions).into(itemView.findViewById
            <RoundedImageView>(R.id.special_recommend_cover))

            // The listener is replaced on each bind so that a recycled row opens the bean it now
            // shows.
            itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                   var intent = Intent(context,SpecialRecommendDetailActivity::class.java)
                    intent.putExtra("specialId",bean.id)
                    context.startActivity(intent)
                }
            })

        }
    }

}
