/*
 * Opens store pages and web links from an activity, and drops the request when the activity is
 * null or no app can handle the view intent.
 */
package lanrozo.app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object IntentUtils {
    /** Opens the store page of [packageName], in the browser when no store app is there. */
    fun openPlayStore(activity: Activity?, packageName: String?) {
        try {
            // The market scheme needs an installed store app; without one, startActivity throws
            // ActivityNotFoundException and the web page is tried instead.
            activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            openUrl(activity, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    fun openUrl(activity: Activity?, url: String?) {
        // Null or blank URLs do nothing, and a URL no app can open is ignored without an error.
        if (url.isNullOrBlank()) return
        try {
            activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: ActivityNotFoundException) {
        }
    }
}
