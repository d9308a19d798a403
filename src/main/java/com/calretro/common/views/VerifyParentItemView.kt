/*
 * Builds one parent-entry row of a verification form, with name and mobile inputs, a relationship
 * selector and a delete icon. Picking from the dialog stores the label in relationShip and shows
 * it in the selector. The delete icon hands this row to the listener. The owner calls
 * setParentViewIndex to set the heading and the phone input type, then later reads the row back
 * with getParentViewData.
 */
package com.calretro.common.views

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.VerifyParentBody
import java.util.Locale

class VerifyParentItemView(
        context: Context,
        listener: OnVerifyParentDeleteClickListener
) : LinearLayout(context) {

    /**
     * Chosen relationship label. It stays empty until the user picks from the dialog, and it is
     * never read back from the selector view.
     */
    private var relationShip = ""

    init {
        initView(context, listener)
    }

    private fun initView(
            context: Context,
            listener: OnVerifyParentDeleteClickListener
    ) {
        LayoutInflater.from(context).inflate(R.layout.verify_parent_view_item_layout, this)

        findViewById<VerifySelectView>(R.id.verify_parent_item_relation_view).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                val ss = arrayOf("爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他关系")
                AlertDialog.Builder(context)
                        .setTitle("选择与学生的关系")
                        .setItems(ss) { di, i ->
                            di.dismiss()
                            // The index i maps straight into ss, so picking the second item both
                            // stores that label and shows it in the selector.
                            relationShip = ss[i]
                            (findViewById<VerifySelectView>(R.id.verify_parent_item_relation_view)).setSelect(ss[i])
                        }
                        .create()
                        .show()
            }
        })

        findViewById<ImageView>(R.id.verify_child_item_delete_view).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                // This row does not remove itself. It only passes itself so the owner can find it
                // and take it out.
                listener.onDelete(this@VerifyParentItemView)
            }
        })
    }

    interface OnVerifyParentDeleteClickListener {
        fun onDelete(view: VerifyParentItemView)
    }

    /**
     * The index is formatted as a decimal into the heading, so 2 gives the heading for the second
     * parent.
     */
    fun setParentViewIndex(index: Int) {
        (findViewById<TextView>(R.id.verify_parent_item_title_view)).text = String.format(Locale.CHINA, "请填写第%d个家长信息", index)
        (findViewById<VerifyInputView>(R.id.verify_parent_item_mobile_view)).setInputType(InputType.TYPE_CLASS_PHONE)
    }

    /**
     * Returns null only when name, mobile and relationship are all empty. A partly filled row,
     * such as a name with no mobile, still yields a body holding empty strings.
     */
    fun getParentViewData(): VerifyParentBody? {
        val name = findViewById<VerifyInputView>(R.id.verify_parent_item_name_view).getInput()
        val mobile = findViewById<VerifyInputView>(R.id.verify_parent_item_mobile_view).getInput()
        val relationShip = relationShip
        if (name.isEmpty() && mobile.isEmpty() && relationShip.isEmpty()) {
            return null
        }
        return VerifyParentBody(name, relationShip, mobile)
    }
}
