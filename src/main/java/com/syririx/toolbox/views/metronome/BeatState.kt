/*
 * The three states a metronome beat can take: normal, silent or accented.
 */
package com.syririx.toolbox.views.metronome

enum class BeatState {
    NORMAL, SILENT, ACCENT
}
