/*
 * RecyclerView adapter that shows each PromoteApp as a row with its name and icon and forwards row
 * taps to the OnAppSelectedListener through a PromoteClickListener. The list is held by reference
 * and read by position on every bind, so changes made to it by its owner appear only after a
 * notify call.
 */
package app.promote

import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garvibex.testapp.be.R
import kotlinx.android.synthetic.main.item_promote_app.view.*

class PromoteAdapter(
    val listAppPromote: ArrayList<PromoteApp>,
    val listener: OnAppSelectedListener
) : RecyclerView.Adapter<PromoteAdapter.PromoteViewHolder>() {

    interface OnAppSelectedListener {
        fun onAppSelected(app: PromoteApp)
    }

    inner class PromoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PromoteViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_promote_app, viewGroup, false)
        return PromoteViewHolder(view)
    }

    override fun getItemCount(): Int = listAppPromote.size

    // One view type per position
    override fun getItemViewType(position: Int): Int = position

    override fun onBindViewHolder(holder: PromoteViewHolder, position: Int) {
        val promoteApp: PromoteApp = listAppPromote[position]
        val itemView = holder.itemView
        // Free apps get a bold black name; other rows never reset these, but since each position
        // is its own view type a holder is only reused for the same position, so the styling
        // cannot carry over to another app.
        if (promoteApp.isFree) {
            itemView.tvAppName.setTypeface(null, Typeface.BOLD)
            itemView.tvAppName.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
        }
        itemView.tvAppName.text = promoteApp.appName
        itemView.imgIconApp.setImageDrawable(ContextCompat.getDrawable(itemView.context, promoteApp.iconRes))
        // A new listener is made on every bind, capturing this adapter and the app at this
        // position.
        itemView.setOnClickListener(PromoteClickListener(this, promoteApp))
    }
}
