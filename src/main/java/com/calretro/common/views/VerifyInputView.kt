/*
 * Labeled text field built from a layout, with title and hint read from custom XML attributes at
 * inflation and changeable later through setters. All three constructors funnel into initView; the
 * context-only one passes no attributes, so title and hint start empty.
 */
package com.calretro.common.views

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R

/**
 * 填写用户信息界面的输入框布局
 */
class VerifyInputView: LinearLayout {

    constructor(context: Context): super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.verify_input_view_layout, this)
        // The typed array must be recycled after use, which happens once both strings are read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerifyInputView)
        val inputTitle = typedArray.getString(R.styleable.VerifyInputView_inputTitle)
        val inputHint = typedArray.getString(R.styleable.VerifyInputView_inputHint)

        this.findViewById<TextView>(R.id.verify_input_title).text = inputTitle
        this.findViewById<EditText>(R.id.verify_input_content).hint = inputHint
        typedArray.recycle()
    }

    /**
     * Trimmed, so input of only spaces reads as empty; VerifyChildItemView uses that emptiness to
     * decide whether a card is blank.
     */
    fun getInput(): String {
        return this.findViewById<EditText>(R.id.verify_input_content).text.toString().trim()
    }

    fun setInputContent(content: String) {
        this.findViewById<EditText>(R.id.verify_input_content).setText(content)
    }

    fun setInputTitle(title: String) {
        this.findViewById<TextView>(R.id.verify_input_title).text = title
    }

    fun setInputType(inputType: Int) {
        this.findViewById<EditText>(R.id.verify_input_content).inputType = inputType
    }

    /**
     * Replaces any existing filters on the field with this single length limit.
     */
    fun setInputMaxLength(length: Int) {
        this.findViewById<EditText>(R.id.verify_input_content).filters =  arrayOf<InputFilter>(InputFilter.LengthFilter(length))
    }
}
