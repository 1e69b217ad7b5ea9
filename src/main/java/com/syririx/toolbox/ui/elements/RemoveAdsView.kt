/*
 * Shows a remove-ads button and a dialog at the top center of a full-size box, each only while its
 * flag is true; the caller owns both flags and gets its click and dismiss handlers passed straight
 * through.
 */
package com.syririx.toolbox.ui.elements

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RemoveAdsView(
    showRemoveAdsButton: Boolean = false,
    showDialog: Boolean = false,
    onRemoveAdsButtonClick: () -> Unit = {},
    onDismissDialog: () -> Unit = {}
) {
    MaterialTheme {
        // The offset lifts the content 4 dp above the top edge, while the all-zero padding changes
        // nothing.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                .offset(0.dp, (-4).dp),
            contentAlignment = Alignment.TopCenter
        ) {
            if (showRemoveAdsButton) {
                RemoveAdsButton(onRemoveAdsButtonClick)
            }
            // Both may show at once, with the dialog placed after the button in the box.
            if (showDialog) {
                RemoveAdsDialog(onDismissDialog)
            }
        }
    }
}
