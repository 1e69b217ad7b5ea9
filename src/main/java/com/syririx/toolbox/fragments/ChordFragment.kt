/*
 * Shows a guitar chord screen: a picker of root notes and chord types, a horizontal list of
 * fingering positions, and a chord diagram. Button clicks build a chord name, and selectChord
 * splits it into root and type and writes all three into the activity-scoped LondonViewModel. The
 * selectedChord observer takes the list of positions the model emits, re-checks the matching
 * picker buttons, rebuilds the list adapter and chooses a position. The selectedPosition observer
 * then draws that position and marks it in the list. The last chord, position, display mode and
 * tab are saved in prefs and read back when the view is created, after all observers are
 * registered.
 */
package com.syririx.toolbox.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import com.syririx.toolbox.DataRepository
import com.syririx.toolbox.R
import com.syririx.toolbox.adapters.PositionListAdapter
import com.syririx.toolbox.analytics
import com.syririx.toolbox.db.ToolboxDatabase
import com.syririx.toolbox.db.entity.PositionEntity
import com.syririx.toolbox.databinding.FragmentChordBinding
import com.syririx.toolbox.models.chord.Position
import com.syririx.toolbox.models.harmony.Note
import com.syririx.toolbox.prefs
import com.syririx.toolbox.utils.ChordDisplayMode
import com.syririx.toolbox.utils.GUITAR_CHORDS
import com.syririx.toolbox.utils.Regex
import com.syririx.toolbox.utils.check
import com.syririx.toolbox.utils.color
import com.syririx.toolbox.utils.createBannerAdView
import com.syririx.toolbox.utils.encodeChordType
import com.syririx.toolbox.utils.getChordRoot
import com.syririx.toolbox.utils.hide
import com.syririx.toolbox.utils.idNameAsView
import com.syririx.toolbox.utils.isTestDevice
import com.syririx.toolbox.utils.show
import com.syririx.toolbox.utils.toggleVisibility
import com.syririx.toolbox.utils.uncheck
import com.syririx.toolbox.viewmodel.LondonViewModel
import com.syririx.toolbox.viewmodel.LondonViewModelFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber
import kotlin.coroutines.CoroutineContext
import androidx.compose.runtime.Composable
import com.syririx.toolbox.ui.elements.RemoveAdsView
import com.syririx.toolbox.ui.theme.LondonTheme

/**
 * Holds no chord data itself apart from the ids of the checked picker buttons; everything else
 * lives in the shared view model or in prefs.
 */
class ChordFragment : Fragment() {

    /**
     * The scope built from this job runs on the main dispatcher and is handed to the database
     * builder when the view model factory first runs.
     */
    private val parentJob = Job()
    private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.Main
    private val scope = CoroutineScope(coroutineContext)

    /**
     * Shared with every fragment of the same activity, so the factory and its repository are only
     * built when the activity has no LondonViewModel yet.
     */
    private val model: LondonViewModel by activityViewModels {
        LondonViewModelFactory(
            DataRepository(ToolboxDatabase.getDatabase(requireContext(), scope))
        )
    }
    /**
     * Valid only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: FragmentChordBinding? = null
    private val binding get() = _binding!!

    /**
     * View id names such as "rootCs" of the currently checked root and type buttons; an empty
     * string means nothing has been checked yet, so nothing is unchecked.
     */
    private var selectedRoot: String = ""
    private var selectedType: String = ""

    private lateinit var positionListAdapter: PositionListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Timber.v("Lifecycle: ChordFragment.onCreateView()")
        _binding = FragmentChordBinding.inflate(inflater, container, false)

