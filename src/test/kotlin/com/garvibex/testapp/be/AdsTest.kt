/*
 * Robolectric tests of how the app places ads through AdManager and SmallNativeAdHandler. Each
 * check watches a container, either the app's own or a detached one with a placeholder child. It
 * drives the ad callbacks in one of two ways: by firing the listener the app registered with the
 * Facebook SDK, or by letting the looper run so that native loads with no reply end up as Google
 * AdView banners. The tests also check that the hide_ad preference blocks every load, and that the
 * list fragment counts finished tests in clickCount and shows an interstitial on the second.
 */
package com.garvibex.testapp.be

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.AdManager
import app.ads.SmallNativeAdHandler
import app.quiz.ui.CategoryFragment
import com.facebook.ads.AdChoicesView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.garvibex.testapp.be.ui.activity.MainActivity
import com.garvibex.testapp.be.ui.activity.TestActivity
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Ads in the lists, test and result screens, their fallbacks and the interstitial. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by one second, running posted tasks and any delayed task
     * that falls due within it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * single() fails the test unless exactly one CategoryFragment is attached after setup.
     */
    private fun main(): CategoryFragment {
        Store.install()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single()
    }

    /**
     * Scrolling first makes the row at adapter position 5 bound, so its view holder exists; the !!
     * fails the test otherwise.
     */
    private fun rowFiveAds(fragment: CategoryFragment): ViewGroup {
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        list.scrollToPosition(5)
        idle()
        return list.findViewHolderForAdapterPosition(5)!!.itemView.findViewById(R.id.adsContainer)
    }

    private fun testScreenAds(): ViewGroup {
        // Category id 1 is passed as the catId extra, as the list does when a test is opened.
        val intent = Intent(app, TestActivity::class.java).putExtra("catId", 1)
        val activity = Robolectric.buildActivity(TestActivity::class.java, intent).setup().get()
        idle()
        return activity.findViewById(R.id.adsTestContainer)
    }

    /**
     * One placeholder child and GONE visibility let a test see whether a load replaced the child
     * and showed the container.
     */
    private fun container() = FrameLayout(app).apply { addView(View(app)); visibility = View.GONE }

    /**
     * commit writes synchronously, so loads started right after already see the flag.
     */
    private fun hideAds() = PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("hide_ad", true).commit()

    // The listener the app registered with the Facebook SDK: without its dex the SDK keeps it here.
    private fun registeredListener(load: () -> Unit): NativeAdListener {
        val field = Class.forName("com.facebook.ads.internal.dynamicloading.DynamicLoaderFallback")
            .getDeclaredField("sApiProxyToAdListenersMap").apply { isAccessible = true }
        val listeners = field.get(null) as MutableMap<*, *>
        // Emptying the static map first leaves only the listener registered by load, which
        // single() then requires.
        listeners.clear()
        load()
        return listeners.values.single() as NativeAdListener
    }

    @Test
    fun categoryListRowFiveShowsFallbackBannerAfterFacebookFails() {
        val ads = rowFiveAds(main())
        // A further second of fake time lets the failed native load and its fallback finish before
        // the checks.
        idle()
        assertTrue(ads.getChildAt(0) is AdView)
        assertEquals(View.VISIBLE, ads.visibility)
    }

    @Test
    fun loadedNativeAdsFillTheirLayouts() {
        val native = container()
        // onAdLoaded is called directly with a fresh NativeAd, standing for the SDK's success
        // reply.
        registeredListener { AdManager.loadNativeAd(app, native, R.string.adsFb_ResultTestFragmentBottom, R.string.adsGg_ResultTestFragmentBottom) }
            .onAdLoaded(NativeAd(app, app.getString(R.string.adsFb_ResultTestFragmentBottom)))
        val banner = container()
        registeredListener { AdManager.loadNativeBannerAd(app, banner, R.string.adsFb_ListTestFragment, R.string.adsGg_ListTestFragment) }
            .onAdLoaded(NativeBannerAd(app, app.getString(R.string.adsFb_ListTestFragment)))
        val handled = container()
        val ad = NativeBannerAd(app, app.getString(R.string.adsFb_TestFragment))
        // The handler is built and fired by hand, with no AdManager call.
        SmallNativeAdHandler(app, handled, R.string.adsGg_TestFragment, ad).onAdLoaded(ad)

        // The full native layout carries a body view; the two small layouts below carry a
        // sponsored label instead.
        assertTrue(native.getChildAt(0).findViewById<View>(R.id.native_ad_body) != null)
        for (small in listOf(banner, handled)) {
            assertTrue(small.getChildAt(0).findViewById<View>(R.id.native_ad_sponsored_label) != null)
            // The SDK's ad here has no call to action.
            assertEquals(View.INVISIBLE, small.findViewById<View>(R.id.native_ad_call_to_action).visibility)
        }
        for (c in listOf(native, banner, handled)) {
            // Exactly one child means the placeholder was replaced, not added to.
            assertEquals(1, c.childCount)
            assertEquals(View.VISIBLE, c.visibility)
            assertTrue(c.findViewById<ViewGroup>(R.id.ad_choices_container).getChildAt(0) is AdChoicesView)
        }
    }

    @Test
    fun failedNativeAdsFallBackToBanners() {
        val resultRow = container()
        // Nothing fires the listener here; after idle the container must hold a banner instead.
        AdManager.loadNativeAd(app, resultRow, R.string.adsFb_ResultTestFragmentBottom, R.string.adsGg_ResultTestFragmentBottom)
        idle()
        for (c in listOf(resultRow, testScreenAds())) {
            assertEquals(1, c.childCount)
            assertTrue(c.getChildAt(0) is AdView)
            assertEquals(View.VISIBLE, c.visibility)
        }
    }

    @Test
    fun hideAdStopsEveryLoad() {
        // Hidden while the Facebook request is pending: no fallback either.
        val pending = container()
        // This load starts before the flag is set, so the check below covers a reply that arrives
        // after hiding.
        AdManager.loadNativeAd(app, pending, R.string.adsFb_ResultTestFragmentBottom, R.string.adsGg_ResultTestFragmentBottom)
        hideAds()
        val banner = container()
        AdManager.loadBannerAd(app, banner, R.string.adsGg_ListTestFragment)
        val fragment = main()
        val row = rowFiveAds(fragment)
        val test = testScreenAds()
        idle()

        // The list row and the test screen get no ad view at all, and neither interstitial is
        // created.
        assertEquals(0, row.childCount)
        assertEquals(0, test.childCount)
        assertNull(fragment.fbInterstitialAd)
        assertNull(fragment.interstitialAd)
        for (c in listOf(pending, banner)) {
            // The placeholder stays in place and the container stays GONE.
            assertTrue(c.getChildAt(0) !is AdView)
            assertEquals(View.GONE, c.visibility)
        }
    }

    @Test
    fun interstitialShowsAfterEverySecondFinishedTest() {
        Store.install()
        // The controller is kept so the test can drive MainActivity's lifecycle around each
        // finished test.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fragment = controller.get().supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single()
        // A test started from the list and finished: the list stops meanwhile, then gets the result
        fun finishATest() {
            idle()
            fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!
                .itemView.findViewById<View>(R.id.btnItem).performClick()
            // Takes the TestActivity start request so its intent can be answered as a result.
            val started = shadowOf(controller.get()).nextStartedActivityForResult
            controller.pause().stop()
            idle()
            controller.restart()
            // RESULT_OK goes back to the request the click started, as when a finished test
            // returns.
            shadowOf(controller.get()).receiveResult(started.intent, android.app.Activity.RESULT_OK, Intent())
            controller.resume()
        }
        finishATest()
        // One finished test: count 1 and the Google interstitial already loaded.
        assertEquals(1, fragment.clickCount)
        val google = fragment.interstitialAd!!
        assertTrue(google.isLoaded)
        finishATest()
        // The second shows it and resets the count to 0.
        assertEquals(0, fragment.clickCount)
        // Shown and closed; the close listener loads the next one.
        assertTrue(google.isLoading)

        // None loaded: the count keeps growing until one shows.
        fragment.onActivityResult(1000, 0, null)
        fragment.onActivityResult(1000, 0, null)
        assertEquals(2, fragment.clickCount)
        // With the count at 2, one second of fake time lets the pending load finish, so the third
        // result shows it and the count drops back to 0.
        idle()
        fragment.onActivityResult(1000, 0, null)
        assertEquals(0, fragment.clickCount)
    }
}
