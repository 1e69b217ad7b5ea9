/*
 * Holds app-wide constants for audio, metronome, tuner, chord display, consent and notifications.
 * Most are compile-time values, while MIN_BUFFER_SIZE, the arrays and the GDPR setup are built
 * once when this file's class is first loaded.
 */
package com.syririx.toolbox.utils

import android.media.AudioFormat
import android.media.AudioTrack

import com.syririx.toolbox.R
import com.syririx.toolbox.models.metronome.BeatSubdivision
import com.michaelflisar.gdprdialog.GDPRDefinitions
import com.michaelflisar.gdprdialog.GDPRSetup

// General constants
const val SAMPLE_RATE = 44100

// Default values
const val DEFAULT_TEMPO = 120.0
const val DEFAULT_NUMBER_OF_STRINGS = 6
const val DEFAULT_NUMBER_OF_FRETS = 6
const val DEFAULT_NUMBER_OF_BEATS = 4

/**
 * Computed once from AudioTrack for SAMPLE_RATE, mono, 16-bit PCM. It is the smallest buffer the
 * platform accepts for that format, and AudioTrack returns a negative error code instead if the
 * format is not supported.
 */
val MIN_BUFFER_SIZE = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)

// CONSTANTS: Files
const val TUNER_SAMPLES_PATH = "samples/guitar"
const val METRONOME_SAMPLES_PATH = "samples/metronome"
const val TUNING_JSON_FILENAME = "tunings/guitar.json"

val METRONOME_SOUND_NAMES = arrayOf("snap", "click", "cubase", "cubase2",
        "electronic", "logic", "marimba",
        "stick")
val DEFAULT_BEAT_SUBDIVISIONS = arrayListOf(BeatSubdivision.QUARTER, BeatSubdivision.EIGHTS, BeatSubdivision.TRIPLETS,
        BeatSubdivision.EIGHTS_SWING, BeatSubdivision.SIXTEENTH, BeatSubdivision.QUINTUPLETS, BeatSubdivision.SIXTEENTH_TRIPLETS)

/**
 * The chord tuning is an array of bare note names, while the tuner tuning is one comma-separated
 * string with octave numbers, going from E2 up to E4.
 */
val CHORD_DEFAULT_TUNING = arrayOf("E", "A", "D", "G", "B", "E")
val TUNER_DEFAULT_TUNING = "E2,A2,D3,G3,B3,E4"

/**
 * Bounds for the frequencies the tuner handles, and TUNER_DEFAULT_PITCH_STANDARD of 440.0 lies
 * inside them.
 */
const val LOWEST_FREQUENCY = 50
const val HIGHEST_FREQUENCY = 1200
const val TUNER_DEFAULT_PITCH_STANDARD = 440.0
const val TUNER_SCREEN_COVERAGE = 80 // percentage of the screen used up by the gauge on the tuner.

/**
 * Allowed tempo range, and DEFAULT_TEMPO of 120.0 falls within 20 to 999.
 */
const val DEFAULT_MIN_TEMPO = 20
const val DEFAULT_MAX_TEMPO = 999

/**
 * Built once at load time and covers AdMob, Firebase Analytics and Firebase crash reporting, with
 * force-selection and short-question options and the app's dialog theme.
 */
val GDPR_SETUP_DIALOG = GDPRSetup(
        GDPRDefinitions.ADMOB,
        GDPRDefinitions.FIREBASE_ANALYTICS,
        GDPRDefinitions.FIREBASE_CRASH
).withForceSelection(true).withShortQuestion(true).withCustomDialogTheme(R.style.GdprDialogTheme)

/**
 * Request code sent with the record-audio permission request, and the permission result is matched
 * against this same value.
 */
const val RECORD_AUDIO_PERMISSION_CODE = 714

/**
 * Stored as one comma-separated string, so code reading it splits on commas. The ♭, ♯ and °
 * symbols are non-ASCII, so the file must be compiled as UTF-8.
 */
const val GUITAR_CHORDS = "9,m,m6,,7sus4,Maj13,sus2,mMaj7,m11,7♭5,+,13,m9,m13,°7,11,5,m7,7,9♭5,sus4,add9,m♭6,Maj9,9sus4,7♭9,m7♭5,7♯9,6,mMaj9,+7♯9,Maj7,7♯11,13sus4,+7♭9,°,Maj7♯11,madd9,m9♭5,7sus2,7♭5♯9"

const val CHORDS_JSON_VERSION = 1

const val METRONOME_NOTIFICATION_CHANNEL_ID = "toolbox_714"

const val FLASH_DURATION = 300L

const val METRONOME_NOTIFICATION_ID = 1

/**
 * Action strings for the metronome notification buttons, and each must stay distinct so the
 * receiver can tell the buttons apart.
 */
const val METRONOME_NOTIFICATION_INTENT_PLAY_STOP = "toolbox_metronome_notification_intent_play_stop"
const val METRONOME_NOTIFICATION_INTENT_DISMISS = "toolbox_metronome_notification_intent_dismiss"
const val METRONOME_NOTIFICATION_INTENT_PLUS5 = "toolbox_metronome_notification_intent_plus5"
const val METRONOME_NOTIFICATION_INTENT_PLUS = "toolbox_metronome_notification_intent_plus"
const val METRONOME_NOTIFICATION_INTENT_MINUS = "toolbox_metronome_notification_intent_minus"
const val METRONOME_NOTIFICATION_INTENT_MINUS5 = "toolbox_metronome_notification_intent_minus5"