        val context = requireContext()
        // Inserts a banner at child index 0 and rewires constraints: the ad sits under the
        // toolbar, the inner container moves below the ad, and the chord picker stays attached
        // directly under the toolbar.
        if (!context.isTestDevice()) {
            val adId = prefs.chordsBannerAdId
            val adView = createBannerAdView(adId, context)
            val container = binding.chordContainer
            container.addView(adView, 0)

            val constraintSet = ConstraintSet()
            // Cloning after addView lets the set include the new ad view's id; applyTo then
            // replaces the container's constraints with the edited copy.
            constraintSet.clone(container)

            constraintSet.connect(adView.id, ConstraintSet.TOP, R.id.toolbarChords, ConstraintSet.BOTTOM)
            constraintSet.connect(adView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(adView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            constraintSet.connect(R.id.chordInnerContainer, ConstraintSet.TOP, adView.id, ConstraintSet.BOTTOM)
            constraintSet.connect(R.id.chordPicker, ConstraintSet.TOP, R.id.toolbarChords, ConstraintSet.BOTTOM)

            constraintSet.applyTo(container)
        }
        // The Compose content in composeDialog is released when the view tree's lifecycle is
        // destroyed, not when the view is detached.
        binding.composeDialog.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.v("Lifecycle ChordFragment.onAttach()")
    }

    override fun onDetach() {
        super.onDetach()
        Timber.v("Lifecycle ChordFragment.onDetach()")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        Timber.v("Lifecycle ChordFragment.onResume()")
        // Clears any ads dialog composed by the showAdsDialog observer, so the dialog does not
        // come back when the fragment resumes.
        binding.composeDialog.disposeComposition()
        analytics.logScreenView(requireActivity(), "ChordFragment")
        prefs.lastOpenTab = "ChordFragment"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.v("Lifecycle ChordFragment.onViewCreated()")
        // The drop-down arrow is tinted with SRC_IN, so only its shape keeps the
        // foregroundOnSurface colour; the empty drawable goes at the start and the arrow at the
        // end of the title.
        val drawableDown = requireActivity().resources.getDrawable(R.drawable.ic_baseline_arrow_drop_down_24, requireActivity().theme)
        val drawableEmpty = requireActivity().resources.getDrawable(R.drawable.ic_empty, requireActivity().theme)
        drawableDown?.colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(requireContext(), R.color.foregroundOnSurface),
            PorterDuff.Mode.SRC_IN
        )
        binding.toolbarChords.toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(drawableEmpty,null,drawableDown,null)

        // Only the labels of the five black-key buttons change; root selection reads each button's
        // tag, so the chosen note does not depend on this setting. Any value other than "flat"
        // shows sharps. textOn and textOff are set as well because a toggle button replaces its
        // text with one of them whenever its checked state changes.
        if (prefs.alterationDisplay == "flat") {
            binding.layoutChordPicker.rootCs.textOn = "D♭"
            binding.layoutChordPicker.rootCs.textOff = "D♭"
            binding.layoutChordPicker.rootCs.text = "D♭"
            binding.layoutChordPicker.rootDs.textOn = "E♭"
            binding.layoutChordPicker.rootDs.textOff = "E♭"
            binding.layoutChordPicker.rootDs.text = "E♭"
            binding.layoutChordPicker.rootFs.textOn = "G♭"
            binding.layoutChordPicker.rootFs.textOff = "G♭"
            binding.layoutChordPicker.rootFs.text = "G♭"
            binding.layoutChordPicker.rootGs.textOn = "A♭"
            binding.layoutChordPicker.rootGs.textOff = "A♭"
            binding.layoutChordPicker.rootGs.text = "A♭"
            binding.layoutChordPicker.rootAs.textOn = "B♭"
            binding.layoutChordPicker.rootAs.textOff = "B♭"
            binding.layoutChordPicker.rootAs.text = "B♭"
        } else {
            binding.layoutChordPicker.rootCs.textOn = "C♯"
            binding.layoutChordPicker.rootCs.textOff = "C♯"
            binding.layoutChordPicker.rootCs.text = "C♯"
            binding.layoutChordPicker.rootDs.textOn = "D♯"
            binding.layoutChordPicker.rootDs.textOff = "D♯"
            binding.layoutChordPicker.rootDs.text = "D♯"
            binding.layoutChordPicker.rootFs.textOn = "F♯"
            binding.layoutChordPicker.rootFs.textOff = "F♯"
            binding.layoutChordPicker.rootFs.text = "F♯"
            binding.layoutChordPicker.rootGs.textOn = "G♯"
            binding.layoutChordPicker.rootGs.textOff = "G♯"
            binding.layoutChordPicker.rootGs.text = "G♯"
            binding.layoutChordPicker.rootAs.textOn = "A♯"
            binding.layoutChordPicker.rootAs.textOff = "A♯"
            binding.layoutChordPicker.rootAs.text = "A♯"
        }

        // Positions scroll sideways; the adapter itself is attached later by showChord.
        binding.positionsList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        binding.toolbarChords.toolbarMenuButton.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.open_settings_fragment))
        // Tapping the chord title shows or hides the picker.
        binding.toolbarChords.toolbarTitle.setOnClickListener { binding.layoutChordPicker.chordPicker.toggleVisibility() }
        // These clicks only set the LiveData; the chordDisplayMode observer below does the
        // highlighting and saves the choice.
        binding.chordDisplayFingerings.setOnClickListener { model.chordDisplayMode.value = ChordDisplayMode.FINGERINGS }
        binding.chordDisplayIntervals.setOnClickListener { model.chordDisplayMode.value = ChordDisplayMode.INTERVALS }
        binding.chordDisplayNotes.setOnClickListener { model.chordDisplayMode.value = ChordDisplayMode.NOTES }

        // Root Picker
        val noteGroup = binding.layoutChordPicker.chordPickerNoteGroup.referencedIds
        // referencedIds lists the buttons grouped in the layout; each button's tag is parsed into
        // the Note that selectRoot receives.
        noteGroup.forEach { id ->
            val button = view.findViewById<AppCompatToggleButton>(id)
            button.setOnClickListener {
                selectRoot(Note(it.tag.toString()))
            }
        }

        // Type Picker
        GUITAR_CHORDS.split(",").forEach { type: String ->
            Timber.d("DebugView : trying to find view $type")
            Timber.d("DebugView : encoded version is ${encodeChordType(type)}")
            val button = view.idNameAsView(encodeChordType(type))
            button.show()
            button.setOnClickListener {
                selectChordType((it as AppCompatToggleButton).text.toString())
                binding.layoutChordPicker.chordPicker.hide()
            }
        }

        // Keeps the three mode buttons in step with the model: the chosen one is selected and
        // tinted colorPrimary, the others get foreground. The else branch covers any other mode,
        // NONE included, and leaves all three unselected. it.value is saved so the when block near
        // the end of this method can restore it.
        model.chordDisplayMode.observe(viewLifecycleOwner) {
            binding.chordView.displayMode = it
            prefs.chordsDisplayMode = it.value
            when (it) {
                ChordDisplayMode.INTERVALS -> {
                    binding.chordDisplayIntervals.isSelected = true
                    binding.chordDisplayNotes.isSelected = false
                    binding.chordDisplayFingerings.isSelected = false

                    binding.chordDisplayIntervalsText.setTextColor(color(R.color.colorPrimary))
                    ImageViewCompat.setImageTintList(binding.chordDisplayIntervals, ColorStateList.valueOf(color(R.color.colorPrimary)))

                    binding.chordDisplayNotesText.setTextColor(color(R.color.foreground))
                    ImageViewCompat.setImageTintList(binding.chordDisplayNotes, ColorStateList.valueOf(color(R.color.foreground)))

                    binding.chordDisplayFingeringsText.setTextColor(color(R.color.foreground))
                    ImageViewCompat.setImageTintList(binding.chordDisplayFingerings, ColorStateList.valueOf(color(R.color.foreground)))
                }
                ChordDisplayMode.FINGERINGS -> {
                    binding.chordDisplayIntervals.isSelected = false
                    binding.chordDisplayNotes.isSelected = false
                    binding.chordDisplayFingerings.isSelected = true

                    binding.chordDisplayIntervalsText.setTextColor(color(R.color.foreground))
                    ImageViewCompat.setImageTintList(binding.chordDisplayIntervals, ColorStateList.valueOf(color(R.color.foreground)))

                    binding.chordDisplayNotesText.setTextColor(color(R.color.foreground))
                    ImageViewCompat.setImageTintList(binding.chordDisplayNotes, ColorStateList.valueOf(color(R.color.foreground)))

                    binding.chordDisplayFingeringsText.setTextColor(color(R.color.colorPrimary))
                    ImageViewCompat.setImageTintList(binding.chordDisplayFingerings, ColorStateList.valueOf(color(R.color.colorPrimary)))
                }
                ChordDisplayMode.NOTES -> {
                    binding.chordDisplayIntervals.isSelected = false
                    binding.chordDisplayNotes.isSelected = true
                    binding.chordDisplayFingerings.isSelected = false

                    binding.chordDisplayIntervalsText.setTextColor(color(R.color.foreground))
                    ImageViewCompat.setImageTintList(binding.chordDisplayIntervals, ColorStateList.valueOf(color(R.color.foreground)))

                    binding.chordDisplayNotesText.setTextColor(color(R.color.colorPrimary))
                    ImageViewCompat.setImageTintList(binding.chordDisplayNotes, ColorStateList.valueOf(color(R.color.colorPrimary)))

                    binding.chordDisplayFingeringsText.setTextColor(color(R.color.foreground))
                    ImageViewCompat.setImageTintList(binding.chordDisplayFingerings, ColorStateList.valueOf(color(R.color.foreground)))
                }
                else -> {
                    binding.chordDisplayIntervals.isSelected = false
                    binding.chordDisplayNotes.isSelected = false
                    binding.chordDisplayFingerings.isSelected = false

                    binding.chordDisplayIntervalsText.setTextColor(color(R.color.foreground))
                    ImageViewCompat.setImageTintList(binding.chordDisplayIntervals, ColorStateList.valueOf(color(R.color.foreground)))

                    binding.chordDisplayNotesText.setTextColor(color(R.color.foreground))
                    ImageViewCompat.setImageTintList(binding.chordDisplayNotes, ColorStateList.valueOf(color(R.color.foreground)))

                    binding.chordDisplayFingeringsText.setTextColor(color(R.color.foreground))
                    ImageViewCompat.setImageTintList(binding.chordDisplayFingerings, ColorStateList.valueOf(color(R.color.foreground)))
                }
            }
        }

        // Ads Dialog
        model.showAdsDialog.observe(viewLifecycleOwner) {
            // The emitted value is ignored; every emission replaces the dialog content, and
            // onResume clears it again.
            binding.composeDialog.setContent { ChordFragmentAdsDialog() }
        }

        // Current chord being viewed
        model.chordName.observe(viewLifecycleOwner) {
            Timber.d("DebugChord : chordName.observe : $it")
            binding.toolbarChords.toolbarTitle.text = it
        }

        // Current filtered / displayed positions list
        model.selectedChord.observe(viewLifecycleOwner) { positions ->
            Timber.d("DebugChord : selectedChord.observe : ${positions.joinToString(",")}")
            // An empty list changes nothing, so the previous chord, buttons and positions stay on
            // screen.
            if (positions.isNotEmpty()) {
                prefs.chordsLastChordSelected = positions.first().chordName
                // The stored names are those of the buttons checked by the previous emission,
                // which are cleared before the new ones are checked.
                if (selectedRoot != "") {
                    val previousRoot = view.idNameAsView(selectedRoot) as AppCompatToggleButton
                    previousRoot.uncheck()
                }
                if (selectedType != "") {
                    Timber.d("DebugChordType : trying to uncheck $selectedType")
                    val previousType = view.idNameAsView(selectedType) as AppCompatToggleButton
                    previousType.uncheck()
                }

                // Builds the root button id from the first position's root: a second character of
                // ♯ is kept and any other trailing text is dropped, then ♯ becomes "s". For
                // example, "F♯" gives "rootF♯" and then "rootFs", while "A" gives "rootA".
                var rootName = positions[0].rootName
                selectedRoot = "root"
                if (rootName.length > 1) {
                    rootName = if (rootName[1] == '♯') {
                        rootName.slice(0..1)
                    } else {
                        "${rootName[0]}"
                    }
                }
                selectedRoot += rootName
                selectedRoot = selectedRoot.replace("♯", "s")
                selectedType = encodeChordType(positions[0].chordType)

                view.idNameAsView(selectedRoot).let { selectedRootView ->
                    val rootButton = selectedRootView as AppCompatToggleButton
                    rootButton.check()
                }
                view.idNameAsView(selectedType).let { selectedTypeView ->
                    val typeButton = selectedTypeView as AppCompatToggleButton
                    typeButton.check()
                }
                // The adapter is replaced before a position is chosen, so the selectedPosition
                // observer marks items in the new list.
                this.showChord(positions)
                // If the saved position id is among these positions, that position is shown;
                // otherwise, or when no id was saved, a random one from the list is shown.
                val randomPosition = positions.random()
                if (prefs.chordsLastPositionSelected != "") {
                    var found = false
                    positions.forEach {
                        if (it.id == prefs.chordsLastPositionSelected) {
                            this.selectPosition(Position(it.id, Note(it.rootName), it.chordType, it.position, it.fingerings.split(",").toList(), it.selected))
                            found = true
                        }
                    }
                    if (!found) {
                        this.selectPosition(Position(randomPosition.id, Note(randomPosition.rootName), randomPosition.chordType, randomPosition.position, randomPosition.fingerings.split(",").toList(), randomPosition.selected))
                    }
                } else {
                    this.selectPosition(Position(randomPosition.id, Note(randomPosition.rootName), randomPosition.chordType, randomPosition.position, randomPosition.fingerings.split(",").toList(), randomPosition.selected))
                }

                // positions.size chooses the plural form and is also the first format argument,
                // followed by the chord name.
                binding.morePositions.text = resources.getQuantityString(R.plurals.chords_number_of_positions_placeholder, positions.size, positions.size, positions[0].chordName)
            }
        }

        // Current position actually being displayed
        model.selectedPosition.observe(viewLifecycleOwner) {
            // Saving the id here is what lets the selectedChord observer restore this position the
            // next time the same chord loads.
            prefs.chordsLastPositionSelected = it.id
            binding.chordView.rightHanded = !prefs.leftHanded
            binding.chordView.position = it
            binding.chordView.positionId = it.id
            // Recomputes the selected flag of every item and notifies each row, so exactly the
            // rows whose id equals the shown position's id are drawn as selected.
            positionListAdapter.positions.forEachIndexed { i, position ->
                position.selected = position.id == it.id
                positionListAdapter.notifyItemChanged(i)
            }
        }

        // Set selected display mode last
        when(prefs.chordsDisplayMode) {
            "fingerings" -> model.chordDisplayMode.value = ChordDisplayMode.FINGERINGS
            "intervals" -> model.chordDisplayMode.value = ChordDisplayMode.INTERVALS
            "notes" -> model.chordDisplayMode.value = ChordDisplayMode.NOTES
            else -> model.chordDisplayMode.value = ChordDisplayMode.NONE
        }

        // First chord: the saved chord name, otherwise the chord of the model's random position,
        // otherwise "C".
        if (prefs.chordsLastChordSelected != "") {
            this.selectChord(prefs.chordsLastChordSelected)
        } else {
            this.selectChord(model.randomPosition.value?.chordName ?: "C")
        }
    }

    // --------------------------------
    // Chord logic
    // --------------------------------
    private fun selectRoot(root: Note) {
        // Keeps the suffix of the current chord name and swaps in the new root. For example,
        // "C♯m7" with root F drops the two root characters and gives "Fm7", "Am" gives "Fm", and a
        // one-character name becomes just the formatted root. "A" is used when no name is set yet.
        Timber.v("ChordFragment.selectRoot(${root})")
        // postValue is applied on a later main-loop pass, after selectChord below has set
        // selectedRoot synchronously, so the posted note becomes the final value.
        model.selectedRoot.postValue(root)
        var chordName = model.selectedChordName.value ?: "A"
        chordName = when {
            chordName.length > 1 -> {
                if (chordName[1] == '♯') {
                    if (chordName.length > 2) {
                        root.format() + chordName.slice(2 until chordName.length)
                    } else {
                        root.format()
                    }
                } else {
                    root.format() + chordName.slice(1 until chordName.length)
                }
            }
            else -> root.format()
        }
        selectChord(chordName)
    }
    /**
     * Major is labelled "M" on the buttons but has an empty suffix in chord names: with root "G",
     * type "m7" gives "Gm7" and "M" gives "G". When no name is set yet, the root is taken from
     * "C".
     */
    private fun selectChordType(type: String) {
        model.selectedChordType.value = type
        Timber.v("ChordFragment.selectChordType($type)")
        val newType = if (type == "M") "" else type
        val chordRoot = (model.selectedChordName.value ?: "C").getChordRoot()
        val chordName = chordRoot + newType
        selectChord(chordName)
    }
    /**
     * Splits a name into the root matched by Regex.root and the remaining suffix. If the match is
     * "G" for "Gm7", the type is "m7", and an empty suffix is stored as "M". When nothing matches,
     * the root is empty and the whole name becomes the type. The name itself is written last,
     * after root and type.
     */
    private fun selectChord(chordName: String) {
        Timber.v("ChordFragment.selectChord($chordName)")
        val root = Regex.root.find(chordName)?.value ?: ""
        model.selectedRoot.value = Note(root)
        val type = chordName.substring(root.length)
        model.selectedChordType.value = if (type == "") "M" else type
        model.selectedChordName.value = chordName
    }
    /**
     * Converts database rows into Position objects, splitting the comma-separated fingerings, and
     * sorts them by Position's natural order. Each call builds a new adapter, which the
     * selectedPosition observer then reads through positionListAdapter.
     */
    private fun showChord(chord: List<PositionEntity>) {
        Timber.v("ChordFragment.showChord($chord)")
        val positions = mutableListOf<Position>()
        chord.forEach {
            positions.add(Position(it.id, Note(it.rootName), it.chordType, it.position, it.fingerings.split(",").toList(), it.selected))
        }
        positions.sort()
        positionListAdapter = PositionListAdapter(positions, prefs.leftHanded) { position -> positionClicked(position) }
        binding.positionsList.adapter = positionListAdapter
    }
    /**
     * Setting the LiveData is the only step; the selectedPosition observer redraws the chord view
     * and the list.
     */
    private fun selectPosition(position: Position) {
        Timber.v("ChordFragment.selectPosition(${position.position})")
        model.selectedPosition.value = position
    }
    /**
     * Called by the adapter for a tapped item; it follows the same path as a programmatic
     * selection.
     */
    private fun positionClicked(clickedPosition: Position) {
        Timber.v("ChordFragment.positionClicked(${clickedPosition.position})")
        selectPosition(clickedPosition)
    }
}

/**
 * Dialog content composed into composeDialog by the showAdsDialog observer: RemoveAdsView drawn
 * inside LondonTheme.
 */
@Composable
fun ChordFragmentAdsDialog() {
    LondonTheme {
        RemoveAdsView()
    }
}
