/*
 * Loads one URL from the launching intent into a WebView with JavaScript enabled, after clearing
 * the cache, history and all cookies. onCreateContent reads the "url" and "toolbarType" extras and
 * finds the view. onPostCreate then attaches the clients, starts the load and keeps the view
 * hidden behind a progress indicator. PageLoadWebViewClient.onPageFinished removes the page's
 * header and footer elements and then shows the view. Links from the page are either all blocked
 * by a config flag or loaded in place only when they stay on the starting host.
 */
package lanrozo.app.activities.webview

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pairip.licensecheck3.LicenseClientV3
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import hashtagmanager.app.R
import lanrozo.app.activities.BaseActivity
import lanrozo.app.enums.ToolbarMode
import lanrozo.app.util.AppConfig
import lanrozo.app.util.AppPrefs
import lanrozo.app.util.IntentUtils

class WebViewActivity : BaseActivity() {
    private lateinit var url: String
    private lateinit var webView: WebView
    private lateinit var toolbarType: ToolbarMode

    override fun showsToolbar() = false

    override fun getToolbarMode() = toolbarType

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        // A missing extra leaves the url empty rather than null.
        url = intent.extras?.getString("url") ?: ""

        // The "toolbarType" extra is matched against each mode's type, and a missing or unmatched
        // value falls back to TITLE. getToolbarMode returns this lateinit field, so it must be
        // assigned before anything calls getToolbarMode.
        toolbarType =
            (ToolbarMode.values().find { it.type == intent.extras?.getString("toolbarType") ?: "" }
                ?: ToolbarMode.TITLE)

        webView = findViewById(R.id.web_view)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The clients and the JavaScript setting are applied before loadUrl, so the first page
        // load already uses them.
        webView.webViewClient = PageLoadWebViewClient()
        webView.webChromeClient = DefaultChromeClient()

        webView.settings.javaScriptEnabled = true

        webView.clearCache(true)
        webView.clearHistory()
        clearCookies()

        webView.loadUrl(url)

        // The progress indicator stays up and the view stays hidden until onPageFinished reverses
        // both.
        showProgress()
        webView.visibility = View.GONE
        // Force dark is applied only when the WebView supports FORCE_DARK. It is on in app dark mode
        // and off otherwise.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            if (AppPrefs.isDarkMode()) {
                WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_ON)
            } else {
                WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_OFF)
            }
        }

        // A missing "title" extra falls back to the app name string.
        title = intent.extras?.getString("title") ?: getString(R.string.app_name_)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LicenseClientV3.onActivityCreate(this);
        super.onCreate(savedInstanceState)
    }

    /**
     * The superclass result is returned whether or not the home branch ran.
     */
    override fun onOptionsItemSelected(item: MenuItem) = run {
        if (item.itemId == R.id.home) {
            onBackPressed()
        }
        super.onOptionsItemSelected(item)
    }

    private fun clearCookies() {
        // Passing null means no callback reports completion. flush then writes the cookie store's
        // current state to storage.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    private inner class PageLoadWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            with(view) {
                // Each script removes the element with id "header" or "footer". The scripts run
                // after every finished page, including pages loaded in place.
                loadUrl("javascript:document.getElementById('header').parentElement.removeChild(document.getElementById('header'));")
                loadUrl("javascript:document.getElementById('footer').parentElement.removeChild(document.getElementById('footer'));")
                visibility = View.VISIBLE
            }
            hideProgress()
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Any positive config value blocks every link, because returning true stops the
            // WebView from loading it.
            return if (AppConfig.BLOCK_WEBVIEW_NAVIGATION.get() > 0) {
                true
            } else {
                // Links to the same host as the starting url load in place. Links to other hosts
                // are handed to an external ACTION_VIEW handler; with none installed the link does
                // nothing.
                if (Uri.parse(url).host == Uri.parse(this@WebViewActivity.url).host) {
                    return false
                }
                IntentUtils.openUrl(this@WebViewActivity, url)
                true
            }
        }
    }

    /**
     * Adds no overrides, so the WebView gets WebChromeClient's default behaviour.
     */
    private class DefaultChromeClient : WebChromeClient()
}
