package app.ads

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.view.View
import com.garvibex.testapp.be.MyApplication

class RateAppClickListener(
    private val currentActivity: Activity,
    private val dialog: AlertDialog?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        currentActivity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + currentActivity.packageName)
            ).addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        )
        // Stores "IsRate" as true as soon as the store page is launched, whether or not a rating
        // is left.
        MyApplication.getPrefs().edit().putBoolean("IsRate", true).apply()
        // The dialog is optional. When it is null, only the store page opens.
        dialog?.dismiss()
    }
}
