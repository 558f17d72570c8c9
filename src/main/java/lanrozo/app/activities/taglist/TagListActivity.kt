/*
 * Shows a list of tag collections for one category, read as JSON from the launching intent's
 * "input" extra. onCreateContent sets up the list and parses that input, and onPostCreate then
 * takes the screen title from it, but only when parsing left an input behind.
 */
package lanrozo.app.activities.taglist

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pairip.licensecheck3.LicenseClientV3
import hashtagmanager.app.R
import lanrozo.app.activities.BaseActivity
import lanrozo.app.adapters.TagListAdapter
import lanrozo.app.enums.ToolbarMode
import lanrozo.app.util.AppPrefs

class TagListActivity : BaseActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: TagListAdapter

    private lateinit var input: TagListActivityInput

    override fun getToolbarMode(): ToolbarMode {
        return ToolbarMode.TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LicenseClientV3.onActivityCreate(this)
        super.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The input stays uninitialized if parsing in onCreateContent failed, so this check keeps
        // the title lookup from throwing.
        if (::input.isInitialized) {
            title = input.categoryTitle
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        setContentView(R.layout.activity_tag_list)

        recyclerView = findViewById(R.id.recyclerView)
        layoutManager = LinearLayoutManager(this@TagListActivity)
        recyclerView.setLayoutManager(layoutManager)

        // Any failure while parsing or building the adapter is swallowed, which leaves the list
        // with no adapter and no rows.
        try {
            input = AppPrefs.gson().fromJson(intent.extras?.getString("input"), TagListActivityInput::class.java)

            // A missing collections list becomes an empty list, so the adapter always gets a
            // non-null list.
            adapter = TagListAdapter(this@TagListActivity, input.collections ?: emptyList())
            recyclerView.adapter = adapter

        } catch (ignore: Throwable) { }

    }

}
