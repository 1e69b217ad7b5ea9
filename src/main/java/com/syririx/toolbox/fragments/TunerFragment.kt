/*
 * Runs the tuner screen. It builds the layout, asks for the microphone permission, starts a pitch
 * tracker and shows its readings as a needle, note names and frequency text. Almost all screen
 * state lives in the activity-scoped LondonViewModel as observable values: onViewCreated registers
 * the observers, and click handlers write the values, so one change (such as a new tuning) flows
 * through several observers in turn. Control runs from the first consent prompt flag to the
 * permission check, then to the permission result, then to setupMic, which creates the Tuner whose
 * raw frequencies go back into the model. Analysis starts in onResume and stops in onStop and
 * onDetach, and the SoundPool that plays reference strings is released in onDestroy.
 */
package com.syririx.toolbox.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.syririx.toolbox.DataRepository
import com.syririx.toolbox.R
import com.syririx.toolbox.adapters.TuningListAdapter
import com.syririx.toolbox.databinding.FragmentTunerBinding
import com.syririx.toolbox.db.ToolboxDatabase
import com.syririx.toolbox.models.harmony.Note
import com.syririx.toolbox.models.tuner.Tuning
import com.syririx.toolbox.tuner.FrequencyFilter
import com.syririx.toolbox.tuner.MicConfiguration
import com.syririx.toolbox.tuner.Tuner
import com.syririx.toolbox.utils.color
import com.syririx.toolbox.utils.getConstraintSet
import com.syririx.toolbox.utils.createBannerAdView
import com.syririx.toolbox.utils.isEven
import com.syririx.toolbox.utils.RECORD_AUDIO_PERMISSION_CODE
import com.syririx.toolbox.utils.TUNER_SAMPLES_PATH
import com.syririx.toolbox.utils.isTestDevice
import com.syririx.toolbox.utils.keepScreenOn
import com.syririx.toolbox.utils.toPx
import com.syririx.toolbox.viewmodel.LondonViewModel
import com.syririx.toolbox.viewmodel.LondonViewModelFactory
import com.syririx.toolbox.views.tuner.StringView
import com.syririx.toolbox.views.ui.snack.LondonSnack
import com.syririx.toolbox.analytics
import com.syririx.toolbox.prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber
import java.io.FileNotFoundException
import kotlin.coroutines.CoroutineContext
import androidx.compose.runtime.Composable
import com.syririx.toolbox.ui.elements.RemoveAdsView
import com.syririx.toolbox.ui.theme.LondonTheme

/**
 * Keeps its binding across view recreation, because onCreateView inflates only when _binding is
 * null, so observers registered on a later view work on the same inflated layout.
 */
class TunerFragment : Fragment() {

    /**
     * Assigned once in onCreateView and not cleared here, so the inflated layout and any banner
     * added to it are reused if the view is created again.
     */
    private var _binding: FragmentTunerBinding? = null

    /**
     * Non-null accessor that throws if read before onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!

    private var parentJob = Job()
    private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.Main
    /**
     * Built once from parentJob on the main dispatcher; the getter above is read only at this
     * point, and the scope is handed only to the database builder.
     */
    private val scope = CoroutineScope(coroutineContext)

    /**
     * Activity-scoped, so other fragments of the same activity share this tuner state; the factory
     * and database are created only on first access to model.
     */
    private val model: LondonViewModel by activityViewModels {
        LondonViewModelFactory(ToolboxDatabase.getDatabase(requireContext(), scope)
            .let { DataRepository(it) }
        )
    }

    /**
     * Both stay -1 until setupMic copies them from the detected microphone configuration.
     */
    private var sampleRate = -1
    private var audioBufferSizeInBytes = -1
    /**
     * Null until setupMic finds a microphone configuration; start and stop are null-safe calls, so
     * lifecycle callbacks before that touch only the screen-on flag.
     */
    private var tuner: Tuner? = null
    /**
     * Replaced for every loaded tuning in loadSamples and released in onDestroy; once null,
     * playString does nothing.
     */
    private var soundPool: SoundPool? = null
    /**
     * SoundPool sample ids indexed by string position in the current tuning; loadSamples resizes
     * it to the note count, and an entry stays 0 when its sample file is missing.
     */
    private var stringSamples = IntArray(6)

