/*
 * Drives the walkthrough screen under Robolectric with a two-slide config and checks several
 * things: the slide texts, the dot indicator, the offer dialog after the last slide, the result
 * code and the stored walkthrough id. The start helper writes the config into AppConfig.values
 * before building the activity, so the slides exist when setup() runs. The two tests differ only
 * in the intent action: "SPLASH" in one and null in the other.
 */
package lanrozo.app.activities

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import hashtagmanager.app.R
import lanrozo.app.activities.walkthrough.WalkthroughActivity
import lanrozo.app.idle
import lanrozo.app.util.AppConfig
import lanrozo.app.util.AppPrefs
import lanrozo.app.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WalkthroughTest {
    private fun start(action: String?): WalkthroughActivity {
        // This replaces AppConfig.values for the whole process. Later tests in the same run see
        // these two slides unless they set their own config.
        AppConfig.values = AppPrefs.gson().fromJson(
            """{"walkthrough":{"id":"w7","items":[{"title":"One","text":"First"},{"title":"Two","text":"Second"}]}}""",
            JsonObject::class.java)
        val intent = Intent().setAction(action)
        return Robolectric.buildActivity(WalkthroughActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Gives the index of the dot whose drawable was created from the black circle resource, or -1
     * if there is none. With two slides the result is 0 on the first page and 1 on the second.
     */
    private fun blackDot(activity: WalkthroughActivity) =
        activity.dots.indexOfFirst { shadowOf(it.drawable).createdFromResId == R.drawable.dot_black_circle }

    @Test
    fun slidesFromTheConfigContinueToTheOfferThenReturnOk() {
        val activity = start("SPLASH")
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        // Opening from the splash stores the config's walkthrough id, "w7", as soon as the
        // activity is set up.
        assertEquals("w7", AppPrefs.getShownWalkthroughId())
        assertTrue(visibleTexts(activity).containsAll(listOf("One", "First", "Continue")))
        assertEquals(2, activity.dots.size)
        assertEquals(0, blackDot(activity))

        // The first click moves the pager from page 0 to page 1 and the black dot with it. A
        // second click on the last page shows the offer instead of moving on.
        activity.continueButton.performClick()
        idle()
        assertEquals(1, pager.currentItem)
        assertEquals(1, blackDot(activity))

        activity.continueButton.performClick()
        idle()
        // single() fails the test if no AlertDialog, or more than one, has been shown.
        val offer = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        assertTrue(offer.isShowing && !activity.isFinishing)
        // Only dismissing the offer finishes the activity, and it finishes with RESULT_OK.
        offer.dismiss()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun openedOutsideTheSplashItSaysDoneAndStoresNoId() {
        // With no action the button reads the done string and no walkthrough id is stored, unlike
        // the SPLASH case where "w7" is saved.
        val activity = start(null)
        assertEquals(activity.getString(R.string.done), activity.continueButton.text.toString())
        assertNull(AppPrefs.getShownWalkthroughId())
    }
}
