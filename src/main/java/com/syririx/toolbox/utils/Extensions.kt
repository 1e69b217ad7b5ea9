package com.syririx.toolbox.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment

import com.syririx.toolbox.R
import com.syririx.toolbox.models.harmony.Note
import com.syririx.toolbox.tuner.ByteConverters
import com.squareup.moshi.JsonReader

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.math.log2
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Multiplies every 16-bit sample in this buffer and rounds it to the closest value
 */
fun ByteArray.multiply(factor: Float): ByteArray {
    // Each 16-bit little-endian sample is scaled whole, so its two bytes keep their carries. Only
    // the low 16 bits are kept, so results outside -32768..32767 wrap.
    val result = copyOf()
    for (i in 0 until size - 1 step 2) {
        val sample = (ByteConverters.sampleAt(this, i) * factor).roundToInt()
        ByteConverters.setSampleAt(result, i, sample)
    }
    return result
}

/**
 * Converts milliseconds to samples
 */
fun Double.msToSamples(sampleRate: Int = SAMPLE_RATE): Double {
    // 1 second = 44100 samples
    // 1 millisecond = 44.1 samples
    // 1 millisecond = sampleRate / 1000
    // 1000ms = 44100 samples
    return this * sampleRate / 1000.0
}

fun Double.msToBytes(sampleRate: Int = SAMPLE_RATE) : Int {
    // Two bytes per 16-bit sample, so 10 ms at 44100 gives 882. Odd results are bumped up by one
    // to keep offsets on whole samples: 0.03 ms gives 2.646, which rounds to 3 and becomes 4.
    val bytes = (sampleRate * 2.0 / 1000.0 * this).roundToInt()
    // Round to an even integer because we're using 16bit audio which are 2 bytes and
    // Converting to integer loses some decimals, thus this fix
    // (The sampleRate isn't it, 16bit are fixed at 2 bytes)
    return if (bytes.isOdd()) bytes + 1 else bytes
}

/**
 * Gets a ConstraintSet cloned from this layout
 */
fun ConstraintLayout.getConstraintSet(): ConstraintSet {
    return ConstraintSet().apply {
        clone(this@getConstraintSet)
    }
}

/**
 * This extension keeps the screen awake and turns it on
 */
fun Activity?.keepScreenOn(value: Boolean = true) {
    if (value) {
        this?.apply {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setTurnScreenOn(true)
            } else {
                @Suppress("DEPRECATION")
                window?.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            }
        }
    } else {
        this?.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setTurnScreenOn(false)
            } else {
                @Suppress("DEPRECATION")
                window?.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            }
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}

fun Activity.hideKeyboard(){
    val manager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(this.window.decorView.windowToken, 0)
}

fun Fragment.hideKeyboard(){
    val manager = this.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Nothing happens while the fragment has no view.
    this.view?.let {
        manager.hideSoftInputFromWindow(it.rootView.windowToken, 0)
        it.clearFocus()
    }
}

fun tempoToMarking(context: Context, tempo: Int) : String {
    // The ranges overlap, and the first matching branch wins, so 10 gets the second message and 24
    // gets larghissimo. Moving a branch changes which label a boundary tempo receives.
    return when (tempo) {
        in Int.MIN_VALUE until 2 ->
            "That's not even a tempo anymore mate, everything's broken now, stop being so silly"
        in 1 until 11 ->
            "Also known as \"as slow as my grandma driving on the highway\""
        in 10 until 25 ->
            context.getString(R.string.tempo_marking_larghissimo)
        in 24 until 41 ->
            context.getString(R.string.tempo_marking_grave)
        in 40 until 61 ->
            context.getString(R.string.tempo_marking_largo)
        in 60 until 67 ->
            context.getString(R.string.tempo_marking_larghetto)
        in 66 until 77 ->
            context.getString(R.string.tempo_marking_adagio)
        in 76 until 109 ->
            context.getString(R.string.tempo_marking_andante)
        in 108 until 121 ->
            context.getString(R.string.tempo_marking_moderato)
        in 120 until 169 ->
            context.getString(R.string.tempo_marking_allegro)
        in 168 until 201 ->
            context.getString(R.string.tempo_marking_presto)
        in 200 until 301 ->
            context.getString(R.string.tempo_marking_prestissimo)
        in 300 until 401 ->
            context.getString(R.string.tempo_marking_careful)
        in 400 until 501 ->
            context.getString(R.string.tempo_marking_are_you_sure)
        in 500 until 601 ->
            context.getString(R.string.tempo_marking_seriously)
        // This must stay before the 600 until 701 range, or that range would take 666.
        666 ->
            "\\m/"
        in 600 until 701 ->
            context.getString(R.string.tempo_marking_kidding)
        in 700 until 801 ->
            context.getString(R.string.tempo_marking_u_wot)
        in 800 until 901 ->
            context.getString(R.string.tempo_marking_smiley)
        in 900 until 1001 ->
            context.getString(R.string.tempo_marking_good_luck)
        in 1000..Int.MAX_VALUE ->
            context.getString(R.string.tempo_marking_cthulhu)
        else ->
            ""
    }
}

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

