/*
 * Runs the app's main screen: a toolbar with a navigation drawer, a promoted-apps list in the
 * drawer header, and a CategoryFragment chosen through a bottom sheet. It also drives one in-app
 * product, removeAdsSku. On create, unless the "hide_ad" preference is set, it binds the store
 * billing service and checks owned items. Choosing the remove-ads drawer item builds an IabHelper;
 * when setup succeeds, onIabSetupFinished launches the purchase, whose result comes back through
 * onActivityResult to onIabPurchaseFinished. Either path ends in showRemoveAdsDialog, which sets
 * "hide_ad" and closes the activity.
 */
package com.garvibex.testapp.be.ui.activity

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.preference.PreferenceManager
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.android.vending.billing.IInAppBillingService
import com.garvibex.testapp.be.MyApplication
import com.garvibex.testapp.be.R
import app.promote.PromoteAdapter
import app.promote.PromoteApp
import app.quiz.ui.CategoryFragment
import app.ads.CloseActivityClickListener
import app.ads.RateAppClickListener
import com.garvibex.testapp.be.utils.purchase.IabHelper
import com.garvibex.testapp.be.utils.purchase.IabResult
import com.garvibex.testapp.be.utils.purchase.IabSetupServiceConnection
import com.garvibex.testapp.be.utils.purchase.Purchase
import com.garvibex.testapp.be.utils.purchase.Security
import com.google.android.gms.ads.MobileAds

import org.json.JSONException

import java.util.HashMap

