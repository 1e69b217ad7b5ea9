package com.syririx.toolbox.models.chord

/**
 * Class that represents a chord type.
 * name: the name keyword that defines this chord.
 * intervals: list of intervals (without alterations) in the chord.
 * attributes: List of keywords that detail this chord type.
 */
data class ChordType(
    val name: String,
    val intervals: List<String>,
    val attributes: List<String>? = null,
)
