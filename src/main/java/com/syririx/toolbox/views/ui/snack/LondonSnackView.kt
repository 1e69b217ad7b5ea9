/*
 * Content view and animation callback for LondonSnack. Every constructor chains to the
 * three-argument one, which inflates the snack layout into this ConstraintLayout. The bar calls
 * animateContentIn and animateContentOut when showing and hiding.
 */
package com.syririx.toolbox.views.ui.snack

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.ContentViewCallback
import com.syririx.toolbox.R

class LondonSnackView : ConstraintLayout, ContentViewCallback {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attaches the snack layout's children directly under this view.
        View.inflate(context, R.layout.snack, this)
        // Lets children draw into the padding area.
        clipToPadding = false

    }

    override fun animateContentIn(delay: Int, duration: Int) {
        val set = AnimatorSet()
        set.interpolator = OvershootInterpolator()
        // Fixed at 200 ms; the delay and duration arguments are not used.
        set.duration = 200L
        set.start()
    }

    override fun animateContentOut(delay: Int, duration: Int) {

    }

}
