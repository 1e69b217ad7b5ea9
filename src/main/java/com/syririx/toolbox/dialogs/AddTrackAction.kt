/*
 * Click handler that adds a track and publishes the list returned by addTrack through the
 * fragment's shared view model.
 */
package com.syririx.toolbox.dialogs

import com.syririx.toolbox.models.metronome.TrackList

internal class AddTrackAction(
    private val tracks: TrackList,
    private val fragment: BottomSheetTrackConfigurationFragment
) : () -> Unit {
    override fun invoke() {
        val trackList = tracks.addTrack()
        fragment.vm.setTrackConfiguration(trackList)
    }
}
