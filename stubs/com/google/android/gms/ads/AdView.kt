// Stand-in for Google Mobile Ads' AdView (the ad service cannot work here): an empty banner view whose
// load succeeds on the main looper with nothing to show.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adListener: AdListener? = null

    fun setAdSize(adSize: AdSize) {}

    fun setAdUnitId(adUnitId: String) {}

    /** The listener is read when the load completes, so one set after loadAd is still told. */
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdLoaded() }
    }
}
