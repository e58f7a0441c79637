/*
 * Puts ads into a container the caller supplies. loadNativeAd requests a Facebook NativeAd and, on
 * error, an AdMob medium-rectangle banner handled by BannerLoadListener. loadNativeBannerAd
 * requests a Facebook NativeBannerAd and, on error, calls loadBannerAd for a large AdMob banner.
 * Each load method first reads the "hide_ad" default shared preference and returns at once when it
 * is true. The container changes only inside load callbacks, so a request that never loads leaves
 * its contents and visibility as they were.
 */
package app.ads

import android.content.Context
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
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
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Holds no state: every call builds its own ad object and listener, so two calls on one container
 * both replace its children and whichever loads last stays shown.
 */
object AdManager {

    @JvmStatic
    fun loadNativeAd(context: Context, nativeAdContainer: ViewGroup, adNativeId: Int, adGoogleBannerId: Int) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hide_ad", false)) {
            return
        }
        // adNativeId and adGoogleBannerId are string resource ids, turned into placement and unit
        // ids with getString, which throws Resources.NotFoundException for an unknown id.
        val nativeAd = NativeAd(context, context.getString(adNativeId))
        nativeAd.setAdListener((object : NativeAdListener, AdListener {

            // The flag is read again because it may have been set while the native request was
            // pending; if it is, the failure leaves the container untouched.
            override fun onError(ad: Ad, error: AdError) {
                // Fall back to a medium rectangle banner
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hide_ad", false)) {
                    val adView = AdView(context)
                    // This fallback uses MEDIUM_RECTANGLE, while loadBannerAd uses LARGE_BANNER,
                    // so the two fallback paths give different banner sizes.
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE)
                    adView.setAdUnitId(context.getString(adGoogleBannerId))
                    adView.loadAd(AdRequest.Builder().build())
                    // The AdView stays detached until BannerLoadListener sees it load and swaps it
                    // in; an AdMob load failure changes nothing.
                    adView.adListener = BannerLoadListener(nativeAdContainer, adView)
                }
            }

            override fun onMediaDownloaded(ad: Ad?) {
            }

            override fun onAdLoaded(ad: Ad) {
                nativeAdContainer.visibility = View.VISIBLE
                // attachToRoot is false so the root gets the container's layout params but is
                // added by hand after removeAllViews clears any earlier ad; the root must be a
                // LinearLayout or the cast throws.
                val adLayout = LayoutInflater.from(context).inflate(R.layout.custom_native_ad_fb, nativeAdContainer, false) as LinearLayout
                nativeAdContainer.removeAllViews()
                nativeAdContainer.addView(adLayout)
                val adIconView: AdIconView = adLayout.findViewById(R.id.native_ad_icon)
                val nativeAdTitle: TextView = adLayout.findViewById(R.id.native_ad_title)
                val mediaView: MediaView = adLayout.findViewById(R.id.native_ad_media)
                val nativeAdSocialContext: TextView = adLayout.findViewById(R.id.native_ad_social_context)
                val nativeAdBody: TextView = adLayout.findViewById(R.id.native_ad_body)
                val nativeAdCallToAction: TextView = adLayout.findViewById(R.id.native_ad_call_to_action)
                nativeAdTitle.text = nativeAd.getAdvertiserName()
                nativeAdSocialContext.text = nativeAd.getAdSocialContext()
                nativeAdBody.text = nativeAd.getAdBodyText()
                nativeAdCallToAction.text = nativeAd.getAdCallToAction()
                val adChoicesContainer: LinearLayout = adLayout.findViewById(R.id.ad_choices_container)
                adChoicesContainer.addView(AdChoicesView(context, nativeAd, true))
                // Only the title and call-to-action are clickable; body and social-context text
                // are not registered.
                val clickableViews = ArrayList<View>()
                clickableViews.add(nativeAdTitle)
                clickableViews.add(nativeAdCallToAction)
                // The whole container, not just adLayout, is registered as the ad view, together
                // with the media and icon views.
                nativeAd.registerViewForInteraction(nativeAdContainer, mediaView, adIconView, clickableViews)
            }

            override fun onAdClicked(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {
            }
        }))
        nativeAd.loadAd()
    }

    /**
     * Reads "hide_ad" from the default shared preferences, false when the key is absent;
     * loadNativeBannerAd and loadBannerAd gate on it.
     */
    fun isAdHidden(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hide_ad", false)
    }

    fun loadNativeBannerAd(context: Context, nativeAdContainer: ViewGroup, adNativeBannerId: Int, adGoogleBannerId: Int) {
        if (isAdHidden(context)) {
            return
        }
        val nativeBannerAd = NativeBannerAd(context, context.getString(adNativeBannerId))
        nativeBannerAd.setAdListener((object : NativeAdListener, AdListener {

            override fun onError(ad: Ad, error: AdError) {
                // No flag check here; loadBannerAd does its own, so the hide setting still stops
                // this fallback.
                loadBannerAd(context, nativeAdContainer, adGoogleBannerId)
            }

            override fun onMediaDownloaded(ad: Ad?) {
            }

            override fun onAdLoaded(ad: Ad) {
                val adLayout = LayoutInflater.from(context).inflate(R.layout.custom_layout_ads_fb_small, nativeAdContainer, false) as LinearLayout
                nativeAdContainer.removeAllViews()
                nativeAdContainer.addView(adLayout)
                nativeAdContainer.visibility = View.VISIBLE
                // unregisterView drops any earlier view registration of this ad before the
                // registration at the end of this callback.
                nativeBannerAd.unregisterView()
                val layoutAdChoice = adLayout.findViewById<RelativeLayout>(R.id.ad_choices_container)
                val adChoicesView = AdChoicesView(context, nativeBannerAd, true)
                layoutAdChoice.addView(adChoicesView, 0)
                val imgIconAds: AdIconView = adLayout.findViewById(R.id.native_ad_icon)
                val nativeAdTitle: TextView = adLayout.findViewById(R.id.native_ad_title)
                val nativeAdSocialContext: TextView = adLayout.findViewById(R.id.native_ad_social_context)
                val sponsoredLabel: TextView = adLayout.findViewById(R.id.native_ad_sponsored_label)
                val nativeAdCallToAction: TextView = adLayout.findViewById(R.id.native_ad_call_to_action)
                nativeAdTitle.text = nativeBannerAd.getAdvertiserName()
                nativeAdSocialContext.text = nativeBannerAd.getAdSocialContext()
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift when there is no call to action.
                nativeAdCallToAction.visibility = if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                nativeAdCallToAction.text = nativeBannerAd.getAdCallToAction()
                sponsoredLabel.text = nativeBannerAd.getSponsoredTranslation()
                val clickableViews = ArrayList<View>()
                // The container is in the clickable list while adLayout is the registered ad view,
                // so taps on the container's own area also count.
                clickableViews.add(nativeAdContainer)
                clickableViews.add(imgIconAds)
                clickableViews.add(nativeAdTitle)
                clickableViews.add(nativeAdCallToAction)
                nativeBannerAd.registerViewForInteraction(adLayout, imgIconAds, clickableViews)
            }

            override fun onAdClicked(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {
            }
        }))
        nativeBannerAd.loadAd()
    }

    /**
     * Shows a LARGE_BANNER AdMob ad; the inline listener does what BannerLoadListener does, and
     * with no failure override a failed load leaves the container unchanged.
     */
    fun loadBannerAd(context: Context, nativeAdContainer: ViewGroup, adGoogleBannerId: Int) {
        if (isAdHidden(context)) {
            return
        }
        val adView = AdView(context)
        adView.setAdSize(AdSize.LARGE_BANNER)
        adView.setAdUnitId(context.getString(adGoogleBannerId))
        adView.loadAd(AdRequest.Builder().build())
        adView.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdLoaded() {
                nativeAdContainer.removeAllViews()
                nativeAdContainer.addView(adView)
                nativeAdContainer.visibility = View.VISIBLE
            }
        }
    }
}
