// Stand-in for Google Mobile Ads' MobileAds (play-services-ads), which no reachable registry
// serves. It keeps the request configuration; initialize starts no SDK and contacts nothing.
package com.google.android.gms.ads

import android.content.Context
import timber.log.Timber

object MobileAds {

    @Volatile
    private var requestConfiguration: RequestConfiguration? = null

    @JvmStatic
    fun setRequestConfiguration(requestConfiguration: RequestConfiguration) {
        this.requestConfiguration = requestConfiguration
    }

    @JvmStatic
    fun initialize(context: Context) {
        Timber.d("MobileAds (stand-in): no ad SDK to start, test devices ${requestConfiguration?.testDeviceIds}")
    }
}
