/*
 * Robolectric tests of the remove-ads purchase from MainActivity's drawer. They drive Store and
 * the activity's result handler: a launched purchase, a missing billing service, a cancelled or
 * unverified result, and an item already owned at start. In each case they check the hide_ad flag,
 * the closing dialog and whether the activity finishes.
 */
package com.garvibex.testapp.be

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import com.garvibex.testapp.be.ui.activity.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class RemoveAdsTest {
    private val sku = "com.garvibex.testapp.be.removeads"
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun MainActivity.hideAd() = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hide_ad", false)
    private fun MainActivity.menu() = findViewById<NavigationView>(R.id.navigationMain).menu
    private fun MainActivity.tapRemoveAds() = menu().performIdentifierAction(R.id.action_remove_ads, 0).also { idle() }
    /**
     * Nothing took effect: hide_ad unset, activity running, no alert dialog shown.
     */
    private fun MainActivity.unchanged() = assertFalse(hideAd() || isFinishing || ShadowAlertDialog.getLatestAlertDialog() != null)
    /**
     * The dialog appears with hide_ad already true, and its positive button finishes the activity.
     */
    private fun MainActivity.removedAdsDialogClosesApp() {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing && hideAd())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { idle() }
        assertTrue(isFinishing)
    }

    @Test
    fun removeAdsFromMainActivity() {
        val store = Store.install()
        val a = start()
        assertTrue(a.menu().findItem(R.id.action_remove_ads).isVisible)
        a.tapRemoveAds()
        // The buy intent goes out with request code 10001 and carries the sku.
        assertEquals(10001, shadowOf(a).lastIntentSenderRequest.requestCode)
        assertEquals(sku, shadowOf(a).nextStartedActivity.getStringExtra("sku"))
        a.unchanged()
        // Once the store reports the sku as owned, the next tap takes the removed-ads path.
        store.markOwned(sku)
        a.tapRemoveAds()
        a.removedAdsDialogClosesApp()
    }

    @Test
    fun noBillingServiceOnDevice() {
        // With no billing service listed, a tap launches no purchase and binds nothing new.
        Store.install(listed = false)
        val a = start()
        val bound = shadowOf(a.application).boundServiceConnections.size
        a.tapRemoveAds()
        assertNull(shadowOf(a).lastIntentSenderRequest)
        assertEquals(bound, shadowOf(a.application).boundServiceConnections.size)
        a.unchanged()
    }

    @Test
    fun cancelledOrUnverifiedPurchaseChangesNothing() {
        Store.install()
        val a = start()
        a.tapRemoveAds()
        // Response 1 is "User canceled", so nothing changes.
        shadowOf(a).callOnActivityResult(10001, Activity.RESULT_CANCELED, Intent().putExtra("RESPONSE_CODE", 1))
        a.unchanged()
        a.tapRemoveAds()
        val data = "{\"productId\":\"$sku\",\"packageName\":\"${a.packageName}\",\"purchaseState\":0}"
        shadowOf(a).callOnActivityResult(10001, Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 0)
            .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"))
        a.unchanged()
    }

    @Test
    fun ownedAtStartThenNextStartHidesRemoveAds() {
        // Owned before start, so startup alone shows the closing dialog.
        Store.install().markOwned(sku)
        val a = start()
        a.removedAdsDialogClosesApp()
        val bound = shadowOf(a.application).boundServiceConnections.size
        val b = start()
        // On the next start the menu item is hidden and no further service connection is bound.
        assertFalse(b.menu().findItem(R.id.action_remove_ads).isVisible)
        assertEquals(bound, shadowOf(a.application).boundServiceConnections.size)
    }
}
