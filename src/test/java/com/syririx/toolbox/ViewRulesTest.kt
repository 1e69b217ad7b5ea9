package com.syririx.toolbox

import android.app.Activity
import android.view.View
import com.syririx.toolbox.views.tuner.StringView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's own views, used outside the screens that set them up. */
@RunWith(RobolectricTestRunner::class)
class ViewRulesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun stringViewMeasuresWithoutATag() {
        StringView(activity).measure(View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
    }
}
