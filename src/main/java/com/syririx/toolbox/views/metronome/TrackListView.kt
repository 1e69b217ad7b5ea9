package com.syririx.toolbox.views.metronome

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import com.syririx.toolbox.R
import com.syririx.toolbox.models.metronome.DEFAULT_TRACK_CONFIGURATION
import com.syririx.toolbox.models.metronome.Track
import com.syririx.toolbox.models.metronome.TrackList
import com.syririx.toolbox.utils.color
import com.syririx.toolbox.utils.now
import com.syririx.toolbox.utils.toPx

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import timber.log.Timber

/**
 * A view used to display a [TrackList]
 */
class TrackListView : View {

    // region Properties
    private var trackList: TrackList = DEFAULT_TRACK_CONFIGURATION

    /**
     * Share of the 0..100 progress scale taken by one beat of track 0. With 4 beats each beat
     * covers 25.
     */
    private var beatGaps: Float = 100f / trackList.tracks[0].beats.size

    private var animator: ValueAnimator = ValueAnimator()

    private var progress: Float = 0f

    private var strokeSize = 1f.toPx()

    private var circleRadius: Float = 0f

    private var dotRadius: Float = 0f

    private var smallDotRadius: Float = 0f

    private var viewCenter = PointF(0f, 0f)

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    private val rect = RectF(0f, 0f, 0f, 0f)

    private var backgroundPaint: Paint
    private var circleBackgroundPaint: Paint
    private var circlePaint: Paint
    private var dotPaintFilled: Paint
    private var dotPaintSilent: Paint
    private var dotPaintEmpty: Paint
    private var dotPaintStroke: Paint
    private var dotPaintStrokeDisabled: Paint
    private var dotPlayed: Paint


    /**
     * -1 means no beat is highlighted. Otherwise these hold the 1-based beat number, which is why
     * drawTrack compares them with beatIndex + 1.
     */
    internal var mainBeatPlayed = -1
    internal var secondaryBeatPlayed = -1

    /**
     * Counts the stops, so a beat that waits for its latency is dropped when a stop comes first.
     */
    private var stops = 0
    // endregion

    // region Initialization

    /**
     * Constructor used to create from Java class
     */
    constructor(context: Context) : super(context)

