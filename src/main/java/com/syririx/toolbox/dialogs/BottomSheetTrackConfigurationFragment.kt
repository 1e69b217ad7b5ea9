package com.syririx.toolbox.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonSkippableComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syririx.toolbox.DataRepository
import com.syririx.toolbox.databinding.BottomSheetTrackConfigurationBinding
import com.syririx.toolbox.db.ToolboxDatabase
import com.syririx.toolbox.models.metronome.TrackList
import com.syririx.toolbox.ui.elements.BeatNumberButton
import com.syririx.toolbox.ui.theme.LondonTheme
import com.syririx.toolbox.viewmodel.LondonViewModel
import com.syririx.toolbox.viewmodel.LondonViewModelFactory
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * Bottom sheet that shows the activity's track configuration and lets the user edit it.
 */
class BottomSheetTrackConfigurationFragment : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetTrackConfigurationBinding
    private var parentJob: CompletableJob = Job()

    private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.Main
    /**
     * The getter runs once here, so this scope stays bound to the initial parentJob on the main
     * dispatcher.
     */
    private val scope = CoroutineScope(coroutineContext)

    /**
     * Shared with the host activity. The factory is used only if the activity has no instance yet.
     */
    internal val vm: LondonViewModel by activityViewModels {
        val database = ToolboxDatabase.getDatabase(requireContext(), scope)
        LondonViewModelFactory(DataRepository(database))
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = BottomSheetTrackConfigurationBinding.inflate(inflater)

        // Bound to the view lifecycle, so updates stop once the view is destroyed. Each new list
        // replaces the whole content.
        vm.trackConfiguration.observe(viewLifecycleOwner) { tracks ->
            binding.root.setContent {
                LondonTheme {
                    Surface(
                        color = MaterialTheme.colorScheme.background
                    ) {
                        // Here this is the fragment, which the actions use to reach vm.
                        TrackConfigurationContent(tracks, this)
                    }
                }
            }
        }


        return binding.root
    }
}

@Composable
fun TestButton() {
    // Remembered so the same interaction source survives recomposition and the ripple keeps its
    // pressed state.
    val interactionSource = remember { MutableInteractionSource() }
    Text(
        text = "Delete",
        modifier = Modifier
            .wrapContentSize()
            .clickable(
                interactionSource = interactionSource,
                indication = @Suppress("DEPRECATION_ERROR") rememberRipple(
                    color = MaterialTheme.colorScheme.primary
                ),
            ) {

            },
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium
    )
}

@Preview
@Composable
fun TestButtonPreview() {
    // Fixed 600 by 300 dp surface so the preview renders the wrap-sized text against a themed
    // background.
    Surface(
        modifier = Modifier
            .width(600.dp)
            .height(300.dp)
    ) {
        TestButton()
    }
}

/**
 * Largest number of beats offered for a track.
 */
private const val MAX_NUMBER_OF_BEATS = 12

/**
 * Content of the sheet: the number of beats of the first track and, when there is one, of the second
 * track (the current number is circled), and a control to add or remove the second track. The clicks
 * run the *Action classes, which publish the list through fragment.vm.
 *
 * The set-beats actions change tracks in place and publish the same instance, so this must not be
 * skipped when it is called again with that instance.
 */
@NonSkippableComposable
@Composable
fun TrackConfigurationContent(tracks: TrackList, fragment: BottomSheetTrackConfigurationFragment) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(text = "Track 1", style = MaterialTheme.typography.bodyMedium)
        BeatNumberRow(tracks.tracks[0].beats.size) { SetFirstBeatsAction(tracks, it, fragment) }
        if (tracks.numberOfTracks > 1) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "Track 2", style = MaterialTheme.typography.bodyMedium)
                TextButton(onClick = RemoveTrackAction(tracks, fragment)) {
                    Text(text = "Remove track", style = MaterialTheme.typography.labelMedium)
                }
            }
            BeatNumberRow(tracks.tracks[1].beats.size) { SetSecondBeatsAction(tracks, it, fragment) }
        } else {
            TextButton(onClick = AddTrackAction(tracks, fragment)) {
                Text(text = "Add track", style = MaterialTheme.typography.labelMedium)
            }
        }
    }
}

/**
 * One button per number of beats, the track's current number circled; [action] gives each button's
 * click.
 */
@Composable
private fun BeatNumberRow(currentBeats: Int, action: (Int) -> () -> Unit) {
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        for (count in 1..MAX_NUMBER_OF_BEATS) {
            BeatNumberButton(
                onClick = action(count),
                enabled = count != currentBeats,
                beatNumber = count.toString()
            )
        }
    }
}
