/*
 * Drives the metronome end to end under Robolectric: each test starts the app, presses its
 * controls, and reads both the screen and the bytes the playing thread writes to its AudioTrack.
 * AudioTap receives every write from the shadow track and parks the thread once a set count is
 * reached, so play and playUntil decide exactly how many buffers exist before an assertion reads
 * them. play hands the service's binder to bindService, presses start, and then runs onCreate and
 * onStartCommand as the system would; halt interrupts that thread after each test. Buffer sizes
 * follow the tempo at 88200 bytes a second, which is 44100 for a 500 ms beat, and each run's first
 * write is 20000 bytes of priming silence. The Compose helpers at the end walk a ComposeView's
 * semantics tree to read and click its texts.
 */
package com.syririx.toolbox

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioTrack
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.syririx.toolbox.dialogs.BottomSheetSpeedTrainerFragment
import com.syririx.toolbox.dialogs.BottomSheetTrackConfigurationFragment
import com.syririx.toolbox.dialogs.BottomSheetVolumeFragment
import com.syririx.toolbox.models.metronome.BeatSubdivision
import com.syririx.toolbox.services.MetronomeService
import com.syririx.toolbox.viewmodel.LondonViewModel
import com.syririx.toolbox.views.metronome.BeatState
import com.syririx.toolbox.views.metronome.TrackListView
import com.syririx.toolbox.views.ui.InfiniteKnob
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioTrack
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt

/** Records what the service writes to its AudioTrack and parks the playing thread once [allowed] writes are in. */
class AudioTap : ShadowAudioTrack.OnAudioDataWrittenListener {
    /**
     * Filled on the writing thread and read on the test thread, hence a copy-on-write list; each
     * entry is the array handed to one write.
     */
    val writes = CopyOnWriteArrayList<ByteArray>()
    /**
     * The write count at which the thread stops. It is set by play and playUntil on the test
     * thread and read in the spin loop, so it is volatile.
     */
    @Volatile var allowed = 0
    override fun onAudioDataWritten(track: AudioTrack, data: ByteArray, format: AudioFormat) {
        writes.add(data)
        // Spins while the count is at or above allowed. With allowed = 3, the third write is
        // recorded and then held until allowed rises or the thread is interrupted. The interrupt
        // flag is set again so the caller still sees it.
        try { while (writes.size >= allowed) Thread.sleep(1) } catch (e: InterruptedException) { Thread.currentThread().interrupt() }
    }
}
/**
 * Byte length of each recorded write, in order.
 */
fun AudioTap.sizes() = writes.map { it.size }

/**
 * True when every byte in [from, to) is zero; an empty range counts as silent.
 */
fun silent(b: ByteArray, from: Int = 0, to: Int = b.size) = (from until to).all { b[it] == 0.toByte() }
/**
 * Raw bytes of a bundled click sample, to compare against what the service wrote.
 */
fun sample(name: String) = RuntimeEnvironment.getApplication().assets.open("samples/metronome/$name.wav").readBytes()
/** 16-bit little-endian samples, and the same scaled by a volume. */
fun ByteArray.pcm() = List(size / 2) { (this[2 * it + 1].toInt() shl 8) or (this[2 * it].toInt() and 0xFF) }
/**
 * pcm reads each byte pair low then high and takes the sign from the high byte: 0x34, 0x12 gives
 * 4660 and 0x00, 0xFF gives -256. scaled multiplies each sample by f and rounds, so 1001 at 0.4
 * becomes 400.
 */
fun ByteArray.scaled(f: Float) = pcm().map { (it * f).roundToInt() }

/**
 * JUnit builds one instance per test, so each test has its own AudioTap and service controller.
 */
@RunWith(RobolectricTestRunner::class)
class MetronomeJobsTest {
    /**
     * Looked up on each read, so it always refers to the running test's application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val tap = AudioTap()
    private lateinit var activity: MainActivity
    /**
     * Set by play; it stays null in tests that never play, and halt then has no thread to stop.
     */
    private var service: ServiceController<MetronomeService>? = null

    /**
     * The app state is reset before the activity starts, and the tap is registered before anything
     * can write audio.
     */
    @Before fun start() {
        freshAppState()
        ShadowAudioTrack.addAudioDataListener(tap)
        activity = startApp().get()
    }

