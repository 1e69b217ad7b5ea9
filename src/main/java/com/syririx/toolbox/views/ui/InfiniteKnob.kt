/*
 * Draws a round knob with a dot on its rim and turns it endlessly as a finger drags around the
 * centre. Each drag step measures the touch angle about the view centre and adds the change to
 * positionInDegrees. That property's setter wraps the value into 0 to 360, moves the dot and
 * redraws. The change is then folded into -180 to 180 and passed to an OnKnobListener. onMeasure
 * hands sizes to computeMeasurements, which sets the centre and radius that the setter and onDraw
 * use.
 */
package com.syririx.toolbox.views.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.syririx.toolbox.R
import com.syririx.toolbox.utils.color
import com.syririx.toolbox.utils.toPx
import timber.log.Timber
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class InfiniteKnob : View {
    private lateinit var backgroundPaint: Paint
    private lateinit var circlePaint: Paint
    private lateinit var dotPaint: Paint

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    private var circleRadius: Float = 0f
    private var dotRadius: Float = 0f

    private var circleCenter = PointF(0f, 0f)
    private var dotCenter = PointF(0f, 0f)

    /**
     * Touch angle from the previous event in degrees, 0 at the right and growing clockwise; only
     * differences from it are used.
     */
    private var lastAngle = 0.0
    /**
     * Knob angle, 0 with the dot at the top and growing clockwise; the dot sits at circleCenter
     * plus circleRadius along positionInDegrees - 90, e.g. 90 puts it at the right edge of the
     * ring.
     */
    private var positionInDegrees: Double = 0.0
        set(value) {
            // Wraps by a single 360, which covers the drag steps added here because they stay
            // within 360 of a value in 0 to 360, e.g. 100 - 340 = -240 becomes 120; exactly 360 is
            // kept, not turned into 0.
            field = if (value > 360) {
                value - 360
            } else if (value < 0) {
                value + 360
            } else value
            // Reads the getter, which already returns the wrapped value just stored.
            dotCenter.x = circleCenter.x + (circleRadius * cos(Math.toRadians(positionInDegrees - 90))).toFloat()
            dotCenter.y = circleCenter.y + (circleRadius * sin(Math.toRadians(positionInDegrees - 90))).toFloat()

            invalidate()
        }

    private var rotateListener: OnKnobListener? = null

    /**
     * All three constructors build the same paints, so a colour or size change has to be made in
     * each.
     */
    constructor(context: Context) : super(context) {
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = color(R.color.background)
        }
        circlePaint = Paint()
        dotPaint = Paint()

        // Clears the will-not-draw flag so onDraw is called for this view.
        setWillNotDraw(false)

        circlePaint.isAntiAlias = true
        circlePaint.strokeWidth = 1f.toPx()
        circlePaint.color = color(R.color.colorPrimary)
        circlePaint.style = Paint.Style.STROKE

        dotPaint.isAntiAlias = true
        dotPaint.color = color(R.color.colorPrimary)
        dotPaint.style = Paint.Style.FILL

        // Resting dot size; ACTION_DOWN enlarges it to 10f.toPx() and a release restores it.
        dotRadius = 6f.toPx()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = color(R.color.background)
        }
        circlePaint = Paint()
        dotPaint = Paint()

        setWillNotDraw(false)

        circlePaint.isAntiAlias = true
        circlePaint.strokeWidth = 1f.toPx()
        circlePaint.color = color(R.color.colorPrimary)
        circlePaint.style = Paint.Style.STROKE

        dotPaint.isAntiAlias = true
        dotPaint.color = color(R.color.colorPrimary)
        dotPaint.style = Paint.Style.FILL

        dotRadius = 6f.toPx()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = color(R.color.background)
        }
        circlePaint = Paint()
        dotPaint = Paint()

        setWillNotDraw(false)

        circlePaint.isAntiAlias = true
        circlePaint.strokeWidth = 1f.toPx()
        circlePaint.color = color(R.color.colorPrimary)
        circlePaint.style = Paint.Style.STROKE

        dotPaint.isAntiAlias = true
        dotPaint.color = color(R.color.colorPrimary)
        dotPaint.style = Paint.Style.FILL

        dotRadius = 6f.toPx()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Fill and stroked ring share centre and radius; the fill goes first so the ring outlines
        // it, and the dot is drawn last on top.
        canvas.drawCircle(circleCenter.x, circleCenter.y, circleRadius, backgroundPaint)
        canvas.drawCircle(circleCenter.x, circleCenter.y, circleRadius, circlePaint)
        canvas.drawCircle(dotCenter.x, dotCenter.y, dotRadius, dotPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val xPos = event.x
        val yPos = event.y

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                Timber.d("DebugInfiniteKnob onTouchEvent.ACTION_DOWN")
                dotRadius = 10f.toPx()

                // Offsets from the centre with y pointing up, so atan2(x, y) gives 0 at the top
                // growing clockwise; adding 270 gives top 270, right 360, bottom 90, left 180.
                // This zero differs from the knob's top-based zero, which does no harm because
                // only differences are applied.
                val x = xPos - width / 2.0
                val y = height / 2.0 - yPos
                lastAngle = Math.toDegrees(atan2(x, y)) + 270
                if (lastAngle > 360) {
                    lastAngle -= 360
                }
                if (lastAngle < 0) {
                    lastAngle += 360
                }
            }
            MotionEvent.ACTION_MOVE -> {
                Timber.d("DebugInfiniteKnob onTouchEvent.ACTION_MOVE")
                val x = xPos - width / 2.0
                val y = height / 2.0 - yPos
                var angleMeasured = Math.toDegrees(atan2(x, y)) + 270
                if (angleMeasured > 360) {
                    angleMeasured -= 360
                }
                if (angleMeasured < 0) {
                    angleMeasured += 360
                }

                // The raw difference is added before folding, and the setter's wrap makes the two
                // agree, e.g. last 350 and now 10 give -340, which moves the knob the same as +20.
                var angleDifference = angleMeasured - lastAngle
                lastAngle = angleMeasured
                positionInDegrees += angleDifference

                // Report the shortest rotation across the 0/360 boundary
                if (angleDifference > 180) {
                    angleDifference -= 360
                }
                if (angleDifference < -180) {
                    angleDifference += 360
                }

                Timber.d("DebugInfiniteKnob angleDifference: $angleDifference")
                // Listeners get at most 180 either way per event, positive for a clockwise drag.
                rotateListener?.onRotate(angleDifference)
            }
            // A cancelled gesture, e.g. taken over by a scrolling parent, ends like a release.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                Timber.d("DebugInfiniteKnob onTouchEvent.ACTION_UP")
                // Restores the resting dot and redraws so the smaller dot shows.
                dotRadius = 6f.toPx()
                invalidate()
                rotateListener?.onFinished()
            }
        }
        // Claims every event, so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true
    }

    /**
     * Replaces any earlier listener; null stops reporting.
     */
    fun setOnRotateListener(listener: OnKnobListener?) {
        rotateListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Recomputes only when the measured size changes, since onMeasure can run more than once.
        if (viewWidth != measuredWidth || viewHeight != measuredHeight) {
            viewWidth = measuredWidth
            viewHeight = measuredHeight
            computeMeasurements()
        }
    }

    private fun computeMeasurements() {
        Timber.d("DebugInfiniteKnob ComputeMeasurements : $width, $height")
        viewWidth = measuredWidth
        viewHeight = measuredHeight

        // Radius is 90% of half the smaller side, leaving a margin around the ring, e.g. 200 by
        // 300 gives a radius of 90 centred at (100, 150).
        val minSize = if(viewWidth < viewHeight) viewWidth.toFloat() else viewHeight.toFloat()
        circleRadius = (minSize / 2f) * 0.9f
        circleCenter.x = viewWidth / 2f
        circleCenter.y = viewHeight / 2f

        // Sets the dot directly rather than through the setter, which would also invalidate.
        dotCenter.x = circleCenter.x + (circleRadius * cos(Math.toRadians(positionInDegrees - 90))).toFloat()
        dotCenter.y = circleCenter.y + (circleRadius * sin(Math.toRadians(positionInDegrees - 90))).toFloat()
    }
}
