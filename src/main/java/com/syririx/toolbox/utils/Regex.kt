package com.syririx.toolbox.utils

/**
 * Utility Regex expressions.
 */
object Regex {

    /**
     * Regular expression for musical notes (C, D, E, F, G, A, B).
     */
    val notes = kotlin.text.Regex("([CDEFGAB])")

    /**
     * Regular expression for musical alterations (flats and sharps).
     */
    val alterations = kotlin.text.Regex("(♯+|♭+)")

    /**
     * Regular expression for musical octaves.
     */
    val octaves = kotlin.text.Regex("(\\d)")

    /**
     * Regular expression for a leading root note with an optional alteration.
     *
     * Example match groups: "A♭" "B" "C♯" "D♭" "E♭" "F" "G♯"
     */
    val root = kotlin.text.Regex("^([a-gA-G]?)(♯+|♭+|)")
}
