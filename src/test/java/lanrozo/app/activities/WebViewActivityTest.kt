/*
 * Checks the in-app web view screen. It loads the "url" extra, takes its title from the "title"
 * extra and shows the WebView once the page has finished. Its WebViewClient then decides for each
 * link whether to stay in place or hand the link to another app. The activity, view and client are
 * lazy, so each test creates them on first use, after any AppConfig change made at the start of
 * that test. reset() puts an empty config back afterwards.
 */
package lanrozo.app.activities

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.google.gson.JsonObject
import hashtagmanager.app.R
import lanrozo.app.activities.webview.WebViewActivity
import lanrozo.app.util.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val url = "https://site.example/help"
    /**
     * Being lazy, the activity is only built when a test first reaches client or webView. The
     * block setting in the second test is therefore in place before the activity exists.
     */
    private val activity by lazy {
        Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", url).putExtra("title", "Help")).setup().get()
    }
    private val webView by lazy { activity.findViewById<WebView>(R.id.web_view) }
    private val client by lazy { shadowOf(webView).webViewClient }

    @After
    fun reset() {
        AppConfig.values = JsonObject()
    }

    @Test
    fun loadsThePageAndKeepsSameHostLinksInPlaceWhileOtherHostsGoOut() {
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertEquals("Help", activity.title)
        // Robolectric's WebView fetches nothing, so the test calls onPageFinished itself to reach
        // the visible state.
        client.onPageFinished(webView, url)
        assertEquals(View.VISIBLE, webView.visibility)
        // A false result lets the WebView open the same-host link itself, and no activity is
        // started for it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://site.example/faq"))
        assertNull(shadowOf(activity).nextStartedActivity)
        // A link to another host returns true and is sent out as an ACTION_VIEW intent whose data
        // is the link.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://other.example/page", intent.dataString)
        // With checkActivities(true), starting an intent that no activity can handle throws. The
        // client still returns true for the unhandled scheme, so the failure stays inside the
        // client.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, "nohandler://other.example/page"))
    }

    @Test
    fun aPositiveBlockSettingBlocksEveryLink() {
        // With blockWebviewNavigation at 1, every link returns true, same host included, and
        // nothing is started.
        AppConfig.values = JsonObject().apply { addProperty("blockWebviewNavigation", 1) }
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://site.example/faq"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
