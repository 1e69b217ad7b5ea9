package com.syririx.toolbox.tuner

import com.syririx.toolbox.utils.now
import kotlin.math.sqrt

/**
 * YIN pitch estimator (de Cheveigné & Kawahara, 2002): difference function, cumulative mean
 * normalised difference, absolute threshold and parabolic interpolation.
 * TunerRunnable sets sampleRate, audioBufferSize, overlap and audioBuffer, then reads yinResult once
 * per block.
 */
class PitchAnalyser {

    var sampleRate: Int = 44100
    var audioBufferSize: Int = 0
    var audioBuffer: FloatArray = FloatArray(0)
    /**
     * Samples at the start of audioBuffer that were already in the previous block (0 for the first).
     */
    var overlap: Int = 0

    /**
     * Dips of the normalised difference below this value count as periods.
     */
    var threshold: Double = 0.15

    private var yinBuffer = DoubleArray(0)
    private var samplesProcessed: Long = 0

    val yinResult: PitchResult
        get() = analyse()

    private fun analyse(): PitchResult {
        val size = minOf(audioBufferSize, audioBuffer.size)
        // Only the new part of the block moves the stream position forward.
        samplesProcessed += size - overlap
        val streamTime = (samplesProcessed - size).coerceAtLeast(0) / sampleRate.toDouble()
        val volumeRMS = rms(size)
        val halfSize = size / 2
        if (halfSize < 3) {
            return PitchResult(NAME, false, -1.0f, 0.0f, 1.0, volumeRMS, streamTime, now())
        }
        if (yinBuffer.size != halfSize) yinBuffer = DoubleArray(halfSize)

        difference(halfSize)
        cumulativeMeanNormalizedDifference(halfSize)
        var tau = absoluteThreshold(halfSize)
        val valid = tau != -1
        if (!valid) {
            // No dip under the threshold: report the best dip as an unpitched estimate.
            tau = 2
            for (i in 3 until halfSize) if (yinBuffer[i] < yinBuffer[tau]) tau = i
        }
        val aperiodicity = yinBuffer[tau].coerceIn(0.0, 1.0)
        val betterTau = parabolicInterpolation(tau, halfSize)
        val pitch = if (valid && betterTau > 0) (sampleRate / betterTau).toFloat() else -1.0f
        return PitchResult(NAME, valid, pitch, (1.0 - aperiodicity).toFloat(), aperiodicity, volumeRMS, streamTime, now())
    }

    private fun rms(size: Int): Double {
        if (size == 0) return 0.0
        var sum = 0.0
        for (i in 0 until size) sum += audioBuffer[i] * audioBuffer[i]
        return sqrt(sum / size)
    }

    /**
     * d(tau) = sum over the first half of (x[j] - x[j + tau])².
     */
    private fun difference(halfSize: Int) {
        for (tau in 0 until halfSize) {
            var sum = 0.0
            for (j in 0 until halfSize) {
                val delta = audioBuffer[j] - audioBuffer[j + tau]
                sum += delta * delta
            }
            yinBuffer[tau] = sum
        }
    }

    /**
     * d'(0) = 1, d'(tau) = d(tau) / ((1 / tau) * sum of d(1..tau)). Silence gives 1 everywhere.
     */
    private fun cumulativeMeanNormalizedDifference(halfSize: Int) {
        yinBuffer[0] = 1.0
        var runningSum = 0.0
        for (tau in 1 until halfSize) {
            runningSum += yinBuffer[tau]
            yinBuffer[tau] = if (runningSum > 0.0) yinBuffer[tau] * tau / runningSum else 1.0
        }
    }

    /**
     * First tau whose d' falls under the threshold, followed down to the bottom of its dip; -1 if
     * none does.
     */
    private fun absoluteThreshold(halfSize: Int): Int {
        var tau = 2
        while (tau < halfSize) {
            if (yinBuffer[tau] < threshold) {
                while (tau + 1 < halfSize && yinBuffer[tau + 1] < yinBuffer[tau]) tau++
                return tau
            }
            tau++
        }
        return -1
    }

    /**
     * Vertex of the parabola through d'(tau - 1), d'(tau), d'(tau + 1).
     */
    private fun parabolicInterpolation(tau: Int, halfSize: Int): Double {
        if (tau < 1 || tau + 1 >= halfSize) return tau.toDouble()
        val s0 = yinBuffer[tau - 1]
        val s1 = yinBuffer[tau]
        val s2 = yinBuffer[tau + 1]
        val denominator = s0 - 2 * s1 + s2
        if (denominator == 0.0) return tau.toDouble()
        return tau + (s0 - s2) / (2 * denominator)
    }

    /**
     * One reading: name of the estimator, valid when a period was found, pitch in Hz (-1 when none),
     * probability = 1 - aperiodicity (the d' value at the chosen period, 1 = no periodicity),
     * volumeRMS of the block (samples in -1..1), streamTime = start of the block in seconds since
     * the analyser started, timestamp in ms (now()).
     */
    data class PitchResult(
        val name: String,
        val valid: Boolean,
        var pitch: Float,
        val probability: Float,
        val aperiodicity: Double,
        val volumeRMS: Double,
        val streamTime: Double,
        val timestamp: Long
    )

    companion object {
        const val NAME = "YIN"
    }
}
