/*
 * Initializes Mobile Ads, then loads a default banner request into the calling activity's adView.
 */
package com.dralaria.blindfold.chess.puzzles.manager

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.dralaria.blindfold.chess.puzzles.R

object AdManager {
    fun loadBannerAd(activity: Activity) {
        MobileAds.initialize(activity)
        // The activity's current layout must already contain R.id.adView.
        val adView = activity.findViewById<AdView>(R.id.adView)
        adView.loadAd(AdRequest.Builder().build())
    }
}
