// Stand-in for Google Mobile Ads' AdListener (the ad service cannot work here): the ad events in use.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdClosed() {}
}
