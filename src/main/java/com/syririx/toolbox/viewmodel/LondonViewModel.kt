/*
 * Shared ViewModel holding the UI state for three music tools: a pitch tuner, a chord library and
 * a metronome. Raw pitch readings pass through updateTunerRawData, which keeps a 500-unit sliding
 * window in frequencyBuffer, smooths and folds octaves, then posts a TunerOutput whose note
 * depends on stringDetection, chromaticMode, selectedTuning and targetNote. Chord selection flows
 * from selectedRoot and selectedChordType into a display name, while selectedChordName drives a
 * repository query through switchMap. Tunings are filtered by tunerNumberOfStrings. Metronome
 * values start from prefs, and tempo is clamped and mapped to a tempo-marking string resource.
 */
package com.syririx.toolbox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap

import com.syririx.toolbox.DataRepository
import com.syririx.toolbox.R
import com.syririx.toolbox.db.entity.ChordTypeEntity
import com.syririx.toolbox.db.entity.PositionEntity
import com.syririx.toolbox.db.entity.TuningEntity
import com.syririx.toolbox.models.chord.Position
import com.syririx.toolbox.models.harmony.Note
import com.syririx.toolbox.models.metronome.BeatConfiguration
import com.syririx.toolbox.models.metronome.TrackList
import com.syririx.toolbox.models.tuner.Tuning
import com.syririx.toolbox.prefs
import com.syririx.toolbox.tuner.FrequencyFilter
import com.syririx.toolbox.tuner.PitchAnalyser.PitchResult
import com.syririx.toolbox.utils.AbsentLiveData
import com.syririx.toolbox.utils.ChordDisplayMode
import com.syririx.toolbox.utils.DEFAULT_MAX_TEMPO
import com.syririx.toolbox.utils.DEFAULT_MIN_TEMPO
import com.syririx.toolbox.utils.DEFAULT_NUMBER_OF_STRINGS
import com.syririx.toolbox.utils.HIGHEST_FREQUENCY
import com.syririx.toolbox.utils.LOWEST_FREQUENCY
import com.syririx.toolbox.utils.findNearestNote
import com.syririx.toolbox.utils.now

import kotlin.math.log
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.random.Random

import timber.log.Timber

/**
 * The repository supplies the random position, the positions for a chord name, the chord types and
 * all tunings, each as LiveData.
 */
class LondonViewModel(private val repository: DataRepository) : ViewModel() {

    /* GDPR */
    val firstGdprPromptDone = MutableLiveData<Boolean>(false)
    val showRemoveAdsButton = MutableLiveData<Boolean>(false)
    val showAdsDialog = MutableLiveData(false)

    /** LONDON TOOLS **/
    /* Common */
    val micPermissionGranted = MutableLiveData<Boolean>()
    val isMicEnabled: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /* Tuner */
    // interface
    val tunerDisplayMode = MutableLiveData<String>("basic")
    /**
     * True means automatic note choice, from either the chromatic scale or the selected tuning;
     * false means the deviance is measured against targetNote.
     */
    val stringDetection = MutableLiveData<Boolean>(true)
    /**
     * Nullable; tuningsByStringNumber treats null as DEFAULT_NUMBER_OF_STRINGS.
     */
    val tunerNumberOfStrings = MutableLiveData<Int?>(DEFAULT_NUMBER_OF_STRINGS)
    val selectedTuning: MutableLiveData<Tuning> = MutableLiveData<Tuning>()
    val selectedString = MutableLiveData<Int>()
    val targetNote = MutableLiveData<Note>()
    val validTuning: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * Only read when stringDetection is true; it makes the nearest note of any pitch the target
     * instead of the notes of selectedTuning.
     */
    val chromaticMode: MutableLiveData<Boolean> = MutableLiveData(false)

    // input stream
    val frequencyBuffer = MutableLiveData<List<PitchResult>>(ArrayList()) // must be asynchronous
    /**
     * Written only with postValue, so observers receive each result on the main thread after
     * updateTunerRawData returns.
     */
    val tunerOutput = MutableLiveData<TunerOutput>()
    /**
     * Fallback pitch for FAKE readings. It is set from the reading that seeds an empty window, or
     * from the highest-probability reading of the window before a newly accepted one.
     */
    var lastKnownFrequency: Double = 0.0
    var lastKnownProbability: Double = 0.0

