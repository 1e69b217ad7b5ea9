/*
 * Probes AudioRecord for mono 16-bit capture at a fixed list of sample rates and picks one. Each
 * instance asks for the minimum buffer size at its rate in init, and derives a frame rate only
 * when that size is positive. detectMicConfiguration builds one instance per rate, highest first,
 * and prefers the first whose minimum buffer fits a per-rate target.
 */
package com.syririx.toolbox.tuner

import android.media.AudioFormat
import android.media.AudioRecord

class MicConfiguration(val sampleRate: Int) {

    var minAudioBufferSize = -1
    var fps = -1
    var validConfiguration: Boolean

    init {
        minAudioBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // ERROR_BAD_VALUE and ERROR (both negative) mark the rate unsupported; fps needs a valid size.
        validConfiguration = minAudioBufferSize > 0
        if (validConfiguration) fps = calcAudioFrameRate()
    }

    override fun toString(): String {
        return if (validConfiguration) {
            "Mic Configuration valid | SampleRate: $sampleRate, minAudioBufferSize: $minAudioBufferSize, frameRate : $fps"
        } else {
            "Mic Configuration invalid for sample rate of $sampleRate"
        }
    }

    private fun calcAudioFrameRate(): Int {
        // Integer division throughout. For 44100 with a 3584 buffer: 44100 / 3584 = 12, times 2 =
        // 24, 1000 / 24 = 41, then 1000 / 41 = 24.
        return 1000 / (1000 / (sampleRate / minAudioBufferSize * 2))
    }

    companion object {

        private val SAMPLE_RATES = arrayOf(48000, 44100, 32000, 22050, 16000, 11025)
        private val OPTIMAL_BUFFER_SIZE = hashMapOf(8000 to 640, 11025 to 1024, 16000 to 1280,
                22050 to 1792, 44100 to 3584, 48000 to 4096)

        fun detectMicConfiguration(): MicConfiguration? {
            val detectedMicList = ArrayList<MicConfiguration>()
            for (sampleRate in SAMPLE_RATES) {
                val mic = MicConfiguration(sampleRate)
                if (mic.validConfiguration) {
                    detectedMicList.add(mic)
                }
            }

            if (detectedMicList.size > 0) {
                for (mic in detectedMicList) {
                    val optimalTarget = OPTIMAL_BUFFER_SIZE[mic.sampleRate]
                    // Rates with no table entry, such as 32000, never pass this check. If nothing
                    // fits, the last valid rate in list order, which is the lowest, is returned.
                    // Null is returned only when no rate is valid.
                    if (optimalTarget != null && mic.minAudioBufferSize <= optimalTarget) {
                        return mic
                    }
                }
                return detectedMicList.last()
            }

            return null
        }

    }

}
