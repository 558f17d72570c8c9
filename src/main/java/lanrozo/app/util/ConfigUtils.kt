package lanrozo.app.util

import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import lanrozo.app.App
import lanrozo.app.callables.Callables
import lanrozo.app.enums.RemoteConfigStatus
import lanrozo.app.repository.AppRepository

/** The remote config: fetched from the backend's config function, kept in the preferences. */
object ConfigUtils {
    private const val KEY = "remoteConfig"

    /** Fetches and stores the config, then posts REMOTE_ACCEPTED or REMOTE_FAILED. */
    fun fetch() {
        App.instance.appScope().launch {
            val status = try {
                val config: JsonObject = Callables.call("config", null, JsonObject::class.java)
                // The whole fetched object replaces the stored one; stored() reads it back.
                AppPrefs.prefs().edit().putString(KEY, config.toString()).apply()
                // The time is recorded only after the config is stored, so a failed call keeps the
                // last success time.
                TimeUtil.setRemoteSuccessfulFetchLastTime(TimeUtil.getCurrentTimeMillis())
                RemoteConfigStatus.REMOTE_ACCEPTED
            } catch (e: Exception) {
                RemoteConfigStatus.REMOTE_FAILED
            }
            // postValue works from any thread, whatever dispatcher the scope uses.
            AppRepository.instance.remoteConfigStatus.postValue(status)
        }
    }

    /** The last fetched values; empty before the first fetch. */
    fun stored(): JsonObject =
        AppPrefs.prefs().getString(KEY, null)?.let { AppPrefs.gson().fromJson(it, JsonObject::class.java) } ?: JsonObject()
}
