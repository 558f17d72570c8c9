/*
 * Turns onboarding events into one info log line each: the event name, then its named parameters
 * in braces.
 */
package lanrozo.app.util

import android.util.Log
import lanrozo.app.enums.PostLength
import lanrozo.app.enums.SocialPlatform
import lanrozo.app.enums.SocialTopic
import lanrozo.app.enums.StepCreateType
import lanrozo.app.enums.StepsMode
import lanrozo.app.enums.UserType
import lanrozo.app.enums.WritingTone
import steps.StepViewEnum

/** Onboarding analytics: each event with its parameters goes to the log. */
object StepAnalytics {
    fun logStepOpened(step: StepViewEnum, mode: StepsMode) = log("step_opened", "step" to step, "mode" to mode)

    /**
     * The duration and the forward flag are logged as given; their units and meaning are up to the
     * caller.
     */
    fun logStepClosed(step: StepViewEnum, mode: StepsMode, duration: Long, forward: Boolean) =
        log("step_closed", "step" to step, "mode" to mode, "duration" to duration, "forward" to forward)

    fun logStepResult(
        platforms: SocialPlatform, userType: UserType, postLength: PostLength, writingTone: WritingTone,
        topics: List<SocialTopic>, createType: StepCreateType, success: Boolean
    ) = log("step_result", "platforms" to platforms, "userType" to userType, "postLength" to postLength,
        "writingTone" to writingTone, "topics" to topics, "createType" to createType, "success" to success)

    private fun log(event: String, vararg params: Pair<String, Any?>) {
        // Values print through toString. For example, log("e", "a" to 1, "b" to true) writes "e
        // {a=1, b=true}", a list prints in brackets, null prints as null, and no parameters give
        // "e {}".
        Log.i("StepAnalytics", event + params.joinToString(", ", " {", "}") { "${it.first}=${it.second}" })
    }
}
