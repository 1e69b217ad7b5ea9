// Stand-in for Google Mobile Ads' RequestConfiguration (play-services-ads), which no reachable
// registry serves. It holds the test device ids it was built with.
package com.google.android.gms.ads

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {

    class Builder {
        private var testDeviceIds: List<String> = emptyList()

        fun setTestDeviceIds(testDeviceIds: List<String>): Builder {
            this.testDeviceIds = ArrayList(testDeviceIds)
            return this
        }

        fun build(): RequestConfiguration = RequestConfiguration(testDeviceIds)
    }
}
