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

/**
 * Listens for a native banner ad. On load it fills adContainer with the small layout, the same way
 * the listener in AdManager.loadNativeBannerAd does. On error it falls back to a large banner
 * through AdManager.loadBannerAd, which returns early when ads are hidden.
 */
class SmallNativeAdHandler(
    private val context: Context,
    private val adContainer: ViewGroup,
    private val adGoogleBannerId: Int,
    private val adNativeBannerId: NativeBannerAd
) : AdListener, NativeAdListener {

    override fun onAdClicked(ad: Ad) {}

    override fun onError(ad: Ad, error: AdError) {
        AdManager.loadBannerAd(context, adContainer, adGoogleBannerId)
    }

    override fun onMediaDownloaded(ad: Ad?) {
    }

    override fun onAdLoaded(ad: Ad) {
        val inflate: LinearLayout = LayoutInflater.from(
            context
        ).inflate(R.layout.custom_layout_ads_fb_small, adContainer, false) as LinearLayout
        adContainer.removeAllViews()
        adContainer.addView(inflate)
        adContainer.visibility = View.VISIBLE
        // Drops any earlier registration before the views are rebuilt and registered again below.
        adNativeBannerId.unregisterView()
        val layoutAdChoice: RelativeLayout = inflate.findViewById(R.id.ad_choices_container)
        val adChoicesView = AdChoicesView(context, adNativeBannerId, true)
        layoutAdChoice.addView(adChoicesView, 0)
        val imgIconAds: AdIconView = inflate.findViewById(R.id.native_ad_icon)
        val nativeAdTitle: TextView = inflate.findViewById(R.id.native_ad_title)
        val nativeAdSocialContext: TextView = inflate.findViewById(R.id.native_ad_social_context)
        val sponsoredLabel: TextView = inflate.findViewById(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction: TextView = inflate.findViewById(R.id.native_ad_call_to_action)
        nativeAdTitle.text = adNativeBannerId.getAdvertiserName()
        nativeAdSocialContext.text = adNativeBannerId.getAdSocialContext()
        // INVISIBLE keeps the call to action's space, so the row keeps its shape when the ad has
        // none.
        nativeAdCallToAction.visibility = if (adNativeBannerId.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = adNativeBannerId.getAdCallToAction()
        sponsoredLabel.text = adNativeBannerId.getSponsoredTranslation()
        val clickableViews = ArrayList<View>()
        // The whole container, the icon, the title and the call to action all count as taps on the
        // ad.
        clickableViews.add(adContainer)
        clickableViews.add(imgIconAds)
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        adNativeBannerId.registerViewForInteraction(inflate, imgIconAds, clickableViews)
    }

    override fun onLoggingImpression(ad: Ad) {
    }
}
