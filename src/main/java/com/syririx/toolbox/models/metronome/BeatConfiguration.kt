package com.syririx.toolbox.models.metronome

import com.syririx.toolbox.views.metronome.BeatState
import kotlinx.serialization.Serializable

/**
 * Four beats, with only the first accented.
 */
val DEFAULT_BEAT_CONFIGURATION = BeatConfiguration(
    beats = arrayListOf(
        Beat(BeatState.ACCENT),
        Beat(),
        Beat(),
        Beat()
    )
)

/**
 * The beats of a single bar, stored as JSON in the preferences.
 */
@Serializable
data class BeatConfiguration(val beats: ArrayList<Beat>) {

    fun toJson(): String = metronomeJson.encodeToString(serializer(), this)

    companion object {
        fun fromJson(json: String): BeatConfiguration = metronomeJson.decodeFromString(serializer(), json)
    }
}
