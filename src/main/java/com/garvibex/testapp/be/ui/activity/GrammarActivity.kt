/*
 * Hosts the grammar screens in one container: a list fragment comes first, and tapping an entry,
 * reported through GrammarAdapter.OnItemClickListener, swaps in the page for that position. The
 * toolbar Up button acts as Back, and the title is saved and restored because fragments are
 * restored by the fragment manager but the title is not.
 */
package com.garvibex.testapp.be.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import com.garvibex.testapp.be.R

import app.ui.list.GrammarAdapter
import app.quiz.ui.GrammarFragment
import app.quiz.ui.GrammarListFragment

import kotlinx.android.synthetic.main.activity_grammar.*

class GrammarActivity : AppCompatActivity(), GrammarAdapter.OnItemClickListener {

    override fun onItemClick(position: Int, title: String) {
        setTitle(title)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mainContainer, GrammarFragment.newInstance(position))
        // Being on the back stack lets Back or Up pop the page and show the list again.
        transaction.addToBackStack("")
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grammar)
        setSupportActionBar(toolbarGrammar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        // Only on first creation; after recreation the fragment manager restores the current
        // fragment, and adding the list again would create a duplicate.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.mainContainer, GrammarListFragment())
            transaction.commit()
        } else {
            // A recreated activity keeps the restored list or page, and its title.
            title = savedInstanceState.getCharSequence("title")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence("title", title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home){
            onBackPressed()
        }
        // Up is handled through onBackPressed, yet the call still falls through to the superclass,
        // whose result is returned.
        return super.onOptionsItemSelected(item)
    }
}
