package lanrozo.app.util

import com.google.gson.JsonObject
import lanrozo.app.models.WalkthroughContainer
import steps.StepsInfoModel
import java.lang.reflect.Type

/** The app's settings from the remote config, each with a built-in default. */
object AppConfig {
    /** The fetched values, applied by App.refreshConfig(). */
    @Volatile
    var values = JsonObject()

    /** A config entry: [get] gives the fetched value under [key], else [default]. */
    open class Entry<T : Any>(val key: String, private val default: T, private val type: Type = default.javaClass) {
        // A missing key, a JSON null or an unparsable value gives the default.
        fun get(): T = values.get(key)?.let { runCatching { AppPrefs.gson().fromJson<T>(it, type) }.getOrNull() } ?: default
    }

    object DefaultValues {
        /**
         * A negative value means unknown, as the popularity function answers.
         */
        val defaultPopularity = Entry("defaultPopularity", -1.0)
        val previewScale = Entry("previewScale", 1.0)
    }

    /** A positive value blocks every link inside the web page screen. */
    val BLOCK_WEBVIEW_NAVIGATION = Entry("blockWebviewNavigation", 0)
    val FREE_TAG_LIMIT = Entry("freeTagLimit", 5)
    val WALKTHROUGH_CONTAINER = Entry("walkthrough", WalkthroughContainer())

    /**
     * 3,600,000 ms is one hour.
     */
    object RemoteFetchInterval : Entry<Long>("remoteFetchInterval", 3_600_000L)

    object SplashFlags : Entry<SplashFlagsModel>("splashFlags", SplashFlagsModel())

    class SplashFlagsModel(val walkthrough: Boolean = true) {
        /** True when the walkthrough is on, has slides and its id has not been shown yet. */
        fun showableAfterSplash() = WALKTHROUGH_CONTAINER.get().let {
            // A walkthrough with no slides never shows; its id is compared with the one stored
            // once shown.
            walkthrough && it.items.isNotEmpty() && it.id != AppPrefs.getShownWalkthroughId()
        }
    }

    object StepsInfo : Entry<StepsInfoModel>("stepsInfo", StepsInfoModel())
    val FINAL_STEP_ENABLED = Entry("finalStepEnabled", true)
    val FINAL_STEP_FOR_ALL = Entry("finalStepForAll", true)
}
