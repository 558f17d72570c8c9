/*
 * Shared helpers: one Gson instance, comma and hashtag string conversions, random ids, and the
 * private "app_prefs" preferences file. That file holds the shown walkthrough id and, through
 * ProfileSPData, the profile. The final-step flags are read from AppConfig at each call, so they
 * follow the latest fetched values.
 */
package lanrozo.app.util

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import com.google.gson.Gson
import lanrozo.app.App
import lanrozo.app.appdata.sharedpref.models.ProfileSPData
import java.util.Locale

object AppPrefs {
    private val gson = Gson()

    @JvmStatic
    fun gson(): Gson = gson

    /**
     * Splits on every comma without trimming: "a,,b" gives a, an empty item and b. Null or empty
     * gives an empty list.
     */
    @JvmStatic
    fun stringToList(value: String?): List<String> = if (value.isNullOrEmpty()) emptyList() else value.split(",")

    @JvmStatic
    fun listToString(list: List<String>): String = list.joinToString(",")

    /** Tags as one string, each with its '#', separated by spaces. */
    fun tagsToString(tags: List<String>): String = tags.joinToString(" ") { "#$it" }

    fun randomString(length: Int): String {
        // 36 characters; with the 10 used for entity ids, 36^10 strings are possible.
        val chars = ('a'..'z') + ('0'..'9')
        return (1..length).map { chars.random() }.joinToString("")
    }

    fun prefs(): SharedPreferences = App.instance.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /** Whether the app shows in night mode. */
    fun isDarkMode() = App.instance.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    fun setShownWalkthroughId(id: String) = prefs().edit().putString("shownWalkthroughId", id).apply()

    fun getShownWalkthroughId(): String? = prefs().getString("shownWalkthroughId", null)

    fun getProfile() = ProfileSPData.load()

    fun isFinalStepEnabled() = AppConfig.FINAL_STEP_ENABLED.get()

    /** Whether unpaid users get the final step too. */
    fun isFinalStepForAll() = AppConfig.FINAL_STEP_FOR_ALL.get()

    /** The app language: the device's. */
    fun getLangCode(): String = Locale.getDefault().language
}
