/*
 * Provides two reusable composable lambdas: an empty one, and one that wraps empty content in
 * LondonTheme.
 */
package com.syririx.toolbox.fragments

import androidx.compose.runtime.Composable
import com.syririx.toolbox.ui.theme.LondonTheme

object ComposableSingletonsTunerFragment {
    @kotlin.jvm.JvmField
    val emptyContent: @Composable () -> Unit = {
    }

    @kotlin.jvm.JvmField
    val emptyThemedContent: @Composable () -> Unit = {
        LondonTheme {
        }
    }
}
