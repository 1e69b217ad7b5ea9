/*
 * Opens Settings and checks that each setting changes the app: dark mode, flat note names, the
 * left-handed chord and tuner layout, the advanced tuner view, the beat flash, background play,
 * and the privacy and rate entries. Rows are found through the preference adapter and tapped or
 * picked as a user would. row() needs the row's view holder, which exists only for laid-out rows,
 * so the screen is made 1000 dp tall. withBoundMetronomeService is shared with
 * NotificationRationaleTest.
 */
package com.syririx.toolbox

import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.preference.DropDownPreference
import androidx.preference.PreferenceGroup
import com.syririx.toolbox.fragments.ChordFragment
import com.syririx.toolbox.fragments.PreferencesFragment
import com.syririx.toolbox.fragments.MetronomeFragment
import com.syririx.toolbox.fragments.TunerFragment
import com.syririx.toolbox.services.MetronomeService
import com.syririx.toolbox.views.chord.ChordView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog

/**
 * Clicks, idles the main looper, and returns performClick's result.
 */
fun MainActivity.tapId(id: Int) = findViewById<View>(id).performClick().also { idleMain() }

/**
 * Builds MetronomeService and hands its binder to bindService, as the system would (start it with
 * startCommand), and lets each AudioTrack write take 5 ms as a device's would; destroys it after [block].
 */
