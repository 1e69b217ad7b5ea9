/*
 * Builds the PCM audio for one metronome bar from a track list, tempo, sound pool and three
 * volumes, doing all the work in the constructor. Track 0 sets the beat length from the tempo, and
 * every other track stretches its beats so that it spans the same bar. Each track is rendered into
 * its own zero-filled buffer with accent, normal and subdivision sounds placed at their offsets.
 * Several tracks are then mixed into one buffer. That buffer is cut into equal step chunks in
 * barBufferArray, one for each combination of beat positions.
 */
package com.syririx.toolbox.models.metronome

import com.syririx.toolbox.tuner.ByteConverters
import com.syririx.toolbox.utils.AnalyticsWrapper
import com.syririx.toolbox.utils.DEFAULT_TEMPO
import com.syririx.toolbox.utils.isOdd
import com.syririx.toolbox.utils.msToBytes
import com.syririx.toolbox.utils.multiply
import com.syririx.toolbox.views.metronome.BeatState
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * Generate an audio buffer containing the definition of a complete bar
 */

class BarAudio(
    val trackList: TrackList,
    val tempo: Double = DEFAULT_TEMPO,
    val soundPool: MetronomeSoundPool,
    val volumes: Triple<Float, Float, Float>,
    val id: Int = 0
) {

    /**
     * Step chunks of the final bar, in playback order, each of equal even length.
     */
    val barBufferArray = ArrayList<ByteArray>()
    /**
     * Bytes per beat for each track, indexed like trackList.tracks.
     */
    val beatsLengthInBytes = ArrayList<Int>()
    /**
     * Beat count for each track, indexed like trackList.tracks.
     */
    val numberOfBeats = ArrayList<Int>()

    private val silenceBuffer = byteArrayOf()

    init {

        // Initializing length of beats in bytes
        numberOfBeats.add(trackList.tracks[0].beats.size)
        // Track 0 is the reference: at tempo 120 a beat lasts 60000 / 120 = 500 ms.
        beatsLengthInBytes.add((60000 / tempo).msToBytes())
        if (trackList.tracks.size > 1) {
            trackList.tracks.forEachIndexed { index, track ->
                if (index != 0) {
                    numberOfBeats.add(track.beats.size)
                    // The beat is stretched so this track fills the bar duration of track 0. With
                    // track 0 at 4 beats and this track at 3 beats, each beat lasts 500 * 4 / 3 ≈
                    // 666.7 ms at tempo 120.
                    beatsLengthInBytes.add(((60000 / tempo) * numberOfBeats[0] / track.beats.size).msToBytes())
                }
            }
        }

        AnalyticsWrapper.getInstance().logMetronomeTrackConfiguration(trackList, tempo)

        // The bar length is the largest beats-times-interval over all tracks, so any rounding in
        // the byte conversion still leaves room for every track.
        var barLengthInBytes = 0
        beatsLengthInBytes.forEachIndexed { index, interval ->
            if ((numberOfBeats[index] * interval) > barLengthInBytes) {
                barLengthInBytes = numberOfBeats[index] * interval
            }
        }
        Timber.d("DebugBarAudio2 : barLengthInBytes is $barLengthInBytes")
        Timber.d("DebugBarAudio2 : beatsLengthInBytes is ${beatsLengthInBytes.joinToString(",")}")

        val bufferArrayList = ArrayList<ByteArray>()

        trackList.tracks.forEachIndexed { index, track ->

            val buffer = ByteArray(barLengthInBytes)
            Timber.d("DebugBarAudio2 : track $index has length of $barLengthInBytes")

            // If no sound is found for this track, nothing is written and its buffer stays silent.
            val sound = soundPool.buffers[track.sound.value]
            track.beats.forEachIndexed { beatIndex, beat ->

                val bufferDestinationOffset = beatIndex * beatsLengthInBytes[index]
                Timber.d("DebugBarAudio2 : trying to add sound at offset start of $bufferDestinationOffset")

                when (beat.state) {
                    BeatState.ACCENT -> {
                        // The first volume applies to accents, the second to normal beats and the
                        // third to subdivisions.
                        sound?.ACCENT?.multiply(
                            volumes.first
                        )?.let {
                            it.copyInto(
                                buffer,
                                bufferDestinationOffset
                            )
                        }
                    }
                    BeatState.NORMAL -> {
                        sound?.NORMAL?.multiply(
                            volumes.second
                        )?.let {
                            it.copyInto(
                                buffer,
                                bufferDestinationOffset
                            )
                        }
                    }
                    BeatState.SILENT -> {
                        silenceBuffer.copyInto(
                            buffer,
                            bufferDestinationOffset
                        )
                    }
                    else -> {}
                }

                if (beat.division.subdivisions.size > 1) {

                    // The sub-beat spacing is rounded up to an even byte count so that offsets
                    // stay on 16-bit sample boundaries.
                    var subBeatSize = beatsLengthInBytes[index] / beat.division.subdivisions.size
                    if (subBeatSize.isOdd()) {
                        subBeatSize += 1
                    }
                    Timber.d("DebugBarAudio2 : subdivision size is $subBeatSize")

                    // Index 0 is skipped because the beat's own sound already occupies the start
                    // of the beat.
                    beat.division.subdivisions.forEachIndexed { subBeatIndex, subBeatActive ->

                        if (subBeatActive && subBeatIndex != 0) {

                            // A silent beat also silences its subdivisions.
                            if (beat.state != BeatState.SILENT) {

                                val subBufferDestinationOffset =
                                    bufferDestinationOffset + (subBeatIndex * subBeatSize)

                                Timber.d("DebugBarAudio2 : adding subdivision at offset $subBufferDestinationOffset")
                                var lengthToCopy = sound?.SUBDIVISION?.size ?: 0
                                // The copy is cut to one sub-beat so it can't overrun the next
                                // subdivision, and to the buffer end so the last one fits.
                                if (lengthToCopy > subBeatSize) {
                                    lengthToCopy = subBeatSize
                                }
                                if (subBufferDestinationOffset + lengthToCopy > buffer.size) {
                                    lengthToCopy = buffer.size - subBufferDestinationOffset
                                }
                                sound?.SUBDIVISION?.multiply(
                                    volumes.third
                                )?.copyInto(
                                    buffer,
                                    subBufferDestinationOffset,
                                    0,
                                    lengthToCopy
                                )
                            }
                        }
                    }
                }

            }

            bufferArrayList.add(buffer)
        }

        // If there are two or more tracks, we compound them together
        val buffer = if (trackList.tracks.size > 1) {
            // Every track's 16-bit little-endian samples are summed, and dividing by track count ×
            // 1.1 keeps the sum inside sample range, e.g. two tracks: (32767 + 32767) / 2.2 ≈ 29788.
            ByteArray(barLengthInBytes).also { mixed ->
                for (i in mixed.indices step 2) {
                    val sum = bufferArrayList.sumOf { ByteConverters.sampleAt(it, i).toInt() }
                    val sample = (sum / (bufferArrayList.size * 1.1)).roundToInt()
                    ByteConverters.setSampleAt(mixed, i, sample)
                }
            }
        } else {
            // A single track is used as is, with no volume scaling.
            bufferArrayList[0]
        }

        // We retrieve the number of steps in the sequence
        var numberOfSteps = 1
        // The step count is the product of all beat counts, e.g. 4 and 3 beats give 12 steps, so
        // every beat of every track starts on a step boundary.
        numberOfBeats.forEach {
            numberOfSteps = numberOfSteps * it
        }
        Timber.d("NumberOfSteps : $numberOfSteps")

        // We split the master buffer we just made into equal size, one for each step of the sequence
        var stepBufferLength = buffer.size / numberOfSteps
        // An odd chunk length is trimmed by one byte to stay sample-aligned. Any bytes left after
        // the last full chunk are dropped.
        if (stepBufferLength.isOdd()) {
            stepBufferLength -= 1
        }
        for (step in 0 until numberOfSteps) {
            val offset = step * stepBufferLength
            val stepBuffer = buffer.copyOfRange(offset, offset + stepBufferLength)
            barBufferArray.add(stepBuffer)
        }
    }
}
