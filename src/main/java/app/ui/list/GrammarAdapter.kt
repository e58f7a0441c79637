/*
 * Lists grammar titles as numbered rows, starting at 1, and reports a tap on a row's text to an
 * optional listener with the row's position and title. Ads are placed when a holder is created
 * rather than when it is bound, which works because every position has its own view type.
 */
package app.ui.list

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.AdManager
import com.garvibex.testapp.be.R
import kotlinx.android.synthetic.main.item_grammar.view.*

class GrammarAdapter(val context: Context, val grammarList: List<String>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int = grammarList.size

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_grammar, parent, false)
        val adsContainer = view.adsContainer

        // The view type equals the position, so rows 5, 15, 25 and so on get a banner.
        if ((viewType + 5) % 10 == 0)
            AdManager.loadNativeBannerAd(context, adsContainer, R.string.adsFb_ListTestFragment, R.string.adsGg_ListTestFragment)

        return GrammarHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item: String = grammarList[position]
        val holder = viewHolder as GrammarHolder
        // The row at position 0 shows "1) " before its title.
        holder.textView.text = "${position + 1}) $item"
    }

    // A unique type per position means a holder created for a banner row is only reused for that
    // same row.
    override fun getItemViewType(position: Int): Int = position

    inner class GrammarHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView = view.tvGrammar

        init {
            textView.setOnClickListener {
                // Nothing happens on a tap when no listener is set.
                listener?.onItemClick(adapterPosition, grammarList[adapterPosition])
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, title: String)
    }
}