    /**
     * Runs once per analyser reading. It prunes the window, computes weighted and plain averages,
     * decides whether the new reading joins the window, then posts both the window and a
     * TunerOutput. Nothing happens while frequencyBuffer holds null.
     */
    fun updateTunerRawData(pitchResult: PitchResult) {

        frequencyBuffer.value?.let {
            // Keeps only readings stamped within 500 of now(). Dropped entries are gone for good,
            // because the filtered list replaces the buffer at the end.
            val realTimeFrequencyBuffer = it.filter { data ->
                data.timestamp > now() - 500
            }.toMutableList()
            var status = FrequencyFilter.Status.SILENCE

            // The pitch of the new reading may be rewritten by octave folding below, so a copy
            // keeps the caller's object unchanged.
            val toAdd = pitchResult.copy()
            var pitch = 0.0
            // Stays A4 with zero deviance when no branch below picks a note, for example when the
            // selected tuning or target note is null.
            var note = Note("A4")
            var deviance = 0.0
            var avgProbability = 0.0
            var avgVolume = 0.0

            var cleanedFrequency: Double

            var maxProbability = 0.0
            var maxProbabilityPitch = 0.0
            if (realTimeFrequencyBuffer.isNotEmpty()) { // get last pitch average
                var totalPitch = 0.0
                var totalWeight = 0.0
                var totalProbability = 0.0
                var totalVolume = 0.0
                realTimeFrequencyBuffer.forEach { recentReading ->
                    // weighted average over estimator probability (over 0.8)
                    // TODO evaluate std and discard val if too far from 1st std
                    val probability = max(
                        0.8,
                        recentReading.probability.toDouble()
                    ) - 0.8
                    // Only probability above 0.8 counts as weight. Example: 440 Hz at 0.95 has
                    // weight 0.15, and 442 Hz at 0.85 has weight 0.05, giving (66 + 22.1) / 0.2 =
                    // 440.5.
                    totalPitch += recentReading.pitch * probability
                    totalWeight += probability
                    totalProbability += recentReading.probability.toDouble()
                    totalVolume += recentReading.volumeRMS
                    // Tracks the single most confident reading; on ties the earlier one is kept.
                    if (maxProbability < recentReading.probability) {
                        maxProbability = recentReading.probability.toDouble()
                        maxProbabilityPitch = recentReading.pitch.toDouble()
                    }
                }
                // Unlike pitch, the probability and volume averages are plain means over every
                // reading in the window, including those with zero weight.
                avgProbability = totalProbability / realTimeFrequencyBuffer.size.toDouble()
                avgVolume = totalVolume / realTimeFrequencyBuffer.size.toDouble()
                // If every reading is at or below 0.8, this is 0/0 and gives NaN. The next step
                // replaces NaN with Double.MIN_VALUE, which is positive, so the FAKE branch below
                // can still fire.
                pitch = totalPitch / totalWeight
            } // else (first iteration) the pitch stays 0

            // cannot divide by NULL
            if (pitch.isNaN()) pitch = Double.MIN_VALUE

            /* PROCESSING */
            if (realTimeFrequencyBuffer.isEmpty()) { // nothing to compare in the past
                // need a high quality measure to fix the starting point
                // only readings in the 50Hz -> 1200Hz interval are accepted
                toAdd.let { newReading ->
                    if (newReading.valid && newReading.pitch > LOWEST_FREQUENCY && newReading.pitch < HIGHEST_FREQUENCY && newReading.probability > 0.9f) {
                        // Only this path can seed an empty window. A rejected reading leaves the
                        // status SILENCE and the pitch 0. Even an accepted reading joins the
                        // average only on the next call, so this call still reports pitch 0.
                        realTimeFrequencyBuffer.add(newReading)
                        // It is also the reading that a following unsure one falls back to.
                        lastKnownFrequency = newReading.pitch.toDouble()
                        lastKnownProbability = newReading.probability.toDouble()
                        status = FrequencyFilter.Status.VALID
                    }
                }
            } else { // something exists in the past -> something to compare to

                toAdd.let { newReading ->
                    if (newReading.valid && newReading.probability > 0.9f) { // good but where?
                        // Compares the reading to the window average, with scale as the nearest
                        // power of two. Example: an average of 220 and a reading of 441 give ratio
                        // 2.0045, log2 rounds to 1 and scale is 2. The norm of 0.0045 passes, and
                        // the reading is folded to 220.5.
                        val ratio = newReading.pitch / pitch
                        val scale =
                            2.0.pow(kotlin.math.round(log(ratio, 2.0)))
                        val norm = ratio - scale

                        // The tolerance is absolute on the ratio, so it is ±5% around the same
                        // octave but ±2.5% around a doubled one. A reading outside it is dropped,
                        // the status stays SILENCE and the average pitch is still reported.
                        if (norm in -0.05..0.05) {
                            // octave errors: fold the reading back
                            // to the octave of the previous pitch
                            newReading.pitch = (newReading.pitch / scale).toFloat()
                            // in-place modification of the value (will be read by next iteration)
                            // adding to array (and to cleaned for display)
                            // new value not very far from the previous one
                            // -> good reading, not noise
                            realTimeFrequencyBuffer.add(newReading)
                            // memorization for temporary errors
                            lastKnownFrequency = maxProbabilityPitch
                            lastKnownProbability = maxProbability
                            status = FrequencyFilter.Status.VALID
                        }
                    } else if (pitch > 0.0) {
                        // Reached when the reading is invalid or not above 0.9 while a positive
                        // average exists. The reported pitch becomes lastKnownFrequency with
                        // ±0.05% jitter, so 440 yields a value between 439.78 and 440.22.
                        status = FrequencyFilter.Status.FAKE
                        // VALID = valid estimated frequency
                        // INVALID = valid estimated frequency but far away from good standards
                        // FAKE = false positive because valid had no results
                        // SILENCE = invalid frequency + no real results
                        // copy of lastKnownFrequency

                        pitch =
                            lastKnownFrequency * Random.nextDouble(1 - 5e-4, 1 + 5e-4)
                    }
                }
            }

            // A posted value is applied later on the main thread, so the next call sees the new
            // list at frequencyBuffer.value only after that dispatch.
            frequencyBuffer.postValue(realTimeFrequencyBuffer)
            cleanedFrequency = pitch

            if (stringDetection.value == true) { // AUTO
                if (chromaticMode.value == true) {
                    note = cleanedFrequency.findNearestNote()
                    // Kotlin's % keeps the sign of the dividend, so the deviance stays within
                    // -1200..1200 cents.
                    deviance = note.findCents(cleanedFrequency) % 1200.0
                } else { // STANDARD TUNING
                    selectedTuning.value?.let { tuning ->
                        note =
                            tuning.notes[tuning.findClosestNoteIndex(cleanedFrequency)]
                        deviance = note.findCents(cleanedFrequency) % 1200.0
                    }
                }
            } else { // MANUAL STRING SELECTION
                targetNote.value?.let { selectedNote ->
                    val fullDeviance = selectedNote.findCents(cleanedFrequency)
                    // Removes whole octaves by subtracting the nearest multiple of 1200. Example:
                    // 1230 gives 1230 - 1200 = 30, and -1180 gives round(-0.983) = -1, so the
                    // result is -1180 + 1200 = 20.
                    deviance =
                        fullDeviance - kotlin.math.round(fullDeviance / 1200) * 1200
                    note = selectedNote
                }
            }

            tunerOutput.postValue(
                TunerOutput(
                    status, note,
                    cleanedFrequency, deviance,
                    avgProbability, avgVolume,
                )
            )
        }

    }

