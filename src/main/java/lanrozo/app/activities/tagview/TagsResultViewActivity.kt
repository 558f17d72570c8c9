/*
 * Shows the tag collections of a created result, read as JSON from the intent's "input" extra. If
 * no collections came in, it fetches collections related to the first tag in a coroutine and hands
 * them to the adapter on the UI thread, with a progress indicator shown meanwhile. An app-wide
 * data-changed signal redraws the list. A scroll listener turns the adapter's load-more on or off
 * depending on how far the list has scrolled.
 */
package lanrozo.app.activities.tagview

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pairip.licensecheck3.LicenseClientV3
import hashtagmanager.app.R
import lanrozo.app.App
import lanrozo.app.activities.BaseActivity
import lanrozo.app.adapters.TagsResultAdapter
import lanrozo.app.callables.RelatedCollectionsApi
import lanrozo.app.callables.input.RelatedCollectionsInput
import lanrozo.app.enums.ToolbarMode
import lanrozo.app.util.AppConfig
import lanrozo.app.util.AppPrefs
import lanrozo.app.util.extensions.normalizeTag
import kotlinx.coroutines.launch

class TagsResultViewActivity : BaseActivity() {

    private lateinit var input: TagsResultViewActivityInput

    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: TagsResultAdapter

    /**
     * Ads are shown through the app-wide ad settings for this activity.
     */
    override fun showAd() {
        App.instance.adSettings().show(this)
    }

    override fun getToolbarMode(): ToolbarMode {
        return ToolbarMode.TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LicenseClientV3.onActivityCreate(this)
        super.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        title = getString(R.string.created_collection)
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        setContentView(R.layout.activity_tag_result_view)

        recyclerView = findViewById(R.id.recyclerView)
        layoutManager = LinearLayoutManager(this@TagsResultViewActivity)
        recyclerView.setLayoutManager(layoutManager)

        // Unlike the tag list screen, nothing catches a parse failure here, so bad or missing
        // input makes this method throw.
        input = AppPrefs.gson().fromJson(intent.extras?.getString("input"), TagsResultViewActivityInput::class.java)
        // A null list is replaced before the adapter is built, so the isEmpty check below and the
        // adapter both see a real list.
        if (input.tagCollections == null) {
            input.tagCollections = emptyList()
        }

        adapter = TagsResultAdapter(this@TagsResultViewActivity, input)
        recyclerView.adapter = adapter

        // The observer is bound to this activity's lifecycle, and each change redraws every row
        // rather than specific items.
        App.instance.dataChanged().observe(this) {
            adapter.notifyDataSetChanged()
        }

        // No collections were passed in: load related ones for the first tag
        if (input.tagCollections.isEmpty()) {
            val tags = input.tagEntity?.tags
            if (!tags.isNullOrEmpty()) {

                showProgress()

                // The fetch runs on the app's scope, and only the tag at index 0, after
                // normalizeTag, is sent.
                App.instance.appScope().launch {
                    val collectionResponse = RelatedCollectionsApi.fetchCollections(
                        RelatedCollectionsInput(
                            input.tagEntity!!.tags!![0].tag.normalizeTag()
                        )
                    )
                    // The response is stored in input first, so the adapter, which was built from
                    // this input, sees the same list as setItems.
                    input.tagCollections = collectionResponse.collections
                    // The adapter update and hideProgress are posted to the UI thread because the
                    // coroutine may finish on another thread.
                    runOnUiThread {
                        adapter.setItems(input.tagCollections)
                        hideProgress()
                    }
                }

            }
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Sums dy over all scroll events, in pixels, so it goes down again when the list
            // scrolls back up.
            private var scrolledDistance = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrolledDistance += dy
                // Pixel distance is compared with half the item count. With 20 items, scrolling 12
                // px down disables load-more, and scrolling back to 10 px or less enables it
                // again. With 0 items it always stays enabled.
                if (scrolledDistance > adapter.itemCount / 2) {
                    if (adapter.itemCount > 0) {
                        adapter.setLoadMoreEnabled(false)
                        return
                    }
                }
                adapter.setLoadMoreEnabled(true)
            }
        })

    }

    /**
     * The preview scale comes from the configured default value each time it is asked for.
     */
    override fun getPreviewScale(): Double = AppConfig.DefaultValues.previewScale.get()

}
