package lanrozo.app.util

object AppStatus {
    /** How many tags a user without Pro may copy at once. */
    @JvmStatic
    fun getFreeTagLimit(): Int = AppConfig.FREE_TAG_LIMIT.get()
}
