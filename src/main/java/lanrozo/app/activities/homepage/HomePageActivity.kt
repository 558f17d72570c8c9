/*
 * BaseActivity.onCreate calls onCreateContent, which builds the views, wires the buttons and then
 * handles the launch intent. onNewIntent routes later intents through the same handler. Every
 * screen opened from here receives its input as JSON in the "input" extra. The saved tag sets are
 * read from the database in the app's background scope, and their screen is then opened on the UI
 * thread. The license client is called before the base onCreate runs.
 */
package lanrozo.app.activities.homepage

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import app.promo.dialogs.ProDialogManager
import com.pairip.licensecheck3.LicenseClientV3
import hashtagmanager.app.R
import kotlinx.coroutines.launch
import lanrozo.app.App
import lanrozo.app.activities.BaseActivity
import lanrozo.app.activities.settings.SettingsActivity
import lanrozo.app.activities.taganalyze.TagAnalyzeActivity
import lanrozo.app.activities.taganalyze.TagAnalyzeActivityInput
import lanrozo.app.activities.taglist.TagListActivity
import lanrozo.app.activities.taglist.TagListActivityInput
import lanrozo.app.activities.tagview.AdvancedTagGenerateEditActivity
import lanrozo.app.activities.tagview.AdvancedTagGenerateEditInput
import lanrozo.app.activities.tagview.EAdvanceViewType
import lanrozo.app.activities.webview.WebViewActivity
import lanrozo.app.appdata.room.tables.ETagSetSource
import lanrozo.app.customview.ViewTagCollectionData
import lanrozo.app.customview.ViewTagData
import lanrozo.app.util.AppPrefs
import lanrozo.app.util.extensions.normalizeTag

/** The home page: a tag field with Generate and Analyze, the saved tag sets, and the settings and go-pro screens. */
class HomePageActivity : BaseActivity() {
    /**
     * This is assigned in onCreateContent; it is used by handleIntent and by both buttons.
     */
    private lateinit var tagInput: EditText

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        setContentView(R.layout.activity_home_page)
        tagInput = findViewById(R.id.tag_input)
        // Generate uses only the first tag in the field and does nothing when the field yields no
        // tags.
        findViewById<Button>(R.id.bt_generate).setOnClickListener { tags().firstOrNull()?.let { generate(it) } }
        findViewById<Button>(R.id.bt_analyze).setOnClickListener {
            val tags = tags()
            // Analyze passes every tag, the trimmed text as the title, and the raw text as the
            // original string. It does nothing when no tags are found.
            if (tags.isNotEmpty()) open(Intent(this, TagAnalyzeActivity::class.java), TagAnalyzeActivityInput(
                tags, tagInput.text.toString().trim(), tagInput.text.toString(), ETagSetSource.ANALYZE))
        }
        findViewById<Button>(R.id.bt_saved).setOnClickListener { openSaved() }
        findViewById<Button>(R.id.bt_settings).setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        findViewById<Button>(R.id.bt_go_pro).setOnClickListener { ProDialogManager.showPaywall(this, "home") }
        // This must follow findViewById, because handleIntent writes into tagInput.
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /** A tag search opens the generator on that tag; a link opens the web page. */
    private fun handleIntent(intent: Intent) {
        // The extra is normalized before use. A non-empty result is put in the field and the
        // generator opens on it.
        intent.getStringExtra("INTENT_TAG_SEARCH")?.normalizeTag()?.takeIf { it.isNotEmpty() }?.let {
            tagInput.setText(it)
            generate(it)
        }
        // The two extras are independent. An intent that carries both opens the generator and then
        // the web page.
        intent.getStringExtra("INTENT_LINK_OPEN")?.takeIf { it.isNotBlank() }?.let {
            startActivity(Intent(this, WebViewActivity::class.java).putExtra("url", it))
        }
    }

    /**
     * The text is split on spaces, commas and newlines, so "a, b" yields the pieces "a", "" and
     * "b". Any piece that normalizes to empty is dropped.
     */
    private fun tags() = tagInput.text.split(' ', ',', '\n').map { it.normalizeTag() }.filter { it.isNotEmpty() }

    private fun generate(tag: String) = open(Intent(this, AdvancedTagGenerateEditActivity::class.java),
        AdvancedTagGenerateEditInput(tag, EAdvanceViewType.ADVANCE_CREATE))

    /** The saved tag sets, newest first, in the tag list. */
    private fun openSaved() = App.instance.appScope().launch {
        // This runs on the IO dispatcher of the app scope. Each saved set keeps its id and list
        // place in the view data.
        val sets = App.instance.getTagSetDao().saved().map {
            ViewTagCollectionData(it.tag, it.tags.map { item -> ViewTagData(item.tag) }, id = it.id, listPlace = it.listPlace)
        }
        // Starting an activity must happen on the main thread, so control comes back to it here.
        runOnUiThread { open(Intent(this@HomePageActivity, TagListActivity::class.java),
            TagListActivityInput(getString(R.string.saved_collections), sets)) }
    }

    /**
     * Input is serialized with the app's shared Gson, so the target screen can read the "input"
     * extra with the same settings.
     */
    private fun open(intent: Intent, input: Any) = startActivity(intent.putExtra("input", AppPrefs.gson().toJson(input)))

    override fun onCreate(savedInstanceState: Bundle?) {
        // The license client is called before super.onCreate, and therefore before onCreateContent
        // builds the screen.
        LicenseClientV3.onActivityCreate(this)
        super.onCreate(savedInstanceState)
    }
}
