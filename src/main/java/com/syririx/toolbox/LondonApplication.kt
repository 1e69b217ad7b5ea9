/*
 * Sets up process-wide state at startup. It builds the preferences and analytics objects into
 * companion fields, applies the saved dark-mode theme and registers the metronome notification
 * channel. The companion fields stay null until onCreate runs, so code reading them, including the
 * lazy accessors in LondonApplicationKt, must run after it.
 */
package com.syririx.toolbox

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.syririx.toolbox.utils.AnalyticsWrapper
import com.syririx.toolbox.utils.METRONOME_NOTIFICATION_CHANNEL_ID
import com.syririx.toolbox.utils.UserPreferences
import com.syririx.toolbox.utils.applyTheme
import timber.log.Timber

class LondonApplication : MultiDexApplication() {

    companion object {
        var prefs: UserPreferences? = null 
        var analyticsWrapper: AnalyticsWrapper? = null
        /**
         * Set when the companion is initialised, from whether the build's version name contains
         * "beta".
         */
        var isBeta: Boolean = BuildConfig.VERSION_NAME.contains("beta")
    }

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        prefs = UserPreferences(applicationContext)
        analyticsWrapper = AnalyticsWrapper.getInstance()
        // prefs was assigned on the line above, so the !! cannot throw here.
        applyTheme(prefs!!.darkMode)
        createNotificationChannel()
    }

    private fun createNotificationChannel() { // used to make the notification for the metronome service
        // Notification channels exist only from API 26 (O), so older versions skip registration.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                METRONOME_NOTIFICATION_CHANNEL_ID,
                "Metronome Notification",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "Displays a notification to control the metronome when the app is in the background."
                setSound(null, null) // silent channel
            }
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // Runs after the base context is attached and before onCreate, so classes in secondary dex
        // files are loadable at startup.
        MultiDex.install(this)
    }
}
