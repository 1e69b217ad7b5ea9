/*
 * Robolectric tests that build the app's StringView and LondonTooltip in a bare Activity, away
 * from the screens that normally set them up, and check that they still measure and lay out.
 */
package com.syririx.toolbox

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syririx.toolbox.views.tuner.StringView
import com.syririx.toolbox.views.ui.LondonTooltip
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's own views, used outside the screens that set them up. */
@RunWith(RobolectricTestRunner::class)
class ViewRulesTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own freshly set-up
     * Activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun stringViewMeasuresWithoutATag() {
        // The test passes when measuring at exactly 48 by 300 throws nothing, with no tag set on
        // the view.
        StringView(activity).measure(View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
    }

    // Built without a background colour and shown at once, the tooltip keeps its place under the anchor.
    @Test
    fun tooltipShownAtOnceSitsUnderItsAnchor() {
        val layout = ConstraintLayout(activity)
        val anchor = View(activity).apply { id = View.generateViewId() }
        layout.addView(anchor)
        activity.setContentView(layout)
        val tooltip = LondonTooltip.Builder(activity).setAnchor(anchor).setContent(TextView(activity)).setMarginTop(8).build()
        tooltip.show()
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        // The cast throws if the tooltip view was not placed in a ConstraintLayout.
        val params = tooltip.tooltipView.layoutParams as ConstraintLayout.LayoutParams
        // Comparing one list reports all three values together when any of them differs.
        assertEquals(listOf(anchor.id, 8, View.VISIBLE), listOf(params.topToBottom, params.topMargin, tooltip.tooltipView.visibility))
    }
}