/**
 * Implements each listener itself, so the drawer, IabHelper and PromoteAdapter all receive this
 * activity as their callback target.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener, PromoteAdapter.OnAppSelectedListener {
    /**
     * Works only when activeNetworkInfo is non-null; otherwise it shows a toast. A free app opens
     * the dev_page URL. Any other app opens the store page for app.appUrl, falling back to the
     * https store address if starting the market: intent throws.
     */
    override fun onAppSelected(app: PromoteApp) {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        val isConnected = activeNetwork != null
        if (isConnected) {
            if (app.isFree) {
                val url = getString(R.string.dev_page)
                val i = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                )
                // NEW_TASK with MULTIPLE_TASK starts the viewer in a task of its own. NO_HISTORY
                // keeps it off the back stack once the user leaves it.
                i.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                startActivity(i)
            } else {
                val appPackageName = app.appUrl
                try {
                    val i = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                    i.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                    startActivity(i)
                } catch (e: Exception) {
                    // The fallback intent carries none of the flags set above.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }

            }

        } else {
            Toast.makeText(this, getString(R.string.txt_check_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stays null until the remove-ads item is chosen, and each choice replaces it with a new
     * helper. While it is null, onIabPurchaseFinished and onActivityResult ignore every result.
     */
    private var billingHelper: IabHelper? = null
    /**
     * The only product id this activity checks, both in the owned-items list and in purchase
     * results.
     */
    private val removeAdsSku = "com.garvibex.testapp.be.removeads"
    /**
     * Passed as the second constructor argument when the remove-ads item creates an IabHelper.
     */
    private var licenseKey = "MIIBIjANBgkqhkiG9w0UKMUAJMYSHS4UAMHAXhPTRGBB38zg2nEiCRvXEH+960SLhK7Qtx3Q+yPc3beAgtSD+NX/haegl4e2hNZK+mxNQnKSg2c6qDNFy0swWl5tOw+WfUj4SWo7gSM2XqCuRDMtD0X6lhIqNxFeo5XLt2WJQQnoNa7vNK+g6VHOe2ZLZNxB3SQj6CE5ul9g94++/sMf3Kt53Ld3d8xX299cQTG5nWE71It8Rmw4HiiFRRaNbU3piM94d+MOvlGhsslyzgTbvtcxpN7p7kxGRgf73Es7Try//9YT9jm6B5qTkJ+6iM9WNzl27MpdwjqQ0vuMKLCaH9VP3BQTE+lxxcKjPs7CSfL3Cb00DvDPSRNVqUQ19UPd4HYTUCHT"

    /**
     * Shows the remove-ads dialog for two cases: response 0 whose purchase sku is removeAdsSku,
     * and response 7, whatever the purchase. For example, 7 with a null purchase shows the dialog,
     * 0 with another sku is ignored, and -1005 (cancel) is ignored.
     */
    override fun onIabPurchaseFinished(result: IabResult, info: Purchase?) {
        if (billingHelper == null) return
        val response = result.response
        // 7: item already owned
        if (response != 0 && response != 7) return
        // For response 7 the first test is false, so info is only read in the success case.
        if (response != 7 && info!!.sku != removeAdsSku) return
        showRemoveAdsDialog()
    }

    /**
     * Set and cleared by serviceConnection. onDestroy unbinds serviceConnection only while this is
     * non-null.
     */
    private var billingService: IInAppBillingService? = null
    /**
     * Any non-zero setup response, such as the 3 sent from the remove-ads branch, stops here
     * without notice. On 0 it starts the purchase of removeAdsSku with request code 10001, with
     * this activity as the purchase listener. An async-in-progress exception is only logged.
     */
    override fun onIabSetupFinished(result: IabResult) {
        if (result.response != 0) return
        try {
            billingHelper?.launchPurchaseFlow(
                this@MainActivity,
                removeAdsSku,
                10001,
                this@MainActivity
            )
        } catch (e: IabHelper.IabAsyncInProgressException) {
            e.printStackTrace()
        }
    }

    /**
     * Bound in onCreate only when ads are not hidden. On connect it asks for owned "inapp" items
     * with API version 3 and a null continuation token. If RESPONSE_CODE is 0 and the returned
     * list holds removeAdsSku, it shows the remove-ads dialog.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Stored first, so getBillingService just below and onDestroy see the live binding.
            setBillingService(IInAppBillingService.Stub.asInterface(service))

            try {
                val ownedItems = getBillingService()!!.getPurchases(
                    3, packageName, "inapp", null
                )

                val response = ownedItems.getInt("RESPONSE_CODE")
                if (response == 0) {
                    val ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")
                    if (ownedSkus != null) {
                        for (index in ownedSkus.indices) {
                            val sku: String? = ownedSkus[index]
                            if (sku == removeAdsSku) {
                                showRemoveAdsDialog()
                            }

                        }
                    }
                }

            } catch (e: Exception) {
                // Any failure of the query, including a missing binder, is only logged; the screen
                // stays as it is.
                e.printStackTrace()
            }

        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Clearing the reference makes onDestroy skip unbindService.
            setBillingService(null)
        }
    }

    /**
     * Handles four drawer ids and returns true for every item, matched or not.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Uses the same network test as onAppSelected, then opens this app's own store page
            // with the same market-then-https fallback.
            R.id.action_rate -> {
                val connectivityManager =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connectivityManager.activeNetworkInfo
                val isConnected = activeNetwork != null
                if (isConnected) {
                    val appPackageName = packageName
                    try {
                        val i = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                        i.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        )
                        startActivity(i)
                    } catch (e: Exception) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + packageName
                                )
                            )
                        )
                    }

                } else {
                    Toast.makeText(this, getString(R.string.txt_check_internet), Toast.LENGTH_SHORT)
                        .show()
                }
            }

            // Only runs when a network is reported; offline it does nothing and shows no toast. It
            // builds a new helper and carries out its setup here. It refuses a helper that is
            // already set up and attaches an IabSetupServiceConnection that reports back to this
            // activity. It binds only if the store's billing service resolves.
            R.id.action_remove_ads -> {
                val connectivityManager =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connectivityManager.activeNetworkInfo
                val isConnected = activeNetwork != null
                if (isConnected) {
                    billingHelper = IabHelper(this, licenseKey)
                    val helper = billingHelper
                    if (helper != null) {
                        // Start in-app billing setup; the result goes to onIabSetupFinished
                        helper.checkNotDisposed()
                        if (helper.mSetupDone) {
                            throw IllegalStateException("IAB helper is already set up.")
                        }
                        if (helper.mDebugLog) {
                            Log.d(helper.mDebugTag, "Starting in-app billing setup.")
                        }
                        // The same connection object is kept as helper.mServiceConn and then
                        // passed to bindService below.
                        helper.mServiceConn = IabSetupServiceConnection(helper, this@MainActivity)
                        val serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                        serviceIntent.setPackage("com.android.vending")
                        val services: List<ResolveInfo>? =
                            helper.mContext.packageManager.queryIntentServices(serviceIntent, 0)
                        if (services != null && !services.isEmpty()) {
                            helper.mContext.bindService(serviceIntent, helper.mServiceConn, Context.BIND_AUTO_CREATE)
                        } else {
                            // Response 3 makes onIabSetupFinished return at once, so no purchase
                            // starts when no billing service resolves.
                            onIabSetupFinished(IabResult(3, "Billing service unavailable on device."))
                        }
                    }
                }
            }

            // Opens the policy_page URL with the same flags; offline it does nothing, unlike the
            // rate item, which shows a toast.
            R.id.action_data_policy -> {
                val connectivityManager =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connectivityManager.activeNetworkInfo
                val isConnected = activeNetwork != null
                if (isConnected) {
                    val url = getString(R.string.policy_page)
                    val i = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                    i.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                    startActivity(i)
                }
            }

            // Needs no network check: it only hands a plain-text store link to a chooser, with the
            // app name as subject and chooser title.
            R.id.action_share_app -> {
                val appPackage = getPackageName()
                val appLink = "https://play.google.com/store/apps/details?id=$appPackage"
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                sendIntent.putExtra(Intent.EXTRA_TEXT, appLink)
                startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name)))
            }
        }
        return true
    }


    /**
     * Read by serviceConnection right after it stores the binder.
     */
    fun getBillingService(): IInAppBillingService? {
        return billingService
    }

    fun setBillingService(service: IInAppBillingService?) {
        this.billingService = service
    }

    /**
     * Acts only when a helper exists and requestCode equals helper.mRequestCode; other codes, such
     * as 1000 from the grammar screen, reach only super. It turns the result into an IabResult for
     * helper.mPurchaseListener: -1002 for null data or bad JSON, -1008 for missing data or
     * signature, -1003 for a failed signature, -1005 for cancel, -1006 for any other result code,
     * the store's own code for OK with a non-zero response, and 0 on success.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var result: IabResult
        var purchase: Purchase? = null
        val helper = billingHelper
        if (helper != null) {
            if (requestCode == helper.mRequestCode) {
                helper.checkNotDisposed()
                helper.checkSetupDone("handleActivityResult")
                helper.flagEndAsync()
                when {
                    data == null -> {
                        helper.logError("Null data in IAB activity result.")
                        result = IabResult(
                            -1002,
                            "Null data in IAB result"
                        )
                        helper.mPurchaseListener?.onIabPurchaseFinished(result, null)
                    }
                    else -> {
                        // RESPONSE_CODE can arrive missing, as Int or as Long. Missing counts as 0
                        // and a Long is narrowed, so Long 7 becomes 7. Any other type throws out
                        // of onActivityResult.
                        val responseCodeExtra: Any? = data.extras.get("RESPONSE_CODE")
                        val responseCode: Int = when (responseCodeExtra) {
                            null -> {
                                helper.logError("Intent with no response code, assuming OK (known issue)")
                                0
                            }
                            is Int -> responseCodeExtra
                            is Long -> responseCodeExtra.toInt()
                            else -> {
                                helper.logError("Unexpected type for intent response code.")
                                helper.logError(responseCodeExtra.javaClass.name)
                                throw RuntimeException(
                                    "Unexpected type for intent response code: " + responseCodeExtra.javaClass.name
                                )
                            }
                        }
                        val purchaseData: String? = data.getStringExtra("INAPP_PURCHASE_DATA")
                        val dataSignature: String? = data.getStringExtra("INAPP_DATA_SIGNATURE")
                        when {
                            // Success needs both RESULT_OK and response 0. The purchase is then
                            // parsed and its signature checked before the listener hears 0.
                            resultCode == RESULT_OK && responseCode == 0 -> {
                                if (helper.mDebugLog) {
                                    Log.d(helper.mDebugTag, "Successful resultcode from purchase activity.")
                                }
                                helper.logDebug("Purchase data: $purchaseData")
                                helper.logDebug("Data signature: $dataSignature")
                                helper.logDebug("Extras: ${data.extras}")
                                helper.logDebug("Expected item type: ${helper.mPurchasingItemType}")

                                if (purchaseData != null && dataSignature != null) {
                                    try {
                                        purchase =
                                            Purchase(
                                                helper.mPurchasingItemType,
                                                purchaseData,
                                                dataSignature
                                            )
                                        val sku = purchase.sku
                                        // Checks the raw purchase JSON and its signature against
                                        // helper.mSignatureBase64. On failure the listener
                                        // receives -1003 together with the parsed purchase, and
                                        // the early return skips the success callback.
                                        val verifyResult = Security.verifyPurchase(
                                            helper.mSignatureBase64,
                                            purchaseData,
                                            dataSignature
                                        )
                                        when {
                                            !verifyResult -> {
                                                helper.logError("Purchase signature verification FAILED for sku $sku")
                                                result = IabResult(
                                                    -1003,
                                                    "Signature verification failed for sku $sku"
                                                )
                                                helper.mPurchaseListener?.onIabPurchaseFinished(
                                                    result,
                                                    purchase
                                                )
                                                return
                                            }
                                            else -> {
                                                if (helper.mDebugLog) {
                                                    Log.d(helper.mDebugTag, "Purchase signature successfully verified.")
                                                }
                                            }
                                        }

                                    } catch (e: JSONException) {
                                        // Reached when the Purchase constructor cannot parse
                                        // purchaseData. The listener receives -1002 with no
                                        // purchase.
                                        helper.logError("Failed to parse purchase data.")
                                        e.printStackTrace()
                                        result = IabResult(
                                            -1002,
                                            "Failed to parse purchase data."
                                        )
                                        helper.mPurchaseListener?.onIabPurchaseFinished(
                                            result,
                                            null
                                        )
                                        return
                                    }
                                } else {
                                    // The listener receives -1008 if either string is missing,
                                    // even when the store reported success.
                                    helper.logError("BUG: either purchaseData or dataSignature is null.")
                                    helper.logDebug("Extras: " + data.extras.toString())
                                    result = IabResult(
                                        -1008,
                                        "IAB returned null purchaseData or dataSignature"
                                    )
                                    helper.mPurchaseListener?.onIabPurchaseFinished(
                                        result,
                                        null
                                    )
                                    return
                                }
                                // Reached only after parsing and verification pass, so purchase is
                                // non-null here.
                                result = IabResult(
                                    0,
                                    "Success"
                                )
                                helper.mPurchaseListener?.onIabPurchaseFinished(
                                    result,
                                    purchase
                                )
                            }
                            // RESULT_OK with a non-zero store response passes that response on. A
                            // 7 (already owned) therefore still reaches showRemoveAdsDialog
                            // through onIabPurchaseFinished.
                            resultCode == RESULT_OK -> {
                                helper.logDebug(
                                    "Result code was OK but in-app billing response was not OK: ${IabHelper.getResponseDesc(
                                        responseCode
                                    )}"
                                )
                                if (helper.mPurchaseListener != null) {
                                    result = IabResult(
                                        responseCode,
                                        "Problem purchashing item."
                                    )
                                    helper.mPurchaseListener.onIabPurchaseFinished(
                                        result,
                                        null
                                    )
                                }
                            }
                            // Cancel always reports -1005, whatever responseCode held, so
                            // onIabPurchaseFinished ignores it.
                            resultCode == RESULT_CANCELED -> {
                                helper.logDebug("Purchase canceled - Response: ${IabHelper.getResponseDesc(
                                    responseCode
                                )}")
                                result = IabResult(-1005, "User canceled.")
                                helper.mPurchaseListener?.onIabPurchaseFinished(result, null)
                            }
                            else -> {
                                // purchase failed
                                helper.logError("Purchase failed. Result code: " + Integer.toString(resultCode)
                                        + ". Response: " + IabHelper.getResponseDesc(responseCode))
                                // Any result code other than OK or CANCELED becomes -1006 with no
                                // purchase.
                                result =
                                    IabResult(-1006, "Unknown purchase response.")
                                helper.mPurchaseListener?.onIabPurchaseFinished(result, null)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Has three outcomes. An open drawer is closed. If "IsRate" is not yet true, a rating dialog
     * appears in place of leaving. Otherwise the default back behaviour runs.
     */
    override fun onBackPressed() {
        val drawerMain = findViewCached(R.id.drawerMain) as DrawerLayout
        if (drawerMain.isDrawerOpen(GravityCompat.START)) {
            (findViewCached(R.id.drawerMain) as DrawerLayout).closeDrawer(GravityCompat.START)
        } else {
            val preferences: SharedPreferences = MyApplication.preferences
            val isRate = preferences.getBoolean("IsRate", false)
            if (!isRate) {
                val dialogRating = android.support.v7.app.AlertDialog.Builder(this)
                val view = View.inflate(this, R.layout.dialog_rating_app, null)
                dialogRating.setView(view)
                val dialog = dialogRating.create()
                val rateBtn = view.findViewById<TextView>(R.id.btnRatingApp)
                // The rate button's listener gets the dialog, while the cancel button's listener
                // gets only the activity.
                rateBtn.setOnClickListener(RateAppClickListener(this, dialog))
                view.findViewById<TextView>(R.id.btnCancel)
                    .setOnClickListener(CloseActivityClickListener(this))
                val colorDrawable = ColorDrawable(Color.TRANSPARENT)
                // Wraps a transparent background in an 80-pixel inset on every side, so the
                // dialog's content sits 80 pixels in from the window edges.
                val marginDrawable = InsetDrawable(colorDrawable, 80)
                // Touching outside does not dismiss, so the user has to pick one of the two
                // buttons.
                dialog.setCanceledOnTouchOutside(false)
                dialog.window?.setBackgroundDrawable(marginDrawable)
                dialog.show()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Sets the layout before any findViewCached call, since lookups before setContentView would
     * find nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(findViewCached(R.id.toolbar) as Toolbar)
        MobileAds.initialize(this, getString(R.string.app_ads_id))
        // hide ad
        val customSharedPreference = PreferenceManager.getDefaultSharedPreferences(this)
        // Defaults to false. After showRemoveAdsDialog writes true, later launches skip making the
        // remove-ads item visible and skip binding, so billingService stays null and onDestroy
        // does not unbind.
        val isHideAd = customSharedPreference.getBoolean("hide_ad", false)

        if (!isHideAd) {
            val itemRemoveAds =
                (findViewCached(R.id.navigationMain) as NavigationView).menu.findItem(
                    R.id.action_remove_ads
                )
            itemRemoveAds.isVisible = true
            // Add billing service
            val serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            serviceIntent.setPackage("com.android.vending")
            // Binds without first checking that the service resolves, unlike the remove-ads
            // branch.
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        }
        val toggle = ActionBarDrawerToggle(
            this,
            findViewCached(R.id.drawerMain) as DrawerLayout,
            findViewCached(R.id.toolbar) as Toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        (findViewCached(R.id.drawerMain) as DrawerLayout).addDrawerListener(toggle)
        // Syncs the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState()
        val moreAppView =
            (findViewCached(R.id.navigationMain) as NavigationView).inflateHeaderView(R.layout.more_app)
        val rcv = moreAppView.findViewById(R.id.rcvMoreApp) as RecyclerView
        // The header's RecyclerView lists these apps; a tap comes back to onAppSelected.
        val listApps = PromoteApp.loadApps(this@MainActivity)
        val adapter = PromoteAdapter(listApps, this@MainActivity)
        val layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.VERTICAL, false)
        rcv.layoutManager = layoutManager
        rcv.adapter = adapter
        (findViewCached(R.id.navigationMain) as NavigationView).setNavigationItemSelectedListener(this)

        //  Show beginner category first time
        showCategory("beginner")
        (findViewCached(R.id.btnChangeCategory) as FrameLayout).setOnClickListener(object : View.OnClickListener {
            // Builds a fresh bottom sheet on every tap. Its three buttons map to options 0, 1 and
            // 2, which CategoryOptionListener turns into category names.
            override fun onClick(v: View?) {
                val dialog = BottomSheetDialog(this@MainActivity)
                val customView = layoutInflater.inflate(R.layout.bottom_sheet_category, null)
                customView.findViewById<TextView>(R.id.btnBgn).setOnClickListener(
                    CategoryOptionListener(
                        0,
                        this@MainActivity,
                        dialog
                    )
                )
                customView.findViewById<TextView>(R.id.btnInter).setOnClickListener(
                    CategoryOptionListener(
                        1,
                        this@MainActivity,
                        dialog
                    )
                )
                customView.findViewById<TextView>(R.id.btnAdv).setOnClickListener(
                    CategoryOptionListener(
                        2,
                        this@MainActivity,
                        dialog
                    )
                )
                dialog.setContentView(customView)
                dialog.show()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_grammar, menu)
        return true
    }

    override fun onDestroy() {
        // The billingService check covers the path where onCreate never bound serviceConnection
        // because ads were hidden.
        if (billingService != null) this.unbindService(serviceConnection)
        super.onDestroy()
    }

    /**
     * Opens the grammar screen with request code 1000, then still returns the superclass result
     * for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.open_grammar) {
            val intent = Intent(this, GrammarActivity::class.java)
            startActivityForResult(intent, 1000)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Writes "hide_ad" before showing the dialog, so the setting holds even if the activity ends
     * another way. The dialog cannot be cancelled, and its only button finishes the activity. On
     * the next launch onCreate hides nothing new and binds no billing service.
     */
    fun showRemoveAdsDialog() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
        prefs.edit().putBoolean("hide_ad", true).apply()
        val builder = AlertDialog.Builder(this@MainActivity)
        builder.setTitle(getString(R.string.title_remove_ads))
        builder.setMessage(getString(R.string.mess_remove_ads))
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.ok)) { _, _ -> finish() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Category
     */
    private fun showCategory(category: String) {
        (findViewCached(R.id.txtLevel) as TextView).text = category.toUpperCase()

        // Replacing keeps a single CategoryFragment in mainContainer. The commit is asynchronous,
        // while the txtLevel label above changes at once and shows the category name in upper
        // case.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mainContainer, CategoryFragment.newInstance(category))
        transaction.commit()
    }

    /**
     * Dialog option category
     */
    private class CategoryOptionListener(
        private val option: Int,
        private val activity: MainActivity,
        private val dialog: BottomSheetDialog
    ) : View.OnClickListener {
        /**
         * Options 0, 1 and 2 select "beginner", "intermediate" and "advance" and close the sheet.
         * Any other value does nothing and leaves the sheet open.
         */
        override fun onClick(v: View?) {
            when (option) {
                0 -> {
                    activity.showCategory("beginner")
                    dialog.dismiss()
                }
                1 -> {
                    activity.showCategory("intermediate")
                    dialog.dismiss()
                }
                2 -> {
                    activity.showCategory("advance")
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Caches views found by id.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Creates the map on first use, then calls findViewById once per id and keeps the result. For
     * example, a second call with R.id.toolbar returns the stored view without a search. A null
     * result is stored too, but reads back as null, so that id is searched again on the next call.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
