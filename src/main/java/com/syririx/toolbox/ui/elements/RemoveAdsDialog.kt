/*
 * Builds a modal Compose dialog: a rounded surface in the theme's background colour holding a
 * centred column with a title and one button in the theme's secondary colour. The caller decides
 * whether the dialog is shown and only learns of closing through onDismiss. Both the button and
 * the dialog's own dismiss request lead there, and only the button also runs onRemoveAds.
 */
package com.syririx.toolbox.ui.elements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * Offers to remove the ads; the button runs onRemoveAds, then closes the dialog through onDismiss.
 */
@Composable
fun RemoveAdsDialog(onDismiss: () -> Unit, onRemoveAds: () -> Unit = {}) {
    // Compose's Dialog calls onDismissRequest on a back press or a tap outside the surface, so
    // those close the dialog without running onRemoveAds.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.background) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = "Remove Ads", style = MaterialTheme.typography.bodyMedium)
                Button(
                    onClick = {
                        onRemoveAds()
                        onDismiss()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary),
                    content = removeAdsDialogButtonContent
                )
            }
        }
    }
}
