// Stand-in for Firebase Remote Config's settings (firebase-config), which no reachable registry
// serves. The app builds them with no options, so they hold none.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {

    class Builder {
        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings()
    }
}
