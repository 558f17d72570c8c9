package lanrozo.app.activities.tagview

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import hashtagmanager.app.R
import io.apptik.widget.MultiSlider
import kotlinx.coroutines.runBlocking
import lanrozo.app.App
import lanrozo.app.appdata.room.tables.ETagPlace
import lanrozo.app.appdata.room.tables.ETagSetSource
import lanrozo.app.appdata.room.tables.ETagSetType
import lanrozo.app.appdata.room.tables.TagEntity
import lanrozo.app.customview.TagCollectionView
import lanrozo.app.util.AppPrefs
import lanrozo.app.visibleTexts
import model.TagItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** stubs.server.BackendServer (Kotlin can't see it: its folder doesn't match its package). */
fun server(method: String) {
    Class.forName("stubs.server.BackendServer").getMethod(method).invoke(null)
}

fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

fun entity(type: ETagSetType, vararg tags: String) =
    TagEntity(tags[0], ETagSetSource.ADVANCE_CREATED, type, ArrayList(tags.map { TagItem(it) }), AppPrefs.tagsToString(tags.toList()))

fun savedIds(): List<String>? = App.instance.dataChanged().apply { observeForever {} }.value?.map { it.id }

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class AdvancedTagGenerateEditTest {
    @Before
    fun start() = server("start")

    @After
    fun stop() = server("stop")

    private fun open(input: AdvancedTagGenerateEditInput) = Robolectric.buildActivity(AdvancedTagGenerateEditActivity::class.java,
        Intent().putExtra("input", AppPrefs.gson().toJson(input))).setup().get()

    private fun AdvancedTagGenerateEditActivity.rows(id: Int) = findViewById<RecyclerView>(id).let { rv ->
        (0 until rv.childCount).map { visibleTexts(rv.getChildAt(it)).first() }
    }

    private fun AdvancedTagGenerateEditActivity.chip(id: Int, tag: String) = findViewById<RecyclerView>(id).let { rv ->
        (0 until rv.childCount).map { (rv.getChildAt(it) as android.view.ViewGroup).getChildAt(0) as Chip }.first { it.text == tag }
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun createdFromATagFillsPicksFiltersSortsAndCompletes() {
        val activity = open(AdvancedTagGenerateEditInput("food", EAdvanceViewType.ADVANCE_CREATE))
        waitUntil { activity.rows(R.id.rv_containing).size == 4 && activity.rows(R.id.rv_related).size == 8 }
        assertEquals(listOf("food", "foodie", "instafood", "foodporn"), activity.rows(R.id.rv_containing))
        assertEquals(listOf("foodie", "instafood", "delicious", "travel"), activity.rows(R.id.rv_related).take(4))

        val collection = activity.findViewById<TagCollectionView>(R.id.tag_collection)
        activity.chip(R.id.rv_containing, "foodie").performClick()
        assertEquals(listOf("food", "foodie"), collection.getTagList())
        (1..28).forEach { collection.addTag("t$it") }
        val full = activity.chip(R.id.rv_related, "delicious").apply { performClick() }
        assertFalse(full.isChecked || collection.containsTag("delicious"))
        (1..28).forEach { collection.removeTag("t$it") }

        activity.findViewById<View>(R.id.tv_posts1).performClick()
        waitUntil { activity.rows(R.id.rv_containing) == listOf("food", "foodporn", "foodie", "instafood") }
        activity.findViewById<MultiSlider>(R.id.range_slider).getThumb(0).setValue(45)
        waitUntil { activity.rows(R.id.rv_containing) == listOf("food", "foodporn") }

        activity.findViewById<View>(R.id.bt_complete).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TagsResultViewActivity::class.java.name, started.component!!.className)
        val created = AppPrefs.gson().fromJson(started.getStringExtra("input"), TagsResultViewActivityInput::class.java).tagEntity!!
        assertEquals(listOf("food", "foodie"), created.tags.map { it.tag })
        assertEquals(ETagSetType.HISTORY, created.type)
        assertTrue(activity.isFinishing)
        waitUntil { savedIds()?.contains(created.id) == true }
    }

    @Test
    fun deletingAListEntryAsksThenCloses() {
        val saved = entity(ETagSetType.LIST, "food", "vegan")
        runBlocking { App.instance.getTagSetDao().insert(saved) }
        val activity = open(AdvancedTagGenerateEditInput("food", EAdvanceViewType.EDIT, ETagPlace.EDIT, saved))
        activity.findViewById<View>(R.id.tb_delete).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        waitUntil { savedIds() == emptyList<String>() }
    }

    @Test
    fun backWithChangesOffersToDiscard() {
        val activity = open(AdvancedTagGenerateEditInput("food", EAdvanceViewType.ADVANCE_CREATE))
        waitUntil { activity.rows(R.id.rv_containing).size == 4 }
        activity.chip(R.id.rv_containing, "foodie").performClick()
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.are_you_sure_changes), dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { activity.isFinishing }
    }
}
