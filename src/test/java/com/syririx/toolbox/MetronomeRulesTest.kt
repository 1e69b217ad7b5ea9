/*
 * Checks the metronome's rules without playing audio: the step buffers BarAudio builds for tempo,
 * volume, subdivision and mixing, TrackList edits and JSON, tempo clamping and markings, and the
 * tap-tempo limit. Bars are built from a sound pool loaded once per test, then compared byte for
 * byte with the bundled samples through the silent, sample and pcm helpers. Screen checks start
 * the app and type into the tempo field as the keyboard would.
 */
package com.syririx.toolbox

import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.syririx.toolbox.models.metronome.BarAudio
import com.syririx.toolbox.models.metronome.Beat
import com.syririx.toolbox.models.metronome.BeatSubdivision
import com.syririx.toolbox.models.metronome.MetronomeSoundPool
import com.syririx.toolbox.models.metronome.Track
import com.syririx.toolbox.models.metronome.TrackList
import com.syririx.toolbox.utils.MetronomeSound
import com.syririx.toolbox.viewmodel.LondonViewModel
import com.syririx.toolbox.views.metronome.BeatState
import com.syririx.toolbox.views.metronome.BeatState.ACCENT
import com.syririx.toolbox.views.metronome.BeatState.NORMAL
import com.syririx.toolbox.views.metronome.BeatState.SILENT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class MetronomeRulesTest {
    /**
     * Loaded on first use, from the test application's assets.
     */
    private val pool by lazy { MetronomeSoundPool().apply { loadSounds(RuntimeEnvironment.getApplication()) } }
    /**
     * Every beat shares the track's subdivision.
     */
    private fun track(vararg states: BeatState, sound: MetronomeSound = MetronomeSound.SNAP, sub: BeatSubdivision = BeatSubdivision.QUARTER) =
        Track(ArrayList(states.map { Beat(it, sub) }), sound, sub)
    /**
     * Volumes are accent, normal and subdivision; the result is one buffer per step of the bar.
     */
    private fun bar(tempo: Double, vararg tracks: Track, volumes: Triple<Float, Float, Float> = Triple(0.8f, 0.8f, 0.5f)) =
        BarAudio(TrackList(arrayListOf(*tracks)), tempo, pool, volumes).barBufferArray

    @Test fun barAudioLengthsFollowTheTempoAndTheShortestBeatStillHoldsEveryClick() {
        freshAppState()
        // 4 beats at 120 BPM: 500 ms each, or 44100 bytes.
        assertEquals(List(4) { 44100 }, bar(120.0, track(ACCENT, NORMAL, NORMAL, NORMAL)).map { it.size })
        // No click in any sound set is longer than 400 bytes.
        assertTrue(pool.buffers.values.all { s -> listOf(s.ACCENT, s.NORMAL, s.SUBDIVISION).all { it.size <= 400 } })
        // The sheet allows 1 against 12 beats at 999 BPM: 60.06 ms / 12 = 5 ms = 442 bytes, and each click must fit
        for (sound in MetronomeSound.values()) {
            // Tracks of 1 and 12 beats give 12 steps.
            val steps = bar(999.0, track(ACCENT, sound = sound), track(ACCENT, *Array(11) { NORMAL }, sound = sound))
            assertEquals(List(12) { 442 }, steps.map { it.size })
            // Each step's click starts within its first 44 bytes.
            assertTrue(steps.all { !silent(it, 0, 44) })
        }
    }

    @Test fun barAudioScalesVolumesSilencesBeatsSubdividesAndMixesTracks() {
        freshAppState()
        // Eighths put a subdivision click mid-beat, at byte 22050 of 44100.
        val steps = bar(120.0, track(ACCENT, NORMAL, SILENT, sub = BeatSubdivision.EIGHTS), volumes = Triple(0.5f, 0.25f, 1f))
        assertEquals(sample("snap_high").scaled(0.5f), steps[0].copyOf(396).pcm())
        // The subdivision volume is 1, so that click is the raw sample.
        assertTrue(steps[0].copyOfRange(22050, 22050 + 396).contentEquals(sample("snap_sub")))
        assertTrue(silent(steps[0], 396, 22050) && silent(steps[0], 22050 + 396))
        assertEquals(sample("snap_low").scaled(0.25f), steps[1].copyOf(396).pcm())
        // A SILENT beat writes only zeros.
        assertTrue(silent(steps[2]))

        // the 16-bit samples of every track are summed, over track count × 1.1
        val mixed = bar(120.0, track(ACCENT, NORMAL), track(ACCENT, sound = MetronomeSound.CLICK), track(ACCENT, sound = MetronomeSound.STICK))
        val (a, b, c) = listOf("snap_high", "click_high", "stick_high").map { sample(it).scaled(0.8f) }
        // For example, samples 3000, 2000 and 1000 at 0.8 give 2400 + 1600 + 800 = 4800, and 4800
        // / 3.3 ≈ 1455.
        assertEquals(a.indices.map { ((a[it] + b[it] + c[it]) / 3.3).roundToInt() }, mixed[0].copyOf(396).pcm())
        // Step 2 holds only track 1's normal beat, yet it is still divided by 3.3 because three
        // tracks are mixed.
        assertEquals(sample("snap_low").scaled(0.8f).map { (it / 3.3).roundToInt() }, mixed[1].copyOf(396).pcm())
    }

    @Test fun trackListEditsAndJsonRoundTrip() {
        freshAppState()
        val list = TrackList(arrayListOf(track(ACCENT, NORMAL, NORMAL, NORMAL)))
        // Each change moves a beat one state on: ACCENT to NORMAL, NORMAL to SILENT.
        list.changeBeatStatus(0, 0); list.changeBeatStatus(0, 1)
        assertEquals(listOf(NORMAL, SILENT), list.tracks[0].beats.take(2).map { it.state })
        // Two more presses take that SILENT beat back to NORMAL.
        list.changeBeatStatus(0, 1); list.changeBeatStatus(0, 1)
        assertEquals(NORMAL, list.tracks[0].beats[1].state)

        list.beatSubdivision = BeatSubdivision.TRIPLETS
        // addTrack returns a new list; the original's numberOfTracks stays 1.
        val two = list.addTrack()
        assertEquals(1, list.numberOfTracks)
        assertEquals("4:3", two.numberOfBeatsString)
        // The new track has 3 beats, the first an accent, with the CLICK sound and the list's
        // subdivision.
        assertEquals(Track(arrayListOf(Beat(ACCENT, BeatSubdivision.TRIPLETS), Beat(NORMAL, BeatSubdivision.TRIPLETS),
            Beat(NORMAL, BeatSubdivision.TRIPLETS)), MetronomeSound.CLICK, BeatSubdivision.TRIPLETS), two.tracks[1])
        // Growing track 1 to 5 adds NORMAL beats.
        two.setNumberOfBeats(1, 5)
        assertEquals(Beat(NORMAL, BeatSubdivision.TRIPLETS), two.tracks[1].beats[4])
        // Shrinking track 0 to 2 keeps its first beats, both NORMAL after the edits above.
        two.setNumberOfBeats(0, 2)
        assertEquals("2:5", two.numberOfBeatsString)
        assertEquals(listOf(NORMAL, NORMAL), two.tracks[0].beats.map { it.state })
        // Equality is by value, so the JSON round trip must keep every track and beat.
        assertEquals(two, TrackList.fromJson(two.toJson()))
        assertEquals("2", two.removeTrack(1).numberOfBeatsString)
    }

    @Test fun tempoIsClampedTypedTextFallsBackAndMarkingsMeetAtTheirBoundaries() {
        freshAppState()
        val activity = startApp().get()
        val field = activity.findViewById<EditText>(R.id.metronomeTempoNumber)
        val marking = { activity.findViewById<TextView>(R.id.tempoMarkingText).text.toString() }
        // Types t, presses Done, and returns what the field then shows.
        val type = { t: String -> field.setText(t); field.onEditorAction(EditorInfo.IME_ACTION_DONE); idleMain(); field.text.toString() }
        // Values below the range are raised to 20.
        assertEquals("20", type("5"))
        assertEquals("Larghissimo", marking())
        assertEquals("999", type("999"))
        activity.findViewById<View>(R.id.plusButton).performClick(); idleMain()
        assertEquals("999", field.text.toString())
        // Unparsable text gives 120.
        assertEquals("120", type("abc"))
        assertEquals("20", type("20"))
        activity.findViewById<View>(R.id.minusButton).performClick(); idleMain()
        // Empty text gives 20 here.
        assertEquals("20", type(""))

        val vm = ViewModelProvider(activity)[LondonViewModel::class.java]
        // Tempos on both sides of each marking boundary, including 1500, which is above the typed
        // range.
        val expected = linkedMapOf(24 to "Larghissimo", 25 to "Grave", 40 to "Grave", 41 to "Largo", 60 to "Largo", 61 to "Larghetto",
            76 to "Adagio", 77 to "Andante", 120 to "Moderato", 121 to "Allegro", 200 to "Presto", 201 to "Prestissimo",
            665 to "You must be kidding", 666 to "\\m/", 667 to "You must be kidding", 901 to "Good luck", 1500 to "Good luck")
        for ((tempo, name) in expected) { vm.setTempo(tempo); idleMain(); assertEquals("$tempo", name, marking()) }
    }

    @Test fun doubleTapFasterThanTheRangeClampsTo999() {
        freshAppState()
        val activity = startApp().get()
        val button = activity.findViewById<View>(R.id.tapTempoButton)
        // Two downs with no time between them make an interval near zero, so the tempo lands far
        // above 999 before clamping.
        repeat(2) { button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)) }
        idleMain()
        assertEquals("999", activity.findViewById<TextView>(R.id.metronomeTempoNumber).text.toString())
    }
}
