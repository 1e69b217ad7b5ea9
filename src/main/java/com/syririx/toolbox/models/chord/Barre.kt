package com.syririx.toolbox.models.chord

/**
 * Data class to represent a barre chord on a guitar.
 * startingString represents the lowest string that the barre covers.
 * endingString represents the highest string that the barre covers.
 * fret represents the fret number where the barre occurs.
 * finger represents the finger number you can use the finger 0 for a unreferenced finger.
 */
data class Barre(
    val startingString: Int,
    val endingString: Int,
    val fret: Int,
    val finger: Int = 0
)
