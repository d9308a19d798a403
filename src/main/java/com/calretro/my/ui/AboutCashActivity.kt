/*
 * Shows the deposit information screen. When the launching intent carries a non-empty "note" list,
 * the screen lists one ChargeDescView per entry, and its back-money button opens
 * ApplyBackMoneyActivity.
 */
package com.calretro.my.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.ChargeNoteBean
import com.calretro.app.ui.BaseToolBarActivity
import com.calretro.common.views.ChargeDescView

class AboutCashActivity : BaseToolBarActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_cash_layout)
        setTitleString("关于押金")
        //数据源
        (intent?.getParcelableArrayListExtra<ChargeNoteBean>("note"))?.let {
            if (it.isNotEmpty()) {
                // Clearing first means the supplied notes replace whatever the layout declares,
                // while a missing or empty list leaves the layout as it is.
                findViewById<LinearLayout>(R.id.charge_desc_layout).removeAllViews()
                for (i in 0 until it.size) {
                    val view = ChargeDescView(this)
                    // Numbering starts at 1, so the note at index 2 is shown as item 3.
                    view.setData(i + 1, it[i].subject, it[i].content)
                    findViewById<LinearLayout>(R.id.charge_desc_layout).addView(view)
                }
            }
        }

        findViewById<TextView>(R.id.about_cash_back_money_button).setOnClickListener {
            startActivity(Intent(this,ApplyBackMoneyActivity::class.java))

        }
    }
}