    /**
     * Constructor used by the XML layouts
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Constructor used by the XML layouts - when an extra style is specified
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    init {
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = this@TrackListView.color(R.color.background)
        }
        circleBackgroundPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = strokeSize
            color = this@TrackListView.color(R.color.foregroundSecondary)
            style = Paint.Style.STROKE
        }
        circlePaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = strokeSize
            color = this@TrackListView.color(R.color.colorPrimary)
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
        dotPaintFilled = Paint().apply {
            isAntiAlias = true
            color = this@TrackListView.color(R.color.colorPrimary)
            style = Paint.Style.FILL
        }
        dotPaintSilent = Paint().apply {
            isAntiAlias = true
            color = this@TrackListView.color(R.color.foregroundSecondary)
            style = Paint.Style.FILL
        }
        dotPaintEmpty = Paint().apply {
            isAntiAlias = true
            color = this@TrackListView.color(R.color.background)
            style = Paint.Style.FILL
        }
        dotPaintStroke = Paint().apply {
            isAntiAlias = true
            color = this@TrackListView.color(R.color.colorPrimary)
            strokeWidth = 1f.toPx()
            style = Paint.Style.STROKE
        }
        dotPaintStrokeDisabled = Paint().apply {
            isAntiAlias = true
            color = this@TrackListView.color(R.color.foregroundSecondary)
            strokeWidth = 1f.toPx()
            style = Paint.Style.STROKE
        }
        dotPlayed = Paint().apply {
            isAntiAlias = true
            color = this@TrackListView.color(R.color.colorAccent)
            style = Paint.Style.FILL
        }
        // Keeps onDraw being called for this view.
        setWillNotDraw(false)
    }

    // endregion

    // region Getters / Setters

    fun getTrackList(): TrackList = trackList

    fun setTrackList(value: TrackList) {
        trackList = value
        computeMeasurements()
        // Recomputed whenever the track list changes, since only track 0 drives the progress
        // scale.
        beatGaps = 100f / trackList.tracks[0].beats.size
        invalidate()
    }

    fun stop() {
        Timber.d("onBeatPlayed : stop")
        stops++
        mainBeatPlayed = -1
        secondaryBeatPlayed = -1
        animator.cancel()
        progress = 0f
        invalidate()

        // Clears the state again 10 ms later, on the UI thread like every other change of it.
        postDelayed({
            mainBeatPlayed = -1
            secondaryBeatPlayed = -1
            progress = 0f
        }, 10)
    }


    /**
     * Notify the progress bar that we moved to the next beat
     *
     * @param track       The track its moving to the next beat
     * @param newBeatPlayed Id of the beat that is currently playing
     * @param duration     Duration of the beat
     * @param startAt      When the beat and the animation is supposed to start
     * @param latency      How much latency we should account for
     */
    fun moveToNextBeat(track: Int, newBeatPlayed: Int, duration: Long, startAt: Long, latency: Int) {
        Timber.d("onBeatPlayed: move to beat $newBeatPlayed on track $track from $startAt and is gonna last $duration")
        // The beat index is applied only after the latency has passed, so the highlighted dot
        // changes when the beat is heard. It is posted to the UI thread, and dropped if stop()
        // comes first.
        val stopsBefore = stops
        postDelayed({
            if (stops == stopsBefore) {
                if (track == 0) mainBeatPlayed = newBeatPlayed
                else secondaryBeatPlayed = newBeatPlayed
            }
        }, latency.toLong())
        if (track == 0) {
            // Beats are numbered from 1 here, so beat 1 animates over 0..beatGaps. With 4 beats,
            // beat 2 runs from 25 to 50.
            val beginning = (newBeatPlayed - 1) * beatGaps
            val end = newBeatPlayed * beatGaps
            Timber.d("NewBeatView : $newBeatPlayed - $beginning - $end")
            val previousAnimator = animator
            animator = ValueAnimator.ofFloat(beginning, end)
            // The animation runs while the beat is heard, from startAt + latency for duration.
            // With startAt = now + 20, duration 500 and latency 30, the delay is 50 ms and the
            // duration 500 ms. A late beat starts at once and is shortened, never below 0.
            animator.startDelay = latency + startAt - now()
            animator.duration = minOf(duration, latency + startAt + duration - now()).coerceAtLeast(0)
            animator.interpolator = LinearInterpolator()
            // Progress is kept at 0 while mainBeatPlayed is -1, that is before the posted beat
            // index lands or after stop().
            this@TrackListView.animator.addUpdateListener { animation ->
                progress = if (mainBeatPlayed != -1) animation.animatedValue as Float else 0f
                Timber.d("onBeatPlayed : progress is now $progress and animator is running : ${animator.isRunning}")
                invalidate()
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                // stop() relies on this to clear the arc when it cancels the animator.
                override fun onAnimationCancel(animation: Animator) {
                    progress = 0f
                    invalidate()
                }

                // The previous beat's animator stops once this one runs, so one animator drives
                // the arc.
                override fun onAnimationStart(animation: Animator) {
                    previousAnimator.removeAllListeners()
                    previousAnimator.cancel()
                }
            })
            animator.start()
        }
    }


    /**
     * Handle the fingers events on the screen
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            // The y axis is flipped so that up is positive. atan2(x, y) with swapped arguments
            // then measures the angle clockwise from 12 o'clock, matching how beats are laid out
            // from -90° in drawTrack.
            val x = event.x - width / 2.0
            val y = height / 2.0 - event.y
            val distance = sqrt(abs(x) * abs(x) + abs(y) * abs(y))
            // Percentage of the half-diagonal covered by the tap, not of the circle radius. In a
            // 400x400 view the half-diagonal is about 282.8, so a tap 100 px from the centre gives
            // about 35%. A tap exactly on the centre gives 0.
            val percentage = (100 / (sqrt(abs(width / 2.0) * abs(width / 2.0) + abs(height / 2.0) * abs(height / 2.0)) / distance))
            // compute the angle
            var angle = Math.toDegrees(atan2(x, y))
            // atan2 returns angles between -180 and 180, whereas we want angles between 0 and 360
            if (angle < 0)
                angle += 360;
            Timber.d("DebugTrackList : clicked on point $x - $y, angle of $angle, distance of $distance / $percentage%")
            if (trackList.numberOfTracks > 1) {
                // A tap inside 60% of the half-diagonal picks the inner track 1; anything further
                // out picks track 0. No other track can be reached by touch.
                val trackBeingModified = if (percentage < 60) 1 else 0
                // Divides the angle by the degrees per beat, rounds to the nearest beat and wraps
                // with modulo. With 4 beats that is 90° per beat, so a tap at 350° gives 3.89,
                // which rounds to 4 and wraps to beat 0.
                val beatToChange = ((angle / (100f / trackList.tracks[trackBeingModified].beats.size * 360 / 100)).roundToInt() % trackList.tracks[trackBeingModified].beats.size)
                trackList.changeBeatStatus(trackBeingModified, beatToChange)
                invalidate()
            } else {
                val beatToChange = ((angle / (100f / trackList.tracks[0].beats.size * 360 / 100)).roundToInt() % trackList.tracks[0].beats.size)
                trackList.changeBeatStatus(0, beatToChange)
                invalidate()
            }
        }
        // Returns true for every action. Without consuming ACTION_DOWN the view would never
        // receive ACTION_UP.
        return true
    }


    // endregion

    // region ###### Drawing

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    private fun computeMeasurements() {
        Timber.v("BeatsConfigurationView.computeMeasurements : $width, $height")
        // Uses the measured size, so a call made before the first measure pass yields zero radii.
        viewWidth = measuredWidth
        viewHeight = measuredHeight
        viewCenter.x = viewWidth / 2f
        viewCenter.y = viewHeight / 2f
        if (trackList.tracks.size > 1) {
            circleRadius = min(viewWidth / 2f, viewHeight / 2f)
            dotRadius = circleRadius * 0.1f
            smallDotRadius = dotRadius * 0.5f
        } else {
            circleRadius = min(viewWidth / 2f, viewHeight / 2f)
            dotRadius = circleRadius * 0.1f
            smallDotRadius = dotRadius * 0.5f
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Radii are only recomputed when the measured size actually changes.
        if (viewWidth != measuredWidth || viewHeight != measuredHeight) {
            viewWidth = measuredWidth
            viewHeight = measuredHeight
            computeMeasurements()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Tracks are drawn from the outermost inwards. Each track fills its own disc with the
        // background colour, covering the arc and circle of the track outside it.
        for ((trackNumber, track) in trackList.tracks.withIndex()) {
            Timber.d("Drawing track number $trackNumber")
            // Each track is 0.30 of circleRadius smaller than the previous one: 0.9, 0.6, 0.3.
            // With circleRadius 200, track 0 is 180 and track 1 is 120. A fourth track would get
            // radius 0.
            drawTrack(canvas, (circleRadius * (0.9f - (trackNumber * 0.30f))), track, trackNumber=trackNumber)
        }
    }

    private fun drawTrack(canvas: Canvas, circleRadius: Float, track: Track, trackNumber: Int) {
        Timber.d("Drawing tracklist")
        Timber.d(trackList.toString())
        val maxNumberOfBeats = track.beats.size
        val beatRadius = dotRadius
        // Angle in degrees between two subdivisions of a beat
        val subdivisionAngle = (100f / maxNumberOfBeats.toFloat()) / track.beats[0].division.subdivisions.size * 360 / 100
        // Subdivisions are only shown when they fit in the space left between the beat dots
        val showSubdivisions = track.beats.size * (track.beats[0].division.subdivisions.size - 1) * smallDotRadius * 2 < ((2 * PI * circleRadius).toFloat() - beatRadius * 2 * maxNumberOfBeats) * 0.75f

        // Background
        canvas.drawCircle(viewCenter.x, viewCenter.y, circleRadius, backgroundPaint)

        // Circle
        canvas.drawCircle(viewCenter.x, viewCenter.y, circleRadius, circleBackgroundPaint)

        // Loading progress
        // (canvas.width - 2r) / 2 equals centre.x - r, so this is the square that bounds the track
        // circle. With width 400 and r 180 it spans 20 to 380.
        rect.set(
                (canvas.width - 2 * circleRadius) / 2,
                (canvas.height - 2 * circleRadius) / 2,
                canvas.width - (canvas.width - 2 * circleRadius) / 2,
                canvas.height - (canvas.height - 2 * circleRadius) / 2
                )
        // Maps progress 0..100 to degrees, drawn from -90° (12 o'clock). A progress of 25 sweeps
        // 90°.
        val sweepAngle = (360 * progress / 100f)
        canvas.drawArc(
                rect,
                -90f,
                sweepAngle,
                false,
                circlePaint
        )

        // Beats
        for ((beatIndex, beat) in track.beats.withIndex()) {
            // The beat at index i sits at i * 360 / n degrees, shifted by -90° so beat 0 is at the top.
            val startAngle = Math.toRadians(beatIndex * (360.0 / maxNumberOfBeats) + -90.0)
            val startX = cos(startAngle).toFloat()
            val startY = sin(startAngle).toFloat()

            if (trackNumber == 0) {
                if (beatIndex + 1 == mainBeatPlayed)
                    canvas.drawCircle(viewCenter.x + startX * circleRadius, viewCenter.y + startY * circleRadius, dotRadius, dotPlayed)
                else
                    when (beat.state) {
                        BeatState.NORMAL -> {
                            canvas.drawCircle(viewCenter.x + startX * circleRadius, viewCenter.y + startY * circleRadius, dotRadius, dotPaintEmpty)
                            canvas.drawCircle(viewCenter.x + startX * circleRadius, viewCenter.y + startY * circleRadius, dotRadius, dotPaintStroke)
                        }
                        BeatState.ACCENT -> {
                            canvas.drawCircle(viewCenter.x + startX * circleRadius, viewCenter.y + startY * circleRadius, dotRadius, dotPaintFilled)
                        }
                        BeatState.SILENT -> {
                            canvas.drawCircle(viewCenter.x + startX * circleRadius, viewCenter.y + startY * circleRadius, dotRadius, dotPaintEmpty)
                            canvas.drawCircle(viewCenter.x + startX * circleRadius, viewCenter.y + startY * circleRadius, dotRadius, dotPaintStrokeDisabled)

                        }
                    }
            } else if (beatIndex + 1 == secondaryBeatPlayed)
                canvas.drawCircle(viewCenter.x + startX * circleRadius, viewCenter.y + startY * circleRadius, dotRadius, dotPlayed)
            else
                when (beat.state) {
                    BeatState.NORMAL -> {
                        canvas.drawCircle(viewCenter.x + startX * circleRadius, viewCenter.y + startY * circleRadius, dotRadius, dotPaintEmpty)
                        canvas.drawCircle(viewCenter.x + startX * circleRadius, viewCenter.y + startY * circleRadius, dotRadius, dotPaintStroke)
                    }
                    BeatState.ACCENT -> {
                        canvas.drawCircle(viewCenter.x + startX * circleRadius, viewCenter.y + startY * circleRadius, dotRadius, dotPaintFilled)
                    }
                    BeatState.SILENT -> {
                        canvas.drawCircle(viewCenter.x + startX * circleRadius, viewCenter.y + startY * circleRadius, dotRadius, dotPaintEmpty)
                        canvas.drawCircle(viewCenter.x + startX * circleRadius, viewCenter.y + startY * circleRadius, dotRadius, dotPaintStrokeDisabled)
                    }
                }

            if (showSubdivisions) {
                Timber.d("We have to show subdivisions")
                for ((subdivisionNumber, subdivision) in beat.division.subdivisions.withIndex()) {
                    // For now, we ignore the first item, as it corresponds to exactly the same place as the main beat dot
                    if (subdivisionNumber == 0) continue

                    // Every beat uses the subdivision spacing of the track's first beat. With 4
                    // beats and 2 subdivisions, the second dot sits 45° after the beat.
                    val subAngle = startAngle + (Math.toRadians((subdivisionNumber * subdivisionAngle).toDouble()))

                    val subStartX = cos(subAngle).toFloat()
                    val subStartY = sin(subAngle).toFloat()

                    // Subdivisions of a silent beat are always drawn in the silent colour,
                    // whatever their own value.
                    if (subdivision && beat.state != BeatState.SILENT)
                        canvas.drawCircle(viewCenter.x + subStartX * circleRadius, viewCenter.y + subStartY * circleRadius, smallDotRadius, dotPaintFilled)
                    else
                        canvas.drawCircle(viewCenter.x + subStartX * circleRadius, viewCenter.y + subStartY * circleRadius, smallDotRadius, dotPaintSilent)
                }
            }
        }
    }
    // endregion
}
