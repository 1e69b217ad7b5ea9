package com.syririx.toolbox.models.metronome

import com.syririx.toolbox.utils.MetronomeSound
import com.syririx.toolbox.views.metronome.BeatState
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * Four beats, first accented, the rest with Beat's default state.
 */
val DEFAULT_TRACK = Track(
    beats = arrayListOf(
        Beat(state = BeatState.ACCENT),
        Beat(),
        Beat(),
        Beat()
    )
)

val DEFAULT_TRACK_CONFIGURATION = TrackList(
    tracks = arrayListOf<Track>(
        DEFAULT_TRACK
    )
)

/**
 * Beats of the track added next to the first one, so that the two play as a polyrhythm (4 against 3
 * with the default track).
 */
private const val NEW_TRACK_NUMBER_OF_BEATS = 3

/**
 * One circle of beats, played with its own sample set.
 */
@Serializable
data class Track(
    val beats: ArrayList<Beat>,
    var sound: MetronomeSound = MetronomeSound.SNAP,
    var beatSubdivision: BeatSubdivision = BeatSubdivision.QUARTER
)

/**
 * The tracks played together: the first one sets the bar, a second one plays its beats over the same
 * bar (see BarAudio).
 */
@Serializable
data class TrackList(val tracks: ArrayList<Track>) {

    val numberOfTracks: Int
        get() = tracks.size

    /**
     * Beats of each track joined by ":", e.g. "4" or "4:3".
     */
    val numberOfBeatsString: String
        get() = tracks.joinToString(":") { it.beats.size.toString() }

    /**
     * The subdivision of the first track; setting it subdivides every beat of every track.
     */
    var beatSubdivision: BeatSubdivision
        get() = tracks[0].beatSubdivision
        set(value) {
            tracks.forEach { track ->
                track.beatSubdivision = value
                track.beats.forEach { it.division = value }
            }
        }

    /**
     * Moves the beat to the next state in BeatState order, wrapping around: NORMAL, SILENT, ACCENT,
     * NORMAL...
     */
    fun changeBeatStatus(track: Int, beat: Int) {
        val states = BeatState.values()
        val changedBeat = tracks[track].beats[beat]
        changedBeat.state = states[(changedBeat.state.ordinal + 1) % states.size]
        Timber.d("Beat $beat of track $track is now ${changedBeat.state}")
    }

    /**
     * Returns a new list with a track of NEW_TRACK_NUMBER_OF_BEATS beats added, first beat accented,
     * subdivided as the first track and played with another sample set so the two can be told apart.
     */
    fun addTrack(): TrackList {
        val subdivision = tracks[0].beatSubdivision
        val beats = ArrayList<Beat>()
        for (i in 0 until NEW_TRACK_NUMBER_OF_BEATS) {
            beats.add(Beat(if (i == 0) BeatState.ACCENT else BeatState.NORMAL, subdivision))
        }
        val newTracks = ArrayList(tracks)
        newTracks.add(Track(beats, MetronomeSound.CLICK, subdivision))
        return TrackList(newTracks)
    }

    /**
     * Returns a new list without the track at index.
     */
    fun removeTrack(index: Int): TrackList {
        val newTracks = ArrayList(tracks)
        newTracks.removeAt(index)
        return TrackList(newTracks)
    }

    /**
     * Adds normal beats at the end, or removes the last ones, until the track has count beats.
     */
    fun setNumberOfBeats(track: Int, count: Int) {
        val changedTrack = tracks[track]
        while (changedTrack.beats.size < count) {
            changedTrack.beats.add(Beat(BeatState.NORMAL, changedTrack.beatSubdivision))
        }
        while (changedTrack.beats.size > count) {
            changedTrack.beats.removeAt(changedTrack.beats.size - 1)
        }
    }

    fun toJson(): String = Json.encodeToString(serializer(), this)

    companion object {
        fun fromJson(json: String): TrackList = Json.decodeFromString(serializer(), json)
    }
}
