/*
 * Runs a multiple-choice quiz for one category and shows one shuffled question at a time. Each tap
 * is recorded as a QuizItem in answers and colours the tapped card. A DelayedAction posted for
 * 2000 ms then shows the next question, or the results after the last one. questionIndex,
 * answerable and the two runnables are shared state between taps, the delayed actions and the
 * lifecycle callbacks. onPause cancels any pending action and stores the best score on the
 * Category, and onResume posts the action again. At the end the answers go to ResultFragment with
 * the wrong ones first.
 */
package com.garvibex.testapp.be.ui.fragment

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.OnClick
import com.garvibex.testapp.be.R
import com.garvibex.testapp.be.model.Category
import com.garvibex.testapp.be.model.Test
import com.facebook.ads.NativeBannerAd
import com.vicpin.krealmextensions.save
import app.quiz.model.QuizItem
import app.quiz.ui.ResultFragment
import app.ads.SmallNativeAdHandler
import kotlinx.android.synthetic.main.fragment_test.*

class TestFragment : Fragment() {

    // Set by newInstance and read back from the arguments in onCreate; 0 when absent.
    internal var categoryId: Int = 0
    private var questions: List<Test> = emptyList()
    // Points at the next question to show. It advances at tap time, before the delayed display,
    // and equals questions.size once every question is answered.
    private var questionIndex: Int = 0
    // One entry per answered question, in answer order until showResults sorts it; TestActivity
    // reads it for the question list.
    internal var answers: ArrayList<QuizItem> = ArrayList()
    // Stays false from a tap until showQuestion runs, so onResume uses it to tell that a delayed
    // action is pending.
    private var answerable = true
    private val finishHandler = Handler()
    private var finishRunnable: Runnable? = null
    private val nextHandler = Handler()
    private var nextRunnable: Runnable? = null

    private class DelayedAction internal constructor(private val action: Int, private val fragment: TestFragment) : Runnable {

        override fun run() {
            when (action) {
                FINISH_TEST -> finishTest(fragment)
                // questionIndex has already been advanced by the tap, so this shows the following
                // question.
                SHOW_QUESTION -> fragment.showQuestion(fragment.questions[fragment.questionIndex])
                else -> throw NullPointerException()
            }
        }

        companion object {

            private fun finishTest(fragment: TestFragment) {
                fragment.showResults()
            }
        }
    }

    // Compares the two texts directly; for example, 7 matching items out of 10 gives 7.
    private fun countCorrect(): Int {
        return answers.count { it.chosenAnswer == it.correctAnswer }
    }

    private object CorrectnessComparator : Comparator<QuizItem> {
        /**
         * false sorts before true, so wrong answers come first; sortWith is stable, so each group
         * keeps its answer order.
         */
        override fun compare(o1: QuizItem, o2: QuizItem): Int {
            val o1Correct = if(o1.isCorrect) 1 else 0
            val o2Correct = if(o2.isCorrect) 1 else 0
            return  o1Correct.compareTo(o2Correct)
        }

    }

    internal fun showResults() {
        // Sorting happens in place, so answers stays in this order afterwards.
        answers.sortWith(CorrectnessComparator)
        val fragment = ResultFragment.newInstance(answers, categoryId)
        fragmentManager?.beginTransaction()?.replace(
            R.id.container,
            fragment
        )?.commit()
    }

