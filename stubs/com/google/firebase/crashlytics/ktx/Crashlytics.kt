// Stand-in for firebase-crashlytics-ktx, which no reachable registry serves: the Firebase.crashlytics
// extension, returning the single stand-in FirebaseCrashlytics.
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
