package app.ui.list

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.AdManager
import com.garvibex.testapp.be.R
import kotlinx.android.synthetic.main.item_grammar.view.*

class GrammarAdapter(val context: Context, val grammarList: List<String>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int = grammarList.size

    override fun onCreateViewHolder(
            p0: ViewGroup,
            p1: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(p0.context).inflate(R.layout.item_grammar, p0, false)
        val adsContainer = view.adsContainer as FrameLayout

        // p1 is the view type, which equals the position, so rows 5, 15, 25 and so on get a
        // banner.
        if ((p1 + 5) % 10 == 0)
            AdManager.loadNativeBannerAd(context, adsContainer, R.string.adsFb_ListTestFragment, R.string.adsGg_ListTestFragment)

        return GrammarHolder(view)
    }

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        val item: String = grammarList[p1]
        val holder = p0 as GrammarHolder
        // Numbering is 1-based: position 0 shows "1) item".
        holder.textView.text = "${p1 + 1}) $item"
    }

    // Each position is its own view type, so holders are never shared across rows and an ad loaded
    // at creation stays with its row.
    override fun getItemViewType(position: Int): Int = position

    inner class GrammarHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView = view.tvGrammar

        init {
            textView.setOnClickListener {
                listener?.onItemClick(adapterPosition, grammarList[adapterPosition])
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(id: Int, name: String)
    }
}
