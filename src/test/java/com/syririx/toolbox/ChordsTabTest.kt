/*
 * Robolectric tests that drive the chords tab of MainActivity through view clicks. They check what
 * it shows: the toolbar title, the positions list, the big ChordView's frets and drawn labels, the
 * checked picker buttons and the saved preferences. Private helpers open the tab, pick a chord,
 * wait for the list to update and capture ChordView's labels on a recording Canvas. The frets map
 * holds the expected frets for each position id, so any position the view shows can be compared
 * with it. Each test starts from freshAppState().
 */
package com.syririx.toolbox

import android.graphics.Canvas
import android.graphics.Paint
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syririx.toolbox.adapters.PositionListAdapter
import com.syririx.toolbox.utils.GUITAR_CHORDS
import com.syririx.toolbox.utils.encodeChordType
import com.syririx.toolbox.views.chord.ChordView
import android.widget.CompoundButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** The chords tab run as a user would: picker, positions list, big ChordView, display modes. */
@RunWith(RobolectricTestRunner::class)
class ChordsTabTest {

    /** Records the labels a ChordView draws. */
    private class TextCanvas : Canvas() {
        /**
         * Filled in drawing order, so tests compare the exact label sequence and not just the set.
         */
        val texts = mutableListOf<String>()
        /**
         * Only this drawText overload is overridden, so text drawn through other Canvas methods is
         * not recorded.
         */
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts += text }
    }

    /**
     * Keys are the chord name, a dash and an index, and values use the same x-for-muted form that
     * shownFrets builds, so they compare as plain strings.
     */
    private val frets = mapOf(
        "C-1" to "x,3,2,0,1,0", "C-2" to "x,3,5,5,5,3", "C-3" to "8,10,10,9,8,8",
        "Am-1" to "x,0,2,2,1,0", "Am-2" to "5,7,7,5,5,5",
        "G7-1" to "3,2,0,0,0,1", "G7-2" to "3,5,3,4,3,3", "G7-3" to "x,10,12,10,12,10",
        "F♯m-1" to "2,4,4,2,2,2", "F♯m-2" to "x,9,11,11,10,9",
        "Cadd9-1" to "x,3,2,0,3,0", "Cadd9-2" to "8,7,10,7,8,x", "Cadd9-3" to "x,x,10,9,8,10",
    )

    private lateinit var activity: MainActivity
    /**
     * Set by openChords to the root view of the fragment shown, so v and the getters below only
     * work after it.
     */
    private lateinit var screen: View
    private fun <T : View> v(id: Int): T = screen.findViewById(id)
    private val title get() = v<TextView>(R.id.toolbarTitle).text.toString()
    private val adapter get() = v<RecyclerView>(R.id.positionsList).adapter as PositionListAdapter
    private val chordView get() = v<ChordView>(R.id.chordView)
    private fun checked(id: Int) = v<CompoundButton>(id).isChecked

    private fun openChords(): ActivityController<MainActivity> = startApp().also { c ->
        activity = c.get()
        activity.findViewById<View>(R.id.chordFragment).performClick()
        idleMain()
        screen = activity.screenShown().requireView()
        // The helpers below cast and read this adapter, so the tab counts as open only once the
        // list has one.
        waitUntil { v<RecyclerView>(R.id.positionsList).adapter != null }
    }

    /** Opens the picker from the title and taps a root and/or a type button. */
    private fun pick(rootId: Int?, typeId: Int?) {
        v<View>(R.id.toolbarTitle).performClick()
        assertEquals(View.VISIBLE, v<View>(R.id.layoutChordPicker).visibility)
        rootId?.let { v<View>(it).performClick(); idleMain() }
        typeId?.let { v<View>(it).performClick(); idleMain() }
        // A root tap alone leaves the picker open, so a second title tap closes it, while a type
        // tap must close it by itself for the GONE check below to pass.
        if (typeId == null) v<View>(R.id.toolbarTitle).performClick()
        assertEquals(View.GONE, v<View>(R.id.layoutChordPicker).visibility)
    }

    private fun pickShown(rootId: Int?, typeId: Int?, chord: String) {
        pick(rootId, typeId)
        // The list updates after the click, so this waits until the first id carries the new
        // prefix, such as "G7-" for G7.
        waitUntil { adapter.positions.first().id.startsWith("$chord-") }
    }

    private fun drawnLabels() = TextCanvas().also { chordView.draw(it) }.texts

    /**
     * Negative frets print as x, so Am-1 gives "x,0,2,2,1,0", in the same form as the frets map.
     */
    private fun shownFrets() = chordView.position!!.position.joinToString(",") { if (it < 0) "x" else "$it" }

    private fun assertShown(title: String, ids: List<String>, rootId: Int, typeId: Int) {
        assertEquals(title, this.title)
        assertEquals(ids, adapter.positions.map { it.id })
        // The chord name is the id up to its dash, so ids C-1 to C-3 expect "3 positions for C".
        assertEquals("${ids.size} positions for ${ids[0].substringBefore('-')}", v<TextView>(R.id.morePositions).text.toString())
        assertTrue(chordView.positionId in ids)
        assertEquals(frets[chordView.positionId], shownFrets())
        assertTrue(checked(rootId) && checked(typeId))
    }

    @Test
    fun pickingChordsShowsTitlePositionsAndFrets() {
        freshAppState()
        prefs.alterationDisplay = "flat"
        openChords()
        assertShown("C", listOf("C-1", "C-2", "C-3"), R.id.rootC, R.id.type_M)

        pickShown(R.id.rootA, R.id.type_m, "Am")
        assertShown("Am", listOf("Am-1", "Am-2"), R.id.rootA, R.id.type_m)
        assertFalse(checked(R.id.rootC) || checked(R.id.type_M))

        pickShown(R.id.rootG, R.id.type_7, "G7")
        assertShown("G7", listOf("G7-1", "G7-2", "G7-3"), R.id.rootG, R.id.type_7)
        assertFalse(checked(R.id.rootA) || checked(R.id.type_m))

        // With the flat display chosen above, the F♯ button and the title read G♭, while the
        // position ids keep the sharp name F♯m.
        assertEquals("G♭", v<TextView>(R.id.rootFs).text.toString())
        pickShown(R.id.rootFs, R.id.type_m, "F♯m")
        assertShown("G♭m", listOf("F♯m-1", "F♯m-2"), R.id.rootFs, R.id.type_m)
        assertFalse(checked(R.id.rootG) || checked(R.id.type_7))

        pickShown(R.id.rootC, R.id.type_add9, "Cadd9")
        assertShown("Cadd9", listOf("Cadd9-1", "Cadd9-2", "Cadd9-3"), R.id.rootC, R.id.type_add9)
    }

    @Test
    fun tappedPositionIsSelectedAndComesBackAfterRestart() {
        freshAppState()
        val first = openChords()
        pickShown(R.id.rootG, R.id.type_7, "G7")
        val list = v<RecyclerView>(R.id.positionsList)
        // Takes the first position other than the one already displayed, so the tap has to change
        // the ChordView.
        val index = adapter.positions.indexOfFirst { it.id != chordView.positionId }
        val tapped = adapter.positions[index].id
        list.getChildAt(index).performClick()
        idleMain()
        assertEquals(tapped, chordView.positionId)
        assertEquals(frets[tapped], shownFrets())
        assertEquals(listOf(tapped), adapter.positions.filter { it.selected }.map { it.id })
        assertEquals(listOf(index), (0 until list.childCount).filter { list.getChildAt(it).findViewById<ChordView>(R.id.chordView).isSelected })

        // The first activity is destroyed and a new one is opened, so the chord and the tapped
        // position must be restored from saved state rather than kept in memory.
        first.pause().stop().destroy()
        openChords()
        assertShown("G7", listOf("G7-1", "G7-2", "G7-3"), R.id.rootG, R.id.type_7)
        assertEquals(tapped, chordView.positionId)
    }

    @Test
    fun displayModeButtonsSwitchLabelsAndAreSaved() {
        freshAppState()
        openChords()
        pickShown(R.id.rootA, R.id.type_m, "Am")
        v<RecyclerView>(R.id.positionsList).getChildAt(0).performClick()
        idleMain()
        assertEquals("Am-1", chordView.positionId)
        // The button order matches the rows of labels and the saved mode strings checked in the
        // loop.
        val buttons = listOf(R.id.chordDisplayIntervals, R.id.chordDisplayNotes, R.id.chordDisplayFingerings)
        // x,0,2,2,1,0: the marks above the nut (strings 0, 1, 5) come first, then the dots (strings 2, 3, 4).
        val labels = listOf(
            listOf("X", "R", "P5", "P5", "R", "m3"),
            listOf("X", "A", "E", "E", "A", "C"),
            listOf("X", "O", "O", "2", "3", "1"),
        )
        buttons.forEachIndexed { i, button ->
            v<View>(button).performClick()
            idleMain()
            assertEquals(labels[i], drawnLabels())
            assertEquals(listOf(button), buttons.filter { v<View>(it).isSelected })
            assertEquals(listOf("intervals", "notes", "fingerings")[i], prefs.chordsDisplayMode)
        }
        // 5,7,7,5,5,5 high up the neck: the starting fret label, two dots and one barre.
        v<RecyclerView>(R.id.positionsList).getChildAt(1).performClick()
        idleMain()
        // Unlike Am-1, no string of 5,7,7,5,5,5 is open or muted, so no X or O marks appear.
        assertEquals(listOf("5", "3", "4", "1"), drawnLabels())
    }

    /** selectRoot keeps the suffix after a natural or sharp root; selectChordType keeps the root, "M" adds no suffix. */
    @Test
    fun pickerBuildsChordNamesFromRootAndType() {
        freshAppState()
        openChords()
        // Starting from C, type m7 gives Cm7, and the root taps keep m7 (C♯m7, Dm7). Type M drops
        // the suffix (D), and later roots keep none (F♯). Switching m then M returns to F♯.
        for ((root, type, chord) in listOf(
            Triple(null, R.id.type_m7, "Cm7"), Triple(R.id.rootCs, null, "C♯m7"), Triple(R.id.rootD, null, "Dm7"),
            Triple(null, R.id.type_M, "D"), Triple(R.id.rootFs, null, "F♯"), Triple(null, R.id.type_m, "F♯m"),
            Triple(null, R.id.type_M, "F♯"), Triple(R.id.rootG, null, "G"),
        )) {
            pickShown(root, type, chord)
            assertEquals(chord, title)
            assertEquals(chord, prefs.chordsLastChordSelected)
        }
    }

    @Test
    fun everyGuitarChordTypeHasItsPickerButton() {
        // Inflates the picker layout on its own with the app theme, so no activity is needed.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val picker = LayoutInflater.from(context).inflate(R.layout.layout_chord_picker, null)
        val types = GUITAR_CHORDS.split(",")
        // getIdentifier returns 0 when no id of the encoded name exists, and the check below
        // rejects that.
        val ids = types.map { context.resources.getIdentifier(encodeChordType(it), "id", context.packageName) }
        // Distinct ids mean no two chord types share a picker button.
        assertEquals(types.size, ids.toSet().size)
        types.zip(ids).forEach { (type, id) ->
            assertNotEquals(type, 0, id)
            // The major type is the empty string in GUITAR_CHORDS, and its button is labelled "M".
            assertEquals(type.ifEmpty { "M" }, picker.findViewById<TextView>(id).text.toString())
        }
    }
}
