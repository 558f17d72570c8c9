/*
 * Tests the AI result screen. Each test saves a SavedDataEntity through SavedResultRepository,
 * opens GPTResultActivity with that entity's id and waits until the entity text is on screen. The
 * tests cover the title taken from the input type, copying to the clipboard, and the add-to-list
 * button. They also cover the pager's extra page built from data2, the continue button when opened
 * from the steps flow, and the paywall that opens after a delay otherwise. waitFor is top level
 * and is also imported by StepsTest.
 */
package lanrozo.app.activities.ai

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import hashtagmanager.app.R
import kotlinx.coroutines.runBlocking
import lanrozo.app.activities.BuyProActivity
import lanrozo.app.appdata.room.tables.SavedDataEntity
import lanrozo.app.callables.input.AutoPostWriterInput
import lanrozo.app.callables.input.CaptionToTagInput
import lanrozo.app.callables.input.IdeaGenerateInput
import lanrozo.app.enums.Languages
import lanrozo.app.enums.PostLength
import lanrozo.app.enums.SocialPlatform
import lanrozo.app.enums.WritingTone
import lanrozo.app.idle
import lanrozo.app.repository.SavedResultRepository
import lanrozo.app.util.AppPrefs
import lanrozo.app.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Lets the main looper and background work run until [done] or 10 s. */
fun waitFor(done: () -> Boolean) {
    // The bound uses wall-clock time, not Robolectric's clock, because the repository work runs on
    // real background threads. Each pass runs the main looper's pending tasks and then sleeps 20
    // ms.
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        idle()
        Thread.sleep(20)
    }
    // done() is checked once more after the loop, so a condition met at the deadline still passes.
    // Otherwise the test fails with this message.
    assertTrue("condition not reached", done())
}

@RunWith(RobolectricTestRunner::class)
class GptResultTest {
    /**
     * One fixed post input is reused across tests. Its toSavedDataEntity(text) builds the entity
     * the screen loads, and its type gives the title "AI post".
     */
    private val post = AutoPostWriterInput(Languages.ENGLISH, SocialPlatform.INSTAGRAM, WritingTone.FRIENDLY,
        PostLength.SHORT, false, true, "Baker", null)

    private fun open(entity: SavedDataEntity, fromSteps: Boolean = false): GPTResultActivity {
        // runBlocking makes sure the entity is stored before the activity looks it up by id.
        runBlocking { SavedResultRepository.instance.save(entity) }
        val intent = Intent(RuntimeEnvironment.getApplication(), GPTResultActivity::class.java)
            .putExtra("savedDataEntityId", entity.id).putExtra("fromSteps", fromSteps)
        val activity = Robolectric.buildActivity(GPTResultActivity::class.java, intent).setup().get()
        // setup() returning does not mean the text is shown yet, because the entity is loaded
        // asynchronously.
        waitFor { visibleTexts(activity).contains(entity.text) }
        return activity
    }

    @Test
    fun savedPostOpensByIdAndCopiesItsText() {
        val activity = open(post.toSavedDataEntity("Fresh bread every morning"))
        assertEquals("AI post", activity.title)
        // An entity without data2 gives a single pager page, and the dot row stays hidden.
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.pager).adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ly_dots).visibility)
        activity.findViewById<Button>(R.id.copy_bt).performClick()
        idle()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("Fresh bread every morning", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun saveAddsTheResultToTheListAndRenamesTheButton() {
        val activity = open(post.toSavedDataEntity("Sourdough day"))
        val save = activity.findViewById<Button>(R.id.bt_save)
        assertEquals("Add to list", save.text.toString())
        save.performClick()
        // The button text changes only after the save has gone through, so the test waits for it
        // rather than checking right after the click.
        waitFor { save.text.toString() == "Added to list" }
        assertTrue(SavedResultRepository.instance.containsResult("Sourdough day"))
    }

    @Test
    fun saveShowsAgainOnAPostPageAfterATagPoolPage() {
        val tags = CaptionToTagInput(Languages.ENGLISH, SocialPlatform.INSTAGRAM, 3, "Baker", null)
        // data2 has the form "key~~~~json". Here the key is "post" followed by the serialized post
        // input, which adds a second page after the tag result page.
        val activity = open(tags.toSavedDataEntity("#bread").copy(data2 = "post~~~~" + AppPrefs.gson().toJson(post)))
        (activity.resultViewModel().results() as MutableLiveData).value = "A post"
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        val save = activity.findViewById<View>(R.id.bt_save)
        // The sequence 1, 0, 1 checks that the save button hides on the tag page and shows again
        // on return to the post page, not just at first display.
        pager.setCurrentItem(1, false)
        pager.setCurrentItem(0, false)
        assertEquals(View.GONE, save.visibility)
        pager.setCurrentItem(1, false)
        assertEquals(View.VISIBLE, save.visibility)
    }

    @Test
    fun continueFromStepsReturnsOkWithoutPaywall() {
        val activity = open(post.toSavedDataEntity("Rye loaves"), fromSteps = true)
        val next = activity.findViewById<Button>(R.id.bt_continue)
        assertEquals(View.VISIBLE, next.visibility)
        // Advancing the main looper by one second runs any delayed task. Opened with fromSteps
        // set, nothing is started, and continue then finishes with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(shadowOf(activity).peekNextStartedActivity())
        next.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun data2IsTheStartInputAndTheUnpaidPaywallFollowsAfterTheDelay() {
        val idea = IdeaGenerateInput(Languages.ENGLISH, SocialPlatform.TIKTOK, "Baker")
        // The entity's own type is a post, but data2 carries an idea input. The title "Post ideas"
        // and the paywall source "idea" show that data2 decides both.
        val entity = post.toSavedDataEntity("Bake along").copy(data2 = "idea~~~~" + AppPrefs.gson().toJson(idea))
        val activity = open(entity)
        assertEquals("Post ideas", activity.title)
        assertNull(shadowOf(activity).peekNextStartedActivity())
        // No paywall exists right after opening. After 800 ms of looper time, BuyProActivity has
        // been started with source "idea", the key before ~~~~ in data2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val paywall = shadowOf(activity).nextStartedActivity
        assertEquals(BuyProActivity::class.java.name, paywall.component!!.className)
        assertEquals("idea", paywall.getStringExtra("source"))
    }
}
