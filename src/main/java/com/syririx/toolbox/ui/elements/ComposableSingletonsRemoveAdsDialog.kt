package com.syririx.toolbox.ui.elements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Content of the button inside the remove-ads dialog
val removeAdsDialogButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Click me",
        color = Color.White
    )
}

// Dialog with a no-op callback, leaving its second parameter at the default
val removeAdsDialogPreviewContent: @Composable () -> Unit = {
    RemoveAdsDialog({})
}
