package com.syririx.toolbox.models.metronome

/**
 * Single representation of a metronome sound
 */
class MetronomeSoundBuffer(val buffers: Triple<ByteArray, ByteArray, ByteArray>) {
    /**
     * Filled from the _high, _low and _sub files respectively.
     */
    val ACCENT = buffers.first
    val NORMAL = buffers.second
    val SUBDIVISION = buffers.third
}
