package com.syririx.toolbox.tuner

/**
 * 16-bit little-endian PCM (AudioFormat.ENCODING_PCM_16BIT) conversions.
 */
object ByteConverters {

    /**
     * Converts count samples (2 bytes each) from src at srcOffset (in bytes) into floats in -1..1
     * written to dst from dstOffset (in samples).
     */
    fun byteArrayToFloatArray(src: ByteArray, srcOffset: Int, dst: FloatArray, dstOffset: Int, count: Int) {
        for (i in 0 until count) {
            dst[dstOffset + i] = sampleAt(src, srcOffset + i * 2) / 32768.0f
        }
    }

    /**
     * Every pair of bytes as one sample; a trailing odd byte is dropped.
     */
    fun byteArrayToShortArray(bytes: ByteArray): ShortArray {
        return ShortArray(bytes.size / 2) { sampleAt(bytes, it * 2) }
    }

    /**
     * The sample whose two bytes start at index.
     */
    fun sampleAt(bytes: ByteArray, index: Int): Short {
        return ((bytes[index].toInt() and 0xFF) or (bytes[index + 1].toInt() shl 8)).toShort()
    }

    /**
     * Writes the low 16 bits of sample as the two bytes that start at index.
     */
    fun setSampleAt(bytes: ByteArray, index: Int, sample: Int) {
        bytes[index] = sample.toByte()
        bytes[index + 1] = (sample shr 8).toByte()
    }
}
