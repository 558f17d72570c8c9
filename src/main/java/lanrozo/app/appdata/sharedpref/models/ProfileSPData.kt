/*
 * Onboarding profile kept in mutable fields and stored whole as one Gson string under the
 * preference key "profile". Changes reach storage only when cache is called.
 */
package lanrozo.app.appdata.sharedpref.models

import lanrozo.app.enums.PostLength
import lanrozo.app.enums.SocialPlatform
import lanrozo.app.enums.SocialTopic
import lanrozo.app.enums.StepCreateType
import lanrozo.app.enums.UserType
import lanrozo.app.enums.WritingTone
import lanrozo.app.util.AppPrefs

/** The onboarding profile, kept as JSON in the app preferences: [load] reads it, [cache] writes it. */
data class ProfileSPData(
    var userType: UserType = UserType.CREATOR,
    var socialTopics: List<SocialTopic> = emptyList(),
    var platforms: SocialPlatform = SocialPlatform.INSTAGRAM,
    var writingTone: WritingTone = WritingTone.FRIENDLY,
    var postLength: PostLength = PostLength.MEDIUM,
    var stepCreateType: StepCreateType = StepCreateType.POST,
    var stepsDone: Boolean = false,
    var updateTime: Long = 0L
) {
    fun cache() = AppPrefs.prefs().edit().putString(KEY, AppPrefs.gson().toJson(this)).apply()

    companion object {
        private const val KEY = "profile"

        // Returns a new object on each call, with the defaults when nothing is stored yet, so
        // edits to it persist only through cache.
        fun load(): ProfileSPData = AppPrefs.prefs().getString(KEY, null)
            ?.let { AppPrefs.gson().fromJson(it, ProfileSPData::class.java) } ?: ProfileSPData()
    }
}
