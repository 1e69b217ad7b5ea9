/*
 * Draws a chord diagram for a Position: vertical string lines, horizontal fret lines, open and
 * muted marks above the nut, coloured dots and barres, and labels that show fingers, notes or
 * intervals depending on displayMode. computeMeasurements turns the view size, the string and fret
 * counts and smallMode into cached pixel coordinates (stringsPositions, fretsPositions) and paint
 * sizes. onMeasure runs it when the measured size changes, and the position and smallMode setters
 * also run it. onDraw only reads those cached values and the current position, so layout inputs
 * must pass through computeMeasurements before a draw is correct. rightHanded is read only inside
 * computeMeasurements, so changing it alone moves nothing until layout is recomputed.
 */
package com.syririx.toolbox.views.chord

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.syririx.toolbox.R
import com.syririx.toolbox.models.chord.Position
import com.syririx.toolbox.utils.ChordDisplayMode
import com.syririx.toolbox.utils.DEFAULT_NUMBER_OF_FRETS
import com.syririx.toolbox.utils.DEFAULT_NUMBER_OF_STRINGS
import com.syririx.toolbox.utils.color
import com.syririx.toolbox.utils.measureHeight
import com.syririx.toolbox.utils.toPx
import kotlin.math.min
import kotlin.math.roundToInt
import timber.log.Timber

class ChordView : View {

    companion object {
        /**
         * Grid width divided by grid height, about 2/3. computeMeasurements fits the largest box
         * of this shape inside the available area.
         */
        const val ASPECT_RATIO = 0.6666667f
    }

    // Positions
    var position: Position? = null
        set(value) {
            field = value
            // The coordinate arrays are resized to the new position's string and fret counts. A
            // null position keeps the previous arrays and sizes.
            value?.let {
                stringsPositions = Array(it.numberOfStrings) { 0f }
                fretsPositions = Array(it.numberOfFrets) { 0f }
            }
            // The new arrays are all zeros, so layout must be recomputed here or onDraw would
            // stack every line at coordinate 0.
            computeMeasurements()
            invalidate()
        }
    /**
     * X pixel coordinate of each string line, indexed by string. It uses the default count until a
     * position is assigned.
     */
    private var stringsPositions: Array<Float> = Array(DEFAULT_NUMBER_OF_STRINGS) { 0f }
    /**
     * Y pixel coordinate of each fret line, top to bottom. Index 0 is the nut row when the chord
     * starts at fret 0.
     */
    private var fretsPositions: Array<Float> = Array(DEFAULT_NUMBER_OF_FRETS) { 0f }
    /**
     * Reset on every draw. It is subtracted from dot and barre fret numbers to map them onto grid
     * rows.
     */
    private var startingFret: Int = 0
    /**
     * Affects only labels and colours, not layout, so the setter invalidates without recomputing
     * measurements.
     */
    var displayMode: ChordDisplayMode = ChordDisplayMode.FINGERINGS
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Has no setter side effects. It only changes string order the next time computeMeasurements
     * runs.
     */
    var rightHanded = true
    /**
     * Recomputes sizes but does not invalidate, so the view repaints only when something else
     * triggers a draw.
     */
    var smallMode = false
        set(value) {
            field = value
            computeMeasurements()
        }

    // Lay out
    private var viewWidth = 0
    private var viewHeight = 0
    private var gridWidth = 0f
    private var gridHeight = 0f
    /**
     * Total horizontal space left beside the grid, both sides together. Every use halves it to get
     * the left offset.
     */
    private var gridWidthMargin = 0f
    private var gridTopMargin = 0f
    private var gridBottomMargin = 0f
    /**
     * Always three times lineThickness. It sets the stroke width of the nut line.
     */
    private var nutThickness = 0
    private var lineThickness = 0
    private var stringSpacing = 0f
    private var fretSpacing = 0f
    /**
     * Also used as the label text size and as half the barre stroke width.
     */
    private var dotRadius = 0f
    /**
     * Dots and labels are centred this far above their fret line, which places them inside the
     * cell above that line.
     */
    private var dotMargin = 0f
    private var fingerTextHeight = 0
    private var startingFretTextHeight = 0
    /**
     * Kept one dot diameter left of the grid's left edge, where the starting fret number is drawn.
     */
    private var fretNumberXPos = 0f

    // Selection
    var positionId = ""
    /**
     * Triangle at the bottom centre of the view, drawn only while the view is selected. It is
     * rebuilt in computeMeasurements.
     */
    private val notchPath = Path()

    // ****************** //
    // ** Color system ** //
    // *************** *** //

    // Fonts
    private val customFont = ResourcesCompat.getFont(context, R.font.london_family_text)

