package com.syririx.toolbox

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.media.AudioRecord
import android.media.SoundPool
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syririx.toolbox.views.tuner.StringView
import com.syririx.toolbox.views.tuner.TunerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowSoundPool
import com.syririx.toolbox.models.harmony.Note
import com.syririx.toolbox.models.tuner.Tuning
import com.syririx.toolbox.tuner.FrequencyFilter
import com.syririx.toolbox.tuner.FrequencyFilter.Status
import com.syririx.toolbox.tuner.PitchAnalyser.PitchResult
import com.syririx.toolbox.utils.findNearestNote
import com.syririx.toolbox.utils.now
import com.syririx.toolbox.viewmodel.LondonViewModel
import com.syririx.toolbox.viewmodel.TunerOutput
import java.io.FileDescriptor
import java.time.Duration
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

/** Host part: SoundPool loads from an asset descriptor; the id it gives maps to the asset's place in the APK. */
@Implements(SoundPool::class)
class TunerAssetSoundPool : ShadowSoundPool() {
    @Implementation
    protected fun _load(fd: FileDescriptor, offset: Long, length: Long, priority: Int): Int {
        loaded += offset to length
        pools += this
        return loaded.size
    }
    @Implementation
    override fun _play(soundId: Int, left: Float, right: Float, priority: Int, loop: Int, rate: Float, playerIId: Int): Int {
        played += soundId
        return super._play(soundId, left, right, priority, loop, rate, playerIId)
    }
    @Implementation
    protected fun release() { released += this } // also run by the finalizer of earlier tests' pools
    companion object { val loaded = mutableListOf<Pair<Long, Long>>(); val played = mutableListOf<Int>(); val pools = mutableSetOf<Any>(); val released: MutableSet<Any> = java.util.concurrent.ConcurrentHashMap.newKeySet() }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TunerAssetSoundPool::class])
class TunerTest {

    /** The microphone: a sine of [hz] at the recorder's rate, delivered in real time. */
    @Volatile private var hz = 0.0
    private var controller: ActivityController<MainActivity>? = null

