// Stand-in for Google Mobile Ads' InterstitialAd (the ad service cannot work here): a load succeeds on
// the main looper with nothing to show, and show() closes at once.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

// Nullable context: callers pass Fragment.activity, which support library 28 marks @Nullable.
class InterstitialAd(context: Context?) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoading = false
        private set
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoading = true
        Handler(Looper.getMainLooper()).post {
            isLoading = false
            isLoaded = true
            adListener?.onAdLoaded()
        }
    }

    fun show() {
        if (isLoaded) {
            isLoaded = false
            adListener?.onAdClosed()
        }
    }
}
