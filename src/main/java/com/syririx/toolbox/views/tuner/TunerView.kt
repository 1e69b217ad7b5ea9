/*
 * Draws a tuning gauge where a pin's x position shows the pitch offset in cents, clamped to ±50.
 * Setting cents animates the drawn value from where the pin is to the new value and also records
 * the value with a timestamp in a history map. onDraw reads the mode string on each frame to draw
 * a plain pin, a graduated scale with a labelled pin head, or a rising trail of past values. All x
 * positions come from centsToPosition, which uses the width stored by onMeasure, and the history
 * window depends on the measured height.
 */
package com.syririx.toolbox.views.tuner

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.syririx.toolbox.R
import com.syririx.toolbox.utils.color
import com.syririx.toolbox.utils.measureHeight
import com.syririx.toolbox.utils.now
import com.syririx.toolbox.utils.toPx
import timber.log.Timber
import kotlin.math.roundToInt

class TunerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private var viewHeight = 0
  private var viewWidth = 0

  /**
   * Replaced for each accepted cents value; the running one is cancelled first so two animators
   * never write centsValue at once.
   */
  private var centsAnimator: ValueAnimator = ValueAnimator()

  /**
   * The value actually drawn; it trails the last set value for up to 100 ms while the animator
   * runs.
   */
  private var centsValue: Float = 0f

  var cents: Float
    get() = centsValue
    set(value) {
      // NaN input is dropped entirely, with no animation and no history entry.
      if (!value.isNaN()) {
        if (centsAnimator.isRunning) {
          centsAnimator.cancel()
        }
        Timber.d("DebugPerf - TunerView - New cents value from $cents to $value")
        // Starts from the displayed value, not the last requested one, so an interrupted animation
        // carries on from where the pin stands.
        centsAnimator = ValueAnimator.ofFloat(cents, value)
        centsAnimator.addUpdateListener {
          Timber.d("DebugPerf - TunerView - New cents value ${it.animatedValue}")
          centsValue = it.animatedValue as Float
          invalidate()
        }
        centsAnimator.interpolator = LinearInterpolator()
        centsAnimator.duration = 100L
        centsAnimator.start()

        // A repeated timestamp overwrites the earlier value but keeps that entry's place in the
        // insertion order.
        historicalData[now()] = value

        // Keeps entries newer than viewHeight * 16 time units, the span the history plot can show;
        // a height of 800 keeps 12800 units. With viewHeight still 0 the cutoff is now() itself,
        // so the entry just added is dropped unless now() has advanced.
        historicalData = historicalData.filter { it.key > now() - viewHeight * 16 }.toMutableMap()
        Timber.d("DebugHistory : ${historicalData.toList().joinToString(",")}")
      }
    }

  /**
   * The setter only requests a redraw; onDraw reads the flag to choose the pin and text colour.
   */
  var valid: Boolean = false
    set(value) {
      field = value
      invalidate()
    }

  /**
   * The setter only logs; drawing compares this string on every frame, and a value other than
   * "basic", "advanced" or "history" draws just the frame lines.
   */
  var displayMode: String = "basic"
    set(value) {
      field = value
      when (value) {
        "basic" -> {
          Timber.d("TunerView set to basic")
        }
        "advanced" -> {
          Timber.d("TunerView set to advanced")
        }
        "history" -> {
          Timber.d("TunerView set to history")
        }
      }
    }

  /**
   * Keyed by now() timestamps; filter and toMutableMap keep insertion order, so the first key is
   * the oldest kept entry.
   */
  private var historicalData: MutableMap<Long, Float> = mutableMapOf()

  private val lineThickness = 1.toPx()
  private val dotThickness = 3.toPx()
  private val pinThickness = 3.toPx()
  private val pinLength = 36.toPx()
  private val pinHeadRadius = 12.toPx()
  private val bigGraduationThickness = 2.toPx()
  private val bigGraduationLength = 18.toPx()
  private val mediumGraduationThickness = 1.toPx()
  private val mediumGraduationLength = 12.toPx()
  private val smallGraduationThickness = 1.toPx()
  private val smallGraduationLength = 6.toPx()
  /**
   * Scratch value, reassigned for each tick in the graduation loop.
   */
  private var graduationLength = 6.toPx()

  private val path = Path()

  private val linePaint = Paint()
  private val pinPaint = Paint()
  private val pinHeadPaint = Paint()
  private val graduationPaint = Paint()
  private val textPaint = Paint()
  private val greenZonePaint = Paint()
  private val dotPaint = Paint()

  init {
    linePaint.isAntiAlias = true
    linePaint.color = color(R.color.foregroundSecondary)
    linePaint.style = Paint.Style.STROKE
    linePaint.strokeWidth = lineThickness.toFloat()

    dotPaint.isAntiAlias = true
    dotPaint.color = color(R.color.colorPrimary)
    dotPaint.style = Paint.Style.STROKE
    dotPaint.strokeCap = Paint.Cap.ROUND
    dotPaint.strokeWidth = dotThickness.toFloat()

    pinPaint.isAntiAlias = true
    pinPaint.color = color(R.color.foregroundSecondary)
    pinPaint.style = Paint.Style.STROKE
    pinPaint.strokeWidth = pinThickness.toFloat()

    pinHeadPaint.isAntiAlias = true
    pinHeadPaint.color = color(R.color.background)
    pinHeadPaint.style = Paint.Style.FILL

    graduationPaint.isAntiAlias = true
    graduationPaint.color = color(R.color.foreground)
    graduationPaint.style = Paint.Style.STROKE
    graduationPaint.strokeWidth = 1.toPx().toFloat()

    textPaint.isAntiAlias = true
    textPaint.color = color(R.color.colorPrimary)
    textPaint.textSize = 12.toPx().toFloat()
    textPaint.textAlign = Paint.Align.CENTER

    greenZonePaint.isAntiAlias = true
    greenZonePaint.color = color(R.color.colorAccent, 30)
    greenZonePaint.style = Paint.Style.FILL
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    viewWidth = measuredWidth
    viewHeight = measuredHeight
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // Bottom edge, centre zero line and top edge are drawn in every mode.
    canvas.drawLine(0f, viewHeight.toFloat(), viewWidth.toFloat(), viewHeight.toFloat(), linePaint)
    canvas.drawLine(viewWidth / 2f, 0f, viewWidth / 2f, viewHeight.toFloat(), linePaint)

    canvas.drawLine(0f, 0f, viewWidth.toFloat(), 0f, linePaint)

    if (displayMode == "advanced") {
      // Draw graduations
      for (cent in -50..50 step 5) {
        // Ticks every 5 cents: long and thick at -50, 0 and 50, medium at other multiples of 10,
        // short and dimmer at the odd fives such as -45 and 5.
        when (cent) {
          -50, 0, 50 -> {
            graduationLength = bigGraduationLength
            graduationPaint.color = color(R.color.foreground)
            graduationPaint.strokeWidth = bigGraduationThickness.toFloat()
          }

          -40, -30, -20, -10, 10, 20, 30, 40 -> {
            graduationLength = mediumGraduationLength
            graduationPaint.color = color(R.color.foreground)
            graduationPaint.strokeWidth = mediumGraduationThickness.toFloat()
          }

          else -> {
            graduationLength = smallGraduationLength
            graduationPaint.color = color(R.color.foregroundSecondary)
            graduationPaint.strokeWidth = smallGraduationThickness.toFloat()
          }
        }
        canvas.drawLine(
          centsToPosition(cent),
          viewHeight.toFloat(),
          centsToPosition(cent),
          viewHeight.toFloat() - graduationLength,
          graduationPaint
        )
      }
    }

    // Draw the "pin"
    if (valid) {
      // Accent colour applies only strictly inside ±5 cents, while the history dots below use an
      // inclusive ±5 check.
      if (cents > -5f && cents < 5f) {
        pinPaint.color = color(R.color.colorAccent)
        textPaint.color = color(R.color.colorAccent)
      } else {
        pinPaint.color = color(R.color.colorPrimary)
        textPaint.color = color(R.color.colorPrimary)
      }
    } else {
      pinPaint.color = color(R.color.foregroundSecondary)
      textPaint.color = color(R.color.foregroundSecondary)
    }

    if (displayMode == "advanced") {
      canvas.drawLine(
        centsToPosition(cents),
        viewHeight.toFloat(),
        centsToPosition(cents),
        viewHeight.toFloat() - pinLength,
        pinPaint
      )
      canvas.drawLine(
        centsToPosition(cents),
        0f,
        centsToPosition(cents),
        viewHeight.toFloat(),
        pinPaint
      )
    } else if (displayMode == "basic") {
      canvas.drawLine(centsToPosition(cents), 0f, centsToPosition(cents), viewHeight.toFloat(), pinPaint)
    }

    // Draw circle
    if (displayMode == "advanced") {
      // The head sits at the top end of the short pin and is filled with the background colour so
      // the number can be read over it.
      canvas.drawCircle(
        centsToPosition(cents),
        viewHeight.toFloat() - pinLength,
        pinHeadRadius.toFloat(),
        pinHeadPaint
      )

      if (!cents.isNaN()) {
        val text = cents.roundToInt().toString()
        // The baseline is lowered by half the height measureHeight reports, so the number sits
        // around the head's centre.
        canvas.drawText(
          text,
          centsToPosition(cents),
          viewHeight - pinLength + (textPaint.measureHeight(cents.toString()) / 2f),
          textPaint
        )
      }
    }

    if (displayMode == "history") {
      path.reset()

      if(historicalData.isNotEmpty()) {
        val firstCentsDateTime = historicalData.keys.first()

        historicalData[firstCentsDateTime]?.let {
          path.moveTo(centsToPosition(it), (viewHeight - (now() - firstCentsDateTime) / 16f))

          // Same window as the setter's filter, checked again because time has passed since the
          // last value was set.
          val cutoffValue = now() - viewHeight * 16L
          historicalData.forEach { (dateTime, value) ->
            if (dateTime > cutoffValue) {
              val xPosition = centsToPosition(value)
              // Newest points sit at the bottom and rise one pixel per 16 time units of age; with
              // height 800, an age of 3200 gives y = 600.
              val yPosition = viewHeight - (now() - dateTime) / 16f
              path.lineTo(xPosition, yPosition)

              if (value >= -5f && value <= 5f) {
                // Alpha is y / (viewHeight / 2) * 255 with integer halving, clamped to 0..255, so
                // dots in the lower half are opaque and fade toward the top; height 800, y 200
                // gives 127.5, rounded to 128.
                dotPaint.color = color(
                  R.color.colorAccent,
                  ((yPosition / (viewHeight / 2)) * 255).roundToInt().coerceIn(0..255)
                )
              } else {
                dotPaint.color = color(
                  R.color.colorPrimary,
                  ((yPosition / (viewHeight / 2)) * 255).roundToInt().coerceIn(0..255)
                )
              }

              canvas.drawPoint(xPosition, yPosition, dotPaint)
            }
          }
        }
      }
    }

    // Requests the next frame at once so the history trail keeps scrolling between cents updates.
    invalidate()
  }

  /**
   * Lets the Int steps of the graduation loop share the float mapping.
   */
  private fun centsToPosition(cents: Int): Float {
    return centsToPosition(cents.toFloat())
  }

  private fun centsToPosition(cents: Float): Float {
    // Normalize to [-50;50].
    var normalizedCents = cents

    if (normalizedCents > 50f) {
      normalizedCents = 50f
    } else if (normalizedCents < -50f) {
      normalizedCents = -50f
    }

    // ±50 cents maps to 10% and 90% of the width; with width 1000, 10 cents gives 500 + 500 * 0.16
    // = 580, and 80 cents is clamped to 50, giving 900.
    return (viewWidth / 2f) + (viewWidth / 2f) * (normalizedCents * 1.6f / 100)
  }
}
