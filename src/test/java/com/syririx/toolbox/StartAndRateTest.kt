/*
 * Robolectric tests of what the app does at start: when the rate dialog appears and where each of
 * its buttons leads, when the saved changelog version moves, the consent flow and the hidden beta
 * tag. Every test first calls freshAppState so statics from earlier tests don't leak. The rate
 * tests then shape the stored session count and first-launch time with profile before startApp
 * launches MainActivity. The rate dialog is read back as the latest dialog, and tap idles the main
 * looper so work posted by click handlers has run before the assertions.
 */
package com.syririx.toolbox

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.format.DateUtils.DAY_IN_MILLIS
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.syririx.toolbox.dialogs.RateDialog
import com.syririx.toolbox.viewmodel.LondonViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartAndRateTest {

    /** A profile as the app stores it after [sessions] starts, the first one [days] ago. */
    private fun profile(sessions: Int, days: Int) {
        prefs.numberOfSessions = sessions
        // Int times Long gives a Long, so large day counts can't overflow; days = 4 puts the first
        // launch 345,600,000 ms back.
        prefs.firstLaunchTimestamp = System.currentTimeMillis() - days * DAY_IN_MILLIS
    }

    private fun startAndGetRateDialog(): RateDialog? {
        startApp()
        // The latest dialog stays the same object after it is dismissed, so it only counts while
        // it is still showing.
        return (ShadowDialog.getLatestDialog() as? RateDialog)?.takeIf { it.isShowing }
    }

    /**
     * The !! fails the test at once if the dialog's layout lacks the id.
     */
    private fun RateDialog.tap(id: Int) = findViewById<View>(id)!!.performClick().also { idleMain() }
    private fun RateDialog.shows(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun sixthStartFourDaysOnShowsRateDialogOnceAndLowRatingAsksFeedback() {
        freshAppState()
        // Five stored sessions make this start the sixth.
        profile(sessions = 5, days = 4)
        val dialog = startAndGetRateDialog()!!
        assertTrue(prefs.rateDialogShown)
        assertTrue(dialog.shows(R.id.starButton1))
        // Before a rating only the stars show.
        assertFalse(dialog.shows(R.id.sendFeedbackButton) || dialog.shows(R.id.openPlayStore))

        // Three stars count as a low rating, so the stars give way to the feedback button.
        dialog.tap(R.id.starButton3)
        assertTrue(dialog.shows(R.id.sendFeedbackButton))
        assertFalse(dialog.shows(R.id.starButton1) || dialog.shows(R.id.openPlayStore))
        dialog.tap(R.id.sendFeedbackButton)
        assertFalse(dialog.isShowing)
        val toast = ShadowToast.getLatestToast().view!!
        assertEquals("Thank you for your feedback!", toast.findViewById<TextView>(R.id.content).text)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(ContextCompat.getColor(app, R.color.colorAccent), (toast.background as GradientDrawable).color!!.defaultColor)

        // The flag set on the sixth start keeps the dialog away, while the session count still
        // rises.
        assertNull(startAndGetRateDialog()) // seventh start: offered once only
        assertEquals(7, prefs.numberOfSessions)
    }

    @Test
    fun fiveStarsLeadToTheStoreAndCloseOrRefuseDismiss() {
        freshAppState()
        profile(sessions = 9, days = 30)
        val app = RuntimeEnvironment.getApplication()
        var dialog = startAndGetRateDialog()!!
        dialog.tap(R.id.starButton5)
        assertTrue(dialog.shows(R.id.openPlayStore) && dialog.shows(R.id.refuseButton))
        assertFalse(dialog.shows(R.id.sendFeedbackButton) || dialog.shows(R.id.starButton5))
        dialog.tap(R.id.openPlayStore)
        assertFalse(dialog.isShowing)
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.syririx.toolbox", store.dataString)
        assertEquals("com.android.vending", store.`package`)

        // Clearing the flag lets the same test reopen the dialog to check the other ways out.
        prefs.rateDialogShown = false
        dialog = startAndGetRateDialog()!!
        dialog.tap(R.id.closeButton)
        assertFalse(dialog.isShowing)

        prefs.rateDialogShown = false
        dialog = startAndGetRateDialog()!!
        dialog.tap(R.id.starButton5)
        dialog.tap(R.id.refuseButton)
        assertFalse(dialog.isShowing)
        // The store intent was already taken at the earlier check, so null here means closing and
        // refusing start nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun rateDialogNeedsSixSessionsAndThreeDays() {
        freshAppState()
        assertNull(startAndGetRateDialog()) // first launch: the timestamp is still 0 at the check
        assertEquals(1, prefs.numberOfSessions)
        assertTrue(System.currentTimeMillis() - prefs.firstLaunchTimestamp < 60_000)

        // Ten days is long enough, but this start makes only five sessions.
        profile(sessions = 4, days = 10) // fifth start
        assertNull(startAndGetRateDialog())
        // Six sessions, but only two days since the first launch.
        profile(sessions = 5, days = 2) // sixth start, two days on
        assertNull(startAndGetRateDialog())
        assertFalse(prefs.rateDialogShown)
    }

    @Test
    fun changelogVersionOnlyMovesForMajorOrMinorUpdates() {
        freshAppState()
        startApp() // fresh install: saved version defaults to 1.0.0
        assertEquals("1.10.6", prefs.lastVersion.name)
        // Each pair is a saved version and the version expected after a start: a major or minor
        // gap moves it to 1.10.6, a patch-only gap keeps it.
        for ((saved, after) in listOf("1.9.4" to "1.10.6", "0.12.0" to "1.10.6", "1.10.2" to "1.10.2")) {
            prefs.lastVersion = com.syririx.toolbox.utils.VersionName(saved)
            startApp()
            // The first argument is only the failure message, naming the saved version.
            assertEquals(saved, after, prefs.lastVersion.name)
        }
    }

    @Test
    fun consentFlowRunsAtStartAndBetaTagStaysHidden() {
        freshAppState()
        val activity = startApp().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.betaWarning).visibility)
        // The flag is already true after a plain start, with no user input.
        assertEquals(true, ViewModelProvider(activity)[LondonViewModel::class.java].firstGdprPromptDone.value)
    }
}
