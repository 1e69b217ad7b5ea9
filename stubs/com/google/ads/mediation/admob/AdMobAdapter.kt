// Stand-in for the AdMob mediation adapter (play-services-ads), which no reachable registry serves.
// Only its class is used, as the key of an AdRequest's network extras.
package com.google.ads.mediation.admob

class AdMobAdapter
