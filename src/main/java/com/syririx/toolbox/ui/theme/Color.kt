/*
 * Fixed Compose colour constants written as 0xAARRGGBB values. Only some of them feed the dark and
 * light schemes built in Theme.kt.
 */
package com.syririx.toolbox.ui.theme

import androidx.compose.ui.graphics.Color

val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)

val WhitePure = Color(0xFFFFFFFF)
val BlackPure = Color(0xFF000000)

/**
 * All three are black and differ only in the leading alpha byte, which alone sets how much of the
 * content beneath shows through.
 */
val Overlay = Color(0x80000000)
val OverlayLight = Color(0x50000000)
val OverlayLighter = Color(0xC0000000)

val Transparent = Color.Transparent

val DarkGrey100 = Color(0xFF151B1F)
val DarkGrey300 = Color(0xFF1F2326)

val MediumGrey500 = Color(0xFF505B63)
val MediumGrey700 = Color(0xFF94A7B0)
val MediumGrey900 = Color(0xFFC1D4E0)

val White700 = Color(0xFFE4F7F7)
val White800 = Color(0xFFEBF0F5)
val White900 = Color(0xFFFCFEFF)

val Blue400 = Color(0xFF459DC9)
val Blue200 = Color(0xFF2EAFF0)
val Green200 = Color(0xFF2DED63)
val Green400 = Color(0xFF3EC965)

val Red500 = Color(0xFF962020)
val Orange500 = Color(0xFF966720)

/**
 * Unlike most neighbours, this constant has a partial alpha byte, so it blends with whatever is
 * drawn under it.
 */
val Teal300 = Color(0x59449DC9)
