/*
 * Lets the user set the accent, normal and subdivision volumes from a bottom sheet. Each seek
 * bar's 0–100 progress is divided by 100 and sent to a view model shared with the host activity.
 * Each observed view model value is multiplied by 100 and rounded onto its bar, so the sheet opens
 * showing the stored levels. The view model is built lazily on first use in onViewCreated, once a
 * context is attached.
 */
package com.syririx.toolbox.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syririx.toolbox.DataRepository
import com.syririx.toolbox.databinding.BottomSheetVolumeBinding
import com.syririx.toolbox.db.ToolboxDatabase
import com.syririx.toolbox.viewmodel.LondonViewModel
import com.syririx.toolbox.viewmodel.LondonViewModelFactory
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class BottomSheetVolumeFragment() : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetVolumeBinding
    /**
     * Each read of coroutineContext adds the main dispatcher to this job; the scope below takes
     * that context once, at construction.
     */
    private var parentJob: CompletableJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    private val scope = CoroutineScope(coroutineContext)
    /**
     * Because activityViewModels is lazy, requireContext runs at first access in onViewCreated,
     * after attachment. The factory runs only if the activity holds no such view model yet, and
     * its database receives this fragment's scope.
     */
    private val vm: LondonViewModel by activityViewModels {
        LondonViewModelFactory(
            DataRepository(ToolboxDatabase.getDatabase(
                requireContext(), scope
            ))
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated view has no parent; the bottom sheet dialog hosts the returned root.
        binding = BottomSheetVolumeBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.volumeAccentSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Maps progress to a fraction, for example 37 becomes 0.37f. fromUser is not
                // checked, so changes made in code also reach the setter.
                vm.setVolumeAccent(progress.toFloat() / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })

        binding.volumeNormalSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                vm.setVolumeNormal(progress.toFloat() / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })

        binding.volumeSubdivisionSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                vm.setVolumeSubdivision(progress.toFloat() / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })

        // Scales the value back for display, for example 0.374f gives 37.4, which rounds to 37.
        // Setting progress fires onProgressChanged, which sends 0.37f back to the view model.
        vm.volumeAccent.observe(viewLifecycleOwner) { volume ->
            binding.volumeAccentSeekbar.progress = (volume * 100f).roundToInt()
        }
        vm.volumeNormal.observe(viewLifecycleOwner) { volume ->
            binding.volumeNormalSeekbar.progress = (volume * 100f).roundToInt()
        }

        // The observers are bound to viewLifecycleOwner, so they stop when the sheet's view is
        // destroyed, even if the fragment itself lives on.
        vm.volumeSubdivision.observe(viewLifecycleOwner) { volume ->
            binding.volumeSubdivisionSeekbar.progress = (volume * 100f).roundToInt()
        }
    }
}
