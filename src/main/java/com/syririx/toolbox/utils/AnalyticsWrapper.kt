/*
 * Reports app state to Firebase Crashlytics as breadcrumb log lines and custom keys covering the
 * selected tuning, the mic setup, the metronome tempo and track list, and session counters read
 * from prefs. Callers get one lazily created instance through getInstance. enableAnalytics
 * switches on Crashlytics and Firebase Analytics collection and is the only place the analytics
 * handle gets assigned. The other logging methods call Crashlytics directly and do not read the
 * handle.
 */
package com.syririx.toolbox.utils

import android.app.Activity
import android.app.Application

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.syririx.toolbox.prefs
import com.syririx.toolbox.models.metronome.TrackList
import com.syririx.toolbox.models.tuner.Tuning
import com.syririx.toolbox.tuner.MicConfiguration

import timber.log.Timber

class AnalyticsWrapper {
    private var isFabricInitialized = false
    /**
     * lateinit: it is set only in enableAnalytics, and any read before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    companion object {
        private var instance: AnalyticsWrapper? = null

        /**
         * The first call creates the instance and stores it, and later calls return that same
         * object.
         */
        fun getInstance(): AnalyticsWrapper {
            if(instance == null) {
                instance = AnalyticsWrapper()
            }
            return instance!!
        }
    }

    fun enableAnalytics(app: Application) {
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
        isFabricInitialized = true
        firebaseAnalytics = FirebaseAnalytics.getInstance(app.applicationContext)
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
    }

    fun log(message: String) {
        Firebase.crashlytics.log(message)
    }

    fun logTuning(tuning: Tuning) {
        Firebase.crashlytics.log("SelectedTuning: " + tuning.name)
    }

    /**
     * A null configuration writes -1 to both keys, which overwrites any earlier sample rate and
     * buffer size so a report does not show stale mic values.
     */
    fun logMicConfiguration(micConfiguration: MicConfiguration?) {
        Timber.d("Logging MicConfiguration")
        if (micConfiguration != null) {
            Firebase.crashlytics.setCustomKey(UserProperties.MIC_SAMPLE_RATE.value, micConfiguration.sampleRate)
            Firebase.crashlytics.setCustomKey(UserProperties.MIC_AUDIO_BUFFER_SIZE.value, micConfiguration.minAudioBufferSize)
        } else {
            Firebase.crashlytics.setCustomKey(UserProperties.MIC_SAMPLE_RATE.value, -1)
            Firebase.crashlytics.setCustomKey(UserProperties.MIC_AUDIO_BUFFER_SIZE.value, -1)
        }
    }

    /**
     * The tempo is stored as a Double key, and the track list is stored as whatever text
     * TrackList.toString produces.
     */
    fun logMetronomeTrackConfiguration(trackList: TrackList, tempo: Double) {
        Firebase.crashlytics.setCustomKey(UserProperties.TEMPO.value, tempo)
        Firebase.crashlytics.setCustomKey(UserProperties.TRACK_CONFIGURATION.value, trackList.toString())
    }

    /**
     * Reads both values from the shared prefs object at call time, so call it again after those
     * prefs change to refresh the keys.
     */
    fun logUserProperties() {
        Firebase.crashlytics.setCustomKey(UserProperties.INSTALL_DATE.value, prefs.firstLaunchTimestamp)
        Firebase.crashlytics.setCustomKey(UserProperties.NUMBER_OF_SESSIONS.value, prefs.numberOfSessions)
    }

    fun logClickDisableAds() {
        Firebase.crashlytics.log("ClickDisableAds")
    }

    fun logScreenView(activity: Activity, screenName: String) {
    }

}
