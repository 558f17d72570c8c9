/*
 * Creates the reminders notification channel, guarded by a TimeUtil flag so later calls return at
 * once.
 */
package lanrozo.app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import hashtagmanager.app.R
import lanrozo.app.util.TimeUtil

object NotificationHelper {
    /**
     * Notifications must name this id to use the channel.
     */
    const val CHANNEL_ID = "reminders"

    /** Creates the app's notification channel once. */
    fun setup(context: Context) {
        if (TimeUtil.isNotChannelCreateChecked()) return
        // Channels exist only from Android 8.0; older versions skip creation but still set the
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        TimeUtil.setNotChannelCreateChecked()
    }
}
