package com.syririx.toolbox.models.metronome

import android.content.Context
import com.syririx.toolbox.utils.METRONOME_SOUND_NAMES
import java.io.ByteArrayOutputStream
import timber.log.Timber

/**
 * Loading of sound buffers. Maps from sound names to a MetronomeSoundBuffer.
 */
class MetronomeSoundPool {
    /**
     * Set only after every sound loads; if an asset is missing, the exception leaves it false.
     */
    var ready = false
    var buffers = mutableMapOf<String, MetronomeSoundBuffer>()

    /**
     * Load all the sound assets
     */
    fun loadSounds(context: Context) {

        for (sid in METRONOME_SOUND_NAMES) {

            Timber.d("DebugMetronomeSoundPool : loading sound $sid")

            // Order must stay high, low, sub to match the Triple below.
            val streams = arrayOf(
                context.assets.open("samples/metronome/${sid}_high.wav"),
                context.assets.open("samples/metronome/${sid}_low.wav"),
                context.assets.open("samples/metronome/${sid}_sub.wav")
            )

            val bc = streams.map { it.use { stream ->
                val bo = ByteArrayOutputStream()
                var b = ByteArray(1024)
                var offset = 0

                // read returns -1 at end; a short read fills only offset bytes.
                offset = stream.read(b)
                while (offset != -1) {
                    bo.write(b, 0, offset)
                    offset = stream.read(b)
                }

                // b now holds the whole file.
                b = bo.toByteArray()
                bo.flush()
                bo.close()

                b
            } }

            buffers[sid] = MetronomeSoundBuffer(
                buffers = Triple(
                    first = bc[0],
                    second = bc[1],
                    third = bc[2]
                )
            )
        }

        ready = true
    }
}
