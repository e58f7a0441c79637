/*
 * Standalone Facebook listener for a NativeBannerAd doing the same work as the anonymous listener
 * in AdManager.loadNativeBannerAd: on load it inflates the small layout into the container, fills
 * advertiser name, social context, call to action and sponsored label, and registers the views; on
 * error it falls back to AdManager.loadBannerAd. The nativeBannerAd passed in should be the ad
 * this handler listens to, since all fields are read from it rather than from the callback's ad
 * argument.
 */
package app.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvibex.testapp.be.R
import com.facebook.ads.Ad
import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdListener
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import android.view.View

class SmallNativeAdHandler(
    private val context: Context,
    private val adContainer: ViewGroup,
    private val adGoogleBannerId: Int,
    private val nativeBannerAd: NativeBannerAd
) : AdListener, NativeAdListener {

    override fun onAdClicked(ad: Ad) {}

    override fun onError(ad: Ad, error: AdError) {
        // loadBannerAd checks "hide_ad" itself, so this fallback also stops when ads are hidden.
        AdManager.loadBannerAd(context, adContainer, adGoogleBannerId)
    }

    override fun onMediaDownloaded(ad: Ad?) {
    }

    override fun onAdLoaded(ad: Ad) {
        val adLayout: LinearLayout = LayoutInflater.from(
            context
        ).inflate(R.layout.custom_layout_ads_fb_small, adContainer, false) as LinearLayout
        adContainer.removeAllViews()
        adContainer.addView(adLayout)
        adContainer.visibility = View.VISIBLE
        // Clears any earlier view registration of this ad before the new one at the end of this
        // method.
        nativeBannerAd.unregisterView()
        val layoutAdChoice: RelativeLayout = adLayout.findViewById(R.id.ad_choices_container)
        val adChoicesView = AdChoicesView(context, nativeBannerAd, true)
        layoutAdChoice.addView(adChoicesView, 0)
        val imgIconAds: AdIconView = adLayout.findViewById(R.id.native_ad_icon)
        val nativeAdTitle: TextView = adLayout.findViewById(R.id.native_ad_title)
        val nativeAdSocialContext: TextView = adLayout.findViewById(R.id.native_ad_social_context)
        val sponsoredLabel: TextView = adLayout.findViewById(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction: TextView = adLayout.findViewById(R.id.native_ad_call_to_action)
        nativeAdTitle.text = nativeBannerAd.getAdvertiserName()
        nativeAdSocialContext.text = nativeBannerAd.getAdSocialContext()
        // INVISIBLE keeps the button's space so the row does not shift when there is no call to
        // action.
        nativeAdCallToAction.visibility = if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeBannerAd.getAdCallToAction()
        sponsoredLabel.text = nativeBannerAd.getSponsoredTranslation()
        val clickableViews = ArrayList<View>()
        // The container is clickable while adLayout is the registered ad view, so taps on the
        // container's own area count too.
        clickableViews.add(adContainer)
        clickableViews.add(imgIconAds)
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        nativeBannerAd.registerViewForInteraction(adLayout, imgIconAds, clickableViews)
    }

    override fun onLoggingImpression(ad: Ad) {
    }
}
