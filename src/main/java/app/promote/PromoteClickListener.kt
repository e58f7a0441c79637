/*
 * Click handler passing its fixed PromoteApp to the adapter's selection listener, ignoring the
 * clicked view.
 */
package app.promote

import android.view.View

class PromoteClickListener(
    val adapter: PromoteAdapter,
    val app: PromoteApp
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.listener.onAppSelected(app)
    }
}
