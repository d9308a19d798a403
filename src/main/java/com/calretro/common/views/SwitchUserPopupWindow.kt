/*
 * Shows the user list in a focusable popup and records which user is picked. Clicking a row stores
 * that user in selectedUser and dismisses the popup. If the popup is dismissed any other way,
 * selectedUser stays null.
 */
package com.calretro.common.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.calretro.R
import com.calretro.app.response.User

class SwitchUserPopupWindow : PopupWindow {

    private val list = mutableListOf<User>()
    var selectedUser: User? =null
        private set

    private var selectedUserId: String =""
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context,user:List<User>,selectedUserId:String): super(context) {
        list.addAll(user)
        // This must be set before initView runs, because the adapter takes the id string when it
        // is created. The two constructors without a list leave both the id and the list empty.
        this.selectedUserId = selectedUserId
        initView(context)
    }

    private fun initView(context:Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.switch_user_window_layout,null)

        view.findViewById<RecyclerView>(R.id.switch_user_recycle_view).layoutManager = LinearLayoutManager(context)

        // The adapter receives the same list instance that was filled above.
        val adapter = SwitchUserAdapter(context,list,selectedUserId,object : SwitchUserAdapter.OnSwitchUserItemClickListener{
            override fun onUserClick(user: User) {
                selectedUser = user
                dismiss()
            }

        })

        view.findViewById<RecyclerView>(R.id.switch_user_recycle_view).adapter = adapter

        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // Colour 0 is fully transparent, so only the inflated layout's own drawing shows.
        setBackgroundDrawable(ColorDrawable(0))
    }

}
