/*
 * Reports whether the device has a connected active network; a missing connectivity service or no
 * active network counts as offline.
 */
package lanrozo.app.util

import android.net.ConnectivityManager
import lanrozo.app.App

object ConnectivityUtils {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean =
        App.instance.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
}
