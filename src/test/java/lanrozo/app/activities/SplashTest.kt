/*
 * Drives the splash flow under Robolectric, with BackendServer answering the config call. Each
 * test launches SplashActivity, optionally with a view link, then polls the main looper until a
 * started intent or a showing AlertDialog appears, and asserts on it. Config replies are shaped
 * per test through BackendServer.configOverrides, which the teardown clears. Preferences and the
 * repository status are set before launch to choose the branch.
 */
package lanrozo.app.activities

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import hashtagmanager.app.R
import lanrozo.app.App
import lanrozo.app.ShadowGoogleApiAvailabilityLocal
import lanrozo.app.activities.homepage.HomePageActivity
import lanrozo.app.activities.publicpage.SplashActivity
import lanrozo.app.activities.step.StepsActivity
import lanrozo.app.activities.tagview.AdvancedTagGenerateEditActivity
import lanrozo.app.activities.walkthrough.WalkthroughActivity
import lanrozo.app.appdata.sharedpref.models.ProfileSPData
import lanrozo.app.enums.RemoteConfigStatus
import lanrozo.app.enums.StepsMode
import lanrozo.app.idle
import lanrozo.app.util.AppPrefs
import lanrozo.app.util.TimeUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailabilityLocal::class])
class SplashTest {
    @Before
    fun up() = BackendServer.start()

    @After
    fun down() {
        BackendServer.configOverrides.clear()
        BackendServer.stop()
    }

    private fun launch(link: String? = null): SplashActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // With a link, the intent switches to ACTION_VIEW and carries the URI while keeping the
        // launcher category.
        link?.let { intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(it) }
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    private fun until(what: () -> Boolean) {
        // Polls up to 400 times with 25 ms sleeps, about ten seconds, so background work can post
        // to the main looper between checks.
        repeat(400) { idle(); if (what()) return; Thread.sleep(25) }
        fail("timed out")
    }

    private fun next(activity: Activity): Intent {
        // Peeking waits without consuming; nextStartedActivity then removes the intent, so the
        // next call sees the following one.
        until { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private fun dialog(): AlertDialog {
        until { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
        // The last showing AlertDialog is taken, so a dialog still open from earlier in the test
        // does not hide a newer one.
        return ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun freshInstallFetchesTheConfigThenWalkthroughThenSteps() {
        val splash = launch()
        val walkthrough = next(splash)
        assertEquals(WalkthroughActivity::class.java.name, walkthrough.component!!.className)
        // The walkthrough is started with action SPLASH; feeding RESULT_OK back through
        // receiveResult is what moves splash on to the steps screen.
        assertEquals("SPLASH", walkthrough.action)
        shadowOf(splash).receiveResult(walkthrough, Activity.RESULT_OK, null)
        val steps = next(splash)
        assertEquals(StepsActivity::class.java.name, steps.component!!.className)
        assertEquals(StepsMode.MAIN.value, steps.getStringExtra("INTENT_STEPS_MODE"))
        assertTrue(!splash.isFinishing)
    }

    @Test
    fun withStepsDoneATagLinkReachesTheHomePageSearchingTheTag() {
        // A done steps flag plus a shown walkthrough id skip both onboarding screens, so the link
        // goes straight to the home page.
        ProfileSPData.load().apply { stepsDone = true }.cache()
        AppPrefs.setShownWalkthroughId("welcome-1")
        val splash = launch("https://links.example/hashtags/travel")
        val home = next(splash)
        assertEquals(HomePageActivity::class.java.name, home.component!!.className)
        assertTrue(splash.isFinishing)
        // The home intent is replayed into a real HomePageActivity, which must open the advanced
        // search with the link's last path segment as the tag.
        val page = Robolectric.buildActivity(HomePageActivity::class.java, home).setup().get()
        val search = next(page)
        assertEquals(AdvancedTagGenerateEditActivity::class.java.name, search.component!!.className)
        val input = AppPrefs.gson().fromJson(search.getStringExtra("input"), JsonObject::class.java)
        assertEquals("travel", input["tag"].asString)
        assertEquals("ADVANCE_CREATE", input["type"].asString)
    }

    @Test
    fun aClosedAppShowsItsMessageAndOkCloses() {
        BackendServer.configOverrides["appWorking"] = JsonPrimitive("N")
        BackendServer.configOverrides["appWorkingMessage"] = JsonPrimitive("Closed for repairs")
        val splash = launch()
        val closed = dialog()
        assertEquals("Closed for repairs", closed.message())
        closed.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aFailedFetchOffersRetryWhichGoesOnOnceTheServerAnswers() {
        // With the server stopped before launch, the config fetch fails and the retry dialog
        // appears.
        BackendServer.stop()
        val splash = launch()
        val retry = dialog()
        assertEquals(splash.getString(R.string.refetch_configs), retry.message())
        // The server is back before retry is pressed, so the second fetch succeeds and the fresh
        // install path resumes at the walkthrough.
        BackendServer.start()
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(WalkthroughActivity::class.java.name, next(splash).component!!.className)
    }

    @Test
    fun aFailureLeftFromAnEarlierLaunchIsNotReplayed() {
        // A REMOTE_FAILED value left in the repository before launch must not bring up the retry
        // dialog; only this launch's fetch counts.
        App.instance.repository.remoteConfigStatus.value = RemoteConfigStatus.REMOTE_FAILED
        val splash = launch()
        assertEquals(WalkthroughActivity::class.java.name, next(splash).component!!.className)
        val retry = splash.getString(R.string.refetch_configs)
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<TextView>(android.R.id.message)?.text?.toString() == retry })
    }

    @Test
    fun offlineWithAStaleConfigAsksForAConnection() {
        // A last successful fetch at time 0 makes the stored config stale, and null network info
        // makes isConnected false, so splash asks for a connection.
        TimeUtil.setRemoteSuccessfulFetchLastTime(0L)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = launch()
        assertEquals(splash.getString(R.string.connection_check), dialog().message())
    }

    @Test
    fun anInformationPopupShowsAndItsButtonGoesOn() {
        AppPrefs.setShownWalkthroughId("welcome-1")
        BackendServer.configOverrides["splashPopup"] = AppPrefs.gson().fromJson(
            """{"type":"INFORMATION","message":"New: tag lists","positiveButton":"Got it"}""", JsonObject::class.java)
        val splash = launch()
        val popup = dialog()
        assertEquals("New: tag lists", popup.message())
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(StepsActivity::class.java.name, next(splash).component!!.className)
    }
}