fun Context.isTestDevice(): Boolean {
    return Settings.System.getString(contentResolver,"firebase.test.lab") == "true"
}

fun Context.inflate(id: Int) : View {
    // With a null root, the layout params of the inflated root element are not applied.
    return LayoutInflater.from(this).inflate(id, null, false)
}

fun String.getChordRoot(): String {
    var root = this
    if (this.length > 1) {
        root = if (this[1] == '\u266F') {
            this.slice(IntRange(0, 1))
        } else {
            this[0].toString()
        }
    }
    return root
}

fun Activity.stringAsViewId(name: String) : Int {
    return resources.getIdentifier(name, "id", packageName)
}

fun Activity.idNameAsView(name: String) : View {
    return findViewById(stringAsViewId(name))
}

fun View.stringAsViewId(name: String) : Int {
    return resources.getIdentifier(name, "id", context.packageName)
}

fun View.idNameAsView(name: String) : View {
    return findViewById(stringAsViewId(name))
}

fun AppCompatToggleButton.check() {
    isChecked = true
}

fun AppCompatToggleButton.uncheck() {
    isChecked = false
}

/**
 * Uses the system density, not a Context's, and truncates: 100 px at density 2.75 gives 36.
 */
fun Int.toDp(): Int =
        (this / Resources.getSystem().displayMetrics.density).toInt()

fun Int.toPx(): Int =
        (this * Resources.getSystem().displayMetrics.density).toInt()

fun Float.toDp(): Float =
        this / Resources.getSystem().displayMetrics.density

fun Float.toPx(): Float =
        this * Resources.getSystem().displayMetrics.density

fun Int.length() = when (this) {
    // 0 is handled apart because log10(0) is negative infinity. The sign is not counted: -45 gives
    // 2, 999 gives 3.
    0 -> 1
    else -> Math.log10(Math.abs(this.toDouble())).toInt() + 1
}

fun Int.isEven(): Boolean {
    return this and 1 == 0
}

fun Int.isOdd(): Boolean {
    return !this.isEven()
}

fun Int.limitTo(min: Int, max: Int): Int {
    return when {
        this < min -> {
            min
        }
        this > max -> {
            max
        }
        else -> {
            this
        }
    }
}

/**
 * This as min makes the result the smaller of this and max: 5 with max 3 gives 3, 2 gives 2.
 */
fun Int.limitToLessThan(max: Int): Int {
    return limitTo(this, max)
}

/**
 * This as max makes the result the larger of this and min.
 */
fun Int.limitToMoreThan(min: Int): Int {
    return limitTo(min, this)
}

fun Int.modulo(otherInt: Int): Int {
    // Kotlin's % keeps the sign of the dividend; adding otherInt and taking % again gives a
    // non-negative result, e.g. -1.modulo(12) = 11. A zero otherInt throws ArithmeticException.
    return ((this % otherInt) + otherInt) % otherInt
}

fun View.toggleVisibility() {
    // INVISIBLE also becomes VISIBLE.
    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
}

fun View.show() {
    if (visibility != View.VISIBLE)
        visibility = View.VISIBLE
}

fun View.hide() {
    if (visibility != View.GONE)
        visibility = View.GONE
}

fun Boolean.toInt() = if (this) 1 else 0

fun Context.getScreenSize(): Point {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val screenSize = Point()
    wm.defaultDisplay.getSize(screenSize)
    return screenSize
}

fun Context.getScreenWidth(): Int {
    return getScreenSize().x
}

fun Context.getScreenHeight(): Int {
    return getScreenSize().y
}

fun Double.round(places: Int = 2, roundingMode: RoundingMode = RoundingMode.HALF_UP): Double {
    // BigDecimal.valueOf throws NumberFormatException for NaN or infinity, so those return -1.0
    // instead. It reads the double's shortest decimal form, so 1.005 rounds half up to 1.01.
    if (this.isNaN() || this.isInfinite()) return -1.0
    return BigDecimal.valueOf(this).setScale(places, roundingMode).toDouble()
}

