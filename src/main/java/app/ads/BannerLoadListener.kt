/*
 * AdMob listener that, once its banner loads, replaces the container's children with that AdView
 * and makes the container visible; failures change nothing.
 */
package app.ads

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView

class BannerLoadListener(
    private val adContainer: ViewGroup,
    private val adView: AdView
) : AdListener() {

    override fun onAdLoaded() {
        adContainer.removeAllViews()
        adContainer.addView(adView)
        adContainer.visibility = View.VISIBLE
    }
}
