/*
 * Draws a full-view tint with a transparent square cut out as the scan window. Screen width and
 * top margin are read once when the view is built. draw then fills the canvas with scanFocusColor
 * and erases a square half the screen width wide, centred horizontally and starting at marginTop.
 */
package com.calretro.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.calretro.R
import com.calretro.extensions.getScreenWidth

class ScanFocusView : View {
    private val paint : Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    /**
     * CLEAR makes the pixels under the shape transparent instead of painting them.
     */
    private val porterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private var screenWidth = 0
    /**
     * Top edge of the scan window in pixels, from the scanFocusMarginTop attribute, 0 when unset.
     */
    private var marginTop : Float? = null

    constructor(context: Context?) : super(context) {
        initView(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?) {
        // Without a context the width is 0, which makes the cut-out square empty.
        screenWidth = context?.getScreenWidth() ?: 0
        val a = if (context != null) context.obtainStyledAttributes(attrs, R.styleable.ScanFocusView) else null
        marginTop = a?.getDimension(R.styleable.ScanFocusView_scanFocusMarginTop, 0f)
        a?.recycle()
    }

    /**
     * The overlay is painted after super.draw, so it lies above the view's background.
     */
    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (canvas == null) return
        canvas.drawColor(ContextCompat.getColor(context, R.color.scanFocusColor))
        // Clear a centered square of half the screen width to form the scan window
        paint.xfermode = porterDuffXfermode
        // With screenWidth 1080 and marginTop 200, the window runs from x 270 to 810 and y 200 to
        // 740, a 540-pixel square.
        canvas.drawRect(screenWidth / 4f, marginTop!!, screenWidth * 3 / 4f, marginTop!! + screenWidth / 2f, paint)
    }
}