fun Double.findNearestNote(referenceFrequency: Double = TUNER_DEFAULT_PITCH_STANDARD): Note {
    // Uses the equal-tempered scale

    // Uses 440Hz as the base (International Standard Pitch)

    //Uses the frequencyBySemitone to determine the nearest note
    //Determine note
    val noteApprox = 12 * log2(this / referenceFrequency)
    // The remainder keeps the sign of the rounded value, so it lies in -11..11; notes below the
    // reference give a negative remainder, and modulo maps it into 0 until NOTES_SHARP.size.
    val noteIndex = (noteApprox.roundToInt() % 12).modulo(NOTES_SHARP.size)

    //Determine octave, replicating Scientific Pitch Notation: A4 = 440Hz

    val octave : Int
    //C3 to B3 is the critical band from which correct estimations cannot be made with integers
    if (noteIndex != 3)
        // The base is 57 semitones below the reference, about 16.35 Hz at 440 Hz, so 261.63 Hz
        // gives log2(16.0) = 4. For noteIndex 3 the value is rounded instead of truncated, so a
        // frequency a little under 16.35 * 2^n still yields octave n.
        octave = log2(this / frequencyBySemitone(referenceFrequency,-57)).toInt()
    else
        octave = log2(this / frequencyBySemitone(referenceFrequency,-57)).roundToInt()
    //Builds the note from its name and octave
    return Note(NOTES_SHARP[noteIndex] + octave)
}

//Float overload of Double.findNearestNote
fun Float.findNearestNote(referenceFrequency: Double = TUNER_DEFAULT_PITCH_STANDARD): Note {
    return this.toDouble().findNearestNote(referenceFrequency)
}

fun Double.findCents(frequency: Double): Double {
    // Returns -1.0 when frequency is 1 Hz or less. 440.0.findCents(445.0) is about 19.56 cents.
    return if (frequency > 1.0 && this > -1.0)
        1200 * log2(frequency / this)
    else
        -1.0
}

fun frequencyBySemitone(frequency: Double, semitone: Int): Double {
    // Each semitone multiplies by 2^(1/12): 440 Hz and 3 give about 523.25 Hz.
    return frequency *  (2.0.pow(1.0/12)).pow(semitone)
}

fun Paint.measure(text: String) : Rect {
    val rect = Rect()
    this.getTextBounds(text, 0, text.length, rect)
    return rect
}

fun Paint.measureWidth(text: String = "W") : Int {
    return measure(text).width()
}

fun Paint.measureHeight(text: String = "1") : Int {
    return measure(text).height()
}

/**
 * Resolves a color resource with the given opacity.
 */
fun Context.color(@ColorRes resId: Int, opacity: Int = 255) : Int {
    // setAlphaComponent throws IllegalArgumentException when opacity is outside 0..255.
    return ColorUtils.setAlphaComponent(ContextCompat.getColor(this, resId), opacity)
}

/**
 * Resolves a color resource with the given opacity using the view's context.
 */
fun View.color(@ColorRes resId: Int, opacity: Int = 255) : Int {
    return context.color(resId, opacity)
}

/**
 * Resolves a color resource with the given opacity using the fragment's context.
 */
fun Fragment.color(@ColorRes resId: Int, opacity: Int = 255) : Int {
    return this.requireContext().color(resId, opacity)
}

fun ViewGroup.invalidateRecursive(){
    for (i in 0 until this.childCount) {
        when (val child = this.getChildAt(i)) {
            is ViewGroup -> child.invalidateRecursive()
            else -> child.invalidate()
        }
    }
}

/**
 * Finds either the nearest [CoordinatorLayout] or the root [FrameLayout]
 * so that we can add [Snackbars][Snackbar] to delicious trendy places.
 */
fun View?.findSuitableParent(): ViewGroup? {
    var view = this
    var fallback: ViewGroup? = null
    do {
        if (view is CoordinatorLayout) {
            // We've found a CoordinatorLayout, use it
            return view
        } else if (view is FrameLayout) {
            if (view.id == android.R.id.content) {
                // If we've hit the decor content view, then we didn't find a
                // CoL in the hierarchy, so use it.
                return view
            } else {
                // It's not the deccor view, but we'll use it as our fallback
                fallback = view
            }
        }

        if (view != null) {
            // Else, we will loop and crawl up the view hierarchy and try to find a parent
            val parent = view.parent
            // The root view's parent is not a View, which ends the walk; fallback then holds the
            // highest FrameLayout met.
            view = if (parent is View) parent else null
        }
    } while (view != null)

    // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
    return fallback
}

fun JsonReader.skipNameAndValue() {
    skipName()
    skipValue()
}

fun applyTheme(mode: String) {
    when (mode) {
        "light" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        "dark" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        "default" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            // Before Q, night mode follows battery saver instead of a system setting. Unknown mode
            // strings leave the current mode as it is.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
    }
}

/**
 * body must consume exactly one name and its value on each pass, or hasNext() never turns false.
 */
inline fun JsonReader.readObject(body: () -> Unit) {
    beginObject()
    while(hasNext()) {
        body()
    }
    endObject()
}

inline fun JsonReader.readArray(body: () -> Unit) {
    beginArray()
    while(hasNext()) {
        body()
    }
    endArray()
}

/**
 * Elements for which body returns null are read but left out of the list.
 */
inline fun <T> JsonReader.readArrayToList(body: () -> T?): List<T> {
    val listResult = arrayListOf<T>()
    beginArray()
    while(hasNext()) {
        body.invoke()?.let { listResult.add(it) }
    }
    endArray()

    return listResult
}
