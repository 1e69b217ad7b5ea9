/*
 * Captures mono 16-bit microphone audio and feeds it, in half-overlapping windows, to a
 * PitchAnalyser, passing the analyser's yinResult to onNewPitchListener once per block. run
 * creates and starts the AudioRecord, then loops on readNextAudioBlock, which fills the byte
 * buffer, converts it into the float array handed to the analyser in init, and resets the
 * analyser's overlap. The loop ends on a zero-byte read, the stopped flag, thread interruption or
 * a read exception. interrupt then releases the recorder, sends a placeholder result and calls
 * onThreadStopped.
 */
package com.syririx.toolbox.tuner

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.syririx.toolbox.utils.now
import timber.log.Timber
import kotlin.math.sqrt

class TunerRunnable(
    private val inputSampleRate: Int = 8000,
    private val inputAudioBufferSize: Int = 640
) : Runnable {
    private val audioSource = MediaRecorder.AudioSource.MIC
    private var bytesRead: Int = 0
    private var bytesProcessed: Long = 0
    private var isReady: Boolean = false
    private var isRunning: Boolean = false
    private val frameSizeInBytes = Short.SIZE_BYTES
    private var swappingAudioSource = false
    private val audioFloatBuffer = FloatArray(inputAudioBufferSize)
    /**
     * Half the window is carried between blocks: with the default 640 samples, overlap and step
     * are both 320, so each read after the first adds 320 new samples, 40 ms at 8000 Hz.
     */
    private val floatOverlap = audioFloatBuffer.size / 2
    private val floatStepSize = audioFloatBuffer.size - floatOverlap
    /**
     * inputAudioBufferSize counts samples, so at 2 bytes each the default window needs 1280 bytes.
     */
    private val audioByteBuffer = ByteArray(audioFloatBuffer.size * frameSizeInBytes)
    private var offsetInBytes: Int = 0
    private var offsetInSamples: Int = 0
    /**
     * With the defaults both are 640 bytes; later reads write into the byte buffer starting at
     * byteOverlap.
     */
    private val byteOverlap = floatOverlap * frameSizeInBytes
    private val byteStepSize = floatStepSize * frameSizeInBytes
    private var stopped = false
    private val pitchAnalyser = PitchAnalyser()
    private var audioRecord: AudioRecord? = null
    var onNewPitchListener: (PitchAnalyser.PitchResult) -> Unit = {}
    var onThreadStopped: () -> Unit = {}
    init {
        pitchAnalyser.overlap = floatOverlap
        pitchAnalyser.sampleRate = inputSampleRate
        pitchAnalyser.audioBufferSize = inputAudioBufferSize
        // readNextAudioBlock fills this same array in place, so the analyser sees each new block
        // without being handed a new buffer.
        pitchAnalyser.audioBuffer = audioFloatBuffer
    }

    /**
     * Stops and releases any earlier recorder first. isReady turns true only when the new recorder
     * reports STATE_INITIALIZED; if the constructor throws IllegalArgumentException, isReady keeps
     * its previous value.
     */
    private fun createAudioRecord() {
        try {
            try {
                audioRecord?.let {
                    if (it.state == AudioRecord.STATE_INITIALIZED) {
                        it.stop()
                        it.release()
                    }
                }
            } catch (e: IllegalStateException) {

            }
            audioRecord = null
            @Suppress("DEPRECATION")
            audioRecord = AudioRecord(
                audioSource,
                inputSampleRate,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,  // 2 bytes per frame
                inputAudioBufferSize * frameSizeInBytes
            )
            audioRecord?.let {
                isReady = it.state == AudioRecord.STATE_INITIALIZED
            }
        } catch (e: IllegalArgumentException) {

        }
    }

    override fun run() {
        createAudioRecord() // Re-create the AudioRecord with the current audio source, sample rate, audio buffer size settings
        // A recorder that could not be created or initialised is released, and the stop reported.
        if (!isReady) {
            interrupt()
            return
        }
        if(audioRecord != null &&  audioRecord!!.state == AudioRecord.STATE_INITIALIZED){
            isRunning = true
            audioRecord?.startRecording()
        }
        try {
            bytesRead = readNextAudioBlock()
        }catch (e: Exception){
        }
        // && binds tighter than ||, so while swappingAudioSource is set the loop continues despite
        // zero reads, stop or interruption; Thread.interrupted() also clears the thread's
        // interrupt flag.
        while (bytesRead != 0 && !stopped && !Thread.interrupted() ||
            swappingAudioSource
        ) {
            // Once bytesProcessed is non-zero, readNextAudioBlock switches from whole-window reads
            // to overlapping half-window reads.
            bytesProcessed += bytesRead.toLong()
            onNewPitchListener(pitchAnalyser.yinResult)
            try {
                bytesRead = readNextAudioBlock()
            } catch (e: Exception) {
                // The assignment never completes: the loop skips ahead while swappingAudioSource
                // is set and exits otherwise, and bytesRead keeps its previous value.
                bytesRead = if (swappingAudioSource) {
                    continue
                } else {
                    break
                }
            }
        }
        interrupt()
    }

    private fun interrupt() {
        isRunning = false
        isReady = false
        audioRecord?.let {
                if (it.state == AudioRecord.STATE_INITIALIZED) it.stop()
                it.release()
        }
        audioRecord = null
        // The end of input is marked with a "None" result holding -1 values and the current time.
        onNewPitchListener(
            PitchAnalyser.PitchResult("None",
                false,
                -1.0f,
                -1.0f,
                1.0,
                -1.0,
                -1.0,
                now()
            )
        )
        onThreadStopped()
    }

    private fun processAudioData() {
        pitchAnalyser.audioBuffer = audioFloatBuffer
        // offsetInSamples is 0 after the first block and floatOverlap after each later one.
        pitchAnalyser.overlap = offsetInSamples
    }

    private fun readNextAudioBlock(): Int {
        val isFirstBlock = bytesProcessed == 0L
        val numBytesToRead: Int
        if (!isFirstBlock) {
            numBytesToRead = byteStepSize
            offsetInBytes = byteOverlap
            offsetInSamples = floatOverlap
        } else {
            numBytesToRead = audioByteBuffer.size
        }
        if (!isFirstBlock) {
            // Keep the last step's samples as the overlap at the start of the buffer
            if (audioFloatBuffer.size == floatOverlap + floatStepSize) {
                // Default example: samples 320–639 move to 0–319, and the new 320 samples are then
                // written at 320.
                System.arraycopy(
                    audioFloatBuffer,
                    audioFloatBuffer.size - floatOverlap,
                    audioFloatBuffer,
                    0,
                    floatOverlap
                )
            }
        }
        var totalBytesRead = 0
        var errorDuringRead = false
        // A single read may return fewer bytes than requested, so reads repeat until the full
        // count arrives, stopped is set or a negative code appears.
        while (!stopped && !errorDuringRead && totalBytesRead < numBytesToRead) {
            val bytesRead: Int = try {
                audioRecord!!.read(
                    audioByteBuffer, totalBytesRead + offsetInBytes,
                    numBytesToRead - totalBytesRead
                )
            } catch (e: IndexOutOfBoundsException) {
                -1
            }
            // Any error code (negative) ends the read loop; other values are added to the total.
            if (bytesRead < 0) {
                errorDuringRead = true
            } else {
                totalBytesRead += bytesRead
            }
        }
        // Only a complete read is converted; a short or failed read leaves the float buffer's new
        // half holding its earlier samples.
        if (!errorDuringRead) {
            if (numBytesToRead == totalBytesRead) {
                if (isFirstBlock) {
                    ByteConverters.byteArrayToFloatArray(
                        audioByteBuffer, 0, audioFloatBuffer, 0,
                        audioFloatBuffer.size
                    )
                } else {
                    ByteConverters.byteArrayToFloatArray(
                        audioByteBuffer, offsetInBytes, audioFloatBuffer,
                        offsetInSamples, floatStepSize
                    )
                }
            } else {
                if (!stopped) {
                    Timber.d("TunerRunnable Error")
                } else {
                    Timber.d("TunerRunnable Error")
                }
            }
        }
        var bufferMax: Short = 0
        for (sample in ByteConverters.byteArrayToShortArray(audioByteBuffer)) {
            if (sample > bufferMax) {
                bufferMax = sample
            }
        }
        // The peak counts only positive samples: a peak of 8192 gives sqrt(8192/32767), about 0.5.
        val audioRms = sqrt(bufferMax / Short.MAX_VALUE.toFloat())
        processAudioData()

        // A return of 0 ends run's loop; a short count still keeps it going.
        return totalBytesRead
    }
}
