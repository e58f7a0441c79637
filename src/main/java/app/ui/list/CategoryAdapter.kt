/*
 * Shows one row per category with its name, a progress text and a progress bar, and puts a native
 * banner into some rows. Tapping a row's button starts TestActivity for that category's id with
 * request code 1000, but only when a listener is set. Each position has its own view type, so a
 * row holder is only ever rebound to its own position.
 */
package app.ui.list

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.AdManager
import app.quiz.model.CategoryArgsBuilder
import app.quiz.ui.CategoryFragment
import com.garvibex.testapp.be.R
import com.garvibex.testapp.be.model.Category
import com.garvibex.testapp.be.model.Test
import com.garvibex.testapp.be.ui.activity.TestActivity
import com.vicpin.krealmextensions.query
import kotlinx.android.synthetic.main.item_category.view.*

class CategoryAdapter(val context: Context, var categoryList: List<Category>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // This is only checked for null and then cast to CategoryFragment, so any listener that is set
    // must be a CategoryFragment.
    var listener: OnCategoryClickListener? = null

    override fun getItemCount(): Int = categoryList.size

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)

        return CategoryHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderItem = holder as CategoryHolder

        val category = categoryList[position]
        holderItem.itemView.txtName.text = category.name
        holderItem.itemView.txtProgress.text =
                context.getString(R.string.txt_progress, category.progress, 10)
        // The bar's maximum is the number of Test records that the category's query returns, while
        // the text above counts progress against a fixed 10. Progress must not be null, or the !!
        // below throws.
        holderItem.itemView.questionProgress.max =
                Test().query(CategoryArgsBuilder(category)).size
        holderItem.itemView.questionProgress.progress = category.progress!!.toInt()

        try {
            // Positions 5, 13, 21 and so on get a banner. The empty-container check stops a rebind
            // from loading a second ad, and any exception thrown while loading is dropped.
            if ((position + 3) % 8 == 0) {
                val adsContainer = holderItem.itemView.adsContainer
                if (adsContainer.childCount == 0)
                    AdManager.loadNativeBannerAd(context, adsContainer, R.string.adsFb_ListTestFragment, R.string.adsGg_ListTestFragment)
            }
        } catch (e: Exception) {
        }

    }

    override fun getItemViewType(position: Int): Int = position

    inner class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.btnItem.setOnClickListener {
                listener?.also {
                    val category = categoryList[adapterPosition]
                    (it as CategoryFragment).startActivityForResult(Intent(it.context, TestActivity::class.java).apply {
                        putExtra("catId", category.id.toInt())
                    }, 1000)
                }
            }
        }
    }

    interface OnCategoryClickListener
}
