/*
 * Immutable record of one promoted app, with a companion that builds the fixed list the promote
 * adapter displays.
 */
package app.promote

import android.content.Context
import com.garvibex.testapp.be.R

class PromoteApp(
    val appName: String,
    val iconRes: Int,
    val appUrl: String,
    val isFree: Boolean
) {

    companion object PromoteAppLoader {
        /**
         * Builds six entries in display order; each appUrl is read from string resources through
         * the given context. Only the last entry has isFree true, which PromoteAdapter shows with
         * a bold black name.
         */
        fun loadApps(context: Context): ArrayList<PromoteApp> {
            val apps = ArrayList<PromoteApp>()
            apps.add(PromoteApp("English Essays", R.drawable.essay_256, context.getString(R.string.package_essay), false))
            apps.add(PromoteApp("English Error Finding", R.drawable.error_finding_256, context.getString(R.string.package_error_finding), false))
            apps.add(PromoteApp("Vocabulary Builder", R.drawable.voca_builder_256, context.getString(R.string.package_voca), false))
            apps.add(PromoteApp("TOEFL Practice Test", R.drawable.toefl_test_256, context.getString(R.string.package_toefl_test), false))
            apps.add(PromoteApp("IELTS Grammar Test", R.drawable.ielts_test_256, context.getString(R.string.package_ielts_grammar), false))
            apps.add(PromoteApp("More App", R.drawable.icon_dev, context.getString(R.string.dev_page), true))
            return apps
        }
    }
}
