// Stand-in for the User Messaging Platform's ConsentForm (user-messaging-platform), which no
// reachable registry serves: only its dismissal listener is used.
package com.google.android.ump

interface ConsentForm {

    /**
     * formError is null when the form was dismissed normally or no form was needed.
     */
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}
