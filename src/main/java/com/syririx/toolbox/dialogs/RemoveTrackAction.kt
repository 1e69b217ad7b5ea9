/*
 * Click handler that removes the track at index 1, the second one, and publishes the returned list
 * to the view model.
 */
package com.syririx.toolbox.dialogs

import com.syririx.toolbox.models.metronome.TrackList

internal class RemoveTrackAction(
    private val tracks: TrackList,
    private val fragment: BottomSheetTrackConfigurationFragment
) : () -> Unit {
    override fun invoke() {
        val trackList = tracks.removeTrack(1)
        fragment.vm.setTrackConfiguration(trackList)
    }
}
