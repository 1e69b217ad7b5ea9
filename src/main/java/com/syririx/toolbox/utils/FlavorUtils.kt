/*
 * Holds ad and feedback helpers. initializeAdSDK registers a test device and starts the Mobile Ads
 * SDK, and getAdRequestObject builds requests with the non-personalized flag set.
 * createBannerAdView uses such a request to load a banner for a given unit id. fetchAndSaveAdIds
 * copies banner unit ids from Remote Config into prefs asynchronously, so prefs keep their old
 * values until the fetch finishes. sendFeedback writes one feedback record to Firestore per call.
 */
package com.syririx.toolbox.utils

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.core.view.ViewCompat

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.syririx.toolbox.prefs

import timber.log.Timber

/**
 * Mobile Ads applies a request configuration only to requests made after it is set, so call this
 * before any banner is created.
 */
fun initializeAdSDK(context: Context) {
    val testDevice = listOf("BF7AAE7558AB9FE2F8D8CA38E40AED02")
    val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDevice).build()
    MobileAds.setRequestConfiguration(configuration)
    MobileAds.initialize(context)
}

fun getAdRequestObject(): AdRequest {
    Timber.d("GDPR - Creating an ad object")

    // The builder is kept unbuilt so the network extras can be attached before build() is called.
    val adRequest = AdRequest.Builder()
    // ads are always requested as non-personalized
    Timber.d("GDPR - We don't have permission for personalized ad on this one")
    var extras = Bundle()
    extras.putString("npa", "1")
    adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)

    return adRequest.build()
}

fun createBannerAdView(adUnitId: String, context: Context): AdView {
    val adView = AdView(context)
    // A generated id lets layouts reference the banner without colliding with ids from resources.
    adView.id = ViewCompat.generateViewId()
    adView.adSize = AdSize.SMART_BANNER
    adView.adUnitId = adUnitId
    // The unit id has to be set before loadAd, because loading starts at once, even before the
    // view is attached.
    adView.loadAd(getAdRequestObject())
    adView.contentDescription = "Banner Ad"

    return adView
}

/**
 * Uses default Remote Config settings. The three ids are written to prefs only inside the
 * completion listener, once fetchAndActivate finishes.
 */
fun fetchAndSaveAdIds() {
    val remoteConfig = FirebaseRemoteConfig.getInstance()
    val configSettings = FirebaseRemoteConfigSettings.Builder()
            .build()
    remoteConfig.setConfigSettingsAsync(configSettings)
    remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val chordsBannerAdUnitId = remoteConfig.getString("ad_id_guitar_chords_banner")
                    val metronomeBannerAdUnitId = remoteConfig.getString("ad_id_guitar_metronome_banner")
                    val tunerBannerAdUnitId = remoteConfig.getString("ad_id_guitar_tuner_banner")

                    Timber.d("Fetched Ad Ids: " + chordsBannerAdUnitId + ", " + metronomeBannerAdUnitId + ", " + tunerBannerAdUnitId)

                    prefs.chordsBannerAdId = chordsBannerAdUnitId
                    prefs.metronomeBannerAdId = metronomeBannerAdUnitId
                    prefs.tunerBannerAdId = tunerBannerAdUnitId
                } else {
                    Timber.d("Config params not updated :(")
                }
            }
}

/**
 * Each call adds a new auto-id document to the "feedback" collection. The write is not awaited and
 * its outcome is never checked.
 */
fun sendFeedback(rating: Int, comment: String, openPlayStoreButtonPressed: Boolean, sendButtonPressed: Boolean,
                 closeButtonPressed: Boolean, refuseButtonPressed: Boolean) {
    val db = Firebase.firestore
    // The timestamp is filled in by the server when the document is written, not taken from the
    // device clock. "closed" is true if close or refuse was pressed, and "dismissed" is true only
    // when none of the four buttons were pressed. For example, with all four flags false, closed
    // is false and dismissed is true.
    val feedback: MutableMap<String, Any> = hashMapOf(
            "app" to "guitar",
            "timestamp" to FieldValue.serverTimestamp(),
            "rating" to rating,
            "comment" to comment,
            "openPlayStore" to openPlayStoreButtonPressed,
            "sendFeedback" to sendButtonPressed,
            "closed" to (closeButtonPressed || refuseButtonPressed),
            "dismissed" to (!refuseButtonPressed && !closeButtonPressed && !sendButtonPressed && !openPlayStoreButtonPressed)
    )
    db.collection("feedback").add(feedback)
}

fun loadAd(view: View) {
}
