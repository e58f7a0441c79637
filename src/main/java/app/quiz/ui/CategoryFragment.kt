/*
 * Shows the categories of one subject in a RecyclerView, refreshes them when a launched screen
 * returns, and sometimes shows a full-screen interstitial ad then. onViewCreated starts loading
 * the Facebook interstitial unless AdManager reports ads hidden, then builds the adapter over the
 * category list with this fragment as click listener. If the Facebook ad fails, FacebookAdListener
 * calls loadInterstitialAd, which sets up the Google interstitial and attaches
 * InterstitialCloseListener to reload it after each close. onActivityResult counts returns with
 * request code 1000 and, from the second one, shows whichever interstitial is loaded.
 */
package app.quiz.ui

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.AdManager
import app.ui.list.CategoryAdapter
import com.garvibex.testapp.be.R
import com.garvibex.testapp.be.model.Category
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class CategoryFragment : Fragment(), CategoryAdapter.OnCategoryClickListener {
    var categories: List<Category>? = null
    var adapter: CategoryAdapter? = null
    var interstitialAd: InterstitialAd? = null
    var fbInterstitialAd: com.facebook.ads.InterstitialAd? = null
    /**
     * Returns with request code 1000 since the last shown ad; only a successful show resets it to
     * 0.
     */
    var clickCount = 0
    /**
     * newInstance replaces this; both onViewCreated and onActivityResult load categories for it.
     */
    var subject = "beginner"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onDestroy() {
        interstitialAd = null
        fbInterstitialAd?.destroy()
        super.onDestroy()

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The list is refilled in place because the adapter was built over this same list object in
     * onViewCreated; notifyDataSetChanged then redraws it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (categories as java.util.ArrayList<Category>).clear()
        (categories as ArrayList<Category>).addAll(Category.getCategoriesBySubject(subject))

        adapter?.notifyDataSetChanged()
        // Example: the first return makes clickCount 1 and shows nothing; the second makes it 2
        // and shows a loaded ad, resetting it to 0; if neither ad is loaded the count stays and
        // the next return tries again.
        if(requestCode == 1000) {
            clickCount++
            if(clickCount >= 2) {
                // Checked on every show as well as at load time, so setting "hide_ad" suppresses
                // an ad that already loaded.
                if(!PreferenceManager.getDefaultSharedPreferences(activity!!).getBoolean("hide_ad", false)) {
                    try {
                        // The Facebook ad takes priority; the Google one is shown only when the
                        // Facebook one is missing or not yet loaded.
                        if (null != fbInterstitialAd && fbInterstitialAd!!.isAdLoaded()) {
                            fbInterstitialAd?.show()
                            clickCount = 0
                        } else if(null != interstitialAd && interstitialAd?.isLoaded ?: false ) {
                            interstitialAd?.show()
                            clickCount = 0
                        }
                    }
                    catch (ex: Exception) {

                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //load ads
        if(null != activity && !AdManager.isAdHidden(activity!!)) {
            val placementId = getString(R.string.adsFb_Popup)
            fbInterstitialAd = com.facebook.ads.InterstitialAd(activity, placementId)
            fbInterstitialAd?.setAdListener(FacebookAdListener(this))

            // Request an ad
            fbInterstitialAd?.loadAd()
        }

        categories = Category.getCategoriesBySubject(subject)

        // The adapter keeps this list instance, which onActivityResult later clears and refills.
        adapter = CategoryAdapter(activity!!, categories!!)
        adapter?.listener = this
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

    }



    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CategoryFragment.
     */
    companion object {
        @JvmStatic
        fun newInstance(subject: String) =
            CategoryFragment().apply {
                this.subject = subject
            }

        @JvmStatic
        fun loadInterstitialAd(fragment: CategoryFragment) {
            // getString and the InterstitialAd constructor need the attached activity, so nothing
            // happens when the fragment is detached.
            if(null != fragment.activity) {
                fragment.interstitialAd = InterstitialAd(fragment.activity)
                fragment.interstitialAd?.adUnitId = fragment.getString(R.string.adsGg_Popup)
                if (!fragment.interstitialAd!!.isLoading
                    && !fragment.interstitialAd!!.isLoaded) {
                    val adRequest = AdRequest.Builder().build()
                    fragment.interstitialAd?.loadAd(adRequest)
                }

                // The close listener reloads this same instance after each close, keeping a Google
                // ad ready for later returns.
                fragment.interstitialAd?.adListener = InterstitialCloseListener(fragment)
            }
        }
    }
}
