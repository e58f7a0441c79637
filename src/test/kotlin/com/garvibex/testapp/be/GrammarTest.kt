/*
 * Robolectric tests of GrammarActivity. One opens it from MainActivity's menu, follows a topic to
 * its HTML page, checks that the page survives recreation, and goes back to the list. The other
 * checks that each of the 22 topics has an asset page whose title matches it.
 */
package com.garvibex.testapp.be

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import android.widget.TextView
import app.ui.list.GrammarAdapter
import com.garvibex.testapp.be.ui.activity.GrammarActivity
import com.garvibex.testapp.be.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class GrammarTest {
    private fun list(activity: GrammarActivity) = activity.findViewById<RecyclerView>(R.id.grammar_list_recycler_view)

    @Test
    fun openATopicPageAndGoBack() {
        Store.install()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onOptionsItemSelected(RoboMenuItem(R.id.open_grammar))
        // The intent MainActivity started is reused to build the activity, so it starts as the
        // menu would start it.
        val controller = Robolectric.buildActivity(GrammarActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val activity = controller.get()
        // Position 2 is the third topic, shown with its number "3)".
        val row = list(activity).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tvGrammar)
        assertEquals("3) The Indefinite Article : a/an", row.text.toString())

        row.performClick()
        // Lets the click's posted work run before the page is checked.
        shadowOf(Looper.getMainLooper()).idle()
        fun assertPage(shown: GrammarActivity) {
            assertEquals("The Indefinite Article : a/an", shown.title.toString())
            // A topic at position i loads asset (i + 1).html, so position 2 gives 3.html.
            assertEquals("file:///android_asset/3.html", shadowOf(shown.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
        assertPage(activity)
        // The page and its title stay when the activity is recreated (a rotation)
        val recreated = controller.recreate().get()
        assertPage(recreated)

        // Home returns from the page to the full list of 22 topics.
        recreated.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(22, list(recreated).adapter!!.itemCount)
        recreated.onBackPressed()
        assertTrue(recreated.isFinishing)
    }

    @Test
    fun everyTopicHasItsPage() {
        // Built without an intent, straight to its list.
        val activity = Robolectric.buildActivity(GrammarActivity::class.java).setup().get()
        val topics = (list(activity).adapter as GrammarAdapter).grammarList
        assertEquals(22, topics.size)
        topics.forEachIndexed { i, topic ->
            val page = RuntimeEnvironment.getApplication().assets.open("${i + 1}.html").reader().readText()
            // Page i + 1 must carry the topic at index i as its title.
            assertTrue(page.contains("<title>$topic</title>"))
        }
    }
}
