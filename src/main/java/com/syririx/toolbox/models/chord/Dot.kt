package com.syririx.toolbox.models.chord

/**
 * A dot placed at a string and a fret.
 */
data class Dot(val string: Int, val fret: Int)
