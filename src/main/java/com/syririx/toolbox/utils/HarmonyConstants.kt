/*
 * Holds shared music-theory lookup data: accidental symbols, note spellings, major-scale semitone
 * offsets and chord suffixes mapped to interval lists. The accidental constants are interpolated
 * into the note arrays and chord keys, so text matched against these tables must use the same
 * Unicode characters. The arrays and HashMap are mutable, so a write by any caller affects every
 * user.
 */
package com.syririx.toolbox.utils

/**
 * Double accidentals lie outside the Basic Multilingual Plane and are written as surrogate pairs,
 * so each string has length 2 while FLAT and SHARP have length 1.
 */
const val DOUBLE_FLAT = "\uD834\uDD2B"
const val DOUBLE_SHARP = "\uD834\uDD2A"
const val FLAT = "\u266D"
const val SHARP = "\u266F"

val NOTES = arrayOf("A", "B", "C", "D", "E", "F", "G")
/**
 * Twelve chromatic pitch classes from A spelled with sharps, where index equals semitones above A,
 * e.g. index 4 is C♯.
 */
val NOTES_SHARP = arrayOf("A", "A$SHARP", "B", "C", "C$SHARP", "D", "D$SHARP", "E", "F", "F$SHARP", "G", "G$SHARP")
/**
 * Same positions spelled with flats, so NOTES_FLAT[i] and NOTES_SHARP[i] name one pitch, e.g.
 * index 1 is B♭ and A♯.
 */
val NOTES_FLAT = arrayOf("A", "B$FLAT", "B", "C", "D$FLAT", "D", "E$FLAT", "E", "F", "G$FLAT", "G", "A$FLAT")
/**
 * Semitones above the tonic for major-scale degrees 1–7, indexed by degree, not by NOTES letters:
 * the fifth degree, index 4, is 7 semitones up.
 */
val INTERVAL_VALUES = arrayOf(0, 2, 4, 5, 7, 9, 11)

/**
 * 1: unison, 4: fourth, 5: fifth, 8: octave
 */
val PERFECT_INTERVALS = arrayOf(1, 4, 5, 8)

/**
 * Fret numbers that carry inlay markers on the neck.
 */
val NECK_INLAYS_POSITION = arrayOf(3, 5, 7, 9, 12, 15, 17, 19, 21, 24)

/**
 * Chord suffix to intervals above an implied root, "" being the major triad; codes are quality (M,
 * m, P, d, A) plus degree, and keys concatenate FLAT or SHARP, e.g. "7♭9".
 */
val CHORD_TYPE_COMPOSITION: HashMap<String, Array<String>> = hashMapOf(
    "" to arrayOf("M3", "P5"),
    "m" to arrayOf("m3", "P5"),
    "5" to arrayOf("P5"),
    "($FLAT" + "5)" to arrayOf("M3", "d5"),
    "sus2" to arrayOf("M2", "P5"),
    "sus4" to arrayOf("P4", "P5"),
    "+" to arrayOf("M3", "A5"),
    "+7" to arrayOf("M3", "A5", "m7"),
    "+9" to arrayOf("M3", "A5", "m7", "M9"),
    "\u00B0" to arrayOf("m3", "d5"),
    "7" to arrayOf("M3", "P5", "m7"),
    "m7" to arrayOf("m3", "P5", "m7"),
    "Maj7" to arrayOf("M3", "P5", "M7"),
    "m7$FLAT" + "5" to arrayOf("m3", "d5", "m7"),
    "\u00B0" + "7" to arrayOf("m3", "d5", "d7"),
    "add9" to arrayOf("M3", "P5", "M9"),
    "madd9" to arrayOf("m3", "P5", "M9"),
    "7sus4" to arrayOf("P4", "P5", "m7"),
    "7sus2" to arrayOf("M2", "P5", "m7"),
    "mMaj7" to arrayOf("m3", "P5", "M7"),
    "6" to arrayOf("M3", "P5", "M6"),
    "m6" to arrayOf("m3", "P5", "M6"),
    "m$FLAT" + "6" to arrayOf("m3", "P5", "m6"),
    "6/9" to arrayOf("M3", "P5", "M6", "M9"),
    "m6/9" to arrayOf("m3", "P5", "M6", "M9"),
    "9" to arrayOf("M3", "P5", "m7", "M9"),
    "m9" to arrayOf("m3", "P5", "m7", "M9"),
    "Maj9" to arrayOf("M3", "P5", "M7", "M9"),
    "11" to arrayOf("M3", "P5", "m7", "M9", "P11"),
    "m11" to arrayOf("m3", "P5", "m7", "M9", "P11"),
    "13" to arrayOf("M3", "P5", "m7", "M9", "P11", "M13"),
    "13" + "$FLAT" + "9" to arrayOf("M3", "P5", "m7", "m9", "P11", "M13"),
    "13$FLAT" + "9" + "$FLAT" + "5" to arrayOf("M3", "d5", "m7", "m9", "P11", "M13"),
    "m13" to arrayOf("m3", "P5", "m7", "M9", "P11", "M13"),
    "Maj13" to arrayOf("M3", "P5", "M7", "M9", "P11", "M13"),
    "mMaj9" to arrayOf("m3", "P5", "M7", "M9"),
    "9sus4" to arrayOf("P4", "P5", "m7", "M9"),
    "13sus4" to arrayOf("P4", "P5", "m7", "M9", "M13"),
    "Maj7" + "$SHARP" + "11" to arrayOf("M3", "P5", "M7", "A11"),
    "Maj7" + "$FLAT" + "5" to arrayOf("M3", "d5", "M7"),
    "7" + "$FLAT" + "5" to arrayOf("M3", "d5", "m7"),
    "7" + "$FLAT" + "9" to arrayOf("M3", "P5", "m7", "m9"),
    "7" + "$SHARP" + "9" to arrayOf("M3", "P5", "m7", "A9"),
    "7" + "$SHARP" + "5" to arrayOf("M3", "A5", "m7"),
    "9" + "$FLAT" + "5" to arrayOf("M3", "d5", "m7", "M9"),
    "9" + "$SHARP" + "11" to arrayOf("M3", "P5", "m7", "M9", "A11"),
    "m9" + "$FLAT" + "5" to arrayOf("m3", "d5", "m7", "M9"),
    "+7" + "$FLAT" + "9" to arrayOf("M3", "A5", "m7", "m9"),
    "+7" + "$SHARP" + "9" to arrayOf("M3", "A5", "m7", "A9"),
    "7" + "$FLAT" + "5" + "$SHARP" + "9" to arrayOf("M3", "d5", "m7", "A9"),
    "7" + "$SHARP" + "11" to arrayOf("M3", "P5", "m7", "A11")
)
