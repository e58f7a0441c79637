/*
 * Click handler that finishes the given activity, whichever view was clicked.
 */
package app.ads

import android.app.Activity
import android.view.View

class CloseActivityClickListener(
    private val currentActivity: Activity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        currentActivity.finish()
    }
}