    private fun feedMic() {
        var phase = 0.0
        ShadowAudioRecord.setSourceProvider { rec: AudioRecord ->
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(b: ByteArray, off: Int, size: Int, blocking: Boolean): Int {
                    for (i in 0 until size / 2) {
                        val s = (sin(phase) * 12000).toInt()
                        phase += 2 * PI * hz / rec.sampleRate
                        b[off + 2 * i] = s.toByte()
                        b[off + 2 * i + 1] = (s shr 8).toByte()
                    }
                    try { Thread.sleep(size * 500L / rec.sampleRate) } catch (e: InterruptedException) { Thread.currentThread().interrupt() }
                    return size
                }
            }
        }
    }

    /** Runs the main looper with its clock (animations, posted values) until the condition holds. */
    private fun pump(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun openTuner(grant: Boolean = true, prefsSet: () -> Unit = {}): MainActivity {
        freshAppState()
        prefsSet()
        feedMic()
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val c = startApp().also { controller = it }
        c.get().findViewById<View>(R.id.tunerFragment).performClick()
        idleMain()
        return c.get()
    }

    private fun tunerThreadAlive() = Thread.getAllStackTraces().keys.any { it.name == "Tuner" && it.isAlive }

    @After
    fun leave() {
        controller?.pause()?.stop()
        ShadowAudioRecord.clearSource()
    }

    private val MainActivity.gauge get() = findViewById<TunerView>(R.id.tunerView)
    private val MainActivity.target get() = findViewById<TextView>(R.id.targetNoteBasic).text.toString()
    private fun MainActivity.strings() = (0..8).mapNotNull { findViewById<TextView>(resources.getIdentifier("string$it", "id", packageName)) }

    /** The gauge settles on this note and cents. */
    private fun MainActivity.shows(note: String, cents: Double) =
        pump { gauge.valid && target == note && abs(gauge.cents - cents) < 2 }

    // Job 1: refused, the error snack shows its text, icon and colour; its "Enable" action opens the app's settings.
    @Test
    fun refusingTheMicShowsTheErrorSnack() {
        val a = openTuner(grant = false)
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        pump { a.findViewById<View>(R.id.snack_text)?.isShown == true }
        val text = a.findViewById<TextView>(R.id.snack_text)
        assertEquals("Mic permission hasn't been granted, the tuner cannot work without it", text.text)
        assertEquals(ContextCompat.getColor(a, R.color.error), ((text.parent as View).background as ColorDrawable).color)
        val icon = a.findViewById<ImageView>(R.id.snack_icon)
        assertTrue(icon.visibility == View.VISIBLE && icon.drawable != null)
        val enable = a.findViewById<TextView>(R.id.snack_action)
        assertEquals(View.VISIBLE to "Enable", enable.visibility to enable.text.toString())
        assertFalse(tunerThreadAlive())
        enable.performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).nextStartedActivity.action)
    }

    // Jobs 1 and 2: granted, the tuner runs; each tone shows the nearest string's note and its cents;
    // a tapped string becomes the target; leaving stops the tuner.
    @Test
    fun tonesShowTheirStringAndCents() {
        val a = openTuner()
        assertTrue(tunerThreadAlive())
        hz = 82.4
        a.shows("E", -0.2)
        hz = 110.0
        a.shows("A", 0.0)
        assertTrue(a.strings()[1].isSelected)
        hz = 197.0
        a.shows("G", 8.8)
        assertTrue(a.strings()[3].isSelected && !a.strings()[1].isSelected)
        hz = 110.0
        a.shows("A", 0.0)
        a.strings()[0].performClick()
        a.shows("E", 500.0) // the low E string is the target now: the tone is a fourth above it
        assertFalse(a.findViewById<android.widget.CompoundButton>(R.id.tuningStringDetection).isChecked)
        controller!!.pause().stop()
        controller = null
        assertFalse(tunerThreadAlive())
    }

    // Job 3: the tuning list, another tuning for 6 and for 7 strings, then chromatic mode and a note tap.
    @Test
    fun pickingTuningsAndChromaticChangesTheButtons() {
        TunerAssetSoundPool.pools.clear()
        TunerAssetSoundPool.released.clear()
        val a = openTuner()
        val title = a.findViewById<View>(R.id.tunerContainer).findViewById<TextView>(R.id.toolbarTitle)
        val list = a.findViewById<RecyclerView>(R.id.tuningSelectorRecyclerView)
        fun pick(name: String) {
            var row: View? = null
            pump {
                row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tuningName).text == name }
                list.isShown && row != null
            }
            row!!.performClick()
            pump { title.text == name }
        }
        pump { a.strings().map { it.text } == listOf("E", "A", "D", "G", "B", "E") }
        title.performClick()
        assertEquals(13, list.adapter!!.itemCount)
        pick("Drop D")
        assertEquals(listOf("D", "A", "D", "G", "B", "E"), a.strings().map { it.text })
        val loaded = TunerAssetSoundPool.pools.toList()
        assertEquals(loaded.dropLast(1), loaded.filter { it in TunerAssetSoundPool.released }) // all but Drop D's
        assertEquals("D2,A2,D3,G3,B3,E4", prefs.tunerLastTuningSelected)
        assertFalse(list.isShown)

        title.performClick()
        a.findViewById<View>(R.id.tuningSelector7strings).performClick()
        pump { list.adapter!!.itemCount == 4 }
        pick("Drop A")
        pump { a.strings().map { it.text } == listOf("A", "E", "A", "D", "G", "B", "E") }
        val low = a.findViewById<StringView>(R.id.stringButton0)
        assertTrue(low.thickness > a.findViewById<StringView>(R.id.stringButton6).thickness)

        title.performClick()
        a.findViewById<View>(R.id.tuningSelectorChromatic).performClick()
        pump { a.findViewById<View>(R.id.rootCs).isShown && !low.isShown }
        assertEquals("A0", prefs.tunerLastTuningSelected)
        val cs = a.findViewById<android.widget.ToggleButton>(R.id.rootCs)
        cs.performClick()
        pump { a.target == "C♯" && cs.isChecked }
        // leaving the tab releases the last pool too
        a.findViewById<View>(R.id.metronomeFragment).performClick()
        idleMain()
        assertTrue(TunerAssetSoundPool.released.containsAll(TunerAssetSoundPool.pools))
    }

    // The microphone fails mid-read with an error code: the tuner thread ends instead of spinning.
    @Test
    fun micErrorEndsTheTunerThread() {
        val a = openTuner()
        pump { tunerThreadAlive() }
        val reads = java.util.concurrent.atomic.AtomicInteger()
        ShadowAudioRecord.setSourceProvider { object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(b: ByteArray, off: Int, size: Int, blocking: Boolean) = AudioRecord.ERROR_DEAD_OBJECT.also { reads.incrementAndGet() }
        } }
        a.findViewById<View>(R.id.metronomeFragment).performClick(); idleMain()
        a.findViewById<View>(R.id.tunerFragment).performClick(); idleMain()
        pump { reads.get() > 0 && !tunerThreadAlive() }
    }

    // Job 4: tapping the A string plays the A2 reference tone loaded from the APK's assets.
    @Test
    fun tappingAStringPlaysItsSample() {
        TunerAssetSoundPool.loaded.clear()
        TunerAssetSoundPool.played.clear()
        val a = openTuner()
        pump { a.strings().size == 6 && TunerAssetSoundPool.loaded.size >= 6 }
        a.findViewById<View>(R.id.stringButton1).performClick()
        val sample = a.assets.openFd("samples/guitar/A2.mp3")
        assertEquals(1, TunerAssetSoundPool.played.size)
        assertEquals(sample.startOffset to sample.length, TunerAssetSoundPool.loaded[TunerAssetSoundPool.played[0] - 1])
    }

    // Job 5: "basic" draws the pin across the gauge at the reading's cents; "history" draws the
    // readings as a trail of dots, the latest at the bottom, and no pin. Neither shows frequencies.
    @Test
    fun basicShowsThePinHistoryTheTrail() {
        val a = openTuner { prefs.tunerDisplayMode = "basic" }
        val primary = androidx.core.content.ContextCompat.getColor(a, R.color.colorPrimary) and 0xFFFFFF
        fun pinColumn(): List<Boolean> {
            val g = a.gauge
            val bmp = Bitmap.createBitmap(g.width, g.height, Bitmap.Config.ARGB_8888)
            g.draw(Canvas(bmp))
            val x = (g.width / 2f * (1 + g.cents * 1.6f / 100)).toInt()
            return (0 until g.height).map { y -> bmp.getPixel(x, y).let { it ushr 24 > 128 && it and 0xFFFFFF == primary } }
        }
        fun frequenciesHidden() = listOf(R.id.currentFrequency, R.id.targetFrequency).all { a.findViewById<View>(it).visibility == View.GONE }
        hz = 197.0
        a.shows("G", 8.8)
        assertTrue(frequenciesHidden())
        assertTrue(pinColumn().all { it })

        prefs.tunerDisplayMode = "history"
        controller!!.pause().resume()
        val until = System.currentTimeMillis() + 500
        pump { System.currentTimeMillis() > until }
        assertTrue(frequenciesHidden())
        val column = pinColumn()
        assertTrue(column.count { it } < column.size / 2)
        assertTrue(column.zipWithNext().count { (above, here) -> !above && here } >= 2)
        assertTrue(column.takeLast(60).any { it })
    }

    // Rules: YIN finds the fundamental of a plain and of a harmonic-rich tone; silence is no pitch.
    @Test
    fun pitchAnalyserAccuracyAndSilence() {
        fun analyse(signal: (Double) -> Double) = com.syririx.toolbox.tuner.PitchAnalyser().apply {
            sampleRate = 11025; audioBufferSize = 2756
            audioBuffer = FloatArray(2756) { signal(it / 11025.0).toFloat() }
        }.yinResult
        val plain = analyse { 0.4 * sin(2 * PI * 110 * it) }
        assertTrue(plain.valid && abs(plain.pitch - 110) < 0.2 && plain.probability > 0.95)
        val guitar = analyse { t -> 0.2 * sin(2 * PI * 82.41 * t) + 0.4 * sin(4 * PI * 82.41 * t) + 0.2 * sin(6 * PI * 82.41 * t) }
        assertTrue(guitar.valid && abs(guitar.pitch - 82.41) < 0.3)
        assertFalse(analyse { 0.0 }.valid)
    }

    private fun reading(hz: Float, probability: Float = 0.95f, age: Long = 0) =
        PitchResult("YIN", true, hz, probability, 1.0 - probability, 0.1, 0.0, now() - age)

    // Rules of updateTunerRawData: a first reading needs 50..1200 Hz and probability over 0.9; later
    // ones are folded into the octave of the average or dropped; unsure ones give FAKE; readings older
    // than 500 ms no longer count; a picked target's cents fold to the nearest octave.
    @Test
    fun rawDataFoldingAndFiltering() {
        freshAppState()
        val m = androidx.lifecycle.ViewModelProvider(startApp().also { controller = it }.get())[LondonViewModel::class.java]
        fun feed(r: PitchResult): TunerOutput { m.updateTunerRawData(r); idleMain(); return m.tunerOutput.value!! }
        assertEquals(Status.SILENCE, feed(reading(40f)).status)
        assertEquals(Status.SILENCE, feed(reading(110f, 0.85f)).status)
        assertEquals(Status.VALID, feed(reading(110f, age = 600)).status)
        assertEquals(0.0, feed(reading(110f)).frequency, 0.0) // the old reading is out: this one starts anew
        feed(reading(110f, 0.5f)).let { assertEquals(Status.FAKE, it.status); assertEquals(110.0, it.frequency, 0.1) }
        feed(reading(221f)).let { assertEquals(Status.VALID, it.status); assertEquals(110.0, it.frequency, 0.01) }
        feed(reading(150f)).let { assertEquals(Status.SILENCE, it.status); assertEquals(110.25, it.frequency, 0.01) }
        assertEquals(110.25, feed(reading(55.1f)).frequency, 0.01) // folded up to 110.2: kept
        assertEquals(110.23, feed(reading(110f)).frequency, 0.01)
        feed(reading(110f, 0.5f)).let { assertEquals(Status.FAKE, it.status); assertEquals(110.0, it.frequency, 0.1) }
        m.stringDetection.value = false
        m.targetNote.value = Note("A1")
        assertEquals(2.75, feed(reading(110f)).cents, 0.01) // the average is 1202.75 cents above A1
    }

    // Rules: the closest string is found in cents, not Hz; notes, MIDI numbers and cents.
    @Test
    fun closestStringAndNoteMaths() {
        val standard = Tuning("Standard", "E2,A2,D3,G3,B3,E4")
        assertEquals(listOf(0, 1, 1, 4, 5), listOf(80.0, 95.8, 120.0, 280.0, 700.0).map { standard.findClosestNoteIndex(it) })
        assertEquals(listOf(40, 59, 60, 69), listOf("E2", "B3", "C4", "A4").map { Note(it).midi })
        assertEquals(listOf(82.41, 440.0, 277.18), listOf("E2", "A4", "C#4").map { Note(it).frequency })
        assertEquals(listOf("E2", "B3", "C4", "C3", "A♯4"), listOf(82.0, 246.0, 261.0, 130.0, 470.0).map { it.findNearestNote().toString() })
        assertEquals(19.56, Note("A4").findCents(445.0), 0.01)
        assertEquals(23.45, Note("A").findCents(223.0), 0.01) // no octave: the nearest one
    }

    // FrequencyFilter ages readings by their now() timestamps: one a second old no longer counts.
    @Test
    fun frequencyFilterDropsOldReadings() {
        val filter = FrequencyFilter()
        var out: FrequencyFilter.FilteredResult? = null
        filter.onNewFrequencyListener = { out = it }
        filter.addNewPitch(reading(110f, age = 1000))
        filter.addNewPitch(reading(112f))
        assertEquals(Status.SILENCE, out!!.status)
        filter.addNewPitch(reading(112f))
        assertEquals(112.0, out!!.frequency, 0.01)
        // Less sensitive: the buffered 0.85 reading is now below the threshold and gives no estimate, not NaN
        val strict = FrequencyFilter().apply { onNewFrequencyListener = { out = it } }
        strict.addNewPitch(reading(110f, 0.85f))
        strict.sensitivity = 0f
        strict.addNewPitch(reading(110f))
        assertEquals(Status.SILENCE, out!!.status)
    }
}

