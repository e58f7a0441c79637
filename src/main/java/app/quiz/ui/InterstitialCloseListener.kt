/*
 * Reloads the fragment's Google interstitial after each close, unless one is already loading or
 * loaded, so onActivityResult can show another.
 */
package app.quiz.ui

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest

class InterstitialCloseListener (val fragment:CategoryFragment) : AdListener() {
    override fun onAdClosed() {
        // Load the next interstitial.
        if (!fragment.interstitialAd!!.isLoading
            && !fragment.interstitialAd!!.isLoaded) {
            val adRequest = AdRequest.Builder().build()
            fragment.interstitialAd?.loadAd(adRequest)
        }
    }
}
