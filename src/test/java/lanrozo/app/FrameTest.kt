/*
 * Runs Robolectric checks on the settings, buy-pro and paywall screens. Each test builds an
 * activity, drains the main looper, and then inspects the visible texts, the latest dialog or the
 * next started intent.
 */
package lanrozo.app

import android.app.AlertDialog
import app.promo.dialogs.ProDialogManager
import lanrozo.app.activities.BuyProActivity
import lanrozo.app.activities.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FrameTest {
    @Test
    fun settingsShowsItsTitleBehindTheLicenceCheck() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        assertTrue(visibleTexts(activity).contains("Settings"))
        // The licence dialog must not be cancelable and must leave the activity running until its
        // positive button is pressed, which finishes the activity.
        val licence = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(licence.isShowing && !shadowOf(licence).isCancelable && !activity.isFinishing)
        licence.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun buyProStartsAndShowsTheOffer() {
        val activity = Robolectric.buildActivity(BuyProActivity::class.java).setup().get()
        idle()
        // The offer text is checked against the string resource's value rather than a literal.
        assertTrue(visibleTexts(activity).contains(activity.getString(hashtagmanager.app.R.string.pro_text)))
    }

    @Test
    fun paywallOpensTheGoProScreenWhileUnpaid() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The paywall is expected to redirect only while Pro is unpaid, so this precondition backs
        // the intent check below.
        assertTrue(!ProDialogManager.hasPurchasedPro())
        ProDialogManager.showPaywall(activity, "test")
        assertEquals(BuyProActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
