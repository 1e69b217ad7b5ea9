/*
 * Holds two shared composable lambdas: one renders nothing, and the other applies LondonTheme
 * around empty content.
 */
package com.syririx.toolbox.fragments

import androidx.compose.runtime.Composable
import com.syririx.toolbox.ui.theme.LondonTheme

object ComposableSingletonsChordFragment {
    @kotlin.jvm.JvmField
    val emptyContent: @Composable () -> Unit = {
    }

    @kotlin.jvm.JvmField
    val emptyThemedContent: @Composable () -> Unit = {
        LondonTheme {
        }
    }
}
