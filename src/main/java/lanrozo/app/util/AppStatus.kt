package lanrozo.app.util

import lanrozo.app.models.SplashPopup

/** The app's state as the remote config gives it. */
object AppStatus {
    /** How many tags a user without Pro may copy at once. */
    @JvmStatic
    fun getFreeTagLimit(): Int = AppConfig.FREE_TAG_LIMIT.get()

    /**
     * When the config lacks a key, these defaults apply: the app counts as working, with an empty
     * message.
     */
    private val appWorking = AppConfig.Entry("appWorking", "Y")
    private val appWorkingMessage = AppConfig.Entry("appWorkingMessage", "")

    /** "N" when the app is closed for this version. */
    fun getAppWorking(): String? = appWorking.get()

    fun getAppWorkingMessage(): String? = appWorkingMessage.get()

    /**
     * A missing key, or JSON that Gson cannot map to SplashPopup, gives null rather than an
     * exception.
     */
    fun getSplashPopup(): SplashPopup? = AppConfig.values.get("splashPopup")
        ?.let { runCatching { AppPrefs.gson().fromJson(it, SplashPopup::class.java) }.getOrNull() }
}
