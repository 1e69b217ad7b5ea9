package com.syririx.toolbox.models.metronome

import com.syririx.toolbox.views.metronome.BeatState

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
