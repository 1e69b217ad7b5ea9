/*
 * Builds a custom snackbar whose content is a LondonSnackView inflated from snack_layout. make
 * finds a host parent from any view, fills in the message, the optional action and icon, and the
 * background colour, then wraps the view in LondonSnack. The same view is handed to
 * BaseTransientBottomBar as both content and animation callback. The returned bar has its duration
 * set but is not yet shown.
 */
package com.syririx.toolbox.views.ui.snack

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.syririx.toolbox.R
import com.syririx.toolbox.utils.findSuitableParent
import com.syririx.toolbox.utils.show

class LondonSnack(parent: ViewGroup, content: LondonSnackView) :
    BaseTransientBottomBar<LondonSnack>(parent, content, content) {

    init {
        // Zeroes the padding on the base bar's root view, leaving the inflated layout to define
        // the edges.
        view.setPadding(0, 0, 0, 0)
    }

    companion object {
        fun make(
            view: View,
            duration: Int,
            backgroundColor: Int,
            message: String,
            icon: Int?,
            action: String?,
            actionListener: View.OnClickListener?
        ): LondonSnack {
            // A null result from findSuitableParent aborts with IllegalArgumentException before
            // anything is inflated.
            val parent = view.findSuitableParent()
                ?: throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")

            // attachToRoot is false because the base bar adds the view itself; the parent only
            // supplies layout params. The cast throws if the layout root is not a LondonSnackView.
            val customView = LayoutInflater.from(view.context).inflate(
                R.layout.snack_layout, parent, false
            ) as LondonSnackView

            val textView = customView.findViewById<AppCompatTextView>(R.id.snack_text)
            val actionTextView = customView.findViewById<AppCompatTextView>(R.id.snack_action)
            val iconView = customView.findViewById<AppCompatImageView>(R.id.snack_icon)

            // Set message and optional action
            textView.text = message

            // A null action or icon leaves that view with its layout-defined visibility. A null
            // actionListener makes the action a no-op.
            if (action != null) {
                actionTextView.text = action
                actionTextView.setOnClickListener { actionListener?.onClick(actionTextView) }
                actionTextView.show()
            }

            if (icon != null) {
                iconView.setImageResource(icon)
                iconView.show()
            }

            // Set background color
            customView.setBackgroundColor(backgroundColor)

            return LondonSnack(parent, customView).apply {
                setDuration(duration)
            }
        }
    }
}
