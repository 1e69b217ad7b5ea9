package com.syririx.toolbox.models.chord

import com.syririx.toolbox.models.harmony.Interval
import com.syririx.toolbox.models.harmony.Note
import com.syririx.toolbox.models.harmony.calculateSemitonesDifference
import com.syririx.toolbox.utils.CHORD_DEFAULT_TUNING
import com.syririx.toolbox.utils.CHORD_TYPE_COMPOSITION
import com.syririx.toolbox.utils.DEFAULT_NUMBER_OF_FRETS
import com.syririx.toolbox.utils.NOTES_FLAT
import com.syririx.toolbox.utils.NOTES_SHARP
import com.syririx.toolbox.utils.modulo

/**
 * Interval names by semitones above the root, for notes outside the chord type's composition.
 */
private val SEMITONE_INTERVALS = arrayOf("P1", "m2", "M2", "m3", "M3", "P4", "d5", "P5", "m6", "M6", "m7", "M7")

/**
 * One way to play a chord on a guitar in standard tuning (CHORD_DEFAULT_TUNING). Strings are
 * indexed from the lowest one (0 is the low E string).
 *
 * Encoding of the strings it is built from (the database keeps them as they are):
 * - positionString: the fret of each string, separated by commas, "x" for a muted string and 0 for
 *   an open one, e.g. "x,3,2,0,1,0" for C or "x,10,12,12,12,10" for D.
 * - fingerings: each one a digit per string, the finger that frets it (1 index to 4 little) and 0
 *   for an open or muted string, e.g. "032010". The first one is shown. One finger on several
 *   strings at the same fret is a barre.
 * - type: the chord type as its picker button reads, "M" for major (key "" in
 *   CHORD_TYPE_COMPOSITION), e.g. "m7", "°7", "m7♭5".
 */
class Position(
    val id: String,
    val root: Note,
    val type: String,
    positionString: String,
    fingerings: List<String>,
    var selected: Boolean
) : Comparable<Position> {

    /**
     * Fret of each string: -1 muted, 0 open.
     */
    val position: List<Int> = positionString.split(",").map { it.trim().toIntOrNull() ?: -1 }
    val numberOfStrings = position.size

    /**
     * Finger of each string from the first fingering, 0 where no finger is used. Empty when the
     * position has no fingering.
     */
    val fingering: List<Int> = fingerings.firstOrNull { it.isNotBlank() }?.let { f ->
        List(numberOfStrings) { f.getOrNull(it)?.digitToIntOrNull() ?: 0 }
    } ?: emptyList()

    /**
     * Lowest and highest fret played, an open string counting as fret 0.
     */
    val firstFret = position.filter { it >= 0 }.minOrNull() ?: 0
    val lastFret = position.filter { it >= 0 }.maxOrNull() ?: 0

    /**
     * Fret lines ChordView draws. Six lines show frets 1 to 5 from the nut; a chord reaching past
     * them is drawn from its first fret, so the lines must hold its whole span.
     */
    val numberOfFrets = if (lastFret < DEFAULT_NUMBER_OF_FRETS) {
        DEFAULT_NUMBER_OF_FRETS
    } else {
        maxOf(DEFAULT_NUMBER_OF_FRETS, lastFret - firstFret + 2)
    }

    /**
     * A finger laid on several strings at one fret, when no string between them is muted, open or
     * fretted lower.
     */
    val barres: List<Barre> = (1..4).flatMap { finger ->
        position.indices
            .filter { fingering.getOrNull(it) == finger && position[it] > 0 }
            .groupBy { position[it] }
            .filter { (fret, strings) ->
                strings.size > 1 && (strings.first()..strings.last()).all { position[it] >= fret }
            }
            .map { (fret, strings) -> Barre(strings.first(), strings.last(), fret, finger) }
    }

    /**
     * Fretted strings that no barre covers.
     */
    val dots: List<Dot> = position.indices
        .filter { string ->
            position[string] > 0 && barres.none { string in it.startingString..it.endingString && position[string] == it.fret }
        }
        .map { Dot(it, position[it]) }

    /**
     * Interval of each sounding string above the root, named as in the chord type's composition
     * when it is one of them. Null for the root and for muted strings.
     */
    val intervals: List<Interval?>

    /**
     * Note of each sounding string, spelled from the root by its interval (E♭ in Cm), or as the
     * sharp note of the string when that spelling is not a plain note name (E♯, C♯♯...). Null
     * when muted.
     */
    val notes: List<Note?>

    init {
        val composition = (CHORD_TYPE_COMPOSITION[if (type == "M") "" else type] ?: arrayOf()).map { Interval(it) }
        val stringIntervals = mutableListOf<Interval?>()
        val stringNotes = mutableListOf<Note?>()
        position.forEachIndexed { string, fret ->
            if (fret < 0 || string >= CHORD_DEFAULT_TUNING.size) {
                stringIntervals.add(null)
                stringNotes.add(null)
            } else {
                val stringNote = Note(CHORD_DEFAULT_TUNING[string]).transpose(fret)
                val semitones = calculateSemitonesDifference(root, stringNote).modulo(12)
                if (semitones == 0) {
                    stringIntervals.add(null)
                    stringNotes.add(root)
                } else {
                    val interval = composition.firstOrNull { it.semitones.modulo(12) == semitones }
                        ?: Interval(SEMITONE_INTERVALS[semitones])
                    val spelled = root.transpose(interval).format(withOctave = false)
                    stringIntervals.add(interval)
                    stringNotes.add(
                        if ((spelled in NOTES_SHARP || spelled in NOTES_FLAT) && calculateSemitonesDifference(stringNote, Note(spelled)).modulo(12) == 0) {
                            Note(spelled)
                        } else {
                            stringNote
                        }
                    )
                }
            }
        }
        intervals = stringIntervals
        notes = stringNotes
    }

    /**
     * Lower positions first: by first fret, then last fret, then id.
     */
    override fun compareTo(other: Position): Int {
        return compareValuesBy(this, other, { it.firstFret }, { it.lastFret }, { it.id })
    }
}
