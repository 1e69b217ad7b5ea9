/*
 * Holds one shared composable lambda that renders TestButton, so callers reuse a single instance.
 */
package com.syririx.toolbox.dialogs

import androidx.compose.runtime.Composable

object ComposableSingletonsBottomSheetTrackConfigurationFragment {
    @kotlin.jvm.JvmField
    val testButtonContent: @Composable () -> Unit = {
        TestButton()
    }
}
