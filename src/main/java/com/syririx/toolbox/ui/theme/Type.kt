/*
 * Declares font families from bundled app resources and a Typography that assigns fonts to three
 * text styles, leaving every other Material style at library defaults.
 */
package com.syririx.toolbox.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.syririx.toolbox.R

/**
 * Both weights point at the same resource, so a bold request and a normal request load that one
 * file.
 */
val Quicksand = FontFamily(
    Font(R.font.quicksand_plus, FontWeight.Bold),
    Font(R.font.quicksand_plus, FontWeight.Normal)
)
val Tulia = FontFamily(
    Font(R.font.tulia_regular)
)
val Museo = FontFamily(
    Font(R.font.museo_sans_500)
)

/**
 * bodyMedium keeps the platform default family, so Tulia appears only in bodySmall and Museo only
 * in labelMedium.
 */
val Typography = Typography(
    bodyMedium = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        fontFamily = FontFamily.Default
    ),
    bodySmall = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        fontFamily = Tulia
    ),

    labelMedium = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        fontFamily = Museo
    ),
)