    /* Chord Library */
    // - Interface
    val chordDisplayMode = MutableLiveData(ChordDisplayMode.FINGERINGS)
    // - User interaction
    val selectedRoot = MutableLiveData<Note>()
    /**
     * The type "M" adds no suffix to the chord name; any other value is appended after the root.
     */
    val selectedChordType = MutableLiveData<String>()
    val selectedChordName = MutableLiveData<String>()
    val selectedPosition = MutableLiveData<Position>()

    /**
     * Obtained once, when the ViewModel is built.
     */
    val randomPosition: LiveData<PositionEntity> = repository.getRandomPosition()

    /**
     * Each call builds a new MediatorLiveData that recomputes the name when either the root or the
     * type changes. Example: root C with type "m7" gives the formatted root plus "m7", and type
     * "M" gives the root alone. A type set before any root yields just the suffix.
     */
    fun createChordName(): LiveData<String> {
        val result = MediatorLiveData<String>()
        result.addSource(selectedRoot) {
            result.value = if (selectedChordType.value == "M") {
                it.format(true, false, prefs.alterationDisplay)
            } else {
                it.format(true, false, prefs.alterationDisplay) + (selectedChordType.value ?: "")
            }
        }
        result.addSource(selectedChordType) {
            result.value = if (selectedChordType.value == "M") {
                selectedRoot.value?.format(true, false, prefs.alterationDisplay) ?: ""
            } else {
                (selectedRoot.value?.format(true, false, prefs.alterationDisplay) ?: "") + it
            }
        }
        return result
    }

