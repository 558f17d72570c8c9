/*
 * Lists tags in an AlertDialog with Edit and Close buttons. The most recently shown dialog is kept
 * in a companion field, so other screens can reach it through getInstance and refresh it with
 * updateTags. Edit copies the current list into a new, unsaved TagEntity and opens
 * AdvancedTagGenerateEditActivity with that entity as JSON in the "input" extra.
 */
package lanrozo.app.fragments.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import hashtagmanager.app.R
import lanrozo.app.activities.tagview.AdvancedTagGenerateEditActivity
import lanrozo.app.activities.tagview.AdvancedTagGenerateEditInput
import lanrozo.app.activities.tagview.EAdvanceViewType
import lanrozo.app.appdata.room.tables.ETagPlace
import lanrozo.app.appdata.room.tables.ETagSetSource
import lanrozo.app.appdata.room.tables.ETagSetType
import lanrozo.app.appdata.room.tables.TagEntity
import lanrozo.app.util.AppPrefs
import model.TagItem

/** A dialog listing tags (e.g. the tag pool); Edit opens the advanced editor on them, which updates this list on save. */
class TagSelectionDialog private constructor(private val activity: Activity, tags: List<String>) {
    /**
     * The adapter holds a mutable copy, so clear and addAll work without touching the caller's
     * list.
     */
    private val adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, tags.toMutableList())
    private val dialog = AlertDialog.Builder(activity).setTitle(R.string.tag_pool).setAdapter(adapter, null)
        .setNeutralButton(R.string.edit, null).setNegativeButton(R.string.close, null).create()

    fun updateTags(tags: List<String>) {
        adapter.clear()
        adapter.addAll(tags)
    }

    private fun edit() {
        val tags = (0 until adapter.count).map { adapter.getItem(it)!! }
        val entity = TagEntity(activity.getString(R.string.tag_pool), ETagSetSource.ADVANCE_CREATED, ETagSetType.HISTORY,
            ArrayList(tags.map { TagItem(it) }), AppPrefs.tagsToString(tags))
        // The first tag fills the editor's tag; an empty list gives an empty string.
        val input = AdvancedTagGenerateEditInput(tags.firstOrNull() ?: "", EAdvanceViewType.EDIT, ETagPlace.TAG_POOL, entity)
        activity.startActivity(Intent(activity, AdvancedTagGenerateEditActivity::class.java)
            .putExtra("input", AppPrefs.gson().toJson(input)))
    }

    companion object {
        private var shown: TagSelectionDialog? = null

        /** The dialog while it shows, else null. */
        @JvmStatic
        fun getInstance(): TagSelectionDialog? = shown

        @JvmStatic
        fun show(activity: Activity, tags: List<String>): TagSelectionDialog = TagSelectionDialog(activity, tags).apply {
            shown = this
            // A newer dialog may already have replaced this one; the identity check stops an older
            // dismissal from clearing it.
            dialog.setOnDismissListener { if (shown === this) shown = null }
            dialog.show()
            // getButton works only after show. A listener set here keeps the dialog open when Edit
            // is tapped, unlike the builder's listener, which dismisses it.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener { edit() }
        }
    }
}
