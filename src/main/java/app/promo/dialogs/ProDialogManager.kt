package app.promo.dialogs

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import billing.PlayBilling
import hashtagmanager.app.R
import lanrozo.app.activities.BuyProActivity

/**
 * Stateless gate for Pro features; Pro status is asked of PlayBilling on every call and never
 * cached here.
 */
object ProDialogManager {
    fun hasPurchasedPro(): Boolean = PlayBilling.hasActivePro()

    /** Opens the go-pro screen; [source] names the feature that asked for it. */
    fun showPaywall(activity: Activity, source: String) {
        activity.startActivity(Intent(activity, BuyProActivity::class.java).putExtra("source", source))
    }

    /** Shows the win-back offer; [onDone] runs once it is dismissed. */
    fun showWinbackOffer(activity: Activity, source: String, onDone: () -> Unit) {
        // The dialog has only an OK button; onDone runs on any dismissal, including back press or
        // a tap outside.
        AlertDialog.Builder(activity)
            .setTitle(R.string.winback_title)
            .setMessage(R.string.pro_text)
            .setPositiveButton(R.string.ok, null)
            .setOnDismissListener { onDone() }
            .show()
    }
}
