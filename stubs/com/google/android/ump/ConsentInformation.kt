// Stand-in for the User Messaging Platform's ConsentInformation (user-messaging-platform), which no
// reachable registry serves. There is no consent server: an update always succeeds and finds that
// no consent is required, so ads may be requested. Listeners are posted to the main looper, as the
// real library calls them on the main thread after the call returns.
package com.google.android.ump

import android.app.Activity
import android.os.Handler
import android.os.Looper
import timber.log.Timber

class ConsentInformation internal constructor() {

    /**
     * UMP's ConsentStatus values: 0 UNKNOWN until an update has run, then 2 NOT_REQUIRED.
     */
    @Volatile
    var consentStatus: Int = 0
        private set

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onConsentInfoUpdateSuccess: OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailure: OnConsentInfoUpdateFailureListener
    ) {
        Timber.d("UMP (stand-in): consent not required (under age tag: ${params.isTagForUnderAgeOfConsent})")
        consentStatus = 2
        Handler(Looper.getMainLooper()).post { onConsentInfoUpdateSuccess.onConsentInfoUpdateSuccess() }
    }

    fun canRequestAds(): Boolean = consentStatus == 2

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }
}
