/*
 * Wraps content in MaterialTheme, picking one of two colour schemes by a dark flag and adding the
 * Typography and Shapes from the sibling theme files. Both palettes are file-level vals built
 * once, so a theme change only swaps which one is passed.
 */
package com.syririx.toolbox.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Colour slots not named here keep the Material 3 defaults for a dark or light scheme.
 */
private val DarkColorPalette = darkColorScheme(
    primary = Blue200,
    onPrimary = White700,

    secondary = Green200,
    onSecondary = White700,

    background = DarkGrey100,
    onBackground = White700,

    surface = DarkGrey300,
    onSurface = White700
)

private val LightColorPalette = lightColorScheme(
    primary = Blue400,
    onPrimary = MediumGrey700,

    secondary = Green400,
    onSecondary = MediumGrey700,
    
    background = White900,
    onBackground = MediumGrey700,

    surface = White800,
    onSurface = MediumGrey700
)

/**
 * darkTheme defaults to the system setting read during composition; passing false forces
 * LightColorPalette whatever the device uses.
 */
@Composable
fun LondonTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    MaterialTheme(
        colorScheme = colors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
