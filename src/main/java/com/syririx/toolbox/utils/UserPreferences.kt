/*
 * Wraps the app's default SharedPreferences so that every setting is read and written through a
 * typed Kotlin property. Each getter reads its key and falls back to a hard-coded default when
 * nothing is stored. Each setter goes through one of the private save overloads, and these commit
 * with apply(). Nothing is cached: every read goes back to the preferences, so separate instances
 * built on the same context share one store. Composite metronome settings are kept as JSON strings
 * and decoded on each read, and the speed-trainer getters combine five stored values into one
 * settings object.
 */
package com.syririx.toolbox.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.syririx.toolbox.models.metronome.BeatConfiguration
import com.syririx.toolbox.models.metronome.DEFAULT_BEAT_CONFIGURATION
import com.syririx.toolbox.models.metronome.TrackList
import com.syririx.toolbox.models.metronome.DEFAULT_TRACK_CONFIGURATION
import com.syririx.toolbox.viewmodel.SpeedTrainerSettings

import kotlin.math.roundToInt

import timber.log.Timber

/**
 * Only the context's default preferences are used, so any number of instances see and change the
 * same values.
 */
class UserPreferences (val context: Context) {

    /**
     * These strings are the on-disk keys; renaming one leaves the old value unreachable, and its
     * getter then returns the default.
     */
    companion object {

        const val AD_ID_CHORD_BANNER = "chord_banner_ad_id"
        const val AD_ID_METRONOME_BANNER = "metronome_banner_ad_id"
        const val AD_ID_TUNER_BANNER = "tuner_banner_ad_id"

        const val LAST_VERSION = "last_version"
        const val RATE_DIALOG_SHOWN = "rate_dialog_shown"
        const val DARK_MODE = "dark_mode"
        const val ALTERATION_DISPLAY = "global_alteration_display"
        const val NOTE_LANGUAGE = "global_note_language"
        const val FIRST_LAUNCH_TIMESTAMP = "first_launch_timestamp"
        const val NUMBER_OF_SESSIONS = "number_of_sessions"
        const val LAST_OPEN_TAB = "last_open_tab"
        const val LEFT_HANDED = "left_handed"

        const val CHORDS_DATABASE_VERSION = "chords_database_version"
        const val CHORDS_LAST_CHORD_SELECTED = "chords_last_chord_selected"
        const val CHORDS_LAST_POSITION_SELECTED = "chords_last_position_selected"
        const val CHORDS_DISPLAY_MODE = "chords_display_mode"

        const val TUNER_STRING_DETECTION = "tuner_string_detection"
        const val TUNER_LAST_TUNING_SELECTED = "tuner_last_tuning_selected"
        const val TUNER_DISPLAY_MODE = "tuner_display_mode"
        const val TUNER_NOISE_REDUCTION = "tuner_noise_reduction"

        const val METRONOME_VOLUME_NORMAL = "metronome_volume_normal"
        const val METRONOME_VOLUME_ACCENT = "metronome_volume_accent"
        const val METRONOME_VOLUME_SUBDIVISION = "metronome_volume_subdivision"

        const val METRONOME_PLAYING_IN_BACKGROUND = "metronome_playing_in_background"

        const val METRONOME_SAMPLE_NAME = "metronome_sample_name"

        const val METRONOME_TRACK_CONFIGURATION = "metronome_track_configuration"
        const val METRONOME_TEMPO = "metronome_tempo"
        const val METRONOME_NUMBER_OF_BEATS = "metronome_number_of_beats"
        /**
         * A key prefix, not a complete key: the beat index is appended, so beat 3 is stored under
         * "metronome_beat_state_3".
         */
        const val METRONOME_BEAT_STATE = "metronome_beat_state_"
        const val METRONOME_BEAT_SUBDIVISION = "metronome_beat_subdivision"
        const val METRONOME_BEAT_CONFIGURATION = "metronome_beat_configuration"

        const val METRONOME_FLASH_SCREEN = "metronome_flash_screen"

        const val SPEED_TRAINER_ENABLED = "speed_trainer_enabled"
        const val SPEED_TRAINER_START_TEMPO = "speed_trainer_start_tempo"
        const val SPEED_TRAINER_END_TEMPO = "speed_trainer_end_tempo"
        const val SPEED_TRAINER_INCREASE_BY = "speed_trainer_increase_by"
        const val SPEED_TRAINER_EVERY = "speed_trainer_every"

        const val HAS_REMOVED_ADS = "has_removed_ads"

    }

