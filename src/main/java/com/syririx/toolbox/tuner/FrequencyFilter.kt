/*
 * Smooths a stream of pitch readings into a steadier frequency estimate and reports each step to
 * two callbacks. addNewPitch forwards the raw reading, drops buffered readings older than a time
 * window, then sorts the reading by probability and frequency range. For an accepted reading it
 * takes a probability-weighted mean of the buffered pitches. It then stores the new pitch folded
 * into that estimate's octave, so harmonics add to the average instead of scattering it. The
 * sensitivity setter tunes the threshold, window and octave tolerance together, and
 * lastKnownFrequency carries the reference octave from one call to the next.
 */
package com.syririx.toolbox.tuner

import com.syririx.toolbox.utils.HIGHEST_FREQUENCY
import com.syririx.toolbox.utils.LOWEST_FREQUENCY
import com.syririx.toolbox.utils.now
import kotlin.math.log
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.roundToLong

class FrequencyFilter {

    /**
     * Receives one FilteredResult per addNewPitch call, after the buffer has been updated.
     */
    var onNewFrequencyListener: (FilteredResult) -> Unit = {}
    /**
     * Receives every incoming reading before any probability or range check.
     */
    var onNewRawFrequencyListener: (PitchAnalyser.PitchResult) -> Unit = {}

    private var probabilityThreshold = 0.8f
    private var frequencyBufferWindow: Long = 500
    private var validRange = 0.05f

    private var lowestValidFrequency = LOWEST_FREQUENCY
    private var highestValidFrequency = HIGHEST_FREQUENCY

    /**
     * Holds pitches already folded into the octave of the running estimate, not the raw pitches.
     */
    private var frequencyBuffer: MutableMap<Long, PitchAnalyser.PitchResult> = mutableMapOf()

    var sensitivity: Float = 0.5f
        set(value) {
            // The three settings are recomputed only when the value changes, and the initial field
            // values match 0.5: threshold 0.9 - 0.1 = 0.8, window 1000 - 500 = 500, range 0.1 -
            // 0.05 = 0.05. Higher sensitivity lowers the threshold and narrows the window and
            // range, which reach 0.7, 0 and 0 at 1.0.
            if (field != value) {
                field = value
                probabilityThreshold = 0.9f - (field / 5)
                frequencyBufferWindow = ((1000f - (1000f * field)).roundToLong())
                validRange = 0.1f - (field / 10)
            }
        }

