/*
 * Robolectric tests of the level list in MainActivity and the Realm store behind it. One switches
 * level through the bottom sheet and compares the rows with the store's categories for that level.
 * The other checks the subject query, the question count for a category, and that a saved progress
 * is read back after the default configuration is rebuilt.
 */
package com.garvibex.testapp.be

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.quiz.model.CategoryArgsBuilder
import app.quiz.ui.CategoryFragment
import com.garvibex.testapp.be.model.Category
import com.garvibex.testapp.be.model.Test
import com.garvibex.testapp.be.ui.activity.MainActivity
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.save
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LevelsTest {
    private fun rows(main: MainActivity): List<View> {
        // The last fragment is taken, so after a level change this is the new list.
        val list = (main.supportFragmentManager.fragments.last() as CategoryFragment).view!!
            .findViewById<RecyclerView>(R.id.recycler_view)
        // mapNotNull drops positions with no bound holder, so only rows laid out are returned.
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    @org.junit.Test
    fun changeLevelShowsThatLevelsCategories() {
        Store.install()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val first = rows(main)[0]
        assertEquals("Articles", first.findViewById<TextView>(R.id.txtName).text.toString())
        // "0/10" with a max of 10: no progress yet in a category of 10 questions.
        assertEquals("0/10", first.findViewById<TextView>(R.id.txtProgress).text.toString())
        assertEquals(10, first.findViewById<ProgressBar>(R.id.questionProgress).max)

        main.findViewById<View>(R.id.btnChangeCategory).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // Picks the intermediate level from the sheet that the button opened.
        sheet.findViewById<View>(R.id.btnInter).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(sheet.isShowing)
        // The new level's list takes the place of the old one
        assertEquals(1, main.supportFragmentManager.fragments.size)
        assertEquals("INTERMEDIATE", main.findViewById<TextView>(R.id.txtLevel).text.toString())
        val names = rows(main).map { it.findViewById<TextView>(R.id.txtName).text.toString() }
        // take(names.size) compares only as many categories as rows are laid out.
        assertEquals(Category.getCategoriesBySubject("intermediate").map { it.name }.take(names.size), names)
        assertTrue(names.size >= 3)
    }

    @org.junit.Test
    fun storeRules() {
        // The subject query is case-sensitive
        assertTrue(Category.getCategoriesBySubject("Beginner").isEmpty())
        assertEquals(6, Category.getCategoriesBySubject("beginner").size)
        // The list's question count for a category
        val articles = Category.findById(1)!!
        // Both question queries give the same 10 for category 1.
        assertEquals(10, Test().query(CategoryArgsBuilder(articles)).size)
        assertEquals(10, Test.findByCatId(1).size)
        // A saved best score is read back by id once the store is reopened
        articles.progress = 7
        articles.save()
        // The new default configuration again names assets.zip and database.json; the 7 saved
        // before must still be there, so the existing store is used rather than seeded again.
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().name("assets.zip").assetFile("database.json").build())
        assertEquals(7L, Category.findById(1)!!.progress)
    }
}
