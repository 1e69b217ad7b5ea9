// Stand-in for Firebase Analytics (firebase-analytics), which no reachable registry serves.
// It only remembers whether collection is enabled; nothing is collected or sent.
package com.google.firebase.analytics

import android.content.Context
import timber.log.Timber

class FirebaseAnalytics private constructor() {

    private var collectionEnabled = false

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
        Timber.d("Analytics (stand-in): collection enabled = $enabled")
    }

    companion object {
        @Volatile
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics =
            instance ?: synchronized(this) { instance ?: FirebaseAnalytics().also { instance = it } }
    }
}
