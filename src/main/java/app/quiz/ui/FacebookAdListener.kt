package app.quiz.ui

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener

class FacebookAdListener (val fragment: CategoryFragment): InterstitialAdListener {
        override fun onInterstitialDisplayed(ad: Ad) {
            // Interstitial ad displayed callback
        }

        override fun onAdClicked(ad: Ad?) {
            // Ad clicked callback
        }

        override fun onLoggingImpression(ad: Ad?) {
            // Ad impression
        }

        /**
         * Reloads right away so a later onActivityResult can show an ad again.
         */
        override fun onInterstitialDismissed(ad: Ad) {
            // Interstitial dismissed callback
            fragment.fbInterstitialAd?.loadAd()
        }

        /**
         * Runs on every load error and replaces the fragment's AdMob interstitial each time.
         */
        override fun onError(ad: Ad, adError: AdError) {
            // Ad error callback: fall back to the AdMob interstitial
            CategoryFragment.loadInterstitialAd(fragment)
        }

        override fun onAdLoaded(ad: Ad?) {
            // Interstitial ad is loaded and ready to be displayed
            // You can now display the full screen interstitial ad
        }
    }
