package com.syririx.toolbox

import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.syririx.toolbox.db.ToolboxDatabase
import com.syririx.toolbox.services.MetronomeService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import timber.log.Timber

/**
 * Robolectric builds a new application for each test, but the app's statics live as long as the
 * test JVM: the top-level prefs would keep the first test's preferences and the database singleton
 * the first test's file. Call this first in every test that starts the app's code.
 */
fun freshAppState() {
    val lazy = Class.forName("com.syririx.toolbox.LondonApplicationKt").getDeclaredField("prefs\$delegate")
        .apply { isAccessible = true }.get(null)
    if (lazy.isInitialized()) {
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, LondonApplication.prefs)
    }
    ToolboxDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    // Activities of earlier tests stay registered with AppCompat, which recreates them all on a
    // night mode change.
    (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    MetronomeService.isAlive = false
    MetronomeService.isRunning = false
    // Each test's application plants one more logging tree: keep only this test's.
    val trees = Timber.forest()
    Timber.uprootAll()
    trees.lastOrNull()?.let { Timber.plant(it) }
}

private fun Any.isInitialized() = (this as Lazy<*>).isInitialized()

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Room and the database filling run on background threads and deliver through the main looper:
 * idle it until the condition holds.
 */
fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        idleMain()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/** The destination the navigation host shows. */
fun MainActivity.screenShown(): Fragment =
    supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment!!

/** The app's start as Android runs it: the application is up, MainActivity is created, started and resumed. */
fun startApp(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java).setup().also { idleMain() }
