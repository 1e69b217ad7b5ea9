package com.syririx.toolbox

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.syririx.toolbox.db.entity.ChordTypeEntity
import com.syririx.toolbox.db.entity.PositionEntity
import com.syririx.toolbox.models.chord.Barre
import com.syririx.toolbox.models.chord.Dot
import com.syririx.toolbox.models.chord.Position
import com.syririx.toolbox.models.harmony.Note
import com.syririx.toolbox.utils.CHORD_TYPE_COMPOSITION
import com.syririx.toolbox.utils.GUITAR_CHORDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Position built from its strings, and the chord data shipped in assets/chords. */
@RunWith(RobolectricTestRunner::class)
class ChordRulesTest {

    private fun pos(frets: String, fingering: String = "", root: String = "C", type: String = "M", id: String = frets) =
        Position(id, Note(root), type, frets, listOf(fingering), false)

    @Test
    fun fretsDotsAndBarresFromStrings() {
        val c = pos("x,3,2,0,1,0", "032010")
        assertEquals(listOf(-1, 3, 2, 0, 1, 0), c.position)
        assertEquals(listOf(0, 3, 2, 0, 1, 0), c.fingering)
        assertEquals(listOf(0, 3, 6), listOf(c.firstFret, c.lastFret, c.numberOfFrets))
        assertEquals(listOf(Dot(1, 3), Dot(2, 2), Dot(4, 1)), c.dots)
        assertTrue(c.barres.isEmpty())

        // One finger on strings 0, 4 and 5 at fret 1, the strings between fretted higher: one barre.
        val f = pos("1,3,3,2,1,1", "134211", root = "F")
        assertEquals(listOf(Barre(0, 5, 1, 1)), f.barres)
        assertEquals(listOf(Dot(1, 3), Dot(2, 3), Dot(3, 2)), f.dots)

        // A muted and an open string under the finger: no barre, four dots.
        val blocked = pos("3,x,0,3,3,3", "100111")
        assertTrue(blocked.barres.isEmpty())
        assertEquals(listOf(0, 3, 4, 5), blocked.dots.map { it.string })

        // Open strings high up the neck: the fret lines hold the whole span.
        assertEquals(9, pos("x,0,7,6,5,0").numberOfFrets)
    }

    @Test
    fun notesAndIntervalsSpelledFromRoot() {
        // The sixth above F♯ is named d7 in °7 and spelled E♭.
        val dim7 = pos("2,x,1,2,1,x", root = "F♯", type = "°7")
        assertEquals(listOf("F♯", null, "E♭", "A", "C", null), dim7.notes.map { it?.format(withOctave = false) })
        assertEquals(listOf(null, null, "d7", "m3", "d5", null), dim7.intervals.map { it?.name })
        // E♯ is not a note name: shown as the string's F.
        val cs = pos("x,4,6,6,6,4", root = "C♯")
        assertEquals(listOf(null, "C♯", "G♯", "C♯", "F", "G♯"), cs.notes.map { it?.format(withOctave = false) })
        // A note outside the chord type is named by its semitones.
        assertEquals("M2", pos("x,3,2,0,3,0").intervals[4]!!.name)
        // Transposing: the alteration follows the gap across the octave, a compound seventh folds to
        // a seventh, and a sharpened result is spelled as its flat when asked.
        val spelled = { note: String, interval: String -> Note(note).transpose(interval).format(withOctave = false) }
        assertEquals(listOf("B♭", "B♯", "G♯"), listOf(spelled("C♭", "M7"), spelled("B♯", "P1"), spelled("A", "M14")))
        assertEquals("G♭", Note("D").transpose("M3").format(withOctave = false, alterationDisplay = "flat"))
    }

    @Test
    fun positionsSortLowestFirst() {
        val sorted = listOf(pos("x,3,5,5,5,6", id = "a"), pos("x,3,5,5,5,3", id = "b"), pos("x,3,5,5,5,3", id = "a"),
            pos("x,3,2,0,1,0", id = "z")).sorted()
        assertEquals(listOf("z" to 3, "a" to 5, "b" to 5, "a" to 6), sorted.map { it.id to it.lastFret })
    }

    private inline fun <reified T> asset(name: String): List<T> = Moshi.Builder().build()
        .adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java))
        .fromJson(File("src/main/assets/chords/$name").readText())!!

    @Test
    fun everyShippedPositionSoundsItsChordFromTheRoot() {
        val types = asset<ChordTypeEntity>("chord_types.json").associate { it.name to it.intervals }
        val positions = asset<PositionEntity>("positions.json")
        for (e in positions) {
            val p = Position(e.id, Note(e.rootName), e.chordType, e.position, listOf(e.fingerings), false)
            val composition = CHORD_TYPE_COMPOSITION[if (e.chordType == "M") "" else e.chordType]!!.toList()
            assertEquals(e.id, composition, types[e.chordType])
            assertEquals(e.id, e.rootName + (if (e.chordType == "M") "" else e.chordType), e.chordName)
            val sounding = p.position.indices.filter { p.position[it] >= 0 }
            assertEquals(e.id, null, p.intervals[sounding.first()])
            val heard = sounding.mapNotNull { p.intervals[it]?.name }.toSet()
            // only the unaltered fifth may be left out; then the ninth of an 11th or the eleventh of a 13th chord
            val next = mapOf("11" to "M9", "m11" to "M9", "13" to "P11", "m13" to "P11", "Maj13" to "P11")[e.chordType]
            val missing = composition - heard
            assertTrue(e.id, composition.containsAll(heard) &&
                missing.all { it == "P5" && e.chordType != "5" || it == next && "P5" in missing })
            val fretted = p.position.filter { it > 0 }
            assertTrue(e.id, fretted.isEmpty() || fretted.max() - fretted.min() <= 3)
            assertEquals(e.id, p.position.map { it > 0 }, p.fingering.map { it > 0 })
        }
        val names = positions.groupingBy { it.chordName }.eachCount()
        for (root in listOf("C", "C♯", "D", "D♯", "E", "F", "F♯", "G", "G♯", "A", "A♯", "B"))
            for (type in GUITAR_CHORDS.split(",")) assertTrue("$root$type", (names["$root$type"] ?: 0) >= 2)
    }
}
