// Stand-in for the GDPR dialog library's network definitions (com.michaelflisar.gdprdialog), which
// no reachable registry serves: the three networks the app asks consent for.
package com.michaelflisar.gdprdialog

class GDPRNetwork(val name: String) {
    override fun toString(): String = name
}

object GDPRDefinitions {
    @JvmField
    val ADMOB = GDPRNetwork("AdMob")

    @JvmField
    val FIREBASE_ANALYTICS = GDPRNetwork("Firebase Analytics")

    @JvmField
    val FIREBASE_CRASH = GDPRNetwork("Firebase Crashlytics")
}
