/*
 * Draws a "Remove Ads" button that passes each click to the callback it is given, plus a preview
 * that shows it inside LondonTheme with a click that does nothing.
 */
package com.syririx.toolbox.ui.elements

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.syririx.toolbox.ui.theme.LondonTheme

@Composable
fun RemoveAdsButton(onButtonClick : () -> Unit) {
    // The shape rounds only the two bottom corners by 8 dp and keeps the top corners square.
    Button(
        onClick = onButtonClick,
        shape = RoundedCornerShape(0.dp, 0.dp, 8.dp, 8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.secondary
        )
    ) {
        Text(text = "Remove Ads", color = Color.White)
    }
}

@Preview
@Composable
fun RemoveAdsButtonPreview() {
    LondonTheme {
        // The empty lambda means tapping the preview has no effect.
        RemoveAdsButton(onButtonClick = { } ) }
}
