/*
 * Lists quiz items through ResultAdapter with its third argument false; the items come from
 * newInstance and are shown without a home button.
 */
package app.quiz.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.quiz.model.QuizItem
import app.ui.list.ResultAdapter
import com.garvibex.testapp.be.R

class TestListFragment : Fragment() {
    /**
     * Empty by default, giving an empty list when newInstance is not used.
     */
    var testList:List<QuizItem> = arrayListOf()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_test_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Throws if the fragment is not attached when its view is created.
        var context = activity!!
        var adapter = ResultAdapter(context, testList, false)
        view.findViewById<RecyclerView>(R.id.test_list_recycler_view).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.test_list_recycler_view).adapter = adapter
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TestListFragment.
     */
    companion object {
        @JvmStatic
        fun newInstance(testList: List<QuizItem>) =
            TestListFragment().apply {
                // Stored by reference, so later changes to the caller's list reach this field.
                this.testList = testList
            }
    }
}