    /**
     * Timestamps must be on the now() clock (as PitchResult carries them), because the buffer ages entries
     * against it. A repeated timestamp overwrites the earlier entry.
     */
    fun addNewPitch(data: PitchAnalyser.PitchResult) {
        // Raw listeners hear the reading even when it is rejected below.
        notifyRawListeners(data)

        // Remove old frequencies
        frequencyBuffer = frequencyBuffer.filter { (key, _) ->
            key > now() - frequencyBufferWindow
        }.toMutableMap()

        var newFrequency: Double = data.pitch.toDouble()
        var newProbability: Double = data.probability.toDouble()
        var newVolumeRMS: Double = data.volumeRMS
        lateinit var newStatus: Status

        // Rejected and invalid readings keep their own pitch, probability and volume in the
        // result; only the accepted path replaces them. The probability check comes first, so a
        // weak out-of-range reading reports LOW_PROBABILITY.
        if (data.valid) {
            if (data.probability < probabilityThreshold) {
                newStatus = Status.LOW_PROBABILITY
            } else if (data.pitch < lowestValidFrequency || data.pitch > highestValidFrequency) {
                newStatus = Status.OUTSIDE_RANGE
            } else {
                // These sums are fields reset on each accepted call. The new reading is not in the
                // buffer yet, so the estimate comes from earlier readings only.
                currentTime = now()
                frequenciesSum = 0.0
                probabilitySum = 0.0
                volumeSum = 0.0
                weightSum = 0.0

                // Calculate total frequency and probability over buffer (a copy, as old entries are
                // removed from the buffer on the way)
                frequencyBuffer.toMap().forEach { (frequencyTimestamp, reading) ->
                    // if older than buffer => remove
                    if (frequencyTimestamp < currentTime - frequencyBufferWindow) {
                        frequencyBuffer.remove(frequencyTimestamp)
                    }
                    // else include in sum
                    else {
                        // Only probability above the threshold counts as weight. With a threshold
                        // of 0.8, readings of 440 at 0.9 and 442 at 1.0 get weights 0.1 and 0.2,
                        // giving (44 + 88.4) / 0.3 ≈ 441.33.
                        val effectiveProbability = max(0f, reading.probability.minus(probabilityThreshold))
                        frequenciesSum += (reading.pitch * effectiveProbability)
                        weightSum += effectiveProbability
                        // Probability and volume are plain sums, averaged over every remaining
                        // entry rather than weighted.
                        probabilitySum += reading.probability
                        volumeSum += reading.volumeRMS
                    }
                }

                // Calculate normalised frequency and probability over buffer; entries that all
                // sit at or below the threshold carry no weight and give no estimate
                if (weightSum > 0) {
                    newStatus = Status.VALID
                    lastKnownFrequency = frequenciesSum / weightSum
                    newFrequency = lastKnownFrequency
                    newProbability = probabilitySum / frequencyBuffer.size
                    newVolumeRMS = volumeSum / frequencyBuffer.size
                } else {
                    // Silence
                    newStatus = Status.SILENCE
                    // -1 marks that no estimate exists yet. The first accepted pitch only seeds
                    // an empty buffer.
                    newFrequency = -1.0
                    newProbability = -1.0
                    newVolumeRMS = -1.0
                }

                // Store the new pitch, folded into the octave of the current estimate
                if (frequencyBuffer.isEmpty()) {
                    frequencyBuffer[data.timestamp] = data.copy()
                } else {
                    // Example: an estimate of 220 and a new pitch of 441 give a ratio of about
                    // 2.0045. Its log2 is about 1.003, which rounds to 1, so the multiplier is 2
                    // and the delta is 0.0045. That is within the default 0.05, so 220.5 is
                    // stored. The tolerance applies to the ratio itself, not relative to the
                    // multiplier.
                    val newFreqMultiplier = data.pitch / lastKnownFrequency
                    val newFreqExponent = log(newFreqMultiplier, 2.0)
                    val inOctaveMultiplier = 2.0.pow(round(newFreqExponent))
                    val freqDeltaInOctave = newFreqMultiplier - inOctaveMultiplier
                    val isValidNaturalPartial = (freqDeltaInOctave <= validRange && freqDeltaInOctave >= -validRange)

                    if (isValidNaturalPartial) {
                        // The division changes the caller's object, so the result's raw field also
                        // carries the folded pitch.
                        data.pitch = (data.pitch / inOctaveMultiplier).toFloat()
                        frequencyBuffer[data.timestamp] = data.copy()
                    }
                }
            }
        } else {
            newStatus = Status.SILENCE
        }
        val newData = FilteredResult(newStatus, newFrequency, newProbability, newVolumeRMS, data)
        notifyListeners(newData)
    }

    private fun notifyListeners(data: FilteredResult) {
        onNewFrequencyListener(data)
    }

    private fun notifyRawListeners(data: PitchAnalyser.PitchResult) {
        onNewRawFrequencyListener(data)
    }

    /**
     * Scratch values reused by each accepted call of addNewPitch.
     */
    private var currentTime: Long = 0L
    private var frequenciesSum = 0.0
    private var probabilitySum = 0.0
    private var volumeSum = 0.0
    private var weightSum = 0.0
    /**
     * Persists across calls and changes only when a VALID estimate is produced; it is the octave
     * reference for storing new pitches.
     */
    private var lastKnownFrequency : Double = 0.0
    enum class Status { VALID, LOW_PROBABILITY, OUTSIDE_RANGE, FAKE, SILENCE }
    data class FilteredResult(val status: Status,
                              val frequency: Double,
                              val probability: Double,
                              val volumeRMS: Double,
                              val raw: PitchAnalyser.PitchResult) {
        /**
         * Every status gives the same layout apart from its name.
         */
        override fun toString(): String {
            return when (this.status) {
                Status.VALID -> "FilteredResult: VALID, frequency: $frequency, probability: $probability, volumeRMS: $volumeRMS"
                Status.LOW_PROBABILITY -> "FilteredResult: LOW_PROBABILITY, frequency: $frequency, probability: $probability, volumeRMS: $volumeRMS"
                Status.OUTSIDE_RANGE -> "FilteredResult: OUTSIDE_RANGE, frequency: $frequency, probability: $probability, volumeRMS: $volumeRMS"
                Status.FAKE -> "FilteredResult: FAKE, frequency: $frequency, probability: $probability, volumeRMS: $volumeRMS"
                Status.SILENCE -> "FilteredResult: SILENCE, frequency: $frequency, probability: $probability, volumeRMS: $volumeRMS"
            }
        }
    }
}