    /**
     * Resolved once at construction; every accessor below reads and writes through this single
     * instance.
     */
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Each overload opens its own editor and calls apply(), which updates the in-memory values at
     * once and writes to disk in the background; a getter called right after a setter sees the new
     * value, and consecutive setters make separate commits.
     */
    private fun save(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    private fun save(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    private fun save(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    private fun save(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    private fun save(key: String, value: Float) {
        prefs.edit().putFloat(key, value).apply()
    }

    var chordsBannerAdId: String
        get() {
            // An id that was never stored reads as an empty string; the elvis also covers
            // getString's nullable return type.
            return prefs.getString(AD_ID_CHORD_BANNER, "")?:""
        }
        set(adId) {
            save(AD_ID_CHORD_BANNER, adId)
        }

    var metronomeBannerAdId: String
        get() {
            return prefs.getString(AD_ID_METRONOME_BANNER, "")?:""
        }
        set(adId) {
            save(AD_ID_METRONOME_BANNER, adId)
        }

    var tunerBannerAdId: String
        get() {
            return prefs.getString(AD_ID_TUNER_BANNER, "")?:""
        }
        set(adId) {
            save(AD_ID_TUNER_BANNER, adId)
        }

    var lastVersion: VersionName
        get() {
            // A fresh install reads "1.0.0", which parses as 1, 0, 0; a stored string is not
            // checked, so a malformed one only fails when VersionName's parts are read.
            return VersionName(prefs.getString(LAST_VERSION, "1.0.0")?:"1.0.0")
        }
        set(versionName) {
            save(LAST_VERSION, versionName.name)
        }

    var rateDialogShown: Boolean
        get() {
            return prefs.getBoolean(RATE_DIALOG_SHOWN, false)
        }
        set(shown) {
            save(RATE_DIALOG_SHOWN, shown)
        }

    var darkMode: String
        get() {
            // Stored as a free-form string with the default "dark"; the setter accepts any value
            // without validation.
            return prefs.getString(DARK_MODE, "dark")?:"dark"
        }
        set(state) {
            save(DARK_MODE, state)
        }

    var alterationDisplay: String
        get() {
            return prefs.getString(ALTERATION_DISPLAY, "sharp")?:"sharp"
        }
        set(state) {
            save(ALTERATION_DISPLAY, state)
        }

    var noteDisplayLanguage: String
        get() {
            return prefs.getString(NOTE_LANGUAGE, "standard")?:"standard"
        }
        set(state) {
            save(NOTE_LANGUAGE, state)
        }

    var firstLaunchTimestamp: Long
        get() {
            // A value of 0 means no timestamp has been saved yet; the getter never sets one.
            return prefs.getLong(FIRST_LAUNCH_TIMESTAMP, 0)
        }
        set(timestamp) {
            save(FIRST_LAUNCH_TIMESTAMP, timestamp)
        }

    var numberOfSessions: Int
        get() {
            return prefs.getInt(NUMBER_OF_SESSIONS, 0)
        }
        set(value) {
            save(NUMBER_OF_SESSIONS, value)
        }

    var lastOpenTab: String
        get() {
            return prefs.getString(LAST_OPEN_TAB, "MetronomeFragment")?:"MetronomeFragment"
        }
        set(lastTab) {
            save(LAST_OPEN_TAB, lastTab)
        }

    var leftHanded: Boolean
        get() {
            return prefs.getBoolean(LEFT_HANDED, false)
        }
        set(leftHanded) {
            save(LEFT_HANDED, leftHanded)
        }

    var chordsDatabaseVersion: Int
        get() {
            return prefs.getInt(CHORDS_DATABASE_VERSION, 0)
        }
        set(version) {
            save(CHORDS_DATABASE_VERSION, version)
        }

    var chordsLastChordSelected: String
        get() {
            return prefs.getString(CHORDS_LAST_CHORD_SELECTED, "")?:""
        }
        set(name) {
            save(CHORDS_LAST_CHORD_SELECTED, name)
        }

    var chordsLastPositionSelected: String
        get() {
            // getString throws ClassCastException when the key holds a value of another type; this
            // is the only getter here that catches it, returning "" instead of failing.
            return try {
                prefs.getString(CHORDS_LAST_POSITION_SELECTED, "")?:""
            } catch (cce: ClassCastException) {
                ""
            }
        }
        set(name) {
            save(CHORDS_LAST_POSITION_SELECTED, name)
        }

    var chordsDisplayMode: String
        get() {
            // With nothing stored, this reads ChordDisplayMode.FINGERINGS.value.
            return prefs.getString(CHORDS_DISPLAY_MODE, ChordDisplayMode.FINGERINGS.value)?:ChordDisplayMode.FINGERINGS.value
        }
        set(value) {
            save(CHORDS_DISPLAY_MODE, value)
        }

    var tunerStringDetection: Boolean
        get() {
            // String detection defaults to on.
            return prefs.getBoolean(TUNER_STRING_DETECTION, true)
        }
        set(value) {
            Timber.d("DebugStringDetection : saving string detection to $value")
            save(TUNER_STRING_DETECTION, value)
        }

    var tunerLastTuningSelected: String
        get() {
            // Falls back to TUNER_DEFAULT_TUNING when no tuning has been saved.
            return prefs.getString(TUNER_LAST_TUNING_SELECTED, TUNER_DEFAULT_TUNING)?: TUNER_DEFAULT_TUNING
        }
        set(value) {
            save(TUNER_LAST_TUNING_SELECTED, value)
        }

    var tunerDisplayMode: String
        get() {
            return prefs.getString(TUNER_DISPLAY_MODE, "history")?:"history"
        }
        set(value) {
            save(TUNER_DISPLAY_MODE, value)
        }

    var metronomeVolumeNormal: Float
        get() {
            // Volumes are stored as given with no clamping; normal and accent default to 0.8,
            // subdivision to 0.5.
            return prefs.getFloat(METRONOME_VOLUME_NORMAL, 0.8f)
        }
        set(volume) {
            save(METRONOME_VOLUME_NORMAL, volume)
        }

    var metronomeVolumeAccent: Float
        get() {
            return prefs.getFloat(METRONOME_VOLUME_ACCENT, 0.8f)
        }
        set(volume) {
            save(METRONOME_VOLUME_ACCENT, volume)
        }

    var metronomeVolumeSubdivision: Float
        get() {
            return prefs.getFloat(METRONOME_VOLUME_SUBDIVISION, 0.5f)
        }
        set(volume) {
            save(METRONOME_VOLUME_SUBDIVISION, volume)
        }

    var metronomeKeepPlayingInBackground: Boolean
        get() {
            // Background playback defaults to on.
            return prefs.getBoolean(METRONOME_PLAYING_IN_BACKGROUND, true)
        }
        set(state) {
            save(METRONOME_PLAYING_IN_BACKGROUND, state)
        }

    var metronomeSampleName: String
        get() {
            return prefs.getString(METRONOME_SAMPLE_NAME, "snap")?:"snap"
        }
        set(value) {
            save(METRONOME_SAMPLE_NAME, value)
        }

    var metronomeTrackList: TrackList
        get() {
            // When nothing is stored, the default list is serialized and then parsed, so both
            // paths go through fromJson; changing the returned list saves nothing until it is
            // assigned back to this property.
            val jsonConfig = prefs.getString(METRONOME_TRACK_CONFIGURATION, DEFAULT_TRACK_CONFIGURATION.toJson())?:DEFAULT_TRACK_CONFIGURATION.toJson()
            return TrackList.fromJson(jsonConfig)
        }
        set(configuration) {
            Timber.d("Saving metronome track list")
            // The list is serialized twice, once for the log and once for storage.
            Timber.d(configuration.toJson())
            save(METRONOME_TRACK_CONFIGURATION, configuration.toJson())
        }

    var metronomeBeatConfiguration: BeatConfiguration
        get() {
            // Same round trip as the track list: the default is serialized when absent, and
            // changes persist only when the result is reassigned.
            val jsonConfig = prefs.getString(METRONOME_BEAT_CONFIGURATION, DEFAULT_BEAT_CONFIGURATION.toJson())?: DEFAULT_BEAT_CONFIGURATION.toJson()
            return BeatConfiguration.fromJson(jsonConfig)
        }
        set(configuration) {
            save(METRONOME_BEAT_CONFIGURATION, configuration.toJson())
        }

    var metronomeTempo: Int
        get() {
            // Tempo is stored as a whole number, so the default is rounded, e.g. a default of
            // 119.6 would read as 120, and any fractional tempo set here is lost.
            return prefs.getInt(METRONOME_TEMPO, DEFAULT_TEMPO.roundToInt())
        }
        set(tempo) {
            save(METRONOME_TEMPO, tempo)
        }

    var metronomeNumberOfBeat: Int
        get() {
            // Falls back to DEFAULT_NUMBER_OF_BEATS when nothing is stored.
            return prefs.getInt(METRONOME_NUMBER_OF_BEATS, DEFAULT_NUMBER_OF_BEATS)
        }
        set(number) {
            save(METRONOME_NUMBER_OF_BEATS, number)
        }

    /**
     * Each beat index has its own key; states saved for indices beyond the current beat count are
     * never removed.
     */
    fun setBeatState(beat: Int, state: Int) {
        save("${METRONOME_BEAT_STATE}$beat", state)
    }

    fun getBeatState(beat: Int): Int {
        // With nothing saved, beat 0 reads as 2 and every other beat as 1, e.g. getBeatState(3)
        // returns 1.
        val defaultBeatState = if (beat == 0) { 2 } else { 1 }
        return prefs.getInt("${METRONOME_BEAT_STATE}$beat", defaultBeatState)
    }

    var metronomeBeatSubdivision: String
        get() {
            // The subdivision is kept as a string, "1" by default.
            return prefs.getString(METRONOME_BEAT_SUBDIVISION, "1")?:"1"
        }
        set(value) {
            save(METRONOME_BEAT_SUBDIVISION, value)
        }

    var speedTrainerEnabled: Boolean
        get() {
            return prefs.getBoolean(SPEED_TRAINER_ENABLED, false)
        }
        set(value) {
            save(SPEED_TRAINER_ENABLED, value)
        }

    var speedTrainerStartTempo: Double
        get() {
            // Exposed as Double but stored as Float, so values are narrowed: setting 0.1 reads
            // back as 0.10000000149011612. Defaults are a start of 120, an end of 160, a step of 5
            // and every 4.
            return prefs.getFloat(SPEED_TRAINER_START_TEMPO, 120.0f).toDouble()
        }
        set(value) {
            save(SPEED_TRAINER_START_TEMPO, value.toFloat())
        }

    var speedTrainerEndTempo: Double
        get() {
            return prefs.getFloat(SPEED_TRAINER_END_TEMPO, 160.0f).toDouble()
        }
        set(value) {
            save(SPEED_TRAINER_END_TEMPO, value.toFloat())
        }

    var speedTrainerIncreaseBy: Double
        get() {
            return prefs.getFloat(SPEED_TRAINER_INCREASE_BY, 5.0f).toDouble()
        }
        set(value) {
            save(SPEED_TRAINER_INCREASE_BY, value.toFloat())
        }

    var speedTrainerEvery: Int
        get() {
            return prefs.getInt(SPEED_TRAINER_EVERY, 4)
        }
        set(value) {
            save(SPEED_TRAINER_EVERY, value)
        }

    val speedTrainerSettings: SpeedTrainerSettings
        get() {
            // Builds a snapshot from five separate reads; later writes do not change an object
            // already returned, and nothing checks that the start tempo is below the end tempo.
            return SpeedTrainerSettings(
                enabled = speedTrainerEnabled,
                startTempo = speedTrainerStartTempo,
                endTempo = speedTrainerEndTempo,
                increaseBy = speedTrainerIncreaseBy,
                every = speedTrainerEvery
            )
        }

    var metronomeFlashScreen: Boolean
        get() {
            // Screen flashing defaults to off.
            return prefs.getBoolean(METRONOME_FLASH_SCREEN, false)
        }
        set(flashScreen) {
            save(METRONOME_FLASH_SCREEN, flashScreen)
        }

    var hasRemovedAds: Boolean
        get() {
            // Stored as a plain local boolean that defaults to false.
            return prefs.getBoolean(HAS_REMOVED_ADS, false)
        }
        set(value) {
            save(HAS_REMOVED_ADS, value)
        }

}
