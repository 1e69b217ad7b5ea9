package com.syririx.toolbox.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syririx.toolbox.DataRepository
import com.syririx.toolbox.databinding.BottomSheetTrackConfigurationBinding
import com.syririx.toolbox.db.ToolboxDatabase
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
        LondonViewModelFactory((DataRepository(database)))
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
