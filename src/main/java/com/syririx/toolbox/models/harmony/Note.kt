/*
 * Parses a note name into letter, alteration and optional octave, then derives its table index,
 * MIDI number, frequency and one candidate frequency per octave. Transposition and enharmonic
 * spelling build new Notes from those table positions. flatten and sharpen change the alteration
 * in place, and transpose uses them on a freshly built note. findCents measures a frequency
 * against the parsed frequency, or against the nearest octave candidate when no octave is known.
 */
package com.syririx.toolbox.models.harmony

import com.syririx.toolbox.utils.NOTES
import com.syririx.toolbox.utils.NOTES_FLAT
import com.syririx.toolbox.utils.NOTES_SHARP
import com.syririx.toolbox.utils.NoteLanguages
import com.syririx.toolbox.utils.Regex
import com.syririx.toolbox.utils.TUNER_DEFAULT_PITCH_STANDARD
import com.syririx.toolbox.utils.frequencyBySemitone
import com.syririx.toolbox.utils.modulo
import com.syririx.toolbox.utils.round

import kotlin.math.abs
import kotlin.math.log2

import timber.log.Timber

class Note(inputName: String, referenceFrequency: Double = TUNER_DEFAULT_PITCH_STANDARD) {

    var name = inputName
    var note = ""
    var alteration = ""
    private var noteWithAlteration = ""
    private var noteIndex = -1
    var octave = -1
    var midi = -1
    var filename = ""
    var referenceFrequency = referenceFrequency
        set(value) {
            Timber.d("Piss off inspector")
            field = value
        }
    var frequencies = arrayOf(0.0)

    var frequency = 0.0
    var alterationValue = 0

    init {
        // Any ASCII '#' or lowercase 'b' becomes its symbol before the regexes run.
        name = name.replace("#", "♯").replace("b", "♭")
        note = Regex.notes.find(name)?.value
            ?: throw Exception("Note name isn't formatted properly : $name")
        alteration = Regex.alterations.find(name)?.value ?: ""
        // Split size minus one counts each sign, so "♯♯" gives 2 and "♭" gives -1.
        alterationValue = alteration.split("♯").size - 1 - (alteration.split("♭").size - 1)
        noteWithAlteration = note + alteration
        // indexOf gives -1 when the spelling is absent from the chosen table.
        noteIndex = if (isFlat())
            NOTES_FLAT.indexOf(noteWithAlteration)
        else
            NOTES_SHARP.indexOf(noteWithAlteration)
        // The octave is read from inputName and stays -1 when none is found.
        octave = Regex.octaves.find(inputName)?.value?.toInt() ?: octave

        // MIDI number, so that A4 is 69 and sits at the reference frequency
        if (octave >= 0) {
            // Index 0 in octave 4 gives 21 + 48 = 69; index 3 gives 21 + 36 = 57, so midi 60.
            val midiOffset = 21 + (octave - if (noteIndex >= 3) 1 else 0)*12
            midi = noteIndex + midiOffset
        }

        filename = format().replace("♯","s")

        // A frequency of -1.0 marks a note with no octave, which findCents checks for.
        frequency = if (octave >= 0) frequencyBySemitone(referenceFrequency, midi - 69).round() else -1.0
        frequencies = Array(9) {0.0}
        // For noteIndex 0 and i = 4, the shift is 0 + 60 - 60 = 0, so that entry equals the
        // reference frequency.
        for (i in 0..8) {
            frequencies[i] =
                frequencyBySemitone(referenceFrequency, noteIndex + 12 * (if (noteIndex < 3) i+1 else i) - 60).round()
        }

    }


    /**
     * With a known frequency, twice that frequency yields 1200 cents.
     */
    fun findCents(f: Double): Double {
        if (f > 1.0 && frequency > -1) {
            return log2(f/frequency) * 1200
        } else {
            // We return the lowest absolute cents deviation to expected frequencies
            return frequencies.fold(Double.MAX_VALUE) { closestAcc, freq ->
                val cents = 1200 * log2(f/freq)
                // NaN and infinite cents fail the comparison, so for f ≤ 0 the accumulator stays
                // at MAX_VALUE and the result is NaN.
                if (abs(cents) < closestAcc) cents else closestAcc
            }.takeUnless { it == Double.MAX_VALUE } ?: Double.NaN
        }
    }

