/*
 * Runs a practice test for the category id taken from the "catId" extra by placing a TestFragment
 * in the container. The options menu can swap in a TestListFragment that lists the questions
 * answered so far. That list is added to the back stack, so back returns to the running test.
 * Back, including the toolbar home arrow, always reports RESULT_OK to the caller.
 */
package com.garvibex.testapp.be.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import com.garvibex.testapp.be.R
import com.garvibex.testapp.be.ui.fragment.TestFragment
import app.quiz.sort.AnswerComparator
import app.quiz.ui.TestListFragment
import kotlinx.android.synthetic.main.activity_test.*
import java.util.Collections

class TestActivity : AppCompatActivity() {

    var categoryId = 0

    /**
     * The result is set before super handles back. When this press finishes the activity, the
     * caller gets RESULT_OK with an empty intent.
     */
    override fun onBackPressed() {
        val intent = Intent()
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    companion object {
        val keySuffix = "VNbpHff6xlFtXQ"
    }

    var fragment: TestFragment? = null
        internal set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        setSupportActionBar(toolbarPracticeTest)

        // A missing extra gives category 0.
        categoryId = intent.getIntExtra("catId", 0)
        fragment = TestFragment.newInstance(categoryId)
        // A recreated activity drops the restored screens and starts the test again.
        supportFragmentManager.popBackStack()
        // There is no back stack entry, so back from the test itself finishes the activity.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment!!, null).commit()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_test, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.question_list -> {
                // The list opens only while the test fragment is on screen, not over the list or
                // the results.
                if (fragment?.isVisible!!) {
                    val answers =
                        fragment?.answers?.filter { quizItem -> quizItem.chosenAnswer != "" }
                    Collections.sort(
                        answers,
                        AnswerComparator.instance
                    )
                    // Nothing opens before the first answer.
                    if (answers?.isNotEmpty()!!) {
                        val fragment = TestListFragment.newInstance(answers)
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.container, fragment)
                            .addToBackStack("")
                            .commit()
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
