/*
 * Shows a short toast with a custom layout that holds the message and has its rounded background
 * tinted with the given colour.
 */
package com.syririx.toolbox.views.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.material.textview.MaterialTextView
import com.syririx.toolbox.R

class LondonToast {
    companion object {
        /**
         * backgroundColor is a colour resource id, resolved with ContextCompat.getColor, not a
         * colour value.
         */
        fun showToast(context: Context, message: String, icon: Int? = null, backgroundColor: Int = R.color.colorAccent) {
            val layout = LayoutInflater.from(context).inflate(R.layout.toast, null)

            val text: MaterialTextView = layout.findViewById(R.id.content)
            text.text = message

            val background: Drawable? = layout.background
            // Only a GradientDrawable background is tinted; any other background keeps its own
            // colour.
            if (background is GradientDrawable) {
                background.setColor(ContextCompat.getColor(context, backgroundColor))
            }

            icon?.let {

            }

            with (Toast(context)) {
                duration = Toast.LENGTH_SHORT
                view = layout
                show()
            }
        }
    }
}
