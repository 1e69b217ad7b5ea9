// Stand-in for Google Mobile Ads' AdSize (play-services-ads), which no reachable registry serves.
package com.google.android.gms.ads

/**
 * A width of -1 means the full screen width, a height of -2 a height chosen for the screen.
 */
class AdSize private constructor(val width: Int, val height: Int) {

    companion object {
        @JvmField
        val SMART_BANNER = AdSize(-1, -2)
    }
}
