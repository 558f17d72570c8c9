/*
 * Exercises the tag analysis screen, with BackendServer answering popularity lookups and
 * PlayBilling switched between free and paid. Tests open the activity with a
 * TagAnalyzeActivityInput serialized to JSON, then read the recycler's visible texts as
 * alternating tag and popularity rows. The teardown stops the server, clears the paid flag and
 * empties AppConfig.values, so a tag limit or Pro state set in one test does not reach the next.
 */
package lanrozo.app.activities

import android.content.ClipboardManager
import stubs.server.BackendServer
import android.content.Intent
import android.view.View
import billing.PlayBilling
import com.google.gson.JsonObject
import hashtagmanager.app.R
import lanrozo.app.App
import lanrozo.app.activities.taganalyze.TagAnalyzeActivity
import lanrozo.app.activities.taganalyze.TagAnalyzeActivityInput
import lanrozo.app.enums.SortOrder
import lanrozo.app.util.AppConfig
import lanrozo.app.util.AppPrefs
import lanrozo.app.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TagAnalyzeActivityTest {
    /** The stand-in server; javac compiles it after the Kotlin tests (its source root hides its package from kotlinc), so it is reached by name. */

    @Before
    fun startServer() {
        BackendServer.start()
    }

    @After
    fun reset() {
        BackendServer.stop()
        PlayBilling.setPaidForTest(false)
        AppConfig.values = JsonObject()
    }

    /**
     * The input is serialized with the app's own Gson, so its field names match what the activity
     * parses.
     */
    private fun open(vararg tags: String) = Robolectric.buildActivity(TagAnalyzeActivity::class.java,
        Intent().putExtra("input", AppPrefs.gson().toJson(TagAnalyzeActivityInput(tags.toList(), "Mine")))).setup().get()

    private fun rows(activity: TagAnalyzeActivity) = visibleTexts(activity.findViewById<View>(R.id.recyclerView))

    /** Lets the backend answer, the database store it and the screen redraw until [text] shows. */
    private fun waitFor(activity: TagAnalyzeActivity, text: String) {
        // Runs up to 200 rounds of 20 ms looper time plus a 20 ms sleep, about eight seconds. On
        // timeout it returns quietly and leaves the assertion to fail.
        repeat(200) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            if (rows(activity).contains(text)) return
            Thread.sleep(20)
        }
    }

    @Test
    fun analysedTagsShowNormalizedWithTheServersPopularity() {
        val activity = open("#Travel", "food")
        waitFor(activity, "100%")
        // Tags show normalized, so #Travel becomes travel, and they keep input order rather than
        // popularity order.
        assertEquals(listOf("travel", "89%", "food", "100%"), rows(activity))
    }

    @Test
    fun sortingByPopularityIsForProAndPutsUnknownTagsLast() {
        val activity = open("nosuchtag", "#Travel", "food")
        waitFor(activity, "100%")
        activity.findViewById<View>(R.id.popularity).performClick()
        // While unpaid, the sort button opens the buy-pro screen instead of sorting.
        assertEquals(BuyProActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        PlayBilling.setPaidForTest(true)
        activity.findViewById<View>(R.id.popularity).performClick()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // The sort is descending by popularity: food at 100% comes before travel at 89%, and the
        // tag the server does not know shows as unknown and goes last.
        assertEquals(listOf("food", "100%", "travel", "89%", "nosuchtag", "unknown"), rows(activity))
        // Two different negative popularities compare as equal under TOP_BOTTOM.
        assertEquals(0, activity.comparePopularity(-1.0, -0.5, SortOrder.TOP_BOTTOM))
    }

    @Test
    fun copyPutsAtMostTheFreeLimitOfTagsOnTheClipboardUnlessPaid() {
        // A freeTagLimit of 2 caps free copies: of three tags, only the first two reach the
        // clipboard, normalized and prefixed with #.
        AppConfig.values = JsonObject().apply { addProperty("freeTagLimit", 2) }
        val activity = open("#Travel", "food", "gym")
        val clipboard = App.instance.getSystemService(ClipboardManager::class.java)
        activity.findViewById<View>(R.id.copy).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("#travel #food", clipboard.primaryClip!!.getItemAt(0).text)
        PlayBilling.setPaidForTest(true)
        activity.findViewById<View>(R.id.copy).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("#travel #food #gym", clipboard.primaryClip!!.getItemAt(0).text)
    }
}
