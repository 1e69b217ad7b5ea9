// Stand-in for Google Mobile Ads' banner view (play-services-ads), which no reachable registry
// serves. A plain empty View: it keeps its size and unit id, and loadAd requests nothing.
package com.google.android.gms.ads

import android.content.Context
import android.view.View
import timber.log.Timber

class AdView(context: Context) : View(context) {

    var adSize: AdSize? = null

    var adUnitId: String? = null

    // No ad is ever loaded, so the banner takes no room, as a real one does until an ad arrives.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(0, 0)

    fun loadAd(adRequest: AdRequest) {
        Timber.d("AdView (stand-in): no ad requested for unit '$adUnitId'")
    }
}
