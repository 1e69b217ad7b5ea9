// Stand-in for the GDPR dialog library's entry point (com.michaelflisar.gdprdialog), which no
// reachable registry serves. No dialog can be shown: showDialog reports to the activity, when it
// implements IGDPRCallback, that no choice was made (consent "UNKNOWN", not a new state), posted
// to the main looper as the real dialog answers after it closes.
package com.michaelflisar.gdprdialog

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData
import timber.log.Timber

class GDPR private constructor() {

    fun showDialog(activity: AppCompatActivity, setup: GDPRSetup, location: GDPRLocation) {
        Timber.d("GDPR (stand-in): no dialog for ${setup.networks} ($location)")
        val callback = activity as? IGDPRCallback ?: return
        Handler(Looper.getMainLooper()).post {
            callback.onConsentInfoUpdate(GDPRConsentState("UNKNOWN"), false)
        }
    }

    interface IGDPRCallback {
        fun onConsentInfoUpdate(consentState: GDPRConsentState?, isNewState: Boolean)
        fun onConsentNeedsToBeRequested(data: GDPRPreperationData?)
    }

    companion object {
        private val instance = GDPR()

        @JvmStatic
        fun getInstance(): GDPR = instance
    }
}
