/*
 * Click handler that sets the beat count of the second track (index 1) in place, then republishes
 * that same list instance.
 */
package com.syririx.toolbox.dialogs

import com.syririx.toolbox.models.metronome.TrackList

internal class SetSecondBeatsAction(
    private val tracks: TrackList,
    private val count: Int,
    private val fragment: BottomSheetTrackConfigurationFragment
) : () -> Unit {
    override fun invoke() {
        tracks.setNumberOfBeats(1, count)
        fragment.vm.setTrackConfiguration(tracks)
    }
}