    // Paints
    private val textPaint = Paint().apply {
        // Uses the background colour so labels drawn on top of coloured dots and barres stand out
        // against them.
        color = context.color(R.color.background)
        typeface = customFont
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
    }
    private val alternateTextPaint = Paint().apply {
        // Used for marks drawn straight on the background above the nut, so it takes the accent
        // colour instead.
        color = context.color(R.color.colorPrimary)
        typeface = customFont
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
    }
    private val fretNumberPaint = Paint().apply {
        color = context.color(R.color.foregroundSecondary)
        typeface = customFont
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
    }
    private val stringPaint = Paint().apply {
        color = context.color(R.color.foregroundSecondary)
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
    }
    private val disabledStringPaint = Paint().apply {
        color = context.color(R.color.backgroundSecondary)
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
    }
    private val fretPaint = Paint().apply {
        color = context.color(R.color.foregroundSecondary)
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
    }
    private val nutPaint = Paint().apply {
        color = context.color(R.color.foregroundSecondary)
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
    }
    /**
     * Its colour is overwritten for every dot and barre end in onDraw. The value set here is only
     * the starting one.
     */
    private val dotPaint = Paint().apply {
        color = context.color(R.color.colorPrimary)
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val barrePaint = Paint().apply {
        color = context.color(R.color.colorPrimary)
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val backgroundPaint = Paint().apply {
        color = context.color(R.color.background)
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val notchPaint = Paint().apply {
        color = context.color(R.color.colorPrimary)
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    /**
     * Dot and barre colours for fingers 1 to 4. Any other finger value falls back to colorPrimary.
     */
    private var finger1Color = context.color(R.color.chord_finger_1)
    private var finger2Color = context.color(R.color.chord_finger_2)
    private var finger3Color = context.color(R.color.chord_finger_3)
    private var finger4Color = context.color(R.color.chord_finger_4)

    constructor(context: Context) : super(context) {
        // Makes sure onDraw is called for this View.
        setWillNotDraw(false)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setWillNotDraw(false)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setWillNotDraw(false)
    }

    /**
     * Layers are painted in order: background, notch, strings, frets, then open and muted marks,
     * dots and barres over the lines. Frets span the outer strings plus half a line width on each
     * side, using integer division: lineThickness 3 adds 1 px. Row 0 uses nutPaint when
     * position.firstFret is 0.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw background
        canvas.drawRect(
            0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(),
            backgroundPaint
        )

        // Draw the notch
        if (isSelected) {
            // Painted right after the background, so any grid lines that reach the notch area
            // cover it.
            canvas.drawPath(notchPath, notchPaint)
        }

        // Draw strings
        stringsPositions.indices.forEach { index ->
            position?.let { position ->
                if (position.position[index] == -1) {
                    // A string whose position value is -1 is drawn in the disabled colour.
                    // position.position must have at least as many entries as there are string
                    // coordinates.
                    canvas.drawLine(
                        stringsPositions[index], fretsPositions[0],
                        stringsPositions[index], fretsPositions[fretsPositions.size - 1],
                        disabledStringPaint
                    )
                } else {
                    canvas.drawLine(
                        stringsPositions[index], fretsPositions[0],
                        stringsPositions[index], fretsPositions[fretsPositions.size - 1],
                        stringPaint
                    )
                }
            } ?: kotlin.run {
                // With no position set, every string is drawn with the normal paint.
                canvas.drawLine(
                    stringsPositions[index], fretsPositions[0],
                    stringsPositions[index], fretsPositions[fretsPositions.size - 1],
                    stringPaint
                )
            }
        }

        // Draw frets
        fretsPositions.indices.forEach { index ->
            if (index == 0 && position?.firstFret == 0) {
                // Draw thick nut line for open position
                canvas.drawLine(
                    stringsPositions[0] - lineThickness / 2,
                    fretsPositions[index],
                    stringsPositions[stringsPositions.size - 1] + lineThickness / 2,
                    fretsPositions[index],
                    nutPaint
                )
            } else {
                // Draw fret line
                canvas.drawLine(
                    stringsPositions[0] - lineThickness / 2, fretsPositions[index],
                    stringsPositions[stringsPositions.size - 1] + lineThickness / 2,
                    fretsPositions[index],
                    fretPaint
                )
            }
        }

        position?.let { position ->

            // Check if it's higher up the neck and draw fret number and offset the fret position
            startingFret = 0
            // If the highest fret cannot fit counting from the nut, the grid is shifted so that
            // firstFret lands on row 1. Example: firstFret 5, lastFret 7, 5 fret lines gives
            // startingFret 4, so fret 5 maps to row 1 and fret 7 to row 3. Any fret minus
            // startingFret must stay within the fretsPositions indices.
            if (position.lastFret >= fretsPositions.size) {
                startingFret = position.firstFret - 1
                if (!smallMode) {
                    // Uses the same vertical centre as a dot on row 1, shifted by half the text
                    // height so the number lines up with that row. It is hidden in smallMode.
                    canvas.drawText(
                        "${startingFret + 1}",
                        fretNumberXPos, fretsPositions[1] - dotMargin + startingFretTextHeight / 2,
                        fretNumberPaint
                    )
                }
            }

            // Draw muted strings and open string marks
            position.position.withIndex().forEach {
                val x = stringsPositions[it.index]
                // Open and muted marks sit 0.3 of a fret spacing above the top line.
                val y = fretsPositions[0] - fretSpacing * 0.3f
                // A value of 0 means an open string and -1 a muted one. In smallMode,
                // return@forEach skips only this string's mark and moves on to the next string.
                if (it.value == 0 || it.value == -1) {
                    if (smallMode) return@forEach

                    if (displayMode == ChordDisplayMode.NOTES) {
                        if (it.value == 0) {
                            // An open string shows its note name without octave. If the note is
                            // null, nothing is drawn and the chord is logged instead.
                            position.notes[it.index]?.format(withOctave = false)?.let { formatedNote ->
                                canvas.drawText(
                                    formatedNote,
                                    x, y + fingerTextHeight / 2,
                                    alternateTextPaint
                                )
                            } ?: kotlin.run {
                                Timber.e("Chord ${position.root} - ${position.type} - ${position.position.joinToString(",")}")
                            }
                        } else {
                            canvas.drawText(
                                "X",
                                x, y + fingerTextHeight / 2,
                                alternateTextPaint
                            )
                        }
                    }
                    if (displayMode == ChordDisplayMode.INTERVALS) {
                        if (it.value == 0) {
                            // Falls back to "R" when no interval is stored for the string.
                            // Otherwise the interval's enum name is drawn.
                            var interval: String = "R"
                            position.intervals[it.index]?.let { i ->
                                interval = i.name
                            }
                            canvas.drawText(
                                interval,
                                x, y + fingerTextHeight / 2,
                                alternateTextPaint
                            )
                        } else {
                            canvas.drawText(
                                "X",
                                x, y + fingerTextHeight / 2,
                                alternateTextPaint
                            )
                        }
                    }
                    // Shows O for an open string and X for a muted one.
                    if (displayMode == ChordDisplayMode.FINGERINGS) {
                        if (it.value == 0) {
                            canvas.drawText(
                                "O",
                                x, y + fingerTextHeight / 2,
                                alternateTextPaint
                            )
                        } else {
                            canvas.drawText(
                                "X",
                                x, y + fingerTextHeight / 2,
                                alternateTextPaint
                            )
                        }
                    }
                }
            }

            // Draw dots
            position.dots.forEach {
                if (displayMode == ChordDisplayMode.FINGERINGS) {
                    // The colour comes from the finger assigned to the dot's string, for example
                    // finger 2 gives finger2Color. It must be set on every pass because dotPaint
                    // is shared.
                    dotPaint.color = when (position.fingering[it.string]) {
                        1 -> finger1Color
                        2 -> finger2Color
                        3 -> finger3Color
                        4 -> finger4Color
                        else -> context.color(R.color.colorPrimary)
                    }
                } else {
                    dotPaint.color = context.color(R.color.colorPrimary)
                }
                // The centre is at row (fret - startingFret) minus dotMargin. Example: with
                // fretSpacing 100, the centre is 45 px above that fret line, and the radius is at
                // most 40, so the dot stays inside the cell.
                canvas.drawCircle(
                    stringsPositions[it.string], fretsPositions[it.fret - startingFret] - dotMargin,
                    dotRadius,
                    dotPaint
                )

                // Draw fingering
                if (displayMode == ChordDisplayMode.FINGERINGS && !smallMode) {
                    // The text paints centre horizontally. Adding half the measured text height to
                    // the baseline centres the label vertically on the dot.
                    canvas.drawText(
                        position.fingering[it.string].toString(),
                        stringsPositions[it.string],
                        fretsPositions[it.fret - startingFret] - dotMargin + fingerTextHeight / 2,
                        textPaint
                    )
                }

                // Draw note
                if (displayMode == ChordDisplayMode.NOTES && !smallMode) {
                    // Same null handling as the open-string notes: a null note is logged and
                    // nothing is drawn.
                    position.notes[it.string]?.format(withOctave = false)?.let { formatedNote ->
                        canvas.drawText(
                            formatedNote,
                            stringsPositions[it.string],
                            fretsPositions[it.fret - startingFret] - dotMargin + fingerTextHeight / 2,
                            textPaint
                        )
                    } ?: kotlin.run {
                        Timber.e("Chord ${position.root} - ${position.type} - ${position.position.joinToString(",")}")
                    }
                }

                // Draw interval
                if (displayMode == ChordDisplayMode.INTERVALS && !smallMode) {
                    var interval: String = "R"
                    position.intervals[it.string]?.let { i ->
                        interval = i.name
                    }
                    canvas.drawText(
                        interval,
                        stringsPositions[it.string],
                        fretsPositions[it.fret - startingFret] - dotMargin + fingerTextHeight / 2,
                        textPaint
                    )
                }
            }

            // Draw barres
            position.barres.forEach {
                // The whole barre takes the colour of the finger on its starting string. dotPaint
                // is recoloured too, because the end caps are drawn with it.
                if (displayMode == ChordDisplayMode.FINGERINGS) {
                    barrePaint.color = when (position.fingering[it.startingString]) {
                        1 -> finger1Color
                        2 -> finger2Color
                        3 -> finger3Color
                        4 -> finger4Color
                        else -> context.color(R.color.colorPrimary)
                    }
                    dotPaint.color = when (position.fingering[it.startingString]) {
                        1 -> finger1Color
                        2 -> finger2Color
                        3 -> finger3Color
                        4 -> finger4Color
                        else -> context.color(R.color.colorPrimary)
                    }
                } else {
                    barrePaint.color = context.color(R.color.colorPrimary)
                    dotPaint.color = context.color(R.color.colorPrimary)
                }

                // Draw barre
                canvas.drawCircle(
                    stringsPositions[it.startingString], fretsPositions[it.fret - startingFret] - dotMargin,
                    dotRadius,
                    dotPaint
                )
                // Two end circles plus a line stroked at dotRadius * 2 (set in
                // computeMeasurements) together form a pill shape across the strings.
                canvas.drawCircle(
                    stringsPositions[it.endingString], fretsPositions[it.fret - startingFret] - dotMargin,
                    dotRadius,
                    dotPaint
                )
                canvas.drawLine(
                    stringsPositions[it.startingString], fretsPositions[it.fret - startingFret] - dotMargin,
                    stringsPositions[it.endingString], fretsPositions[it.fret - startingFret] - dotMargin,
                    barrePaint
                )

                // Draw fingering
                if (displayMode == ChordDisplayMode.FINGERINGS && !smallMode) {
                    // One finger number is centred between the end strings. Example: strings at x
                    // 100 and 300 put the label at x 200.
                    canvas.drawText(
                        position.fingering[it.startingString].toString(),
                        stringsPositions[it.startingString] + (stringsPositions[it.endingString] - stringsPositions[it.startingString]) / 2,
                        fretsPositions[it.fret - startingFret] - dotMargin + fingerTextHeight / 2,
                        textPaint
                    )
                }

                // Draw note
                if (displayMode == ChordDisplayMode.NOTES && !smallMode) {
                    // Labels each string under the barre whose position value is at or below the
                    // barre's fret, which includes 0 and -1. Strings fretted higher are skipped
                    // here.
                    for (index in it.startingString..it.endingString) {
                        if (it.fret >= position.position[index]) {
                            position.notes[index]?.format(withOctave = false)?.let { formatedNote ->
                                canvas.drawText(
                                    formatedNote,
                                    stringsPositions[index],
                                    fretsPositions[it.fret - startingFret] - dotMargin + fingerTextHeight / 2,
                                    textPaint
                                )
                            } ?: kotlin.run {
                                Timber.e("Chord ${position.root} - ${position.type} - ${position.position.joinToString(",")}")
                            }

                        }
                    }

                }

                // Draw interval
                if (displayMode == ChordDisplayMode.INTERVALS && !smallMode) {
                    // Same string filter as the note labels above, with "R" as the fallback when
                    // an interval is null.
                    for (index in it.startingString..it.endingString) {
                        if (it.fret >= position.position[index]) {
                            var interval: String = "R"
                            position.intervals[index]?.let { i ->
                                interval = i.name
                            }
                            canvas.drawText(
                                interval,
                                stringsPositions[index],
                                fretsPositions[it.fret - startingFret] - dotMargin + fingerTextHeight / 2,
                                textPaint
                            )
                        }
                    }

                }
            }
        }
    }

    /**
     * Keeps the default measured size and recomputes layout only when the width or height actually
     * changes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Check if we need to calculate the measurements
        if (viewWidth != measuredWidth || viewHeight != measuredHeight) {
            viewWidth = measuredWidth
            viewHeight = measuredHeight
            computeMeasurements()
        }
    }

    /**
     * The order of steps matters: spacings feed dotRadius, dotRadius feeds text sizes, and text
     * sizes feed the measured text heights. The margins must be set before the string and fret
     * coordinates are filled.
     */
    private fun computeMeasurements() {
        // The grid may use 65% of the width and 85% of the height, or 50% and 70% in smallMode.
        val maxWidth = viewWidth * (if (smallMode) 0.5f else 0.65f)
        val maxHeight = viewHeight * (if (smallMode) 0.7f else 0.85f)

        // Picks whichever dimension limits the grid. Example: a 300x400 view, not in smallMode,
        // gives max 195x340. 195/340 is about 0.57, below 0.667, so the width limits: the grid is
        // 195 wide and 292.5 tall.
        if (maxWidth / maxHeight > ASPECT_RATIO) {
            gridHeight = maxHeight
            gridWidth = maxHeight * ASPECT_RATIO
        } else {
            gridWidth = maxWidth
            gridHeight = maxWidth / ASPECT_RATIO
        }

        // With the numbers above this is 105, and the top and bottom margins are 53.75 each.
        gridWidthMargin = (viewWidth - gridWidth)
        gridTopMargin = (viewHeight - gridHeight) / 2f
        gridBottomMargin = (viewHeight - gridHeight) / 2f

        notchPath.reset()
        // The triangle's base spans 30% of the view width along the bottom edge. Its apex sits 10%
        // of the width above the bottom.
        notchPath.moveTo(viewWidth / 2f - viewWidth * 0.15f, viewHeight.toFloat())
        notchPath.lineTo(viewWidth / 2f, viewHeight - viewWidth * 0.1f)
        notchPath.lineTo(viewWidth / 2f + viewWidth * 0.15f, viewHeight.toFloat())
        notchPath.close()

        // N lines enclose N-1 gaps. A single string or fret gives a float division by zero, which
        // yields infinity rather than an exception.
        fretSpacing = gridHeight / (fretsPositions.size - 1)
        stringSpacing = gridWidth / (stringsPositions.size - 1)
        // 1% of the grid width, rounded, with a minimum of 1. In smallMode it is replaced by
        // 1.toPx().
        lineThickness = (gridWidth * 0.01f).roundToInt()
        if (lineThickness < 1) {
            lineThickness = 1
        }
        if (smallMode) {
            lineThickness = 1.toPx()
        }
        nutThickness = lineThickness * 3

        stringPaint.strokeWidth = lineThickness.toFloat()
        fretPaint.strokeWidth = lineThickness.toFloat()
        nutPaint.strokeWidth = nutThickness.toFloat()
        disabledStringPaint.strokeWidth = lineThickness.toFloat()

        // Limited by both spacings so a dot fits within its cell and stays clear of neighbouring
        // strings: its diameter is at most 0.9 of the string spacing.
        dotRadius = if (smallMode) {
            min(fretSpacing * 0.35f, stringSpacing * 0.4f)
        } else {
            min(fretSpacing * 0.4f, stringSpacing * 0.45f)
        }
        dotMargin = fretSpacing * 0.45f

        barrePaint.strokeWidth = dotRadius * 2f

        // Label text size equals the dot radius, so a label takes up about half a dot's diameter.
        textPaint.textSize = dotRadius
        alternateTextPaint.textSize = dotRadius
        if (smallMode) {
            fretNumberPaint.textSize = dotRadius * 2f
        } else {
            fretNumberPaint.textSize = dotRadius * 1.5f
        }

        fingerTextHeight = textPaint.measureHeight()
        startingFretTextHeight = fretNumberPaint.measureHeight()

        stringsPositions.indices.forEach { index ->
            if (rightHanded) {
                // Right-handed layout puts string 0 on the left. Left-handed mirrors it from the
                // right edge. Example: margin 105, spacing 39, 6 strings gives x 52.5 to 247.5, or
                // 247.5 down to 52.5 when mirrored.
                stringsPositions[index] = gridWidthMargin / 2 + index * stringSpacing
            } else {
                stringsPositions[index] = viewWidth - gridWidthMargin / 2 - index * stringSpacing
            }
        }

        fretsPositions.indices.forEach { index ->
            fretsPositions[index] = gridTopMargin + index * fretSpacing
        }

        // gridWidthMargin / 2 is the grid's left edge in both orientations, so the fret number
        // always sits to the left of the grid.
        fretNumberXPos = gridWidthMargin / 2 - (dotRadius * 2)
    }

}