fun withBoundMetronomeService(block: (ServiceController<MetronomeService>) -> Unit) {
    val app = RuntimeEnvironment.getApplication()
    // Each write sleeps 5 ms on the audio thread, so playing does not run flat out.
    val sink = ShadowAudioTrack.OnAudioDataWrittenListener { _, _, _ ->
        try { Thread.sleep(5) } catch (e: InterruptedException) { Thread.currentThread().interrupt() }
    }
    ShadowAudioTrack.addAudioDataListener(sink)
    val controller = Robolectric.buildService(MetronomeService::class.java, Intent(app, MetronomeService::class.java))
    // bindService then delivers this instance's binder to the screen.
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MetronomeService::class.java), controller.get().onBind(null))
    // The service is destroyed and the listener removed even when block fails.
    try { block(controller) } finally {
        controller.destroy()
        ShadowAudioTrack.removeAudioDataListener(sink)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class SettingsScreenTest {

    private fun MainActivity.openSettings(): PreferencesFragment {
        // The toolbar menu button opens Settings.
        tapId(R.id.toolbarMenuButton)
        return screenShown() as PreferencesFragment
    }

    private fun PreferencesFragment.row(key: String): View {
        // Adapter position of the key's row. If that row is not laid out,
        // findViewHolderForAdapterPosition gives null and !! throws.
        val pos = (listView.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(key)
        return listView.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Picks an entry of a drop-down setting as its spinner does when the user taps it. */
    private fun PreferencesFragment.pick(key: String, value: String) {
        // Selects on the row's spinner at the value's index, the same path a user's pick takes.
        row(key).findViewById<Spinner>(R.id.spinner).setSelection(findPreference<DropDownPreference>(key)!!.findIndexOfValue(value))
        idleMain()
    }

    private fun PreferencesFragment.tap(key: String) = row(key).performClick().also { idleMain() }

    /**
     * The toolbar's up arrow is its first ImageButton child.
     */
    private fun MainActivity.pressUp() {
        val toolbar = findViewById<Toolbar>(R.id.preferencesToolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idleMain()
    }

    /**
     * Compares only the night bits of uiMode.
     */
    private fun MainActivity.isNight() = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    @Test
    fun settingsScreenUpArrowAndDarkMode() {
        freshAppState()
        val controller = startApp()
        var activity = controller.get()
        assertTrue(activity.isNight()) // stored default "dark", applied by LondonApplication
        var settings = activity.openSettings()
        assertEquals("Settings", activity.supportActionBar!!.title)
        // Keys in the order they appear on screen.
        val keys = (0 until settings.preferenceScreen.preferenceCount).map { settings.preferenceScreen.getPreference(it).key }
        assertEquals(listOf("dark_mode", "alteration_display", "tuner_display_mode", "left_handed", "metronome_flash_screen",
            "metronome_playing_in_background", "preferences_privacy", "preference_rate_us_button"), keys)
        activity.pressUp()
        assertTrue(activity.screenShown() is MetronomeFragment)

        settings = activity.openSettings()
        settings.pick("dark_mode", "light")
        assertEquals("light" to AppCompatDelegate.MODE_NIGHT_NO, prefs.darkMode to AppCompatDelegate.getDefaultNightMode())
        // A night mode change recreates the activity; the controller holds the new one.
        activity = controller.get() // recreated by the night mode change
        assertFalse(activity.isNight())
        (activity.screenShown() as PreferencesFragment).pick("dark_mode", "default")
        assertEquals("default" to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, prefs.darkMode to AppCompatDelegate.getDefaultNightMode())
        (controller.get().screenShown() as PreferencesFragment).pick("dark_mode", "dark")
        assertTrue(controller.get().isNight())

        // the next start: a new process, then LondonApplication applies the stored mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        // onCreate runs again with the mode unset, as it would at the start of a new process.
        RuntimeEnvironment.getApplication().onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun alterationLeftHandAndTunerModeShowOnTheTabs() {
        freshAppState()
        prefs.chordsLastPositionSelected = "C-1" // x,3,2,0,1,0
        val a = startApp().get()
        a.tapId(R.id.chordFragment)
        val settings = a.openSettings()
        settings.pick("alteration_display", "flat")
        settings.pick("tuner_display_mode", "advanced")
        settings.tap("left_handed")
        assertEquals(Triple("flat", "advanced", true), Triple(prefs.alterationDisplay, prefs.tunerDisplayMode, prefs.leftHanded))

        a.pressUp()
        val chords = a.screenShown() as ChordFragment
        // With flat names, the root shows D♭.
        assertEquals("D♭", chords.requireView().findViewById<TextView>(R.id.rootCs).text)
        val chordView = chords.requireView().findViewById<ChordView>(R.id.chordView)
        assertEquals("C-1", chordView.positionId)
        val dots = mutableListOf<PointF>() // fret 1 on the B string, fret 3 on the A string
        // A Canvas that only records circle centres, one per finger dot.
        chordView.draw(object : Canvas() {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { dots += PointF(cx, cy) }
        })
        // Left-handed mirrors the neck.
        assertTrue(dots.maxBy { it.y }.x > dots.minBy { it.y }.x) // the A string right of the B string

        a.tapId(R.id.tunerFragment)
        val tuner = a.screenShown() as TunerFragment
        val v = tuner.requireView()
        // Advanced mode shows both frequencies.
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.currentFrequency).visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.targetFrequency).visibility)
        // The string views appear only after layout.
        waitUntil { v.findViewById<View>(R.id.string5) != null }
        assertTrue(v.findViewById<View>(R.id.string0).x > v.findViewById<View>(R.id.string5).x) // low E on the right

        v.findViewById<View>(R.id.toolbarTitle).performClick(); idleMain()
        // Switching to the chromatic tuning shows a note name, again as D♭.
        v.findViewById<View>(R.id.tuningSelectorChromatic).performClick(); idleMain()
        assertEquals("D♭", v.findViewById<TextView>(R.id.rootCs).text)
    }

    @Test
    fun flashScreenOnAndBackgroundPlayOffDriveTheMetronome() {
        freshAppState()
        val a = startApp().get()
        val settings = a.openSettings()
        // Both switches flip from their defaults: flash turns on and background play turns off.
        settings.tap("metronome_flash_screen")
        settings.tap("metronome_playing_in_background")
        assertEquals(true to false, prefs.metronomeFlashScreen to prefs.metronomeKeepPlayingInBackground)
        a.pressUp()

        withBoundMetronomeService { service ->
            val overlay = a.findViewById<View>(R.id.flashOverlay)
            assertEquals(0f, overlay.alpha)
            ShadowChoreographer.setPaused(true) // frames wait for the clock: the flash is seen before it fades
            a.tapId(R.id.metronomeStartButton)
            service.create().startCommand(0, 1)
            // Each poll runs one frame delay of main-looper time, until the overlay becomes
            // visible.
            waitUntil { shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()); overlay.alpha > 0f }
            assertTrue(MetronomeService.isRunning)

            a.tapId(R.id.tunerFragment) // leaving the metronome screen
            // With background play off, leaving the screen stops the service.
            assertFalse(MetronomeService.isRunning)
        }
    }

    @Test
    fun privacyAndRateUs() {
        freshAppState()
        val a = startApp().get()
        val settings = a.openSettings()
        // Cleared so only this tap's logs are searched.
        ShadowLog.clear()
        settings.tap("preferences_privacy") // the stand-in posts the form's listener; idle runs it
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("privacy options form") })

        settings.tap("preference_rate_us_button")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Rating opens a view intent for the app's store page in the store app's package.
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.syririx.toolbox", intent.dataString)
        assertEquals("com.android.vending", intent.`package`)
    }
}
