package lanrozo.app.activities

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import hashtagmanager.app.R
import lanrozo.app.activities.taglist.TagListActivity
import lanrozo.app.idle
import lanrozo.app.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
        val activity = open("""{"categoryTitle":"Travel"}""")
        assertEquals("Travel", activity.title)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}
