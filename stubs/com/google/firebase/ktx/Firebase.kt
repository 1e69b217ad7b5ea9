// Stand-in for Firebase's Kotlin entry point (firebase-common-ktx), which no reachable registry
// serves: the receiver of the Firebase.crashlytics and Firebase.firestore extensions.
package com.google.firebase.ktx

object Firebase
