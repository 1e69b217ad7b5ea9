/*
 * Defines a bar's beats and their JSON round trip. The default bar has four beats with the first
 * accented.
 */
package com.syririx.toolbox.models.metronome

import com.syririx.toolbox.views.metronome.BeatState
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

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

    fun toJson(): String = Json.encodeToString(serializer(), this)

    companion object {
        // Throws if the string isn't valid JSON for this shape.
        fun fromJson(json: String): BeatConfiguration = Json.decodeFromString(serializer(), json)
    }
}
