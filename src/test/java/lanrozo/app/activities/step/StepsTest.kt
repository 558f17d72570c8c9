/*
 * Walks the onboarding steps screen and its result screen by tapping visible texts. It checks step
 * order, the no-answer check, back navigation, when the flow finishes, the saved profile and the
 * AI result opened at the end. tap clicks a shown TextView whose text matches exactly. answer taps
 * each option and then presses continue, so answers must be given in step order. The result tests
 * either start BackendServer, so a tag result is saved and GPTResultActivity opened with
 * fromSteps, or leave it stopped to reach the error path.
 */
package lanrozo.app.activities.step

import android.app.Activity
import stubs.server.BackendServer
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fasterxml.jackson.core.filter.ccy.wPvcmH
import com.google.gson.JsonObject
import hashtagmanager.app.R
import kotlinx.coroutines.runBlocking
import lanrozo.app.App
import lanrozo.app.activities.ai.GPTResultActivity
import lanrozo.app.activities.ai.waitFor
import lanrozo.app.appdata.sharedpref.models.ProfileSPData
import lanrozo.app.callables.input.GPTToolsType
import lanrozo.app.enums.SocialPlatform
import lanrozo.app.enums.SocialTopic
import lanrozo.app.enums.StepCreateType
import lanrozo.app.enums.StepsMode
import lanrozo.app.enums.UserType
import lanrozo.app.idle
import lanrozo.app.repository.SavedResultRepository
import lanrozo.app.util.AppConfig
import lanrozo.app.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StepsTest {
    /**
     * Every intent built here carries StepsMode.MAIN's value under "INTENT_STEPS_MODE". steps()
     * uses it unless a test passes its own intent.
     */
    private fun intent(cls: Class<*>) =
        Intent(RuntimeEnvironment.getApplication(), cls).putExtra("INTENT_STEPS_MODE", StepsMode.MAIN.value)

    private fun steps(intent: Intent = intent(StepsActivity::class.java)) =
        Robolectric.buildActivity(StepsActivity::class.java, intent).setup().get()

    private fun tap(activity: Activity, text: String) {
        val found = ArrayList<View>()
        // findViewsWithText matches by case-insensitive substring, so the exact-text and isShown
        // filter picks the one visible option. first throws if nothing matches, and the cast
        // assumes every match is a TextView.
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.first { (it as TextView).text.toString() == text && it.isShown }.performClick()
        idle()
    }

    private fun answer(activity: Activity, vararg answers: String) = answers.forEach {
        tap(activity, it)
        activity.findViewById<Button>(R.id.bt_continue).performClick()
        idle()
    }

    @Test
    fun stepsRunInOrderWithValidationAndBackThenOpenTheResult() {
        val activity = steps()
        val next = activity.findViewById<Button>(R.id.bt_continue)
        val intro = activity.getString(R.string.step_intro)
        assertTrue(visibleTexts(activity).containsAll(listOf(intro, "Let's start")))
        next.performClick()
        // The second click comes with no answer chosen, and the test expects the screen to stay on
        // "Who are you" rather than move on.
        next.performClick()
        idle()
        assertTrue(visibleTexts(activity).contains("Who are you"))
        tap(activity, "Back")
        assertTrue(visibleTexts(activity).contains(intro))
        next.performClick()
        answer(activity, "Business", "Travel", "TikTok", "Funny", "Short")
        // After the fifth answer the button reads "Finish". With the config empty, pressing it
        // does not finish; one more step follows, answered with "Tags", which starts
        // StepsResultActivity.
        assertEquals("Finish", next.text.toString())
        next.performClick()
        idle()
        assertFalse(activity.isFinishing)
        answer(activity, "Tags")
        assertEquals(StepsResultActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val profile = App.instance.sharedPrefs().getProfile()
        assertTrue(profile.stepsDone)
        assertEquals(UserType.BUSINESS to StepCreateType.TAG, profile.userType to profile.stepCreateType)
        // The first "step_closed" log line must carry "duration=" followed by digits. The !! fails
        // the test if it is absent, and the number must be under 60000.
        val firstClose = ShadowLog.getLogsForTag("StepAnalytics").first { it.msg.startsWith("step_closed") }.msg
        assertTrue(firstClose, Regex("duration=(\\d+)").find(firstClose)!!.groupValues[1].toLong() < 60_000)
    }

    @Test
    fun withoutTheFinalStepForUnpaidUsersTheFlowEndsBeforeIt() {
        // With finalStepForAll false, the same five answers finish the flow with RESULT_OK and no
        // result screen, and stepsDone is still saved. The finally block empties the config again
        // for later tests.
        AppConfig.values = JsonObject().apply { addProperty("finalStepForAll", false) }
        try {
            val activity = steps()
            activity.findViewById<Button>(R.id.bt_continue).performClick()
            answer(activity, "Business", "Travel", "TikTok", "Funny", "Short")
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertNull(shadowOf(activity).nextStartedActivity)
            assertTrue(ProfileSPData.load().stepsDone)
        } finally {
            AppConfig.values = JsonObject()
        }
    }

    @Test
    fun oneAnswerClosesTheEditOfAFinishedProfile() {
        // This starts from a profile with stepsDone already true and an intArrayOf(3) under the
        // extra key wPvcmH.gQYMc. A single TikTok tap is then expected to finish the screen and
        // store TIKTOK as platforms.
        ProfileSPData(stepsDone = true).cache()
        val activity = steps(Intent(RuntimeEnvironment.getApplication(), StepsActivity::class.java).putExtra(wPvcmH.gQYMc, intArrayOf(3)))
        tap(activity, "TikTok")
        assertTrue(activity.isFinishing)
        assertEquals(SocialPlatform.TIKTOK, ProfileSPData.load().platforms)
    }

    private fun result(): StepsResultActivity {
        val activity = Robolectric.buildActivity(StepsResultActivity::class.java, intent(StepsResultActivity::class.java)).setup().get()
        // The test first waits for gptFinished to become true, then advances the main looper ten
        // seconds so that delayed follow-up work on the result screen runs.
        waitFor { activity.viewModel.gptFinished().value == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        return activity
    }

    @Test
    fun finishedProfileYieldsASavedResultOpenedFromSteps() {
        ProfileSPData(userType = UserType.BUSINESS, socialTopics = listOf(SocialTopic.TRAVEL), stepCreateType = StepCreateType.TAG, stepsDone = true).cache()
        BackendServer.start()
        try {
            val activity = result()
            // The next activity can appear only after further async work, so the test waits for it
            // with peek before taking it.
            waitFor { shadowOf(activity).peekNextStartedActivity() != null }
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(GPTResultActivity::class.java.name, next.component!!.className)
            assertTrue(next.getBooleanExtra("fromSteps", false))
            // The saved entity is read back by the id passed to GPTResultActivity. Its text should
            // contain "#business #travel", matching the profile's BUSINESS user type and TRAVEL
            // topic.
            val saved = runBlocking { SavedResultRepository.instance.load(next.getStringExtra("savedDataEntityId")!!) }!!
            assertEquals(GPTToolsType.CAPTION_TO_TAG, saved.type.gptType)
            assertTrue(saved.text, saved.text.contains("#business #travel"))
        } finally {
            BackendServer.stop()
        }
    }

    @Test
    fun withTheServerDownTheErrorAndContinueShow() {
        // With no server started, the request fails. The error view shows, and continue still ends
        // with RESULT_OK.
        ProfileSPData(stepsDone = true).cache()
        val activity = result()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_error).visibility)
        activity.findViewById<Button>(R.id.bt_continue).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
