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

class UserPreferences (val context: Context) {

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
        const val METRONOME_BEAT_STATE = "metronome_beat_state_"
        const val METRONOME_BEAT_SUBDIVISION = "metronome_beat_subdivision"
        const val METRONOME_BEAT_CONFIGURATION = "metronome_beat_configuration"

        const val METRONOME_FLASH_SCREEN = "metronome_flash_screen"

        const val SPEED_TRAINER_ENABLED = "speed_trainer_enabled"
        const val SPEED_TRAINER_START_TEMPO = "speed_trainer_start_tempo"
        const val SPEED_TRAINER_END_TEMPO = "speed_trainer_end_tempo"
        const val SPEED_TRAINER_INCREASE_BY = "speed_trainer_increase_by"
        const val SPEED_TRAINER_EVERY = "speed_trainer_every"

    }

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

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

    fun getChordsBannerAdId(): String {
        return prefs.getString(AD_ID_CHORD_BANNER, "")?:""
    }

    fun setChordsBannerAdId(adId: String) {
        save(AD_ID_CHORD_BANNER, adId)
    }

    fun getMetronomeBannerAdId(): String {
        return prefs.getString(AD_ID_METRONOME_BANNER, "")?:""
    }

    fun setMetronomeBannerAdId(adId: String) {
        save(AD_ID_METRONOME_BANNER, adId)
    }

    fun getTunerBannerAdId(): String {
        return prefs.getString(AD_ID_TUNER_BANNER, "")?:""
    }

    fun setTunerBannerAdId(adId: String) {
        save(AD_ID_TUNER_BANNER, adId)
    }

    fun getLastVersion(): VersionName {
        return VersionName(prefs.getString(LAST_VERSION, "1.0.0")?:"1.0.0")
    }

    fun setLastVersion(versionName: VersionName) {
        save(LAST_VERSION, versionName.name)
    }

    fun getRateDialogShown():Boolean {
        return prefs.getBoolean(RATE_DIALOG_SHOWN, false)
    }

    fun setRateDialogShown(shown: Boolean) {
        save(RATE_DIALOG_SHOWN, shown)
    }

    fun getDarkMode(): String {
        return prefs.getString(DARK_MODE, "dark")?:"dark"
    }

    fun setDarkMode(state: String) {
        save(DARK_MODE, state)
    }

    fun getAlterationDisplay(): String {
        return prefs.getString(ALTERATION_DISPLAY, "sharp")?:"sharp"
    }

    fun setAlterationDisplay(state: String) {
        save(ALTERATION_DISPLAY, state)
    }

    fun getNoteDisplayLanguage(): String {
        return prefs.getString(NOTE_LANGUAGE, "standard")?:"standard"
    }

    fun setNoteDisplayLanguage(state: String) {
        save(NOTE_LANGUAGE, state)
    }

    fun getFirstLaunchTimestamp(): Long {
        return prefs.getLong(FIRST_LAUNCH_TIMESTAMP, 0)
    }

    fun setFirstLaunchTimestamp(timestamp: Long) {
        save(FIRST_LAUNCH_TIMESTAMP, timestamp)
    }

    fun getNumberOfSessions(): Int {
        return prefs.getInt(NUMBER_OF_SESSIONS, 0)
    }

    fun setNumberOfSessions(value: Int) {
        save(NUMBER_OF_SESSIONS, value)
    }

    fun getLastOpenTab(): String {
        return prefs.getString(LAST_OPEN_TAB, "MetronomeFragment")?:"MetronomeFragment"
    }

    fun setLastOpenTab(lastTab: String) {
        save(LAST_OPEN_TAB, lastTab)
    }

    fun getLeftHanded(): Boolean {
        return prefs.getBoolean(LEFT_HANDED, false)
    }

    fun setLeftHanded(leftHanded: Boolean) {
        save(LEFT_HANDED, leftHanded)
    }

    fun getChordsDatabaseVersion(): Int {
        return prefs.getInt(CHORDS_DATABASE_VERSION, 0)
    }

    fun setChordsDatabaseVersion(version: Int) {
        save(CHORDS_DATABASE_VERSION, version)
    }

    fun getChordsLastChordSelected(): String {
        return prefs.getString(CHORDS_LAST_CHORD_SELECTED, "")?:""
    }

    fun setChordsLastChordSelected(name: String) {
        save(CHORDS_LAST_CHORD_SELECTED, name)
    }

    fun getChordsLastPositionSelected(): String {
        return try {
            prefs.getString(CHORDS_LAST_POSITION_SELECTED, "")?:""
        } catch (cce: ClassCastException) {
            ""
        }
    }

    fun setChordsLastPositionSelected(name: String) {
        save(CHORDS_LAST_POSITION_SELECTED, name)
    }

    fun getChordsDisplayMode(): String {
        return prefs.getString(CHORDS_DISPLAY_MODE, ChordDisplayMode.FINGERINGS.value)?:ChordDisplayMode.FINGERINGS.value
    }

    fun setChordsDisplayMode(value: String) {
        save(CHORDS_DISPLAY_MODE, value)
    }

    fun getTunerStringDetection(): Boolean {
        return prefs.getBoolean(TUNER_STRING_DETECTION, true)
    }

    fun setTunerStringDetection(value: Boolean) {
        Timber.d("DebugStringDetection : saving string detection to $value")
        save(TUNER_STRING_DETECTION, value)
    }

    fun getTunerLastTuningSelected(): String {
        return prefs.getString(TUNER_LAST_TUNING_SELECTED, TUNER_DEFAULT_TUNING)?: TUNER_DEFAULT_TUNING
    }

    fun setTunerLastTuningSelected(value: String) {
        save(TUNER_LAST_TUNING_SELECTED, value)
    }

    fun getTunerDisplayMode(): String {
        return prefs.getString(TUNER_DISPLAY_MODE, "history")?:"history"
    }

    fun setTunerDisplayMode(value: String) {
        save(TUNER_DISPLAY_MODE, value)
    }

    fun getMetronomeVolumeNormal(): Float {
        return prefs.getFloat(METRONOME_VOLUME_NORMAL, 0.8f)
    }

    fun setMetronomeVolumeNormal(volume: Float) {
        save(METRONOME_VOLUME_NORMAL, volume)
    }

    fun getMetronomeVolumeAccent(): Float {
        return prefs.getFloat(METRONOME_VOLUME_ACCENT, 0.8f)
    }

    fun setMetronomeVolumeAccent(volume: Float) {
        save(METRONOME_VOLUME_ACCENT, volume)
    }

    fun getMetronomeVolumeSubdivision(): Float {
        return prefs.getFloat(METRONOME_VOLUME_SUBDIVISION, 0.5f)
    }

    fun setMetronomeVolumeSubdivision(volume: Float) {
        save(METRONOME_VOLUME_SUBDIVISION, volume)
    }

    fun getMetronomeKeepPlayingInBackground(): Boolean {
        return prefs.getBoolean(METRONOME_PLAYING_IN_BACKGROUND, true)
    }

    fun setMetronomeKeepPlayingInBackground(state: Boolean) {
        save(METRONOME_PLAYING_IN_BACKGROUND, state)
    }

    fun getMetronomeSampleName(): String {
        return prefs.getString(METRONOME_SAMPLE_NAME, "snap")?:"snap"
    }

    fun setMetronomeSampleName(value: String) {
        save(METRONOME_SAMPLE_NAME, value)
    }

    fun getMetronomeTrackList(): TrackList {
        val jsonConfig = prefs.getString(METRONOME_TRACK_CONFIGURATION, DEFAULT_TRACK_CONFIGURATION.toJson())?:DEFAULT_TRACK_CONFIGURATION.toJson()
        return TrackList.fromJson(jsonConfig)
    }

    fun setMetronomeTrackList(configuration: TrackList) {
        Timber.d("Saving metronome track list")
        Timber.d(configuration.toJson())
        save(METRONOME_TRACK_CONFIGURATION, configuration.toJson())
    }

    fun getMetronomeBeatConfiguration(): BeatConfiguration {
        val jsonConfig = prefs.getString(METRONOME_BEAT_CONFIGURATION, DEFAULT_BEAT_CONFIGURATION.toJson())?: DEFAULT_BEAT_CONFIGURATION.toJson()
        return BeatConfiguration.fromJson(jsonConfig)
    }

    fun setMetronomeBeatConfiguration(configuration: BeatConfiguration) {
        save(METRONOME_BEAT_CONFIGURATION, configuration.toJson())
    }

    fun getMetronomeTempo(): Int {
        return prefs.getInt(METRONOME_TEMPO, 120.0.roundToInt())
    }

    fun setMetronomeTempo(tempo: Int) {
        save(METRONOME_TEMPO, tempo)
    }

    fun getMetronomeNumberOfBeat(): Int {
        return prefs.getInt(METRONOME_NUMBER_OF_BEATS, 4)
    }

    fun setMetronomeNumberOfBeat(number: Int) {
        save(METRONOME_NUMBER_OF_BEATS, number)
    }

    fun setBeatState(beat: Int, state: Int) {
        save("${METRONOME_BEAT_STATE}$beat", state)
    }

    fun getBeatState(beat: Int): Int {
        val defaultBeatState = if (beat == 0) { 2 } else { 1 }
        return prefs.getInt("${METRONOME_BEAT_STATE}$beat", defaultBeatState)
    }

    fun getMetronomeBeatSubdivision(): String {
        return prefs.getString(METRONOME_BEAT_SUBDIVISION, "1")?:"1"
    }

    fun setMetronomeBeatSubdivision(value: String) {
        save(METRONOME_BEAT_SUBDIVISION, value)
    }

    fun getSpeedTrainerEnabled(): Boolean {
        return prefs.getBoolean(SPEED_TRAINER_ENABLED, false)
    }

    fun setSpeedTrainerEnabled(value: Boolean) {
        save(SPEED_TRAINER_ENABLED, value)
    }

    fun getSpeedTrainerStartTempo(): Double {
        return prefs.getFloat(SPEED_TRAINER_START_TEMPO, 120.0f).toDouble()
    }

    fun setSpeedTrainerStartTempo(value: Double) {
        save(SPEED_TRAINER_START_TEMPO, value.toFloat())
    }

    fun getSpeedTrainerEndTempo(): Double {
        return prefs.getFloat(SPEED_TRAINER_END_TEMPO, 160.0f).toDouble()
    }

    fun setSpeedTrainerEndTempo(value: Double) {
        save(SPEED_TRAINER_END_TEMPO, value.toFloat())
    }

    fun getSpeedTrainerIncreaseBy(): Double {
        return prefs.getFloat(SPEED_TRAINER_INCREASE_BY, 5.0f).toDouble()
    }

    fun setSpeedTrainerIncreaseBy(value: Double) {
        save(SPEED_TRAINER_INCREASE_BY, value.toFloat())
    }

    fun getSpeedTrainerEvery(): Int {
        return prefs.getInt(SPEED_TRAINER_EVERY, 4)
    }

    fun setSpeedTrainerEvery(value: Int) {
        save(SPEED_TRAINER_EVERY, value)
    }

    fun getSpeedTrainerSettings(): SpeedTrainerSettings {
        return SpeedTrainerSettings(
            enable = getSpeedTrainerEnabled(),
            startTempo = getSpeedTrainerStartTempo(),
            endTempo = getSpeedTrainerEndTempo(),
            increaseBy = getSpeedTrainerIncreaseBy(),
            every = getSpeedTrainerEvery()
        )
    }

    fun getMetronomeFlashScreen(): Boolean {
        return prefs.getBoolean(METRONOME_FLASH_SCREEN, false)
    }

    fun setMetronomeFlashScreen(flashScreen: Boolean) {
        save(METRONOME_FLASH_SCREEN, flashScreen)
    }

}
