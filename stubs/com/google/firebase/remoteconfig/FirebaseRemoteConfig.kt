// Stand-in for Firebase Remote Config (firebase-config), which no reachable registry serves.
// There is no server: fetchAndActivate() completes unsuccessfully, so no value is ever activated
// and getString() answers Remote Config's default for a missing key, the empty string.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import timber.log.Timber

class FirebaseRemoteConfig private constructor() {

    private var settings: FirebaseRemoteConfigSettings? = null

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Task(isSuccessful = true)
    }

    fun fetchAndActivate(): Task<Boolean> {
        Timber.d("Remote Config (stand-in): no server to fetch from")
        return Task(isSuccessful = false)
    }

    fun getString(key: String): String = ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
