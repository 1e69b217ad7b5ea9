/*
 * Reads three WAV assets per sound name, named with the suffixes _high, _low and _sub, into byte
 * arrays. Each set is stored under its name as a MetronomeSoundBuffer.
 */
package com.syririx.toolbox.models.metronome

import android.content.Context
import com.syririx.toolbox.utils.METRONOME_SAMPLES_PATH
import com.syririx.toolbox.utils.METRONOME_SOUND_NAMES
import java.io.ByteArrayOutputStream
import timber.log.Timber

/**
 * Loading of sound buffers. Maps from sound names to a MetronomeSoundBuffer.
 */
class MetronomeSoundPool {
    /**
     * Set only after every name has loaded; if opening an asset throws, it stays false while names
     * loaded earlier remain in buffers.
     */
    var ready = false
    var buffers = mutableMapOf<String, MetronomeSoundBuffer>()

    /**
     * Load all the sound assets
     */
    fun loadSounds(context: Context) {

        for (soundName in METRONOME_SOUND_NAMES) {

            Timber.d("DebugMetronomeSoundPool : loading sound $soundName")

            // The order high, low, sub becomes accent, normal and subdivision in the stored
            // buffer.
            val streams = arrayOf(
                context.assets.open("$METRONOME_SAMPLES_PATH/${soundName}_high.wav"),
                context.assets.open("$METRONOME_SAMPLES_PATH/${soundName}_low.wav"),
                context.assets.open("$METRONOME_SAMPLES_PATH/${soundName}_sub.wav")
            )

            // use closes each stream once it has been read, even if reading throws.
            val files = streams.map { it.use { stream ->
                val output = ByteArrayOutputStream()
                var bytes = ByteArray(1024)
                var bytesRead = 0

                // read returns -1 at end; a short read fills only bytesRead bytes.
                bytesRead = stream.read(bytes)
                // Copies in chunks of up to 1024 bytes; a 2500-byte file takes reads of 1024, 1024
                // and 452, then -1.
                while (bytesRead != -1) {
                    output.write(bytes, 0, bytesRead)
                    bytesRead = stream.read(bytes)
                }

                // bytes now holds the whole file.
                bytes = output.toByteArray()
                output.flush()
                output.close()

                bytes
            } }

            // A name that appears twice in METRONOME_SOUND_NAMES replaces its earlier entry.
            buffers[soundName] = MetronomeSoundBuffer(
                buffers = Triple(
                    first = files[0],
                    second = files[1],
                    third = files[2]
                )
            )
        }

        ready = true
    }
}
