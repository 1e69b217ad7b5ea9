/*
 * Chord display choices, each paired with its string value.
 */
package com.syririx.toolbox.utils

enum class ChordDisplayMode(val value: String) {
    INTERVALS("intervals"), NOTES("notes"), FINGERINGS("fingerings"), NONE("none")
}
