/*
 * Drives the quiz from the category list through five answered questions, the results list and the
 * score returned to MainActivity. It also covers the question list, pause and recreation, and the
 * pass mark of ResultAdapter. The helpers find the question on screen by matching its text against
 * Test.findByCatId, then pick cards whose text is or is not the right answer. After each answer
 * the main looper is advanced two seconds so the next question appears.
 */
package com.garvibex.testapp.be

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.quiz.model.QuizItem
import app.quiz.ui.CategoryFragment
import app.quiz.ui.TestListFragment
import app.ui.list.ResultAdapter
import com.garvibex.testapp.be.model.Category
import com.garvibex.testapp.be.model.Test
import com.garvibex.testapp.be.ui.activity.MainActivity
import com.garvibex.testapp.be.ui.activity.TestActivity
import com.garvibex.testapp.be.ui.fragment.TestFragment
import com.vicpin.krealmextensions.save
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TakeTestTest {
    /**
     * These are the four answer cards in order A to D. question() keeps only the visible ones.
     */
    private val cardIds = listOf(R.id.btnA, R.id.btnB, R.id.btnC, R.id.btnD)
    private fun color(id: Int) = ContextCompat.getColor(RuntimeEnvironment.getApplication(), id)
    private fun text(view: View?, id: Int) = view!!.findViewById<TextView>(id).text.toString()
    /**
     * Only rows that have been laid out have a view holder; for any other position the non-null
     * assertion fails.
     */
    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    /** The question on screen, found in the data by its decrypted text, and its shown cards. */
    private fun question(activity: Activity, catId: Int): Pair<Test, List<CardView>> {
        val shown = text(activity.window.decorView, R.id.txtQuestion)
        // single throws if no question in the category, or more than one, has this
        // explanationText.
        val question = Test.findByCatId(catId).single { it.explanationText == shown }
        // A question with three options shows three cards, so hidden cards are dropped.
        return question to cardIds.map { activity.findViewById<CardView>(it) }.filter { it.visibility == View.VISIBLE }
    }

    /**
     * Maps the answer letter to the text of its option. Any letter other than A, B or C, null
     * included, falls to option3Text.
     */
    private fun rightText(test: Test) = when (test.answer) {
        "A" -> test.questionText; "B" -> test.option1Text; "C" -> test.option2Text; else -> test.option3Text
    }

    private fun answer(activity: Activity, catId: Int, right: Boolean): CardView {
        val (test, cards) = question(activity, catId)
        // A card's first child holds its text. With right = false this takes the first card that
        // is not the right answer; first throws if no card fits.
        val card = cards.first { (text(it, it.getChildAt(0).id) == rightText(test)) == right }
        card.performClick()
        return card
    }

    @org.junit.Test
    fun takeATestFromTheCategoryList() {
        // The billing service must be bound before MainActivity is created.
        Store.install()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().last().view!!
            .findViewById<RecyclerView>(R.id.recycler_view)
        // Row 1 opens category 2, whose title is Plurals.
        row(list, 1).findViewById<View>(R.id.btnItem).performClick()
        // MainActivity started TestActivity for a result. Building TestActivity from this intent
        // carries its extras.
        val started = shadowOf(main).nextStartedActivityForResult
        val controller = Robolectric.buildActivity(TestActivity::class.java, started.intent).setup()
        val activity = controller.get()
        assertEquals("Plurals", activity.supportActionBar!!.title)

        for (i in 1..5) {
            assertEquals("$i/5", text(activity.window.decorView, R.id.txtQuesNumber))
            val (test, cards) = question(activity, 2)
            // An empty option4 means only three options are shown. Both sides are sorted so the
            // order of the cards does not matter.
            assertEquals(listOf(test.questionText, test.option1Text, test.option2Text, test.option3Text)
                .take(if (test.option4!!.isEmpty()) 3 else 4).sorted(), cards.map { text(it, it.getChildAt(0).id) }.sorted())
            // Only the first answer is wrong, so the score is 4 of 5.
            val card = answer(activity, 2, right = i != 1)
            assertEquals(color(if (i == 1) R.color.red else R.color.green), card.cardBackgroundColor.defaultColor)
            // Advancing two seconds brings the next question, and after the fifth answer the
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }

        val results = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Row 0 is the summary, then a header row for wrong answers (correct answer shown) and one
        // for right answers (correct answer hidden).
        assertEquals("Passed", text(row(results, 0), R.id.txtResult))
        assertEquals("4/5", text(row(results, 0), R.id.txtProgress))
        assertEquals("Wrong answers", text(row(results, 1), R.id.txtHeader))
        assertEquals(View.VISIBLE, row(results, 1).findViewById<View>(R.id.txtCorrectAns).visibility)
        assertEquals("Right answers", text(row(results, 2), R.id.txtHeader))
        assertEquals(View.GONE, row(results, 2).findViewById<View>(R.id.txtCorrectAns).visibility)
        activity.findViewById<View>(R.id.btnHome).performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()

        // Robolectric does not pass the result back on its own, so it is handed to MainActivity
        // here.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        // The category row now shows the new score of 4.
        assertEquals("4/10", text(row(list, 1), R.id.txtProgress))
    }

    @org.junit.Test
    fun answersAndTheQuestionList() {
        // This stores a best score of 9 in the JSON store, which the pause at the end must keep.
        Category.findById(1)!!.apply { progress = 9 }.save()
        val controller = Robolectric.buildActivity(TestActivity::class.java, Intent().putExtra("catId", 1)).setup()
        val activity = controller.get()
        // The TestFragment is kept so btnAnsClick can be called on it directly.
        val testFragment = activity.fragment!!
        // Before any answer the question list opens nothing
        activity.onOptionsItemSelected(RoboMenuItem(R.id.question_list))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is TestFragment)

        answer(activity, 1, right = true)
        // A second tap on the same question is ignored
        val other = question(activity, 1).second.first { it.cardBackgroundColor.defaultColor == color(R.color.white) }
        // This is a second answer to a question already answered; the card must stay white.
        testFragment.btnAnsClick(other)
        assertEquals(color(R.color.white), other.cardBackgroundColor.defaultColor)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        answer(activity, 1, right = false)

        // The question list shows the answered questions, wrong first; Back returns to the test
        activity.onOptionsItemSelected(RoboMenuItem(R.id.question_list))
        shadowOf(Looper.getMainLooper()).idle()
        val listFragment = activity.supportFragmentManager.findFragmentById(R.id.container) as TestListFragment
        // The second question, answered wrong, comes first in the list.
        assertEquals(listOf(false, true), listFragment.testList.map { it.isCorrect })
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is TestFragment)

        // A lower score leaves the best one
        controller.pause()
        // Pausing saves the score. One right answer out of two stays below 9, so 9 remains.
        assertEquals(9L, Category.findById(1)!!.progress)
    }

    @org.junit.Test
    fun pauseAndRecreationDuringATest() {
        val controller = Robolectric.buildActivity(TestActivity::class.java, Intent().putExtra("catId", 2)).setup()
        answer(controller.get(), 2, right = true)
        // Paused while the answer is shown: the next question follows once resumed
        controller.pause().resume()
        // The delayed move to the next question still fires after the resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("2/5", text(controller.get().window.decorView, R.id.txtQuesNumber))

        // Recreated (a rotation): the same category's test starts again
        val activity = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // After recreation the activity holds exactly one fragment, not a restored copy next to a
        // new one.
        assertEquals(listOf(activity.fragment), activity.supportFragmentManager.fragments)
        assertEquals("Plurals", activity.supportActionBar!!.title)
        // The test starts again at question 1 of the same category.
        assertEquals("1/5", text(activity.window.decorView, R.id.txtQuesNumber))
        question(activity, 2)
    }

    @org.junit.Test
    fun passMarkAndPerfect() {
        fun verdict(right: Int, total: Int): String {
            // The first right items are answered correctly and the rest wrongly. Example:
            // verdict(7, 10) gives seven a and three b.
            val items = (1..total).map { QuizItem().apply { correctAnswer = "a"; chosenAnswer = if (it <= right) "a" else "b" } }
            val context = RuntimeEnvironment.getApplication()
            // The verdict is read from the view holder for view type 0 right after it is created.
            return text(ResultAdapter(context, items, true).onCreateViewHolder(FrameLayout(context), 0).itemView, R.id.txtResult)
        }
        assertEquals("Perfect", verdict(10, 10))
        assertEquals("Passed", verdict(7, 10))
        assertEquals("Failed", verdict(6, 10))
        // 6 of 9 passes while 6 of 10 fails, so the verdict depends on the ratio, not on the
        // count.
        assertEquals("Passed", verdict(6, 9))
        // Every question has its row after the header; an unanswered one is bound hidden
        val items = listOf("", "b", "a").map { QuizItem().apply { question = "q"; correctAnswer = "a"; chosenAnswer = it } }
        // Three items plus the header make 4 rows, so the unanswered item with an empty choice
        // still has a row.
        assertEquals(4, ResultAdapter(RuntimeEnvironment.getApplication(), items, true).itemCount)
    }
}
