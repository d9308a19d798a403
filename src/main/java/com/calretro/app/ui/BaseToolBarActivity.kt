/*
 * Wraps every layout passed to `setContentView(Int)` in a `FrameLayout` that also holds the shared
 * toolbar layout, and installs that toolbar as the support action bar. The content gets a top
 * margin equal to the action bar height, unless the theme sets `windowActionBarOverlay`. The title
 * and right-menu helpers look up views from the toolbar layout by id, so they work only after
 * `setContentView` has run. The back icon calls `onBackIconPressed`, which finishes the activity
 * unless a subclass overrides it.
 */
package com.calretro.app.ui

import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calretro.R
import com.calretro.extensions.dp2px

/**
 * 使用v7toolbar的Activity
 */
abstract class BaseToolBarActivity : BaseActivity() {
    /**
     * Not read here; subclasses set and check it themselves.
     */
    var alreadyLoadData = false //是否已经加载过数据

    /**
     * Only index 0, the overlay flag, is read in `setContentView`.
     */
    private val intArray = intArrayOf(R.attr.windowActionBarOverlay, R.attr.actionBarSize)

    override fun setContentView(layoutResID: Int) {
        val contentLayout = FrameLayout(this)
        contentLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val inflater: LayoutInflater = LayoutInflater.from(this)
        // Inflated without a parent, so the layout's root layout params are dropped, and the
        // `FrameLayout` params below decide its size.
        val view = inflater.inflate(layoutResID, null)

        //actionbar overlay
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val typeArray = theme.obtainStyledAttributes(intArray)
        // Falls back to false when the theme does not set the attribute.
        val actionBarOverlay = typeArray.getBoolean(0, false)
        typeArray.recycle()

        //actionBar height
        val dimension = resources.getDimensionPixelSize(R.dimen.actionbar_default_height)
        // For example, with overlay on the margin is 0 and the content runs under the toolbar;
        // with it off, the content starts `actionbar_default_height` pixels down.
        layoutParams.topMargin = if (actionBarOverlay) 0 else dimension
        contentLayout.addView(view, layoutParams)
        // The toolbar is added after the content, so within the `FrameLayout` it is drawn on top.
        inflater.inflate(R.layout.toolbar_layout, contentLayout)

        //返回键
        contentLayout.findViewById<ImageView>(R.id.navigationBackIcon).setOnClickListener {
            onBackIconPressed()
        }
        // Calls the `View` overload of `setContentView`, not this `Int` override, so there is no
        // recursion.
        setContentView(contentLayout)
        setSupportActionBar(contentLayout.findViewById<Toolbar>(R.id.toolBarLayout))
        // The built-in title is hidden because titles go into the layout's own `toolBarTitle`
        // view.
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    fun setTitleString(title: String) {
        val titleView = findViewById<TextView>(R.id.toolBarTitle)
        titleView.text = title
    }

    fun setRightIconMenu(imgRes: Int, listener: View.OnClickListener) {
        val imageView = ImageView(this)
        // The drawable id doubles as the view id, so callers can find the icon by it; adding the
        // same drawable twice gives two views with the same id.
        imageView.id = imgRes
        imageView.scaleType = ImageView.ScaleType.CENTER
        imageView.setOnClickListener(listener)
        // The drawable is set as the background, so the view with `WRAP_CONTENT` takes the
        // drawable's size.
        imageView.setBackgroundResource(imgRes)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, 0, dp2px(12f), 0)
        layoutParams.gravity = Gravity.CENTER
        imageView.layoutParams = layoutParams
        val linearLayout = findViewById<LinearLayout>(R.id.rightIconLayout)
        linearLayout.gravity = Gravity.CENTER
        // Each call appends, so icons and text menus appear left to right in the order they are
        // added.
        findViewById<LinearLayout>(R.id.rightIconLayout).addView(imageView)
    }

    fun setRightTextMenu(menuRes: String, listener: View.OnClickListener) {
        // Inflated without a parent; the layout params are set by hand just below.
        val textView = LayoutInflater.from(this).inflate(R.layout.tool_bar_menu_text_view, null) as TextView
        textView.text = menuRes
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        textView.layoutParams = layoutParams
        textView.setOnClickListener(listener)

        val linearLayout = findViewById<LinearLayout>(R.id.rightIconLayout)
        linearLayout.gravity = Gravity.CENTER
        findViewById<LinearLayout>(R.id.rightIconLayout).addView(textView)
    }

    /**
     * 点击返回键
     */
    open fun onBackIconPressed() {
        finish()
    }

}
