package com.syririx.toolbox.views.tuner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.syririx.toolbox.R
import com.syririx.toolbox.utils.color
import com.syririx.toolbox.utils.toDp
import com.syririx.toolbox.utils.toPx

/**
 * Draw a view of a vibrating string.
 */
class StringView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  /**
   * Number of ripple peaks
   */
  private var numberOfPeaks: Int = 0

  /**
   * Size of the thickness of the peaks
   */
  var thickness: Int = 6.toPx()
    set(value) {
      field = value
      // Stroke widths and radius follow, also after the view was measured.
      computeMeasurements()
    }

  private var radius: Float = 1f

  private var viewHeight = 0
  private var viewWidth = 0

  private var rippleStartY = 0f
  private var rippleStartX = 0f

  private var rippleTopLength = 0f
  private var rippleBottomLength = 0f

  private val paint = Paint()
  private val pathPaint = Paint()
  private val pathPaintSelected = Paint()

  private val path = Path()

  init {
    // Ensures onDraw is called for this view.
    setWillNotDraw(false)

    // Fill paint
    paint.color = color(R.color.foregroundSecondary)
    paint.style = Paint.Style.FILL
    paint.isAntiAlias = true

    // Path paint
    pathPaint.color = color(R.color.foregroundSecondary)
    pathPaint.style = Paint.Style.STROKE
    pathPaint.strokeCap = Paint.Cap.SQUARE
    pathPaint.isAntiAlias = true

    // Selected Path paint
    pathPaintSelected.color = color(R.color.colorPrimary)
    pathPaintSelected.style = Paint.Style.STROKE
    pathPaintSelected.strokeCap = Paint.Cap.ROUND
    pathPaintSelected.isAntiAlias = true

    attrs?.let {
      val a = context.obtainStyledAttributes(
        attrs,
        R.styleable.StringView,
        0, 0
      )
      if (a.hasValue(R.styleable.StringView_thickness)) {
        // The attribute is offset by one before conversion, so a value of 5 gives a 6 dp
        // thickness. The default of 1 is never used, because hasValue is checked first.
        thickness = (a.getInteger(R.styleable.StringView_thickness, 1) + 1).toPx()
      }
      a.recycle()
    }

    // This runs before any measurement. With the default 6 dp thickness it passes 14, and
    // generatePath draws with zero width until onMeasure supplies a size.
    setNumberOfPeaks(20 - thickness.toDp())
  }

  /**
   * Set the number of peaks in the view.
   */
  private fun setNumberOfPeaks(value: Int) {
    // Scaled by 500, so 14 becomes 7000.
    numberOfPeaks = value * 500
    generatePath()
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    // Recompute only when the size actually changes; this also rebuilds the path.
    if (viewWidth != measuredWidth || viewHeight != measuredHeight) {
      viewWidth = measuredWidth
      viewHeight = measuredHeight
      computeMeasurements()
    }
  }

  /**
   * Compute (pre-calculate) values used in onDraw.
   */
  private fun computeMeasurements() {
    // Set radius according to thickness
    radius = thickness / 2f

    // Base stroke with
    pathPaint.strokeWidth = thickness.toFloat()
    pathPaintSelected.strokeWidth = thickness.toFloat()

    // Start point of the ripple
    rippleStartX = viewWidth / 2f
    rippleStartY = viewHeight / 2f

    // Length of the top peak
    rippleTopLength = viewHeight - rippleStartY
    // Length of the bottom peak
    rippleBottomLength = viewHeight - rippleTopLength

    generatePath()
  }

  private fun generatePath() {
    path.reset()

    // A single vertical line through the horizontal centre, spanning the full height.
    path.moveTo(viewWidth / 2f, 0f)
    path.lineTo(viewWidth / 2f, viewHeight.toFloat())
    invalidate()
  }

  /**
   * Draw the view
   */
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // The selected state swaps to the round-capped, primary-coloured paint.
    if (isSelected) {
      canvas.drawPath(path, pathPaintSelected)
    }
    else {
      canvas.drawPath(path, pathPaint)
    }
  }
}