    /**
     * The interrupt wakes a thread parked in AudioTap, and join waits up to 5 s for it to end, so
     * no writer outlives the test; only then is the listener removed. job1 also calls this
     * mid-test.
     */
    @After fun halt() {
        (service?.get()?.field("audioTrackThread") as Thread?)?.run { interrupt(); join(5000) }
        ShadowAudioTrack.removeAudioDataListener(tap)
    }

    /**
     * Typed lookup in the activity's view tree; the caller picks T, so a wrong type fails at the
     * cast.
     */
    private fun <T : View> v(id: Int): T = activity.findViewById(id)
    /**
     * Runs pending main-looper work after the click, so the next line reads the updated screen.
     */
    private fun click(id: Int) { v<View>(id).performClick(); idleMain() }
    /**
     * Sends one touch event with down and event times of 0, then idles the main looper. A gesture
     * is a series of these calls.
     */
    private fun View.touch(action: Int, x: Float, y: Float) { dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)); idleMain() }
    /**
     * Fires IME_ACTION_DONE as the keyboard's Done key would. root lets a sheet's own view be
     * searched instead of the activity window.
     */
    private fun type(id: Int, text: String, root: View = activity.window.decorView) =
        root.findViewById<EditText>(id).run { setText(text); onEditorAction(EditorInfo.IME_ACTION_DONE); idleMain() }
    private fun tempoText() = v<TextView>(R.id.metronomeTempoNumber).text.toString()
    /**
     * The start button shows it is playing through the custom state_stop in its drawable state.
     */
    private fun showsStop() = v<View>(R.id.metronomeStartButton).drawableState.contains(R.attr.state_stop)
    /**
     * Finds the one open sheet of type T among the nav host's child fragments; single() throws if
     * there is none or more than one.
     */
    private inline fun <reified T : DialogFragment> sheet(): T = activity.supportFragmentManager
        .findFragmentById(R.id.navHostFragment)!!.childFragmentManager.fragments.filterIsInstance<T>().single()

    /** Presses play and does the host's part: the started service is created and hands its binder to bindService. */
    private fun play(writes: Int): MetronomeService {
        // Set before the service starts, so the playing thread parks after exactly this many
        // writes.
        tap.allowed = writes
        val intent = Intent(app, MetronomeService::class.java)
        val c = Robolectric.buildService(MetronomeService::class.java, intent)
        service = c
        // Registers this service's binder as what bindService delivers for the component, so the
        // screen connects to the same instance the test drives.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MetronomeService::class.java), c.get().onBind(null))
        v<View>(R.id.metronomeStartButton).performClick()
        // Pressing play must have asked to start the service before the test starts it by hand.
        assertEquals(MetronomeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // as the system does: onCreate and onStartCommand before the bound connection is delivered
        c.get().run { onCreate(); onStartCommand(intent, 0, 1) }
        // A real AudioTrack blocks on the priming silence while the screen connects and the first bar is built
        waitUntil { c.get().field("barAudio") != null && tap.writes.size >= writes }
        // barAudio is set and the requested writes are recorded; the thread is parked inside the
        // last one.
        return c.get()
    }

    private fun MetronomeService.field(name: String) = MetronomeService::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /** Lets the playing thread write one buffer at a time until [done]. */
    private fun playUntil(done: () -> Boolean) = waitUntil { tap.allowed = tap.writes.size + 1; done() }

    /**
     * Plays two bars, checks where the clicks fall, leaves the screen and returns while playing,
     * then stops with the button.
     */
    @Test fun job1_startPlaysBarsReportsBeatsKeepsPlayingAwayAndSecondPressStops() {
        val s = play(9)
        assertTrue(shadowOf(s).lastForegroundNotification != null)
        // 20000 bytes of priming silence, then two bars of 4 beats at 120 BPM: 500 ms = 44100 bytes a beat
        assertEquals(listOf(20000) + List(8) { 44100 }, tap.sizes())
        // writes[0] is the priming silence, so writes[1] is beat 1 (the accent) and writes[2] is
        // beat 2 (a normal beat).
        val (accent, normal) = tap.writes[1] to tap.writes[2]
        // Each click lies within the first 396 bytes of its beat and the rest is silence; the
        // accent's bytes there differ from the normal beat's.
        assertTrue(!silent(accent, 0, 396) && silent(accent, 396) && silent(normal, 396))
        assertFalse(accent.copyOf(396).contentEquals(normal.copyOf(396)))
        val trackList = v<TrackListView>(R.id.trackList)
        // A value in 1..4 means the screen has marked one of the four beats as played.
        waitUntil { trackList.mainBeatPlayed in 1..4 }
        assertTrue(showsStop())

        // On the tuner screen the service goes on playing; four more buffers are allowed, taking
        // the count from 9 to 13.
        click(R.id.tunerFragment)
        tap.allowed = 13
        waitUntil { tap.writes.size == 13 }
        assertTrue(MetronomeService.isRunning)
        click(R.id.metronomeFragment)
        waitUntil { showsStop() }
        // the screen left unbound and bound again on its return: one connection
        assertEquals(1, shadowOf(app).boundServiceConnections.size)

        // Ends the thread as well, so the stopped state and the write count are read after playing
        // is over.
        click(R.id.metronomeStartButton)
        halt()
        assertFalse(MetronomeService.isRunning)
        assertFalse(showsStop())
        assertEquals(13, tap.writes.size)
    }

    /**
     * Changes the tempo with every control on the screen, then checks the text, the stored tempo
     * and the beat length the service plays.
     */
    @Test fun job2_tempoFromButtonsKnobTapAndTypingReachesTheService() {
        click(R.id.plusButton)
        assertEquals("121", tempoText())
        click(R.id.minusButton); click(R.id.minusButton)
        assertEquals("119", tempoText())
        // a quarter turn clockwise on the knob: 90 degrees / 5 = +18
        v<View>(R.id.infiniteKnob).run {
            // Moving from top centre to right middle is a quarter turn clockwise around the knob's
            // centre.
            touch(MotionEvent.ACTION_DOWN, width / 2f, 0f)
            touch(MotionEvent.ACTION_MOVE, width.toFloat(), height / 2f)
            touch(MotionEvent.ACTION_UP, width.toFloat(), height / 2f)
        }
        assertEquals("137", tempoText())
        // a gesture taken over by a parent ends like a release: the dot shrinks back
        val knob = v<InfiniteKnob>(R.id.infiniteKnob)
        // Reads the knob's private dotRadius by reflection, before and after a cancelled press.
        val dot = { InfiniteKnob::class.java.getDeclaredField("dotRadius").apply { isAccessible = true }.get(knob) }
        val released = dot()
        knob.touch(MotionEvent.ACTION_DOWN, knob.width / 2f, 0f)
        knob.touch(MotionEvent.ACTION_CANCEL, knob.width / 2f, 0f)
        assertEquals(released, dot())
        // Two taps 300 ms apart give 60000 / 300 = 200 BPM. Time spent handling the events can
        // only lengthen the gap, hence the range 150..200.
        v<View>(R.id.tapTempoButton).run {
            touch(MotionEvent.ACTION_DOWN, 1f, 1f); touch(MotionEvent.ACTION_UP, 1f, 1f)
            Thread.sleep(300)
            touch(MotionEvent.ACTION_DOWN, 1f, 1f); touch(MotionEvent.ACTION_UP, 1f, 1f)
        }
        assertTrue(tempoText(), tempoText().toInt() in 150..200)
        type(R.id.metronomeTempoNumber, "100")
        assertEquals("100", tempoText())
        assertEquals("Andante", v<TextView>(R.id.tempoMarkingText).text.toString())
        assertEquals(100, prefs.metronomeTempo)

        // At 100 BPM a beat is 600 ms: 0.6 × 88200 = 52920 bytes.
        val s = play(5)
        assertEquals(52920, tap.writes[1].size) // 600 ms
        // At 150 BPM a beat is 400 ms, or 35280 bytes. Buffers are released one at a time until
        // the new length is played.
        type(R.id.metronomeTempoNumber, "150")
        playUntil { tap.writes.last().size == 35280 } // 400 ms
        assertEquals(150.0, s.tempo, 0.0)
    }

    /**
     * Silences beat 2 and picks triplets while playing, checks that both are stored, and checks
     * that the next whole bar plays them.
     */
    @Test fun job3_touchedBeatAndPickedSubdivisionPlayInTheNextBarAndAreKept() {
        val spinner = v<Spinner>(R.id.beatSubdivisionButton)
        // Resource id of the drawable shown for the spinner's selected item.
        val icon = { shadowOf((spinner.selectedView as ImageView).drawable).createdFromResId }
        assertEquals(R.drawable.ic_quarter_note, icon())
        play(5)
        // Beat 2 is normal at first, so its buffer holds a click.
        assertFalse(silent(tap.writes[2]))

        v<TrackListView>(R.id.trackList).run { // beat 2 sits at 3 o'clock: NORMAL -> SILENT
            // A tap at the right edge, half way down, lands on beat 2 of the ring.
            touch(MotionEvent.ACTION_DOWN, width - 2f, height / 2f)
            touch(MotionEvent.ACTION_UP, width - 2f, height / 2f)
        }
        // Position 2 is triplets, as the icon and the stored value checked below confirm.
        spinner.setSelection(2)
        idleMain()
        assertEquals(R.drawable.ic_triplets, icon())
        assertEquals(BeatSubdivision.TRIPLETS, prefs.metronomeTrackList.beatSubdivision)
        assertEquals(BeatState.SILENT, prefs.metronomeTrackList.tracks[0].beats[1].state)

        // triplets: sub clicks at a third of the 44100-byte beat
        playUntil { !silent(tap.writes.last(), 14700, 14796) }
        // Bars start at writes 1, 5, 9 and so on after the priming write. With 7 writes, (4 - 6 %
        // 4) % 4 = 2 gives 9; with 9 writes it stays 9.
        val next = tap.writes.size + (4 - (tap.writes.size - 1) % 4) % 4
        playUntil { tap.writes.size >= next + 4 }
        val bar = tap.writes.toList().subList(next, next + 4)
        // Beat 2 stays silent, while beats 1 and 3 click at 0, 14700 and 29400 bytes, the thirds
        // of a 44100-byte beat.
        assertTrue(silent(bar[1]))
        for (beat in listOf(bar[0], bar[2])) for (at in listOf(0, 14700, 29400)) assertFalse(silent(beat, at, at + 396))
    }

    /**
     * Adds a second track through the Compose sheet, plays the resulting 5:3 polyrhythm, then
     * removes the track.
     */
    @Test fun job4_trackSheetAddsASecondTrackPlayedAsAPolyrhythm() {
        click(R.id.numberOfBeatsButton)
        val compose = { sheet<BottomSheetTrackConfigurationFragment>().requireView() as ComposeView }
        assertTrue(texts(compose()).containsAll(listOf("Track 1", "1", "12", "Add track")))
        // A new track has 3 beats, so the button reads 4:3.
        compose().click("Add track")
        assertEquals("4:3", v<TextView>(R.id.numberOfBeatsButton).text.toString())
        assertTrue(texts(compose()).containsAll(listOf("Track 2", "Remove track")))
        // Clicking 5 changes the first number, from 4 to 5.
        compose().click("5")
        assertEquals("5:3", v<TextView>(R.id.numberOfBeatsButton).text.toString())
        assertEquals("5:3", prefs.metronomeTrackList.numberOfBeatsString)

        sheet<BottomSheetTrackConfigurationFragment>().dismiss()
        play(16)
        // 5 beats of 500 ms against 3: 15 steps of 2500 ms / 15 = 14700 bytes; clicks where a beat of either track starts
        assertEquals(List(15) { 14700 }, tap.sizes().drop(1))
        // Step i clicks when i is a multiple of 3 (a beat of the 5-beat track) or of 5 (a beat of
        // the 3-beat track): 0, 3, 5, 6, 9, 10, 12.
        assertEquals(listOf(0, 3, 5, 6, 9, 10, 12), (0 until 15).filter { !silent(tap.writes[it + 1], 0, 396) })
        val trackList = v<TrackListView>(R.id.trackList)
        // secondaryBeatPlayed counts within the 3-beat track.
        waitUntil { trackList.secondaryBeatPlayed in 1..3 }

        click(R.id.numberOfBeatsButton)
        compose().click("Remove track")
        assertEquals("5", v<TextView>(R.id.numberOfBeatsButton).text.toString())
    }

    /**
     * Moves the three volume bars while playing, then checks the stored volumes and the next bar
     * played.
     */
    @Test fun job5_volumeSheetChangesPrefsAndTheNextBar() {
        play(5)
        click(R.id.volumeButton)
        val bars = sheet<BottomSheetVolumeFragment>().requireView()
        // Seek bars for accent, normal and subdivision, in that order.
        val (accent, normal, sub) = listOf(R.id.volumeAccentSeekbar, R.id.volumeNormalSeekbar, R.id.volumeSubdivisionSeekbar)
            .map { bars.findViewById<SeekBar>(it) }
        assertEquals(listOf(80, 80, 50), listOf(accent.progress, normal.progress, sub.progress))
        // The stored volume is progress / 100: 40 gives 0.4 and 20 gives 0.2.
        accent.progress = 40; normal.progress = 0; sub.progress = 20
        idleMain()
        assertEquals(listOf(0.4f, 0f, 0.2f), listOf(prefs.metronomeVolumeAccent, prefs.metronomeVolumeNormal, prefs.metronomeVolumeSubdivision))
        // With normal at 0 and no subdivision clicks in quarters, a fully silent buffer after the
        // first five shows the new volumes are in use.
        playUntil { tap.writes.size > 5 && silent(tap.writes.last()) }
        // Same next-bar index as in job3. That bar's accent must match snap_high scaled by 0.4,
        // and its normal beat must be silent.
        val next = tap.writes.size + (4 - (tap.writes.size - 1) % 4) % 4
        playUntil { tap.writes.size >= next + 2 }
        assertEquals(sample("snap_high").scaled(0.4f), tap.writes[next].copyOf(396).pcm())
        assertTrue(silent(tap.writes[next + 1]))
    }

    /**
     * Sets up the speed trainer in its sheet, checks the tempos it steps through, then restarts it
     * from the notification.
     */
    @Test fun job6_speedTrainerStartsAtStartTempoAndRisesEveryNBars() {
        click(R.id.speedTrainerButton)
        val view = sheet<BottomSheetSpeedTrainerFragment>().requireView()
        // The overlay is shown while the trainer is off and gone once it is enabled.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.overlay).visibility)
        view.findViewById<View>(R.id.enabled).performClick()
        idleMain()
        assertEquals(View.GONE, view.findViewById<View>(R.id.overlay).visibility)
        type(R.id.startTempoEditText, "100", view)
        type(R.id.endTempoEditText, "110", view)
        type(R.id.increaseByEditText, "7", view)
        type(R.id.everyEditText, "1", view)
        // The tempos and the step are stored as doubles, and every as an Int.
        assertEquals(listOf(true, 100.0, 110.0, 7.0, 1), prefs.speedTrainerSettings.run { listOf(enabled, startTempo, endTempo, increaseBy, every) })
        assertEquals(prefs.speedTrainerSettings, ViewModelProvider(activity)[LondonViewModel::class.java].speedTrainerSettings.value)
        assertEquals("100", tempoText())
        sheet<BottomSheetSpeedTrainerFragment>().dismiss()

        // Only the priming write is let through here; playUntil then releases one buffer at a
        // time.
        val s = play(1)
        // In bars of four beats: 100 BPM gives 52920 bytes; 107 BPM gives 60/107 s × 88200, about
        // 49458; 110 BPM gives about 48110. The last is kept for two bars, because 107 + 7 would
        // pass the end tempo.
        playUntil { tap.writes.size >= 17 }
        // 100, 107, then 110 BPM: the end tempo, not 114
        assertEquals(List(4) { 52920 } + List(4) { 49458 } + List(8) { 48110 }, tap.sizes().subList(1, 17))
        // The screen follows the trainer's tempo.
        assertEquals("110", tempoText())

        // away from the screen, stopped and started again from the notification: back at 100 BPM
        click(R.id.tunerFragment)
        // Action 2 is Play/Stop, matching the titles checked in job7.
        val playStop = shadowOf(s).lastForegroundNotification.actions[2].actionIntent
        playStop.send(); idleMain()
        (s.field("audioTrackThread") as Thread).join(5000)
        // Writes from the restarted run begin at this index.
        val from = tap.writes.size
        playStop.send(); idleMain()
        playUntil { tap.writes.size >= from + 2 }
        // The restart primes again and plays at the start tempo, 600 ms a beat.
        assertEquals(listOf(20000, 52920), tap.sizes().subList(from, from + 2))
    }

    /**
     * Checks the notification's tempo text, and that its five actions change the tempo, stop and
     * start playing, and that dismissing it ends the service.
     */
    @Test fun job7_notificationShowsTempoAndItsActionsDriveTheService() {
        // Granted so the notification is posted and can be read through activeNotifications.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val s = play(2)
        val nm = app.getSystemService(NotificationManager::class.java)
        val shown = { nm.activeNotifications.single().notification }
        val text = { shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString() }
        assertEquals("120", text())
        assertEquals(listOf("Decrease tempo by 5", "Decrease tempo by 1", "Play/Stop", "Increase tempo by 1", "Increase tempo by 5"),
            shown().actions.map { it.title.toString() })
        // Sends action i of whichever notification is shown now, reading it again on each call.
        val send = { action: Int -> shown().actions[action].actionIntent.send(); idleMain() }
        // Starting from 120: +5 gives 125, −1 gives 124, −5 gives 119 and +1 gives 120. The
        // indices follow the title order above.
        for ((action, tempo) in listOf(4 to "125", 1 to "124", 0 to "119", 3 to "120")) { send(action); assertEquals(tempo, text()) }
        assertEquals(120.0, s.tempo, 0.0)
        assertEquals("120", tempoText())

        send(2)
        assertFalse(MetronomeService.isRunning)
        assertFalse(showsStop())
        // Once stopped, the Play/Stop action shows the play icon.
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shown().actions[2].getIcon().resId)
        send(2)
        assertTrue(MetronomeService.isRunning && showsStop())
        // The delete intent, sent when the notification is dismissed, stops the service and
        // removes the notification.
        shown().deleteIntent.send(); idleMain()
        assertFalse(MetronomeService.isRunning)
        assertEquals(0, nm.activeNotifications.size)
    }

    @Test fun stopAndPlayAtOnceLeaveOneWriter() {
        // Three writes are allowed: priming, beat 1 and beat 2, with the thread parked in beat 2.
        play(3) // in the second beat of the first bar
        // Stop and play are pressed back to back, with no write released between them.
        click(R.id.metronomeStartButton); click(R.id.metronomeStartButton)
        // Each poll releases one write; five are enough to see where the first run ends and the
        // second begins.
        playUntil { tap.writes.size >= 5 }
        // the first run ends at its next beat, before the second one primes the track
        assertEquals(listOf(20000, 44100, 44100, 20000, 44100), tap.sizes().take(5))
    }

    @Test fun beatLitAfterItsLatencyAndClearedByAStop() {
        val trackList = v<TrackListView>(R.id.trackList)
        // Sleeps in real time and then advances the main looper by the same amount, so both the
        // wall clock and posted work move on.
        val after = { ms: Long -> Thread.sleep(ms); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms)) }
        val threads = Thread.activeCount()
        // Two bars on the main track, then one beat on the second. The last beat given to each
        // track is the one expected lit.
        for (beat in (1..4) + (1..4)) trackList.moveToNextBeat(0, beat, 500, com.syririx.toolbox.utils.now(), 50)
        trackList.moveToNextBeat(1, 2, 500, com.syririx.toolbox.utils.now(), 50)
        after(100)
        assertEquals(listOf(4, 2), listOf(trackList.mainBeatPlayed, trackList.secondaryBeatPlayed))
        assertTrue(Thread.activeCount() < threads + 8) // no thread a beat
        // Stopping sets both tracks back to -1.
        trackList.stop()
        after(100)
        assertEquals(listOf(-1, -1), listOf(trackList.mainBeatPlayed, trackList.secondaryBeatPlayed))
    }
}

/**
 * The node followed by all its descendants, depth first.
 */
private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
/**
 * A ComposeView's first child is its root for tests. Its semantics owner gives the unmerged tree,
 * where each child keeps its own text.
 */
private fun root(v: ComposeView) = (v.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
/**
 * Every Text value in the node and its descendants, in tree order.
 */
private fun texts(n: SemanticsNode): List<String> = n.all().flatMap { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } ?: emptyList() }
fun texts(v: ComposeView) = texts(root(v))
/** Clicks the first clickable node that reads [label], as a tap on it would. */
fun ComposeView.click(label: String) {
    // Matches a clickable node only if its subtree's texts are exactly [label], so clicking "5"
    // skips a node whose texts are ["Track 1", "5"]. The node's OnClick action is then invoked
    // directly.
    root(this).all().first { it.config.getOrNull(SemanticsActions.OnClick) != null && texts(it) == listOf(label) }
        .config[SemanticsActions.OnClick].action!!.invoke()
    // recomposition waits for the next frame
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
}
