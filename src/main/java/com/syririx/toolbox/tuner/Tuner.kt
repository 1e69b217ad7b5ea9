package com.syririx.toolbox.tuner

import timber.log.Timber

/**
 * Runs a TunerRunnable on its own thread and hands every reading to FrequencyFilter, whose raw
 * listener receives each PitchResult before filtering. Listeners run on the tuner thread.
 * audioBufferSizeInBytes is for 16-bit PCM, so the runnable gets half as many samples.
 */
class Tuner(private val sampleRate: Int, private val audioBufferSizeInBytes: Int) {

    private val frequencyFilter = FrequencyFilter()
    private var thread: Thread? = null

    fun setOnNewRawFrequencyListener(listener: (PitchAnalyser.PitchResult) -> Unit) {
        frequencyFilter.onNewRawFrequencyListener = listener
    }

    /**
     * Starts a new analysis thread unless one is running.
     */
    @Synchronized
    fun start() {
        if (thread?.isAlive == true) return
        val runnable = TunerRunnable(sampleRate, audioBufferSizeInBytes / Short.SIZE_BYTES)
        runnable.onNewPitchListener = { frequencyFilter.addNewPitch(it) }
        runnable.onThreadStopped = { Timber.d("Tuner thread stopped") }
        thread = Thread(runnable, "Tuner").also { it.start() }
        Timber.d("Tuner started: sampleRate $sampleRate, buffer $audioBufferSizeInBytes bytes")
    }

    /**
     * Interrupts the thread, which ends after its current block and releases the microphone, and
     * waits for it (bounded) so a following start() opens a fresh recorder.
     */
    @Synchronized
    fun stop() {
        thread?.let {
            it.interrupt()
            it.join(STOP_TIMEOUT_MS)
            Timber.d("Tuner stopped")
        }
        thread = null
    }

    companion object {
        private const val STOP_TIMEOUT_MS = 1000L
    }
}
