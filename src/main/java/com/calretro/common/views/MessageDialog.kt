/*
 * Builds a custom message dialog from a fixed layout with an optional title, a message and up to
 * two buttons. Builder collects settings through chained setters, and only create reads them: it
 * inflates the layout, applies each value and removes what is missing with GONE. Setters called
 * after create do not change the dialog it returned. A title left unset, or a button with no
 * listener, is taken out of the layout, so a dialog built with no listeners shows no buttons.
 */
package com.calretro.common.views

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.calretro.R

/**
 * Both constructors pass straight to Dialog; create uses the themed one.
 */
class MessageDialog : Dialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * Each setter stores one value and returns the same Builder, so calls chain; later calls
     * overwrite earlier ones.
     */
    class Builder(private val context: Context) {
        private var content: CharSequence? = null
        private var negativeListener: View.OnClickListener? = null
        private var positiveListener: View.OnClickListener? = null
        private var title: String? = null
        private var negativeText: String? = null
        private var positiveText: String? = null

        fun setContent(t: CharSequence): Builder {
            this.content = t
            return this
        }

        // This overload leaves negativeText as it was, so the button keeps the layout's text or a
        // text set earlier by the two-argument overload.
        fun setNegativeButton(listener: View.OnClickListener): Builder {
            this.negativeListener = listener
            return this
        }

        fun setPositiveButton(listener: View.OnClickListener): Builder {
            this.positiveListener = listener
            return this
        }

        fun setNegativeButton(buttonText : String ,listener : View.OnClickListener): Builder {
            this.negativeText = buttonText
            this.negativeListener = listener
            return this
        }

        fun setPositiveButton(buttonText : String ,listener : View.OnClickListener): Builder {
            this.positiveText = buttonText
            this.positiveListener = listener
            return this
        }

        fun setTitle(t : String) : Builder {
            this.title = t
            return this
        }

        // Text is applied before listeners, so a button given text but no listener still ends up
        // hidden.
        fun create(): MessageDialog {
            val dialog = MessageDialog(context, R.style.Custom_Progress)
            // The null parent is fine here because setContentView below supplies the dialog window
            // as the container.
            val view = LayoutInflater.from(context).inflate(R.layout.message_dialog_layout, null)
            content?.let {
                view.findViewById<TextView>(R.id.message_dialog_content).text = it
            }
            if (title != null) {
                view.findViewById<TextView>(R.id.message_dialog_title).text = title
            } else {
                view.findViewById<TextView>(R.id.message_dialog_title).visibility = View.GONE
            }
            if (positiveText != null) {
                view.findViewById<TextView>(R.id.message_dialog_sure).text = positiveText
            }
            if (negativeText != null) {
                view.findViewById<TextView>(R.id.message_dialog_cancel).text = negativeText
            }
            // Buttons without a listener are hidden
            if (negativeListener != null) {
                // Nothing here closes the dialog on click; the listener must dismiss it if that is
                // wanted.
                view.findViewById<TextView>(R.id.message_dialog_cancel).setOnClickListener(negativeListener)
            } else {
                view.findViewById<TextView>(R.id.message_dialog_cancel).visibility = View.GONE
            }
            if (positiveListener != null) {
                view.findViewById<TextView>(R.id.message_dialog_sure).setOnClickListener(positiveListener)
            } else {
                view.findViewById<TextView>(R.id.message_dialog_sure).visibility = View.GONE
            }
            dialog.setContentView(view)
            // Touches outside the window leave it open; only this setting is changed, so back-key
            // cancelling keeps Dialog's default.
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }
    }
}