    /**
     * The getter calls createChordName on every access, so each read returns a separate LiveData;
     * observers must keep the instance they subscribed to.
     */
    val chordName: LiveData<String> get() = createChordName()

    // Read from Database
    val selectedChord: LiveData<List<PositionEntity>> =
        selectedChordName.switchMap { chordName ->
            if (chordName.isNullOrBlank()) {
                // Blank or null names produce AbsentLiveData instead of a repository query.
                AbsentLiveData.create()
            } else {
                repository.getPositionsByName(chordName)
            }
        }

    /* To load lists */
    // Read from Database
    val chordTypes: LiveData<List<ChordTypeEntity>> = repository.getAllChordTypes()
    // Read from Database
    val tunings: LiveData<List<TuningEntity>> get() = tuningsByStringNumber()
    /**
     * Like chordName, each access builds a fresh mediator. It recomputes the filtered list
     * whenever the tunings or the string count change.
     */
    fun tuningsByStringNumber(): LiveData<List<TuningEntity>> {
        val data = repository.allTunings
        val strings = tunerNumberOfStrings
        val result = MediatorLiveData<List<TuningEntity>>()
        result.addSource(data) { result.value = combineLatestData(data, strings).value }
        result.addSource(strings) { result.value = combineLatestData(data, strings).value }
        return result
    }

    /**
     * Keeps the tunings whose comma-separated note list has as many entries as the current string
     * count. Example: "E2,A2,D3,G3,B3,E4" has 6 entries and passes when 6 strings are set. When
     * the tunings are not yet loaded, it returns the source itself, so the mediator gets null.
     */
    private fun combineLatestData(
        data: LiveData<List<TuningEntity>>,
        strings: LiveData<Int?>
    ): LiveData<List<TuningEntity>> {
        Timber.d("TestTuning: ${data.value?.joinToString(",")}")

        val filteredData = data.value?.filter {
            Timber.d("TestTuning: trying $it")
            it.notes.split(",").size == (strings.value ?: DEFAULT_NUMBER_OF_STRINGS)
        }
        Timber.d("TestTuning: ${filteredData?.joinToString(",")}")

        return if (filteredData != null) {
            MutableLiveData(filteredData)
        } else {
            data
        }
    }

    /* Metronome */
    // interface
    // - user interact anyway
    val tempo = MutableLiveData(prefs.metronomeTempo.toDouble())
    /**
     * The branches are tried in order, so shared bounds fall to the earlier range: 10 maps to
     * slowAF and 120 to moderato. 666 is caught by its own branch before 600..700 is checked.
     */
    val tempoMarking: LiveData<Int> = tempo.map { currentTempo ->
        when (currentTempo.roundToInt()) {
            in Int.MIN_VALUE..1 -> R.string.tempo_marking_one
            in 2..10 -> R.string.tempo_marking_slowAF
            in 10..24 -> R.string.tempo_marking_larghissimo
            in 24..40 -> R.string.tempo_marking_grave
            in 40..60 -> R.string.tempo_marking_largo
            in 60..66 -> R.string.tempo_marking_larghetto
            in 66..76 -> R.string.tempo_marking_adagio
            in 76..108 -> R.string.tempo_marking_andante
            in 108..120 -> R.string.tempo_marking_moderato
            in 120..168 -> R.string.tempo_marking_allegro
            in 168..200 -> R.string.tempo_marking_presto
            in 200..300 -> R.string.tempo_marking_prestissimo
            in 300..400 -> R.string.tempo_marking_careful
            in 400..500 -> R.string.tempo_marking_are_you_sure
            in 500..600 -> R.string.tempo_marking_seriously
            666 -> R.string.tempo_marking_666
            in 600..700 -> R.string.tempo_marking_kidding
            in 700..800 -> R.string.tempo_marking_u_wot
            in 800..900 -> R.string.tempo_marking_smiley
            in 900..1000 -> R.string.tempo_marking_good_luck
            in 1000..Int.MAX_VALUE -> R.string.tempo_marking_cthulhu
            else -> R.string.empty
        }
    }

