// Stand-in for Google Mobile Ads' MobileAds (the ad service cannot work here): initializing does nothing.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, applicationCode: String) {}
}
