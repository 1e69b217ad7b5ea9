/*
 * Lazy shortcuts to LondonApplication fields; prefs and analytics throw if read before onCreate.
 */
@file:JvmName("LondonApplicationKt")

package com.syririx.toolbox

val prefs by lazy { LondonApplication.prefs!! }
val analytics by lazy { LondonApplication.analyticsWrapper!! }
val isBeta by lazy { LondonApplication.isBeta }
const val adsEnabled = true