    /**
     * Clamps the tempo to DEFAULT_MIN_TEMPO..DEFAULT_MAX_TEMPO. postValue lets this run off the
     * main thread, but the value is applied asynchronously and is not written back to prefs here.
     */
    fun setTempo(newTempo: Double) {
        Timber.d("DebugTempo : $newTempo")
        tempo.postValue(max(DEFAULT_MIN_TEMPO.toDouble(), min(newTempo, DEFAULT_MAX_TEMPO.toDouble())))
    }

    /**
     * Integer convenience overload that goes through the same clamp.
     */
    fun setTempo(newTempo: Int) {
        setTempo(newTempo.toDouble())
    }

    /**
     * Starts from prefs; the setters below change only the LiveData.
     */
    private val _speedTrainerSettings = MutableLiveData(prefs.speedTrainerSettings)
    val speedTrainerSettings: LiveData<SpeedTrainerSettings>
        get() = _speedTrainerSettings

    fun setSpeedTrainerSettings(speedTrainerSettings: SpeedTrainerSettings) {
        _speedTrainerSettings.value = speedTrainerSettings
    }

    /**
     * This and the next four setters mutate the current settings object with apply, then reassign
     * it so observers are notified. Anyone holding the old reference sees the change too, and
     * nothing happens while the value is null.
     */
    fun enableSpeedTrainer(enabled: Boolean) {
        _speedTrainerSettings.value?.let {
            _speedTrainerSettings.value = it.apply {
                this.enabled = enabled
            }
        }
    }

    fun setSpeedTrainerStartTempo(startTempo: Double) {
        _speedTrainerSettings.value?.let {
            _speedTrainerSettings.value = it.apply {
                this.startTempo = startTempo
            }
        }
    }

    fun setSpeedTrainerEndTempo(endTempo: Double) {
        _speedTrainerSettings.value?.let {
            _speedTrainerSettings.value = it.apply {
                this.endTempo = endTempo
            }
        }
    }

    fun setSpeedTrainerIncreaseBy(increaseBy: Double) {
        _speedTrainerSettings.value?.let {
            _speedTrainerSettings.value = it.apply {
                this.increaseBy = increaseBy
            }
        }
    }

    fun setSpeedTrainerEvery(every: Int) {
        _speedTrainerSettings.value?.let {
            _speedTrainerSettings.value = it.apply {
                this.every = every
            }
        }
    }

    /**
     * Initial volumes come from prefs. The setters use setValue, so they must run on the main
     * thread, and they do not persist the values.
     */
    private val _volumeNormal = MutableLiveData<Float>(prefs.metronomeVolumeNormal)
    private val _volumeAccent = MutableLiveData<Float>(prefs.metronomeVolumeAccent)
    private val _volumeSubdivision = MutableLiveData<Float>(prefs.metronomeVolumeSubdivision)
    val volumeNormal: LiveData<Float>
        get() = _volumeNormal
    val volumeAccent: LiveData<Float>
        get() = _volumeAccent
    val volumeSubdivision: LiveData<Float>
        get() = _volumeSubdivision

    fun setVolumeNormal(vNormal: Float) {
        _volumeNormal.value = vNormal
    }

    fun setVolumeAccent(vAccent: Float) {
        _volumeAccent.value = vAccent
    }

    fun setVolumeSubdivision(vSubdivision: Float) {
        _volumeSubdivision.value = vSubdivision
    }

    val trackConfiguration: MutableLiveData<TrackList> = MutableLiveData(prefs.metronomeTrackList)
    val beatConfiguration: MutableLiveData<BeatConfiguration> = MutableLiveData(prefs.metronomeBeatConfiguration)
    /**
     * Unlike the other metronome setters, this one also persists the track list to prefs;
     * beatConfiguration is not written back here.
     */
    fun setTrackConfiguration(config: TrackList) {
        Timber.d("Loading track configuration $config")
        trackConfiguration.value = config
        prefs.metronomeTrackList = config
    }
}