    /**
     * A sharp maps to the next table entry plus ♭, wrapping to entry 0. A flat maps to the
     * previous entry plus ♯, wrapping to entry 11. A natural yields Note(note), built from the
     * letter only.
     */
    fun getEnharmonic(): Note {
        // The current spelling, as flatten() and sharpen() may have changed the alteration.
        var i = NOTES_SHARP.indexOf(note + alteration)
        if (i < 0) i = NOTES_FLAT.indexOf(note + alteration)

        return if (isSharp()) { //Get flat enharmonic
            if (octave >= 0) {
                val enh = "${if (++i >= 0 && i <= NOTES_SHARP.lastIndex) NOTES_SHARP[i] else NOTES_SHARP[0]}♭$octave"
                Note(enh)
            } else {
                val enh = "${if (++i >= 0 && i <= NOTES_SHARP.lastIndex) NOTES_SHARP[i] else NOTES_SHARP[0]}♭"
                Note(enh)
            }
        } else if (isFlat()) { //Get sharp enharmonic
            if (octave >= 0) {
                val enh = "${if (--i >= 0 && i <= NOTES_SHARP.lastIndex) NOTES_SHARP[i] else NOTES_SHARP[11]}♯$octave"
                Note(enh)
            } else {
                val enh = "${if (--i >= 0 && i <= NOTES_SHARP.lastIndex) NOTES_SHARP[i] else NOTES_SHARP[11]}♯"
                Note(enh)
            }
        } else {
            Note(note)
        }
    }

    fun isSharp(): Boolean {
        return alterationValue >= 1
    }

    fun isFlat(): Boolean {
        return alterationValue <= -1
    }

    /**
     * Flats stay in the flat table so the spelling keeps its flat form. The result carries no
     * octave. Index 11 plus 2 gives 13.modulo(12) = 1.
     */
    fun transpose(semitone: Int): Note {
        return if (isFlat()) {
            Note(NOTES_FLAT[(NOTES_FLAT.indexOf(note + alteration) + semitone).modulo(NOTES_FLAT.size)])
        } else {
            Note(NOTES_SHARP[(NOTES_SHARP.indexOf(note + alteration) + semitone).modulo(NOTES_SHARP.size)])
        }
    }

    fun transpose(interval: String): Note {
        return transpose(Interval(interval))
    }

    fun transpose(interval: Interval): Note {
        // The interval number picks the letter first; the semitone gap, taken within -6..5 as the
        // notes may lie across the octave, then sets the alteration, and gaps outside -2..2 leave
        // it natural.
        var newClass = NOTES.indexOf(note) + interval.baseInterval - 1
        while (newClass >= NOTES.size) {
            newClass -= NOTES.size
        }
        val newNote = Note(NOTES[newClass])
        // For interval semitones 4 and a gap of 3, (4 - 3 + 6).modulo(12) - 6 = 1, so the note is
        // sharpened once.
        when ((interval.semitones - calculateSemitonesDifference(this, newNote) + 6).modulo(12) - 6) {
            -2 -> {
                newNote.flatten()
                newNote.flatten()
            }
            -1 -> {
                newNote.flatten()
            }
            0 -> {
                // Do nothing
            }
            1 -> {
                newNote.sharpen()
            }
            2 -> {
                newNote.sharpen()
                newNote.sharpen()
            }
        }
        return newNote
    }

    /**
     * Only alteration and alterationValue change; noteIndex, midi and frequency keep their
     * constructed values, which is why getEnharmonic and transpose read note + alteration.
     */
    fun flatten() {
        if (isSharp()) {
            alteration = alteration.removeRange(0, 1).toString()
        } else {
            alteration += "♭"
        }
        alterationValue--
    }

    fun sharpen() {
        if (isFlat()) {
            alteration = alteration.removeRange(0, 1).toString()
        } else {
            alteration += "♯"
        }
        alterationValue++
    }

    fun nextSemitoneNote(): Note {
        return transpose(1)
    }

    fun previousSemitoneNote(): Note {
        return transpose(-1)
    }

    /**
     * Formats the note name, optionally with its alteration and octave
     */
    fun format(withAlteration: Boolean = true, withOctave: Boolean = true, alterationDisplay: String = "", language: NoteLanguages = NoteLanguages.Standard): String {
        val sb = StringBuilder("")

        // "sharp" or "flat" respells through getEnharmonic only when the note has the opposite
        // sign; any other value keeps the current spelling.
        if (withAlteration) {
            if (alterationDisplay == "sharp" && isFlat()) {
                val nota = getEnharmonic()
                sb.append(nota.note)
                sb.append(nota.alteration)
            } else if (alterationDisplay == "flat" && isSharp()){
                val nota = getEnharmonic()
                sb.append(nota.note)
                sb.append(nota.alteration)
            } else {
                sb.append(note)
                sb.append(alteration)
            }
        } else {
            sb.append(note)
        }

        // The octave is added only when one was parsed.
        if (withOctave && octave >= 0) {
            sb.append(octave)
        }

        return sb.toString()
    }

    /**
     * The default arguments include the alteration and the octave.
     */
    override fun toString(): String {
        return format()
    }

}
