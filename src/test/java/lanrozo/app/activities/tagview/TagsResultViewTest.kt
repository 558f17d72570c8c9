/*
 * Opens the tag result screen with a HISTORY entity of "Food" and "foodie" while BackendServer
 * runs. The collection's name and hashtag line show at once. Related collections for the first tag
 * arrive from the server, while an unrelated one does not, and the progress view added to the
 * content ends up hidden. It uses entity and waitUntil from AdvancedTagGenerateEditTest's file in
 * the same package.
 */
package lanrozo.app.activities.tagview

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import stubs.server.BackendServer
import lanrozo.app.appdata.room.tables.ETagSetType
import lanrozo.app.customview.MyProgressDialog
import lanrozo.app.util.AppPrefs
import lanrozo.app.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TagsResultViewTest {
    @Before
    fun start() = BackendServer.start()

    @After
    fun stop() = BackendServer.stop()

    @Test
    fun showsTheCreatedCollectionThenRelatedCollectionsOfItsFirstTag() {
        val input = TagsResultViewActivityInput(entity(ETagSetType.HISTORY, "Food", "foodie"))
        val activity = Robolectric.buildActivity(TagsResultViewActivity::class.java,
            Intent().putExtra("input", AppPrefs.gson().toJson(input))).setup().get()
        // The hashtag line keeps each tag's case and joins them with spaces: "Food" and "foodie"
        // become "#Food #foodie".
        assertTrue(visibleTexts(activity).containsAll(listOf("Food", "#Food #foodie")))
        waitUntil { visibleTexts(activity).containsAll(listOf("Food lovers", "Healthy food")) }
        assertFalse(visibleTexts(activity).contains("Beach days"))
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // single() requires exactly one MyProgressDialog among the direct children of the content
        // view.
        val progress = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<MyProgressDialog>().single()
        assertEquals(View.GONE, progress.visibility)
    }
}
