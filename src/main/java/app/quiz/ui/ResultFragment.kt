/*
 * Shows the answered quiz items from newInstance in a list, with a home button that closes the
 * hosting activity.
 */
package app.quiz.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.quiz.model.QuizItem
import app.ui.list.ResultAdapter
import com.garvibex.testapp.be.R

class ResultFragment : Fragment() {
    /**
     * Stays an empty list, and the screen shows no rows, unless newInstance supplies results.
     */
    var results:List<QuizItem> = arrayListOf()
    var score = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_result, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Passes true as ResultAdapter's third argument, where TestListFragment passes false for
        // the same adapter.
        var adapter = ResultAdapter(activity!!, results, true)
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Finishing the activity closes the whole screen, not just this fragment.
        view.findViewById<Button>(R.id.btnHome).setOnClickListener {
            activity!!.finish()
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ResultFragment.
     */
    companion object {
        @JvmStatic
        fun newInstance(resultTestList: List<QuizItem>, score: Int) =
            ResultFragment().apply {
                // The list is stored by reference, so the adapter shows this same object.
                this.results = resultTestList
                this.score = score
            }
    }
}
