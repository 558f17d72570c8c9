/*
 * Maps each onboarding position to the view that asks its question and writes the answer into the
 * steps activity's profile. The default order is every StepViewEnum constant in declaration order,
 * so position 0 is INTRO and position 6 is CREATE_TYPE. A position outside the list yields null.
 */
package steps

import androidx.annotation.StringRes
import hashtagmanager.app.R
import lanrozo.app.activities.step.StepsActivity
import lanrozo.app.enums.PostLength
import lanrozo.app.enums.SocialPlatform
import lanrozo.app.enums.SocialTopic
import lanrozo.app.enums.StepCreateType
import lanrozo.app.enums.UserType
import lanrozo.app.enums.WritingTone

enum class StepViewEnum { INTRO, USER_TYPE, TOPICS, PLATFORM, WRITING_TONE, POST_LENGTH, CREATE_TYPE }

/** The configured onboarding steps in order; step 0 is the intro. */
class StepsInfoModel(private val steps: List<StepViewEnum> = StepViewEnum.values().toList()) {
    fun getSteps() = steps

    /**
     * getOrNull turns any out-of-range position, negative ones included, into null instead of
     * throwing.
     */
    fun getStepViewEnum(position: Int) = steps.getOrNull(position)

    /** The view of step [position]; each answer is written to the activity's profile and kept. */
    fun getStepViewForPosition(position: Int, activity: StepsActivity): StepView? {
        val profile = activity.viewModel.profileSpData
        // Picked indices map back to enum values by position, so labels must be built from values
        // in the same order. For example, picking index 1 of the user type question passes
        // UserType.values()[1].
        fun <T> choice(@StringRes question: Int, values: Array<T>, label: (T) -> String, multi: Boolean = false, set: (List<T>) -> Unit) =
            ChoiceStepView(activity, activity.getString(question), values.map(label), multi) { picked ->
                set(picked.map { values[it] })
                // The profile is cached after every pick, not only when the last step is done.
                profile.cache()
            }
        return when (getStepViewEnum(position)) {
            StepViewEnum.INTRO -> IntroStepView(activity)
            // Single-answer steps read it[0]. When multi is false, pick always reports exactly one
            // index, so the list is never empty here.
            StepViewEnum.USER_TYPE -> choice(R.string.step_q_user, UserType.values(), { activity.getString(it.title) }) { profile.userType = it[0] }
            // Topics is the only multi-answer step, and it stores the whole picked list, which can
            // be empty.
            StepViewEnum.TOPICS -> choice(R.string.step_q_topic, SocialTopic.values(), { activity.getString(it.title) }, true) { profile.socialTopics = it }
            // Platform labels come straight from the enum's title field rather than from a string
            // resource.
            StepViewEnum.PLATFORM -> choice(R.string.step_q_platform, SocialPlatform.values(), { it.title }) { profile.platforms = it[0] }
            StepViewEnum.WRITING_TONE -> choice(R.string.step_q_tone, WritingTone.values(), { activity.getString(it.text) }) { profile.writingTone = it[0] }
            StepViewEnum.POST_LENGTH -> choice(R.string.step_q_length, PostLength.values(), { activity.getString(it.text) }) { profile.postLength = it[0] }
            StepViewEnum.CREATE_TYPE -> choice(R.string.step_q_create, StepCreateType.values(), { activity.getString(it.titleShort) }) { profile.stepCreateType = it[0] }
            null -> null
        }
    }
}
