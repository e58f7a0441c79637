/*
 * Shows a fixed list of grammar topic titles in a RecyclerView and hands item events to the
 * hosting activity through GrammarAdapter's listener.
 */
package app.quiz.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.list.GrammarAdapter
import com.garvibex.testapp.be.R

/**
 * Lists the grammar topics; item events go to the hosting activity.
 */
class GrammarListFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_grammar_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the fragment is not attached to an activity when its view is created.
        var context = activity!!
        // Titles are shown in insertion order, 22 entries with indices 0 to 21; GrammarFragment
        // maps a zero-based position p to asset page p + 1, so index 0 corresponds to 1.html and
        // index 21 to 22.html.
        var grammarList = arrayListOf<String>()
        grammarList.add("Regular Verbs")
        grammarList.add("Irregular Verbs")
        grammarList.add("The Indefinite Article : a/an")
        grammarList.add("The Definite Article : the")
        grammarList.add("Prepositions of Place : In/At/On")
        grammarList.add("Prepositions of Time : In/At/On")
        grammarList.add("Present Simple")
        grammarList.add("Present Continuous")
        grammarList.add("Present Perfect")
        grammarList.add("Present Perfect Continuous")
        grammarList.add("Past Simple")
        grammarList.add("Past Continuous")
        grammarList.add("Past Perfect")
        grammarList.add("Past Perfect Continuous")
        grammarList.add("Future Simple")
        grammarList.add("Future Continuous")
        grammarList.add("Future Perfect")
        grammarList.add("Future Perfect Continuous")
        grammarList.add("Personal Pronouns")
        grammarList.add("Possessive Adjectives")
        grammarList.add("Possessive Pronouns")
        grammarList.add("Reflexive Pronouns")


        // The list is rebuilt on every view creation, so it carries no state between views.
        var adapter = GrammarAdapter(context, grammarList)
        // The hosting activity must implement GrammarAdapter.OnItemClickListener; otherwise this cast
        // throws ClassCastException when the view is created.
        adapter.listener = activity as GrammarAdapter.OnItemClickListener
        // Both lookups use the same id, so the layout manager and adapter go to the same
        // RecyclerView.
        view.findViewById<RecyclerView>(R.id.grammar_list_recycler_view).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.grammar_list_recycler_view).adapter = adapter
    }
}
