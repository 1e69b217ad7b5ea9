package com.syririx.toolbox.views.metronome

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.syririx.toolbox.R
import com.syririx.toolbox.utils.DEFAULT_NUMBER_OF_BEATS
import com.syririx.toolbox.utils.color
import com.syririx.toolbox.utils.toPx

import kotlin.math.pow

import timber.log.Timber

/** View that manage an animations to display each metronome beats progress */
class ProgressDot : View {

    var numberOfBeats: Int = DEFAULT_NUMBER_OF_BEATS
        set(value) {
            // The array is resized before recalculating because one coordinate is written per
            // beat.
            field = value
            beatsCoordinates = FloatArray(value)
            calculateBeatsCoordinates()
        }
    private var circleOriginX: Float = 0f
    private var circleOriginY: Float = 0f
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var circleRadius: Float = 0f
    private var progress = 0f
    private var resetting = false
    private var secondDotX: Float = 0f
    private var secondDotY: Float = 0f
    private var dotX = 0f
    private var preDotX = 0f
    private var postDotX = 0f
    private var beatSpacing = 0f
    private var beatsCoordinates = FloatArray(DEFAULT_NUMBER_OF_BEATS)
    private var endX = 0f
    private var startX = 0f
    private var startingPoint = 0f
    private var animator = ValueAnimator()
    // The below value is used to define the slope in radius formula:
    // if radiusSlope = 7.5 then if slope is small the deviation will be little
    // raise the slope will increase the deviation
    private val radiusSlope = (7.5)
    private var backgroundPaint: Paint

    init {
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            color = color(R.color.colorAccent)
            style = Paint.Style.FILL
        }
        setWillNotDraw(false)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With fewer than two beats the spacing and movement bounds are never set, so nothing is
        // drawn.
        if (numberOfBeats > 1) {
            // progress runs 0..100. With startX 100, endX 200 and progress 50, the dot sits at
            // 150.
            dotX = (endX - startX) * progress / 100f + startX
            // While resetting, a dot grows in from one spacing left of the first beat while the
            // old dot shrinks past the last beat.
            preDotX = (beatsCoordinates[0] - startingPoint) / 100f * progress + startingPoint
            postDotX = beatsCoordinates.last() + beatSpacing * progress / 100f

            // Full radius at both beats and smaller mid-move: 100% at progress 0 and 100, and
            // 43.75% at progress 50.
            val interpolatedRadius = (radiusInterpolator(progress) * circleRadius / 100f).toFloat()

            val resettingRadiusStart = (100f - progress) * circleRadius / 100f
            val resettingRadiusEnd = progress * circleRadius / 100f
            if (resetting) {
                canvas.drawCircle(postDotX, secondDotY, resettingRadiusStart, backgroundPaint)
                canvas.drawCircle(preDotX, secondDotY, resettingRadiusEnd, backgroundPaint)
            } else {
                canvas.drawCircle(dotX, circleOriginY, interpolatedRadius, backgroundPaint)
            }
        }
    }

    fun moveTo(target: Int, duration: Long, startAt: Long) {

        Timber.d("onBeatPlayed: move to beat $target from $startAt and is gonna last $duration")
        if (visibility != View.VISIBLE)
            visibility = View.VISIBLE
        // Targets are 1-based. A target past the last beat wraps to the first beat.
        val actualTarget = when {
            target > beatsCoordinates.size -> {
                Timber.d("onBeatPlayed: nextBeat is bigger than beatsCoordinate.size")
                1
            }
            else -> target
        }
        Timber.d("onBeatPlayed: actual next beat is $actualTarget")

        if (actualTarget == 1) {
            resetting = true
        } else {
            resetting = false
            // Moving to beat n travels from coordinate n-2 to n-1.
            startX = beatsCoordinates[actualTarget - 2]
            endX = beatsCoordinates[actualTarget - 1]
        }
        // The animator gives 0 to 100 linearly over the beat duration, so progress is the
        // percentage of the beat elapsed. The one of the previous beat stops first.
        animator.cancel()
        animator = ValueAnimator.ofFloat(0f, 100f).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
        }
        animator.start()
    }

    fun reset() {
        visibility = View.GONE
    }

    private fun radiusInterpolator(x: Float): Double {
        return (radiusSlope - (radiusSlope / 50.0 * x)).pow(2.0) + (100 - radiusSlope.pow(2.0))
    }

    /** Use this function to calculate the beatsCoordinate evenly.
     * The view is divided in n+1 parts, where n is the number of beats and the view will
     * display the n beats followed by a single part free.
     * The free space is the view width minus the n circle widths, divided by the number of beats plus one.
     * Resulting x coordinates corresponds approximately to the middle of each single part.
     */
    private fun calculateBeatsCoordinates() {
        // For example, with viewWidth 1000, dotWidth 40 and 4 beats, the gap is 168. The first centre
        // is 188 and the second is 396.
        val dotWidth = (viewHeight / 8f).toPx()
        val beatSpacing = (viewWidth - (numberOfBeats * dotWidth)) / (numberOfBeats + 1)
        for (i in 0 until numberOfBeats) {
            beatsCoordinates[i] = (dotWidth * i) + ((i + 1) * beatSpacing) + dotWidth / 2
        }
        // Spacing and movement bounds need at least two beats
        if (numberOfBeats < 2) return
        // This is the centre-to-centre distance (gap plus one dot width), which is different from
        // the local gap above.
        this.beatSpacing = beatsCoordinates[1] - beatsCoordinates[0]
        startingPoint = beatsCoordinates[0] - this.beatSpacing
        startX = beatsCoordinates[0]
        endX = beatsCoordinates[1]
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        viewHeight = measuredHeight

        setMeasuredDimension(viewWidth, viewHeight)

        // Coordinates depend on the measured size, so they are recomputed on every measure.
        circleRadius = viewHeight / 7f
        calculateBeatsCoordinates()

        circleOriginX = beatsCoordinates[0]
        circleOriginY = viewHeight / 2f
        secondDotY = viewHeight / 2f
        secondDotX = beatsCoordinates[numberOfBeats - 1]
    }
}