    @OnClick(R.id.btnA, R.id.btnB, R.id.btnC, R.id.btnD)
    fun btnAnsClick(view: View) {
        // Only the first tap on a question counts
        if (!answerable) {
            return
        }
        answerable = false

        // Read before questionIndex is advanced below.
        val question = questions[questionIndex]
        val quizItem = QuizItem().apply {
            this.question = question.explanationText
            // The letter picks a text, for example "B" gives option1Text; any other letter gives
            // "".
            correctAnswer = when (question.answer) {
                "A" -> question.questionText
                "B" -> question.option1Text
                "C" -> question.option2Text
                "D" -> question.option3Text
                else -> ""
            }
            // The chosen text is read from the first child of the tapped card, which must be a
            // TextView.
            chosenAnswer = (((view as ViewGroup).getChildAt(0)) as TextView).text.toString()
        }
        answers.add(quizItem)

        if (quizItem.isCorrect) {
            (view as CardView).setCardBackgroundColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.green
                )
            )
        } else {
            (view as CardView).setCardBackgroundColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.red
                )
            )
        }
        // With 10 questions, the tap on the tenth makes the index 10, which equals the size, so
        // the results are scheduled instead.
        questionIndex++
        if (questionIndex == questions.size) {
            finishRunnable =
                DelayedAction(FINISH_TEST, this)
            // The 2000 ms delay leaves the green or red card visible before the screen changes.
            finishHandler.postDelayed(finishRunnable, 2000)
        } else {
            nextRunnable =
                DelayedAction(SHOW_QUESTION, this)
            nextHandler.postDelayed(nextRunnable, 2000)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Pending delayed actions are cancelled so they cannot fire while the fragment is paused;
    // onResume posts them again.
    override fun onPause() {
        // The runnables stay null until the first tap.
        if (finishRunnable != null) {
            finishHandler.removeCallbacks(finishRunnable)
        }
        if (nextRunnable != null) {
            nextHandler.removeCallbacks(nextRunnable)
        }
        // Nothing is stored before the first answer.
        if (answers.size != 0) {
            val cat = Category.findById(categoryId)
            // progress keeps the best correct count. It is only overwritten by a higher score, for
            // example 7 over 5. A category not found by id throws here.
            if (countCorrect().toLong() > cat?.progress!!) {
                //Save last test result
                cat.progress = countCorrect().toLong()
                cat.save()
            }
        }
        super.onPause()
    }

    // While an answer is shown, the next question or the results follow again after the delay.
    override fun onResume() {
        super.onResume()
        if (!answerable) {
            // Each post waits a full 2000 ms again, not the time left before the pause.
            if (questionIndex == questions.size) finishHandler.postDelayed(finishRunnable, 2000)
            else nextHandler.postDelayed(nextRunnable, 2000)
        }
    }

    // A fragment that the system recreates gets its category from the arguments and loads its
    // questions again.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when newInstance already loaded the questions on this instance.
        if (questions.isEmpty()) {
            categoryId = arguments?.getInt("catId") ?: 0
            questions = Test.findByCatId(categoryId).shuffled()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_test, container, false)

    @SuppressLint("NewApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding connects the four cards to btnAnsClick.
        ButterKnife.bind(this, view)
        (activity as AppCompatActivity).also { activity ->
            activity.supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
            }?.also {
                val cat = Category.findById(categoryId)
                // The title is null when no category matches the id.
                it.title = cat?.name
            }
        }

        // When every question is answered already, for example because the view is recreated after
        // the last tap, the results are shown at once.
        if (questionIndex < questions.size) {
            showQuestion(questions[questionIndex])

            try {
                // The ad is requested only while its container is empty, and not at all when the
                // "hide_ad" preference is true.
                if (adsTestContainer.childCount != 0) return
                val context = activity!!
                val adContainer = adsTestContainer
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hide_ad", false)) {
                    return
                }
                val nativeBannerAd = NativeBannerAd(context, context.getString(R.string.adsFb_TestFragment))
                nativeBannerAd.setAdListener(SmallNativeAdHandler(context, adContainer, R.string.adsGg_TestFragment, nativeBannerAd))
                nativeBannerAd.loadAd()
            } catch (e: Exception) {
                // Any error while setting up the ad is only logged, and the question stays on
                // screen.
                Log.e("BE", e.message)
            }
        } else {
            showResults()
        }
    }

    private fun showQuestion(question: Test) {
        // Reopens answering and resets all four cards to white for the new question.
        answerable = true
        btnA.setCardBackgroundColor(
            ContextCompat.getColor(
                activity!!, R.color.white
            )
        )
        btnB.setCardBackgroundColor(
            ContextCompat.getColor(
                activity!!, R.color.white
            )
        )
        btnC.setCardBackgroundColor(
            ContextCompat.getColor(
                activity!!, R.color.white
            )
        )
        btnD.setCardBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
        // Index 0 of 10 questions passes 1 and 10 to the txt_progress format.
        txtQuesNumber?.text =
            resources.getString(R.string.txt_progress, questionIndex + 1, questions.size)
        // Each backslash-n followed by a space is turned into the platform line separator before
        // the HTML is parsed.
        var questionExplain =
            question.explanationText.replace("\\n ", System.getProperty("line.separator"))
        val result: Spanned
        // The two-argument fromHtml is used from API 24 (N) and the one-argument form below it.
        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(questionExplain, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(questionExplain)
        }
        txtQuestion?.text = result
        val option4 = question.option4
        // The choices are questionText, option1Text and option2Text, plus option3Text only when
        // option4 is non-null and non-empty. These are the same fields the answer letters map to
        // in btnAnsClick.
        val answers = mutableListOf(question.questionText, question.option1Text, question.option2Text)
        option4?.let { if (option4.isNotEmpty()) answers.add(question.option3Text) }
        // The choices are shuffled, so a card's position does not match the answer letter.
        answers.shuffle()

        txtA?.text = answers[0]
        txtB?.text = answers[1]
        txtC?.text = answers[2]
        // With three choices the fourth card is gone and cannot be tapped.
        if (answers.size > 3) {
            btnD?.visibility = View.VISIBLE
            txtD?.text = answers[3]
        }
        else btnD?.visibility = View.GONE
    }

    companion object {
        private const val SHOW_QUESTION = 1
        private const val FINISH_TEST = 0

        /**
         * Loads the questions right away, so onCreate on this instance does not load them again.
         */
        fun newInstance(categoryId: Int): TestFragment {
            val fragment = TestFragment().apply {
                this.categoryId = categoryId
                arguments = Bundle().apply { putInt("catId", categoryId) }
            }
            // The question order is shuffled once per instance.
            Test.findByCatId(categoryId).also {
                //Get questions
                fragment.questions = it.shuffled()
            }
            return fragment
        }
    }
}
