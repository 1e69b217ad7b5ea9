/*
 * Names the metronome click sounds; each constant carries a lowercase string value.
 */
package com.syririx.toolbox.utils

enum class MetronomeSound(val value: String) {
    SNAP("snap"),
    CLICK("click"),
    CUBASE("cubase"),
    CUBASE2("cubase2"),
    ELECTRONIC("electronic"),
    LOGIC("logic"),
    MARIMBA("marimba"),
    STICK("stick")
}
