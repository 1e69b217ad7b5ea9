package com.syririx.toolbox.fragments

import androidx.compose.runtime.Composable
import com.syririx.toolbox.ui.theme.LondonTheme

/**
 * Composable singleton is a trick that allow to make all composable lambdas and constants global-like
 * efficient to not re-create them and get an allocation every time they used.
 */
object ComposableSingletonsMetronomeFragment {
    @kotlin.jvm.JvmField
    val emptyContent: @Composable () -> Unit = {
    }

    /**
     * Wraps empty content in LondonTheme, so the theme is applied with nothing drawn.
     */
    @kotlin.jvm.JvmField
    val emptyThemedContent: @Composable () -> Unit = {
        LondonTheme {
        }
    }
}
