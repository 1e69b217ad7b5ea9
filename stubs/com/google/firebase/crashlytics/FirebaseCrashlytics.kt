// Stand-in for Firebase Crashlytics (firebase-crashlytics), which no reachable registry serves.
// Nothing is sent anywhere: logs go to Timber and custom keys are kept in memory.
package com.google.firebase.crashlytics

import timber.log.Timber

class FirebaseCrashlytics private constructor() {

    private var collectionEnabled = false
    private val customKeys = HashMap<String, Any>()

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
        Timber.d("Crashlytics (stand-in): collection enabled = $enabled")
    }

    fun log(message: String) {
        Timber.d("Crashlytics (stand-in) log: $message")
    }

    fun setCustomKey(key: String, value: Int) = putKey(key, value)

    fun setCustomKey(key: String, value: Double) = putKey(key, value)

    fun setCustomKey(key: String, value: String) = putKey(key, value)

    fun setCustomKey(key: String, value: Long) = putKey(key, value)

    private fun putKey(key: String, value: Any) {
        synchronized(customKeys) { customKeys[key] = value }
        Timber.d("Crashlytics (stand-in) key: $key = $value")
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
