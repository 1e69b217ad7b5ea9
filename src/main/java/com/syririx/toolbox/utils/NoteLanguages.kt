package com.syririx.toolbox.utils

/**
 * Languages in which note names can be written. Standard is the letter naming (C, D, E...), the
 * "standard" value of UserPreferences.NOTE_LANGUAGE.
 */
enum class NoteLanguages {
    Standard
}
