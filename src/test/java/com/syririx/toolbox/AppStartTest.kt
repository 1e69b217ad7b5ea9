/*
 * Robolectric test that starts the app from a fresh state and checks its bottom navigation. It
 * checks the three tab titles in order and that the metronome is the first screen shown. It then
 * checks that each tab opens its own fragment and that the toolbar menu button opens the
 * preferences screen.
 */
package com.syririx.toolbox

import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syririx.toolbox.fragments.ChordFragment
import com.syririx.toolbox.fragments.MetronomeFragment
import com.syririx.toolbox.fragments.PreferencesFragment
import com.syririx.toolbox.fragments.TunerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startShowsThreeTabsAndEachTabAndSettingsOpen() {
        freshAppState()
        val activity = startApp().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        assertEquals(listOf("Metronome", "Tuner", "Chords"), (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        assertTrue(activity.screenShown() is MetronomeFragment)

        // Tuner and Chords are visited before Metronome, so every click moves away from the screen
        // already shown and each assertion proves a real switch.
        for ((tab, type) in listOf(R.id.tunerFragment to TunerFragment::class.java, R.id.chordFragment to ChordFragment::class.java,
                R.id.metronomeFragment to MetronomeFragment::class.java)) {
            activity.findViewById<android.view.View>(tab).performClick()
            idleMain()
            assertTrue(type.isInstance(activity.screenShown()))
        }

        activity.findViewById<android.view.View>(R.id.toolbarMenuButton).performClick()
        idleMain()
        assertTrue(activity.screenShown() is PreferencesFragment)
        // Besides the fragment type, the NavController's current destination confirms that the
        // preferences screen is the navigation graph's current entry.
        assertEquals(R.id.preferencesFragment, activity.findNavController(R.id.navHostFragment).currentDestination!!.id)
    }
}
