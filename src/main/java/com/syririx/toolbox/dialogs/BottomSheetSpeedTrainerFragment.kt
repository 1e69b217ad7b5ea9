package com.syririx.toolbox.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syririx.toolbox.DataRepository
import com.syririx.toolbox.databinding.BottomSheetSpeedtrainerBinding
import com.syririx.toolbox.db.ToolboxDatabase
import com.syririx.toolbox.prefs
import com.syririx.toolbox.utils.DEFAULT_MAX_TEMPO
import com.syririx.toolbox.utils.DEFAULT_MIN_TEMPO
import com.syririx.toolbox.viewmodel.LondonViewModel
import com.syririx.toolbox.viewmodel.LondonViewModelFactory
import com.syririx.toolbox.viewmodel.SpeedTrainerSettings
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber

/**
 * Bottom sheet of the speed trainer: a switch to enable it, and its start tempo, end tempo, increase
 * and number of bars between increases. Each change goes to the view model (which the metronome
 * screen passes on to the service) and to the preferences.
 */
class BottomSheetSpeedTrainerFragment : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetSpeedtrainerBinding
    private var parentJob: CompletableJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    private val scope = CoroutineScope(coroutineContext)

    /**
     * Shared with the host activity, as in the other bottom sheets.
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
        binding = BottomSheetSpeedtrainerBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vm.speedTrainerSettings.observe(viewLifecycleOwner) { settings ->
            showSettings(settings)
        }

        // The observer sets the switch too: only a change from the shown settings is passed on, as
        // enabling stops the metronome.
        binding.enabled.setOnCheckedChangeListener { _, isChecked ->
            if (vm.speedTrainerSettings.value?.enabled != isChecked) {
                Timber.d("SpeedTrainer enabled : $isChecked")
                vm.enableSpeedTrainer(isChecked)
                prefs.speedTrainerEnabled = isChecked
            }
        }

        onValueEntered(binding.startTempoEditText) { text ->
            val startTempo = text.toIntOrNull()?.coerceIn(DEFAULT_MIN_TEMPO, DEFAULT_MAX_TEMPO)?.toDouble()
            if (startTempo != null && startTempo != vm.speedTrainerSettings.value?.startTempo) {
                vm.setSpeedTrainerStartTempo(startTempo)
                prefs.speedTrainerStartTempo = startTempo
            }
        }
        onValueEntered(binding.endTempoEditText) { text ->
            val endTempo = text.toIntOrNull()?.coerceIn(DEFAULT_MIN_TEMPO, DEFAULT_MAX_TEMPO)?.toDouble()
            if (endTempo != null && endTempo != vm.speedTrainerSettings.value?.endTempo) {
                vm.setSpeedTrainerEndTempo(endTempo)
                prefs.speedTrainerEndTempo = endTempo
            }
        }
        // At least 1 BPM, or the tempo would never reach the end tempo.
        onValueEntered(binding.increaseByEditText) { text ->
            val increaseBy = text.toIntOrNull()?.coerceIn(1, DEFAULT_MAX_TEMPO - DEFAULT_MIN_TEMPO)?.toDouble()
            if (increaseBy != null && increaseBy != vm.speedTrainerSettings.value?.increaseBy) {
                vm.setSpeedTrainerIncreaseBy(increaseBy)
                prefs.speedTrainerIncreaseBy = increaseBy
            }
        }
        // At least every bar: the service divides the bar number by it.
        onValueEntered(binding.everyEditText) { text ->
            val every = text.toIntOrNull()?.coerceAtLeast(1)
            if (every != null && every != vm.speedTrainerSettings.value?.every) {
                vm.setSpeedTrainerEvery(every)
                prefs.speedTrainerEvery = every
            }
        }
    }

    /**
     * Runs onValue with the text when the keyboard action is pressed or the field loses focus, then
     * shows the settings again, so a refused or clamped value is replaced by the one kept.
     */
    private fun onValueEntered(editText: TextView, onValue: (String) -> Unit) {
        val enter = {
            onValue(editText.text.toString().trim())
            vm.speedTrainerSettings.value?.let { showSettings(it) }
        }
        // Returning false lets the field do its usual action too (e.g. hide the keyboard on done).
        editText.setOnEditorActionListener { _, _, _ ->
            enter()
            false
        }
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) enter()
        }
    }

    /**
     * Shows the settings; while disabled, the overlay and its text cover the values, which cannot be
     * edited.
     */
    private fun showSettings(settings: SpeedTrainerSettings) {
        binding.enabled.isChecked = settings.enabled
        showValue(binding.startTempoEditText, settings.startTempo.roundToInt())
        showValue(binding.endTempoEditText, settings.endTempo.roundToInt())
        showValue(binding.increaseByEditText, settings.increaseBy.roundToInt())
        showValue(binding.everyEditText, settings.every)

        val disabledVisibility = if (settings.enabled) View.GONE else View.VISIBLE
        binding.overlay.visibility = disabledVisibility
        binding.disabledText.visibility = disabledVisibility
        binding.startTempoEditText.isEnabled = settings.enabled
        binding.endTempoEditText.isEnabled = settings.enabled
        binding.increaseByEditText.isEnabled = settings.enabled
        binding.everyEditText.isEnabled = settings.enabled
    }

    /**
     * Text set only when it differs, so the cursor of a field being edited does not move.
     */
    private fun showValue(editText: TextView, value: Int) {
        if (editText.text.toString() != value.toString()) {
            editText.text = value.toString()
        }
    }
}
