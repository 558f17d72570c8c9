/*
 * Checks that the tag list screen takes its title and rows from a JSON input, and that the home
 * page Saved button opens it with the stored tag sets. The recycler reads as a heading per
 * collection followed by its tags, each prefixed with # and joined by spaces.
 */
package lanrozo.app.activities

import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import hashtagmanager.app.R
import kotlinx.coroutines.runBlocking
import lanrozo.app.App
import lanrozo.app.activities.homepage.HomePageActivity
import lanrozo.app.activities.taglist.TagListActivity
import lanrozo.app.activities.tagview.entity
import lanrozo.app.activities.tagview.waitUntil
import lanrozo.app.appdata.room.tables.ETagSetType
import lanrozo.app.idle
import lanrozo.app.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TagListActivityTest {
    private fun open(input: String) =
        Robolectric.buildActivity(TagListActivity::class.java, Intent().putExtra("input", input)).setup().get()

    @Test
    fun titleAndRowsComeFromTheInput() {
        val activity = open("""{"categoryTitle":"Travel","collections":[
            {"title":"Beach days","tags":[{"tag":"beach"},{"tag":"sea"}]},{"title":"City trips","tags":[{"tag":"city"}]}]}""")
        idle()
        assertEquals("Travel", activity.title)
        assertEquals(listOf("Beach days", "#beach #sea", "City trips", "#city"),
            visibleTexts(activity.findViewById<RecyclerView>(R.id.recyclerView)))
    }

    @Test
    fun missingCollectionsGiveAnEmptyList() {
        // Without a collections field, the adapter still exists and holds no items instead of the
        // screen failing.
        val activity = open("""{"categoryTitle":"Travel"}""")
        assertEquals("Travel", activity.title)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun homePageSavedButtonListsTheSavedSetsNewestFirst() {
        runBlocking {
            // createdAt values of 1 and 2 fix the expected order: the newer LIST set must come
            // before the older HISTORY set, and both types appear.
            App.instance.getTagSetDao().insert(entity(ETagSetType.HISTORY, "beach", "sea").copy(createdAt = 1))
            App.instance.getTagSetDao().insert(entity(ETagSetType.LIST, "city").copy(createdAt = 2))
        }
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        home.findViewById<Button>(R.id.bt_saved).performClick()
        // The test waits for the Saved button's intent to be started before replaying it into
        // TagListActivity.
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(TagListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        idle()
        assertEquals("Saved collections", activity.title)
        // Here each saved set's heading is its first tag, so beach heads the set beach and sea.
        assertEquals(listOf("city", "#city", "beach", "#beach #sea"),
            visibleTexts(activity.findViewById<RecyclerView>(R.id.recyclerView)))
    }
}
