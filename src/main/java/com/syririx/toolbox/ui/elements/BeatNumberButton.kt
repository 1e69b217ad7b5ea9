/*
 * Draws a flat, transparent, round beat-number button 36 dp high and equally wide, with the label
 * in labelMedium style. Here enabled only chooses the outline, a 1 dp primary-coloured border when
 * false and none when true. It is not passed to Button, so onClick fires in both states.
 */
package com.syririx.toolbox.ui.elements

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun BeatNumberButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    beatNumber: String,
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(1.dp, 1.dp)
            .height(36.dp)
            .aspectRatio(1f),
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 0.dp
        ),
        border = if(!enabled) { BorderStroke(1.dp, color = MaterialTheme.colorScheme.primary) } else { null },
        contentPadding = PaddingValues(0.dp)
    ) {
        Text(text = beatNumber, style = MaterialTheme.typography.labelMedium)
    }
}