    private lateinit var tuningListAdapter: TuningListAdapter
    /**
     * tuningList is the same ArrayList the adapter holds; the tunings observer refills it in
     * place.
     */
    private lateinit var tuningList: ArrayList<Tuning>
    private lateinit var micPermissionErrorSnackBar: LondonSnack

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Timber.v("Lifecycle: TunerFragment.onCreateView()")

        // Inflating only when no binding exists keeps the earlier layout, including its banner, so
        // a recreated view does not get a second banner.
        if (_binding == null) {
            _binding = FragmentTunerBinding.inflate(inflater, container, false)

            // Add banner ad
            if (!requireContext().isTestDevice()) {
                // The banner goes in at child index 0 and is then tied below the toolbar and
                // across the parent width.
                val adView: AdView = createBannerAdView(prefs.tunerBannerAdId, requireContext())
                val tunerContainer: ConstraintLayout = binding.tunerContainer
                tunerContainer.addView(adView, 0)
                // Cloning copies the container's current constraints, so only the links set below
                // change when applyTo writes them back.
                val constraintSet = ConstraintSet()
                constraintSet.clone(tunerContainer)
                constraintSet.connect(adView.id, ConstraintSet.TOP, R.id.toolbarTuner, ConstraintSet.BOTTOM)
                constraintSet.connect(adView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                constraintSet.connect(adView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                // Re-anchoring the inner container below the banner pushes the tuner content down
                // by the banner's height.
                constraintSet.connect(R.id.tunerInnerContainer, ConstraintSet.TOP, adView.id, ConstraintSet.BOTTOM)
                constraintSet.applyTo(tunerContainer)
            }

            // The Compose content is disposed with the view tree's lifecycle; onResume also
            // disposes it, so a dialog showing before a pause is gone after returning.
            binding.composeDialog.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

        }
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.v("Lifecycle: TunerFragment.onAttach()")
    }

    override fun onDetach() {
        super.onDetach()
        Timber.v("Lifecycle: TunerFragment.onDetach()")
        // stopAnalysing already ran in onStop; the repeat here touches the tuner only through a
        // null-safe call.
        stopAnalysing()
    }

    override fun onDestroy() {
        // Release frees the pool's native resources, and nulling it turns later playString calls
        // into no-ops.
        soundPool?.release()
        soundPool = null
        super.onDestroy()
    }

    override fun onStop() {
        Timber.v("Lifecycle: TunerFragment.onStop()")
        stopAnalysing()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        Timber.v("Lifecycle: TunerFragment.onResume()")
        // Preferences are copied back into the model on every resume, so changes made on the
        // settings screen reach the display mode and the detection toggle through their observers.
        binding.composeDialog.disposeComposition()
        model.tunerDisplayMode.value = prefs.tunerDisplayMode
        model.stringDetection.value = prefs.tunerStringDetection
        analytics.logScreenView(requireActivity(), "TunerFragment")
        prefs.lastOpenTab = "TunerFragment"
        // Before setupMic has created a tuner this only keeps the screen on; setupMic itself makes
        // the first real start.
        startAnalysing()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.v("Lifecycle: TunerFragment.onViewCreated()")

        // Indefinite error bar, shown and dismissed by the micPermissionGranted observer; its
        // action picks between asking again and sending the user to system settings.
        micPermissionErrorSnackBar = LondonSnack.make(
            binding.coordinatorLayoutTest,
            Snackbar.LENGTH_INDEFINITE,
            color(R.color.error),
            "Mic permission hasn't been granted, the tuner cannot work without it",
            R.drawable.ic_baseline_error_outline_24,
            "Enable"
        ) {
            Timber.v("MicStatus : we clicked to enable mic permission")
            // When no rationale should be shown (for example after the user chose not to be asked
            // again) the system dialog no longer appears, so the else branch opens settings
            // instead.
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                Timber.v("MicStatus : we request the permission the old fashion way")
                // The request code must match the one checked in onRequestPermissionsResult.
                requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), RECORD_AUDIO_PERMISSION_CODE)
            } else {
                Timber.v("MicStatus : we need to open the settings")
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // The package URI makes the settings screen open on this app's own details
                    // page.
                    data = Uri.fromParts("package", requireActivity().packageName, null)
                }
                startActivity(intent)
            }
        }

        // The arrow ends up on the end side of the toolbar title and the empty drawable on the
        // start side.
        val arrowDrawable = requireActivity().resources.getDrawable(
            R.drawable.ic_baseline_arrow_drop_down_24,
            requireActivity().theme
        )
        val emptyDrawable = requireActivity().resources.getDrawable(
            R.drawable.ic_empty,
            requireActivity().theme
        )

        // changing drawable color
        if (arrowDrawable != null) {
            // SRC_IN keeps the arrow's shape from its alpha but paints it entirely in the
            // foreground color.
            arrowDrawable.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(requireContext(), R.color.foregroundOnSurface),
                PorterDuff.Mode.SRC_IN
            )
        }
        (binding.toolbarTuner.toolbarTitle).setCompoundDrawablesWithIntrinsicBounds(
            emptyDrawable,
            null,
            arrowDrawable,
            null
        )

        // Silent readings, and readings with zero frequency, only mark the needle invalid.
        // Otherwise, with string detection on, a newly detected note becomes the target and,
        // outside chromatic mode, the tuning's nearest string is selected. postValue lets those
        // changes reach their observers on a later main-loop pass, not inside this callback.
        model.tunerOutput.observe(viewLifecycleOwner, {
            Timber.d("DebugNewTuner: TunerOutput: " + it)
            if (it.status != FrequencyFilter.Status.SILENCE && it.frequency != 0.0) {

                // Example: the target is A2 and the detector reports D3 with detection on and
                // chromatic mode off. targetNote becomes D3, selectedString becomes
                // findClosestNoteIndex of the frequency, and the selectedString observer then sets
                // the target to that string's note.
                if (it.note != model.targetNote.value && model.stringDetection.value == true) {
                    model.targetNote.postValue(it.note)
                    if (model.chromaticMode.value == false) {
                        model.selectedTuning.value?.let { tuning ->
                            model.selectedString.postValue(tuning.findClosestNoteIndex(it.frequency))
                        }
                    }
                }

                // NaN values leave the previous text or needle position on screen.
                if (!it.frequency.isNaN()) {
                    binding.currentFrequency.text = String.format("%.2f", it.frequency)
                }
                if (!it.cents.isNaN()) {
                    // A FAKE status counts as valid for the needle, just like VALID; any other
                    // status marks it invalid.
                    binding.tunerView.valid = (
                        (it.status == FrequencyFilter.Status.VALID) || (it.status == FrequencyFilter.Status.FAKE)
                    )
                    binding.tunerView.cents = it.cents.toFloat()
                }
            } else {
                binding.tunerView.valid = false
            }
        })

        // The permission is requested only after the first consent prompt is done. If it is
        // already granted, setting micPermissionGranted starts setupMic through its observer.
        model.firstGdprPromptDone.observe(viewLifecycleOwner, {
            if (it) {
                if (ActivityCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.RECORD_AUDIO
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    Timber.d("MicStatus : we're about to ask for permission")
                    // The answer comes back in onRequestPermissionsResult, which writes
                    // micPermissionGranted.
                    requestPermissions(
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        RECORD_AUDIO_PERMISSION_CODE
                    )
                } else {
                    Timber.d("MicStatus : we have permission")
                    model.micPermissionGranted.value = true
                }
            }
        })

        // "basic" and "history" hide both frequency texts and "advanced" shows them; any other
        // string only updates the tuner view's mode and leaves visibility as it was.
        model.tunerDisplayMode.observe(viewLifecycleOwner, {
            Timber.v("TunerFragment.Observe : tunerDisplayMode : " + it + " vs " + binding.tunerView.displayMode)
            with(binding.tunerView) {
                displayMode = it
            }
            with(binding) {
                when (it) {
                    "basic" -> {
                        Timber.d("TunerFragment.Observe : hiding current frequency & target frequency")
                        currentFrequency.visibility = View.GONE
                        targetFrequency.visibility = View.GONE
                    }
                    "advanced" -> {
                        Timber.d("TunerFragment.Observe : showing current frequency & target frequency")
                        currentFrequency.visibility = View.VISIBLE
                        targetFrequency.visibility = View.VISIBLE
                    }
                    "history" -> {
                        Timber.d("TunerFragment.Observe : hiding current frequency & target frequency")
                        currentFrequency.visibility = View.GONE
                        targetFrequency.visibility = View.GONE
                    }
                }
            }
        })

        // LiveData replays its latest value to a new observer, so a permission granted earlier
        // runs setupMic again for each new view of this fragment.
        model.micPermissionGranted.observe(viewLifecycleOwner, {
            Timber.v("MicStatus : MicPermissionGranted updated to : " + it)
            if (it) {
                // setup mic
                Timber.v("MicStatus : Let's set up mic")
                if (micPermissionErrorSnackBar.isShown) {
                    micPermissionErrorSnackBar.dismiss()
                }
                setupMic()
            } else {
                // no permission
                Timber.v("MicStatus : We need to show an error message")
                micPermissionErrorSnackBar.show()
            }
        })

        // Each entity's comma-separated notes string is split into Note objects, so a definition
        // with six entries gives six notes. The list is rebuilt in the same ArrayList the adapter
        // holds, then redrawn. The entry whose definition matches the saved last tuning is posted
        // as selected. An empty list leaves the previous entries in place.
        model.tunings.observe(viewLifecycleOwner, {
            it?.let { list ->
                if (list.isNotEmpty()) {
                    Timber.d("DebugTuningList : ${list.joinToString(",")}")
                    tuningList.clear()
                    for (entity in list) {
                        val tuningNotes = arrayListOf<Note>()
                        for (noteString in entity.notes.split(",")) {
                            tuningNotes.add(Note(noteString))
                        }
                        val tuning = Tuning(entity.name, entity.notes, tuningNotes)
                        tuningList.add(tuning)
                        if (tuning.definition == prefs.tunerLastTuningSelected) {
                            model.selectedTuning.postValue(tuning)
                        }
                    }
                    tuningListAdapter.notifyDataSetChanged()
                } else {
                    Timber.d("DebugTuningList is empty")
                }
            }
        })

        // A negative index means no string and is ignored. Each string's button and its string
        // path carry the same Int tag, so both views for that index are marked selected, and the
        // target note becomes that string's note in the current tuning.
        model.selectedString.observe(viewLifecycleOwner, {
            Timber.d("selectedString.observe : " + it)

            if (it >= 0) {
                binding.tunerStringsGroup.referencedIds.forEach { buttonId ->
                    with(binding.tunerInnerContainer.findViewById<View>(buttonId)) {
                        isSelected = (this.tag == it)
                    }
                }
                model.selectedTuning.value?.let { tuning ->
                    model.targetNote.postValue(tuning.getNote(it))
                }
            }
        })

        // In chromatic mode, only the toggle whose tag equals note letter plus alteration stays
        // checked. The label is written only when its text changes, and a negative octave clears
        // the target frequency text.
        model.targetNote.observe(viewLifecycleOwner, {
            Timber.d("DebugChromatic : target note is " + it)
            if (model.chromaticMode.value == true) {
                binding.tunerChromaticGroup.referencedIds.forEach { buttonId ->
                    with(binding.root.findViewById<AppCompatToggleButton>(buttonId)) {
                        isChecked = (this.tag == "${it.note}${it.alteration}")
                    }
                }
            }
            val targetNoteText = it.format(true, false, prefs.alterationDisplay)
            if (binding.targetNoteBasic.text != targetNoteText) {
                Timber.d("Need to update targetNoteBasic")
                binding.targetNoteBasic.text = targetNoteText
            }
            if (it.octave >= 0) {
                binding.targetFrequency.text = String.format("%.2f", it.frequency)
            } else {
                binding.targetFrequency.text = ""
            }
        })

        // Also drives the needle, so whichever of this and the tunerOutput observer runs last
        // decides its state.
        model.validTuning.observe(viewLifecycleOwner, {
            binding.tunerView.valid = it
        })

        // Exactly one of the two button groups is visible: strings for regular tunings, note
        // toggles for chromatic mode.
        model.chromaticMode.observe(viewLifecycleOwner, {
            if (it) {
                binding.tunerStringsGroup.visibility = View.GONE
                binding.tunerChromaticGroup.visibility = View.VISIBLE
            } else {
                binding.tunerStringsGroup.visibility = View.VISIBLE
                binding.tunerChromaticGroup.visibility = View.GONE
            }
        })

        // The tuning named "Chromatic" relabels the five altered toggles for the flat or sharp
        // preference and turns on chromatic mode. Any other tuning replaces the string views,
        // builds one button and one StringView per note, lays them out in a packed horizontal
        // chain, makes sure a string is selected when detection is off, and loads its samples.
        // Both paths set the title and save the definition.
        model.selectedTuning.observe(viewLifecycleOwner, {
            Timber.d("Changed tuning to " + it)

            analytics.logTuning(it)

            if (it.name == "Chromatic") {
                if (prefs.alterationDisplay == "flat") {
                    // textOn and textOff are set as well as text, because a toggle button replaces
                    // its text with one of those two whenever its checked state changes.
                    binding.rootCs.textOn = "D♭"
                    binding.rootCs.textOff = "D♭"
                    binding.rootCs.text = "D♭"
                    binding.rootDs.textOn = "E♭"
                    binding.rootDs.textOff = "E♭"
                    binding.rootDs.text = "E♭"
                    binding.rootFs.textOn = "G♭"
                    binding.rootFs.textOff = "G♭"
                    binding.rootFs.text = "G♭"
                    binding.rootGs.textOn = "A♭"
                    binding.rootGs.textOff = "A♭"
                    binding.rootGs.text = "A♭"
                    binding.rootAs.textOn = "B♭"
                    binding.rootAs.textOff = "B♭"
                    binding.rootAs.text = "B♭"
                } else {
                    binding.rootCs.textOn = "C♯"
                    binding.rootCs.textOff = "C♯"
                    binding.rootCs.text = "C♯"
                    binding.rootDs.textOn = "D♯"
                    binding.rootDs.textOff = "D♯"
                    binding.rootDs.text = "D♯"
                    binding.rootFs.textOn = "F♯"
                    binding.rootFs.textOff = "F♯"
                    binding.rootFs.text = "F♯"
                    binding.rootGs.textOn = "G♯"
                    binding.rootGs.textOff = "G♯"
                    binding.rootGs.text = "G♯"
                    binding.rootAs.textOn = "A♯"
                    binding.rootAs.textOff = "A♯"
                    binding.rootAs.text = "A♯"
                }
                model.chromaticMode.postValue(true)
            } else {
                // Posted, so the group visibility switch happens after this observer finishes
                // building the string views.
                model.chromaticMode.postValue(false)

                // The previous tuning's views are removed and the group emptied first, so going
                // from seven strings to six leaves no stray seventh string.
                binding.tunerStringsGroup.referencedIds.forEach {
                    binding.tunerInnerContainer.removeView(binding.tunerInnerContainer.findViewById(it))
                }
                binding.tunerStringsGroup.referencedIds = intArrayOf()
                // Taken after the removal, so the new constraints start from the container's
                // layout without the old strings.
                val constraintSet = binding.tunerInnerContainer.getConstraintSet()
                val idList = mutableListOf<Int>()

                // Notes ordered by pitch, used to derive the string thickness
                val sortedList = it.notes.toMutableList()
                // Ascending by MIDI number; equal notes compare as 0.
                sortedList.sortWith { a, b ->
                    when {
                        a.midi > b.midi -> 1
                        a.midi == b.midi -> 0
                        else -> -1
                    }
                }
                // Views are created in tuning order; index is both the tag and the position used
                // by selectedString, playString and stringSamples, not a pitch rank.
                it.notes.forEachIndexed { index, note ->
                    val button =
                        AppCompatButton(
                            ContextThemeWrapper(requireContext(), R.style.Tuner_Button_String),
                            null,
                            0
                        )

                    // Fixed resource ids for positions 0 to 8 give the constraint set stable ids
                    // to refer to.
                    when (index) {
                        0 -> button.id = R.id.string0
                        1 -> button.id = R.id.string1
                        2 -> button.id = R.id.string2
                        3 -> button.id = R.id.string3
                        4 -> button.id = R.id.string4
                        5 -> button.id = R.id.string5
                        6 -> button.id = R.id.string6
                        7 -> button.id = R.id.string7
                        8 -> button.id = R.id.string8
                    }
                    // idList keeps tuning order for the chain below.
                    idList.add(button.id)
                    button.text = note.format(true, false, prefs.alterationDisplay)
                    button.tag = index

                    val stringPath = StringView(requireContext())
                    when (index) {
                        0 -> stringPath.id = R.id.stringButton0
                        1 -> stringPath.id = R.id.stringButton1
                        2 -> stringPath.id = R.id.stringButton2
                        3 -> stringPath.id = R.id.stringButton3
                        4 -> stringPath.id = R.id.stringButton4
                        5 -> stringPath.id = R.id.stringButton5
                        6 -> stringPath.id = R.id.stringButton6
                        7 -> stringPath.id = R.id.stringButton7
                        8 -> stringPath.id = R.id.stringButton8
                    }
                    // Thickness is 2 × (note count − pitch rank), at least 1, then converted with
                    // toPx. With six notes, the lowest gets 12 and the highest 2. Duplicate notes
                    // share the rank of their first occurrence and so the same thickness.
                    stringPath.thickness = (2 * (sortedList.size - sortedList.indexOf(note))).coerceAtLeast(1).toPx()
                    stringPath.tag = index


                    // A manual pick turns string detection off, so the tunerOutput observer stops
                    // replacing the chosen string, then selects this index.
                    button.setOnClickListener {
                        model.stringDetection.postValue(false)
                        model.selectedString.postValue(index)
                        Timber.d("NewStrings : clicked on button " + index)
                    }
                    // Tapping the drawn string plays that string's reference sample.
                    stringPath.setOnClickListener {
                        playString(index)
                    }
                    // The string path goes in at index 0, so it is drawn under the other children,
                    // while the button is appended on top.
                    binding.tunerInnerContainer.addView(stringPath, 0)
                    binding.tunerInnerContainer.addView(button)
                    // Both views join the group so that the selectedString loop and the group
                    // visibility reach each of them.
                    binding.tunerStringsGroup.addView(stringPath)
                    binding.tunerStringsGroup.addView(button)
                    // Buttons are 48 × 48 (through toPx) and sit between someGuideline and the
                    // detection toggle.
                    constraintSet.constrainWidth(button.id, 48.toPx())
                    constraintSet.constrainHeight(button.id, 48.toPx())
                    constraintSet.connect(
                        button.id,
                        ConstraintSet.TOP,
                        binding.someGuideline.id,
                        ConstraintSet.BOTTOM
                    )
                    constraintSet.connect(
                        button.id,
                        ConstraintSet.BOTTOM,
                        binding.tuningStringDetection.id,
                        ConstraintSet.TOP
                    )

                    // Bias 0.5 for indices 0, 2, 4 and 0.75 for 1, 3, 5 staggers neighbouring
                    // buttons vertically.
                    constraintSet.setVerticalBias(button.id, if (index.isEven()) 0.5f else 0.75f)

                    // Each string path runs from the guideline to the parent's bottom and shares
                    // its button's start and end, so it follows the button's place in the chain.
                    constraintSet.constrainedWidth(stringPath.id, true)
                    constraintSet.constrainedHeight(stringPath.id, true)
                    constraintSet.connect(
                        stringPath.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM
                    )
                    constraintSet.connect(
                        stringPath.id,
                        ConstraintSet.TOP,
                        binding.someGuideline.id,
                        ConstraintSet.BOTTOM
                    )
                    constraintSet.connect(
                        stringPath.id,
                        ConstraintSet.START,
                        button.id,
                        ConstraintSet.START
                    )
                    constraintSet.connect(
                        stringPath.id,
                        ConstraintSet.END,
                        button.id,
                        ConstraintSet.END
                    )
                }

                // Left-handed mode reverses the chain order, mirroring the strings horizontally.
                if (prefs.leftHanded) {
                    idList.reverse()
                }
                // Packed chain with no weights: the buttons sit side by side, centred between the
                // parent edges.
                constraintSet.createHorizontalChain(
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT,
                    idList.toIntArray(),
                    null,
                    ConstraintSet.CHAIN_PACKED
                )

                constraintSet.applyTo(binding.tunerInnerContainer)

                // With detection off, a string has to be chosen, so the current index is kept or 0
                // is used; setting value here runs the selectedString observer straight away.
                if (!model.stringDetection.value!!) {
                    model.selectedString.value = model.selectedString.value ?: 0
                }
                // Only non-chromatic tunings load samples; the chromatic path keeps the previous
                // pool.
                loadSamples(it)
            }
            binding.toolbarTuner.toolbarTitle.text = it.name
            prefs.tunerLastTuningSelected = it.definition
        })

        model.stringDetection.observe(viewLifecycleOwner, {
            Timber.d("DebugStringDetection : $it")
            // Writing only on a difference means the checked listener is not fired again with the
            // same value.
            if (it != binding.tuningStringDetection.isChecked) {
                binding.tuningStringDetection.isChecked = it
            }
            prefs.tunerStringDetection = it
        })

        // Every emission replaces the Compose content with the ads dialog; the emitted value
        // itself is not read.
        model.showAdsDialog.observe(viewLifecycleOwner) {
            binding.composeDialog.setContent {
                TunerFragmentAdsDialog()
            }
        }

        binding.toolbarTuner.toolbarMenuButton
            .setOnClickListener(Navigation.createNavigateOnClickListener(R.id.open_settings_fragment))
        with(binding.tuningSelectorRecyclerView) {
            layoutManager = LinearLayoutManager(this@TunerFragment.context)
            // The list is created here and handed to the adapter; tapping an entry calls
            // selectTuning.
            tuningList = ArrayList()
            tuningListAdapter =
                TuningListAdapter(tuningList) { tuning -> selectTuning(tuning) }
            adapter = tuningListAdapter
        }
        // Tapping the overlay outside the list closes the selector.
        binding.tuningSelectorOverlay.setOnClickListener {
            hideTuningSelector()
        }
        binding.toolbarTuner.toolbarTitle.setOnClickListener {
            if (binding.tuningSelectorRecyclerView.visibility == View.VISIBLE) {
                hideTuningSelector()
            } else {
                showTuningSelector()
            }
        }
        // These three buttons work as a radio group by hand: each click unchecks the other two.
        // The string-count buttons only write tunerNumberOfStrings, while Chromatic selects its
        // tuning directly.
        binding.tuningSelector6strings.setOnClickListener {
            binding.tuningSelector6strings.isChecked = true
            binding.tuningSelector7strings.isChecked = false
            binding.tuningSelectorChromatic.isChecked = false
            model.tunerNumberOfStrings.value = 6
        }
        binding.tuningSelector7strings.setOnClickListener {
            binding.tuningSelector6strings.isChecked = false
            binding.tuningSelector7strings.isChecked = true
            binding.tuningSelectorChromatic.isChecked = false
            model.tunerNumberOfStrings.value = 7
        }
        binding.tuningSelectorChromatic.setOnClickListener {
            binding.tuningSelector6strings.isChecked = false
            binding.tuningSelector7strings.isChecked = false
            binding.tuningSelectorChromatic.isChecked = true
            selectTuning(Tuning("Chromatic", "A0"))
        }

        // Each chromatic toggle's tag is parsed as the target note, and detection is turned off so
        // detected notes do not override it.
        binding.tunerChromaticGroup.referencedIds.forEach { buttonId ->
            with(binding.root.findViewById<View>(buttonId)) {
                this.setOnClickListener {
                    Timber.d("DebugChromatic : Clicked on view " + this.tag)
                    model.stringDetection.postValue(false)
                    model.targetNote.postValue(Note(this.tag.toString()))
                }
            }
        }

        // The model observer then syncs the checkbox and saves the preference.
        binding.tuningStringDetection.setOnCheckedChangeListener { _, isChecked: Boolean ->
            model.stringDetection.value = isChecked
        }

        // "A0" is the chromatic selector's definition. Any other saved definition gives the
        // string count from its entries, e.g. six comma-separated notes give 6.
        if (prefs.tunerLastTuningSelected == "A0") {
            selectTuning(Tuning("Chromatic", "A0"))
        } else {
            model.tunerNumberOfStrings.value = prefs.tunerLastTuningSelected.split(',').count()
        }

        Timber.d("DebugLeftHanded : " + prefs.leftHanded)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first entry of a RECORD_AUDIO request is read; empty arrays leave
        // micPermissionGranted as it was.
        if (requestCode == RECORD_AUDIO_PERMISSION_CODE) {
            if (permissions.isNotEmpty()) {
                if (permissions[0] == Manifest.permission.RECORD_AUDIO) {
                    model.micPermissionGranted.value =
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                }
            }
        }
    }

    /**
     * Samples are asset files named TUNER_SAMPLES_PATH/<note filename>.mp3. openFd gives a
     * descriptor that use closes once SoundPool.load has taken it.
     */
    private fun loadSamples(tuning: Tuning) {
        Timber.v("TunerFragment.loadSamples(" + tuning.name + ")")
        // A new pool with up to 256 streams on the music stream is built for every loaded tuning,
        // and the previous one released.
        soundPool?.release()
        soundPool = SoundPool(256, AudioManager.STREAM_MUSIC, 0)
        // Sized to the note count, so string indices line up with sample ids.
        stringSamples = IntArray(tuning.notes.size)
        tuning.notes.forEachIndexed { index, note ->
            val filename = "$TUNER_SAMPLES_PATH/" + note.filename + ".mp3"
            try {
                stringSamples[index] = requireContext().assets.openFd(filename).use { soundPool!!.load(it, 0) }
            } catch (e: FileNotFoundException) {
                // A missing sample is logged and its id stays 0, and the other strings still load.
                Timber.e("Missing sample $filename")
            }
        }
    }

    /**
     * Closes the selector and posts the tuning, so the selectedTuning observer runs on a later
     * main-loop pass.
     */
    private fun selectTuning(tuning: Tuning) {
        Timber.v("TunerFragment.selectTuning(" + tuning.name + " - " + tuning.definition + ")")
        hideTuningSelector()
        model.selectedTuning.postValue(tuning)
    }

    private fun showTuningSelector() {
        Timber.v("TunerFragment.showTuningSelector()")
        binding.tuningSelectorOverlay.visibility = View.VISIBLE
        binding.tuningSelectorRecyclerView.visibility = View.VISIBLE
        binding.tuningSelector6strings.visibility = View.VISIBLE
        binding.tuningSelector7strings.visibility = View.VISIBLE
        binding.tuningSelectorChromatic.visibility = View.VISIBLE
    }

    private fun hideTuningSelector() {
        Timber.v("TunerFragment.hideTuningSelector()")
        binding.tuningSelectorOverlay.visibility = View.GONE
        binding.tuningSelectorRecyclerView.visibility = View.GONE
        binding.tuningSelector6strings.visibility = View.GONE
        binding.tuningSelector7strings.visibility = View.GONE
        binding.tuningSelectorChromatic.visibility = View.GONE
    }

    private fun playString(stringNumber: Int) {
        // Plays at full volume on both channels, priority 1, no loop, normal rate; stringNumber is
        // the tuning position set on the string view.
        soundPool?.play(stringSamples[stringNumber], 1f, 1f, 1, 0, 1f)
    }

    private fun setupMic() {
        Timber.v("TunerFragment.setupMic()")
        // A null configuration marks the mic as disabled. Otherwise its sample rate and minimum
        // buffer size build the Tuner, whose raw frequencies go to model.updateTunerRawData, and
        // analysis starts at once without waiting for the next onResume.
        MicConfiguration.detectMicConfiguration()?.let {
            Timber.d("MicConfiguration found : $it")
            analytics.logMicConfiguration(it)
            model.isMicEnabled.postValue(true)
            sampleRate = it.sampleRate
            audioBufferSizeInBytes = it.minAudioBufferSize
            tuner = Tuner(sampleRate, audioBufferSizeInBytes).apply {
                setOnNewRawFrequencyListener {
                    model.updateTunerRawData(it)
                }
            }
            startAnalysing()
        } ?: run {
            Timber.d("MicConfiguration not found")
            analytics.logMicConfiguration(null)
            model.isMicEnabled.postValue(false)
        }
    }

    private fun startAnalysing() {
        Timber.v("Lifecycle: TunerFragment.startAnalysing()")
        // The screen is kept on only while analysis runs; stopAnalysing turns this off again.
        requireActivity().keepScreenOn(true)
        tuner?.start()
    }

    private fun stopAnalysing() {
        Timber.v("Lifecycle: TunerFragment.stopAnalysing()")
        requireActivity().keepScreenOn(false)
        tuner?.stop()
    }

}

/**
 * Ads dialog content set by the showAdsDialog observer: RemoveAdsView inside the app's
 * LondonTheme.
 */
@Composable
fun TunerFragmentAdsDialog() {
    LondonTheme {
        RemoveAdsView()
    }
}
