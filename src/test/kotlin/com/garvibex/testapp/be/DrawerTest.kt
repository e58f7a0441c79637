/*
 * Robolectric tests of MainActivity's navigation drawer. They cover the other-apps list and its
 * links, the rate, data policy and share menu actions, how each behaves with no network, and the
 * back key closing the drawer before the rating dialog. Small extension helpers open the drawer,
 * read the rows that are laid out, tap menu items, cut the network and pop the next started
 * activity.
 */
package com.garvibex.testapp.be

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.garvibex.testapp.be.ui.activity.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    /**
     * Prefix of the store deep link that each app row and the rate action must open.
     */
    private val market = "market://details?id="
    private fun start(): MainActivity = Store.install().let { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    // Robolectric draws no frames by itself; the drawer slides as frames are drawn.
    private fun MainActivity.frames() = Canvas(Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888))
        .let { c -> repeat(40) { window.decorView.draw(c); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) } }
    /**
     * Only rows attached as children are returned, that is, those laid out, not the whole adapter.
     */
    private fun MainActivity.rows() = findViewById<RecyclerView>(R.id.rcvMoreApp).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }
    /**
     * performIdentifierAction runs the item's handler as a tap would.
     */
    private fun MainActivity.tap(id: Int) = findViewById<NavigationView>(R.id.navigationMain).menu.performIdentifierAction(id, 0)
    /**
     * A null active network makes the app treat the device as offline.
     */
    private fun MainActivity.offline() = shadowOf(getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    /**
     * Pops the next started activity; null when nothing was started, which the assertNull checks
     * rely on.
     */
    private fun MainActivity.next() = shadowOf(this).nextStartedActivity

    @Test
    fun drawerMoreAppAndRateFromMainActivity() {
        val a = start()
        // The toolbar's first ImageButton child is the navigation button that opens the drawer.
        a.findViewById<Toolbar>(R.id.toolbar).let { t -> (0 until t.childCount).map { t.getChildAt(it) } }.first { it is ImageButton }.performClick()
        a.frames()
        assertTrue(a.findViewById<DrawerLayout>(R.id.drawerMain).isDrawerOpen(GravityCompat.START))
        val rows = a.rows()
        val names = rows.map { it.findViewById<TextView>(R.id.tvAppName) }
        assertEquals(listOf("English Essays", "English Error Finding", "Vocabulary Builder", "TOEFL Practice Test",
            "IELTS Grammar Test", "More App"), names.map { it.text.toString() })
        assertTrue(rows.all { it.findViewById<ImageView>(R.id.imgIconApp).drawable != null })
        // Only the last row, the developer's page, is bold; the first five are not.
        assertEquals(listOf(false, false, false, false, false, true), names.map { it.typeface?.style == Typeface.BOLD })
        assertEquals(a.getColor(R.color.black), names.last().currentTextColor)
        rows[0].performClick()
        assertEquals(market + "com.example.essays", a.next().dataString)
        a.tap(R.id.action_rate)
        assertEquals(market + a.packageName, a.next().dataString)
    }

    @Test
    fun moreAppRowDeveloperPageFallbackAndOffline() {
        val a = start()
        // The last row opens the dev_page string rather than a store link.
        a.rows().last().performClick()
        assertEquals(a.getString(R.string.dev_page), a.next().dataString)
        val web = "https://play.google.com/store/apps/details?id=com.example.essays"
        // With checkActivities on, an intent no activity resolves is refused, so the market link
        // fails and the row falls back to the web link registered just below.
        shadowOf(a.application).checkActivities(true)
        shadowOf(a.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "b"; name = "B" } })
        a.rows()[0].performClick()
        assertEquals(web, a.next().dataString)
        // Offline, a row shows the no-internet toast and starts nothing.
        a.offline()
        a.rows()[1].performClick()
        assertEquals(a.getString(R.string.txt_check_internet), ShadowToast.getTextOfLatestToast())
        assertNull(a.next())
    }

    @Test
    fun rateOfflineDataPolicyAndShare() {
        val a = start()
        a.tap(R.id.action_data_policy)
        assertEquals(a.getString(R.string.policy_page), a.next().dataString)
        a.tap(R.id.action_share_app)
        val chooser = a.next()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a plain-text SEND intent with the app name as subject and its store
        // page as text.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", a.getString(R.string.app_name),
            "https://play.google.com/store/apps/details?id=" + a.packageName),
            listOf(send.action, send.type, send.getStringExtra(Intent.EXTRA_SUBJECT), send.getStringExtra(Intent.EXTRA_TEXT)))
        a.offline()
        a.tap(R.id.action_rate)
        assertEquals(a.getString(R.string.txt_check_internet), ShadowToast.getTextOfLatestToast())
        a.tap(R.id.action_data_policy)
        assertNull(a.next())
    }

    @Test
    fun backClosesDrawerThenAsksForRating() {
        val a = start()
        val drawer = a.findViewById<DrawerLayout>(R.id.drawerMain)
        // Opened without animation, so the first back press finds it already open.
        drawer.openDrawer(GravityCompat.START, false)
        // The first back only closes the drawer: no dialog, activity still running.
        a.onBackPressed()
        a.frames()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START) || a.isFinishing)
        assertNull(ShadowDialog.getLatestDialog())
        // The second back shows the rating dialog.
        a.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Rating opens the store page and stores IsRate true, while the dialog closes and the
        // activity keeps running.
        dialog.findViewById<TextView>(R.id.btnRatingApp).performClick()
        assertEquals(market + a.packageName, a.next().dataString)
        assertTrue(MyApplication.preferences.getBoolean("IsRate", false))
        assertFalse(dialog.isShowing || a.isFinishing)
        // With IsRate true, back finishes at once; the latest dialog is still the old one, so no
        // new dialog appeared.
        a.onBackPressed()
        assertTrue(a.isFinishing)
        assertSame(dialog, ShadowDialog.getLatestDialog())

        // Clearing IsRate brings the dialog back on a new start, and Cancel finishes that
        // activity.
        MyApplication.preferences.edit().putBoolean("IsRate", false).commit()
        val b = start()
        b.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnCancel).performClick()
        assertTrue(b.isFinishing)
    }
}
