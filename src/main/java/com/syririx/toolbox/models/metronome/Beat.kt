/*
 * Holds one beat's sound state and subdivision, serializable so bars can be stored.
 */
package com.syririx.toolbox.models.metronome

import com.syririx.toolbox.views.metronome.BeatState
import kotlinx.serialization.Serializable

@Serializable
data class Beat(
    var state: BeatState = BeatState.NORMAL,
    var division: BeatSubdivision = BeatSubdivision.QUARTER
)
