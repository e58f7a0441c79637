// Stand-in for Google Mobile Ads' AdSize (the ad service cannot work here): the banner sizes in use.
package com.google.android.gms.ads

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)

        @JvmField
        val LARGE_BANNER = AdSize(320, 100)
    }
}
