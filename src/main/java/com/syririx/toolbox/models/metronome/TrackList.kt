package com.syririx.toolbox.models.metronome

import com.syririx.toolbox.views.metronome.BeatState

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
