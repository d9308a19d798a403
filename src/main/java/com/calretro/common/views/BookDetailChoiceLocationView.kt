/*
 * Shows one borrowing location as a selectable card with the source name and the school name.
 * setData fills both texts from a BookLocationBean. setChoiced switches the card background and
 * both text colors between a selected look and an unselected look, while the caller keeps track of
 * which card is selected.
 */
package com.calretro.common.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.app.response.BookLocationBean

import java.util.Locale

/**
 * 选择借书地点
 */
class BookDetailChoiceLocationView : LinearLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context,attrs)

    /**
     * The init block runs inside each secondary constructor after the super call, so the layout is
     * inflated whichever constructor is used; context here is the view's own, not the constructor
     * parameter.
     */
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_book_detail_choice_location_view_layout, this)
    }

    fun setData(bean: BookLocationBean) {
        val locationNameView = findViewById<TextView>(R.id.book_location_name_id)
        // class "X" is shown as "从X借阅".
        locationNameView.text = String.format(Locale.CHINA,"从%s借阅",bean.`class`)

        val locationPositionView = findViewById<TextView>(R.id.book_location_school_id)
        locationPositionView.text = bean.name
    }

    fun setChoiced(selected : Boolean) {
        // Selected shows white text on the selected background, while unselected restores color222
        // for the name and color999 for the school.
        if(selected) {
            findViewById<ConstraintLayout>(R.id.book_location_view_container_layout).setBackgroundResource(R.drawable.shape_item_selected_bg)
            findViewById<TextView>(R.id.book_location_name_id).setTextColor(ContextCompat.getColor(context, R.color.white))
            findViewById<TextView>(R.id.book_location_school_id).setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            findViewById<ConstraintLayout>(R.id.book_location_view_container_layout).setBackgroundResource(R.drawable.shape_item_unselected_bg)
            findViewById<TextView>(R.id.book_location_name_id).setTextColor(ContextCompat.getColor(context, R.color.color222))
            findViewById<TextView>(R.id.book_location_school_id).setTextColor(ContextCompat.getColor(context, R.color.color999))
        }
    }
}
