/*
 * Shows a quiz result: a header at position 0 with the verdict, a score text and a score bar, then
 * one row per question with the user's answer and, when that answer is wrong, the correct one. The
 * showAds flag chooses which ad ids the top and bottom ads use, and whether the header's
 * headerResult view is made visible. The correct count is worked out once, when the adapter is
 * constructed. It drives the header verdict and decides where the "right answers" label appears.
 */
package app.ui.list

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.AdManager
import app.quiz.model.QuizItem
import com.garvibex.testapp.be.R
import kotlinx.android.synthetic.main.item_result.view.*
import kotlinx.android.synthetic.main.item_result_header.view.*

class ResultAdapter(val context: Context,
                    val resultTestList: List<QuizItem>,
                    private val showAds: Boolean)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // A question counts as correct when its chosen answer equals its correct answer.
    val correctCount = resultTestList.count { it.chosenAnswer == it.correctAnswer }

    // One row per question, plus the header at position 0; rows of unanswered questions are
    // bound hidden.
    override fun getItemCount(): Int = resultTestList.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val v = LayoutInflater.from(context).inflate(R.layout.item_result_header, parent, false)

            val resultAdsContainer = v.resultAdsContainerTop
            if (showAds) {
                with(resultAdsContainer) {
                    if (childCount == 0)
                        AdManager.loadNativeBannerAd(this@ResultAdapter.context, this, R.string.adsFb_ResultTestFragmentTop, R.string.adsGg_ResultTestFragmentTop)
                }
                v.headerResult.visibility = View.VISIBLE
            } else {
                with(resultAdsContainer) {
                    if (childCount == 0)
                        AdManager.loadNativeBannerAd(this@ResultAdapter.context, this, R.string.adsFb_UnResultTestFragmentTop, R.string.adsGg_ResultTestFragmentTop)
                }
            }

            // Passing needs at least 70%, using integer division: 10 questions need 7 correct, and
            // 15 questions need 10. All correct shows "perfect", and an empty list also shows
            // "perfect" because 0 equals 0.
            if (correctCount >= resultTestList.size * 7 / 10) {
                if (correctCount == resultTestList.size) {
                    v.txtResult.text = context.getString(R.string.perfect)
                } else {
                    v.txtResult.text = context.getString(R.string.passed)
                }
            } else {
                v.txtResult.text = context.getString(R.string.failed)
            }

            v.txtProgress.text = context.getString(R.string.txt_progress, correctCount, resultTestList.size)
            v.resultProgress.progress = correctCount
            v.resultProgress.max = resultTestList.size

            return ResultHolder(v)
        }

        val v = LayoutInflater.from(context).inflate(R.layout.item_result, parent, false)

        return ResultHolder(v)
    }

    // Every position gets its own view type; position 0 is the header
    override fun getItemViewType(position: Int): Int = position

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = (holder as ResultHolder).itemView
        if (position > 0) {
            // Row n shows question n - 1 because the header takes position 0.
            val resultItem = resultTestList[position - 1]

            // Unanswered question is hidden
            if (resultItem.chosenAnswer!!.isEmpty()) {
                // Each position has its own view type, so a row hidden here is never reused for
                // another question and needs no reset.
                itemView.visibility = View.GONE
            } else {
                // Turns each backslash-n followed by a space in the stored question into a real
                // line break.
                itemView.txtQuestion.text = resultItem.question!!.replace("\\n ", System.getProperty("line.separator"))
                itemView.txtUserAns.text = context.getString(R.string.your_choose, resultItem.chosenAnswer)
                itemView.txtCorrectAns.text = context.getString(R.string.correct_ans, resultItem.correctAnswer)

                // Only the last row gets the bottom ad. This needs at least 8 questions and an
                // answered last question; with 10 questions the ad goes on position 10.
                if (position >= 8 && position == resultTestList.size) {
                    val resultAdsContainer = itemView.resultAdsContainerBottom
                    if (showAds) {
                        AdManager.loadNativeAd(context, resultAdsContainer, R.string.adsFb_ResultTestFragmentBottom, R.string.adsGg_ResultTestFragmentBottom)
                    } else {
                        AdManager.loadNativeAd(context, resultAdsContainer, R.string.adsFb_UnResultTestFragmentBottom, R.string.adsGg_ResultTestFragmentBottom)
                    }
                }

                if (resultItem.correctAnswer != resultItem.chosenAnswer) {
                    itemView.txtUserAns.setTextColor(ContextCompat.getColor(context, R.color.red))
                    // The wrong-answers label goes on position 1 only, so it appears only when the
                    // first question was answered wrongly.
                    if (position == 1) {
                        itemView.txtHeader.text = context.getString(R.string.wrong_ans)
                        itemView.txtHeader.visibility = View.VISIBLE
                    }
                } else {
                    itemView.txtCorrectAns.visibility = View.GONE
                    // With 10 questions and 7 correct this is position 4. That position is the
                    // first correct row only when all wrong answers come before the correct ones
                    // in the list.
                    if (position == resultTestList.size - correctCount + 1) {
                        itemView.txtHeader.text = context.getString(R.string.right_ans)
                        itemView.txtHeader.visibility = View.VISIBLE
                    }
                }
            }
        }
    }


    inner class ResultHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
