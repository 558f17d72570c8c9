package lanrozo.app.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import hashtagmanager.app.R
import kotlinx.coroutines.launch
import lanrozo.app.App
import lanrozo.app.util.AppPrefs
import model.TagItem
import viewmodel.TagContainingViewModel

/** A tag collection as checked chips; unchecking a chip reports it to the checked-change listener. */
class TagCollectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ChipGroup(context, attrs) {
    /**
     * Mirrors the chip children in the same order; removeTag relies on index i being chip i.
     */
    private val tags = mutableListOf<String>()
    private var collection: ViewTagCollectionData? = null
    private var listener: ((String, Boolean) -> Unit)? = null

    /** Shows [data]'s tags followed by [extraTags]. */
    fun loadCollection(data: ViewTagCollectionData, extraTags: List<ViewTagData>) {
        // Both the list and the chips are cleared, so nothing from the previous collection
        // remains.
        collection = data
        tags.clear()
        removeAllViews()
        (data.tags + extraTags).forEach { addTag(it.tag) }
    }

    /** Takes [data] as the collection and answers whether the shown tags differ from its tags. */
    fun setCollection(data: ViewTagCollectionData): Boolean {
        collection = data
        // Order matters: the same tags in another order count as changed. Extra tags are not
        // compared.
        return data.tags.map { it.tag } != tags
    }

    /** A new or changed collection needs at least one tag. */
    fun validate(isNew: Boolean, changed: Boolean): Boolean {
        // An existing, unchanged collection may stay empty.
        if (tags.isEmpty() && (isNew || changed)) {
            Toast.makeText(context, R.string.collection_empty, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /** Stores the shown tags in the saved tag set of this collection when they changed (or when [force]). */
    fun saveCollection(force: Boolean, changed: Boolean) {
        // A collection without an id, such as an unsaved one, is never written.
        val id = collection?.id ?: return
        if (!force && !changed) return
        val items = ArrayList(tags.map { TagItem(it) })
        val text = AppPrefs.tagsToString(tags)
        // Runs in the app scope, so the write finishes even if this view goes away.
        App.instance.appScope().launch { App.instance.getTagSetDao().updateTags(id, items, text) }
    }

    /** Deletes the saved tag set and then tells the screen's TagContainingViewModel. */
    fun deleteCollection() {
        val id = collection?.id ?: return
        // Only taken when the context is a ViewModelStoreOwner; otherwise only the deletion
        // happens.
        val model = (context as? ViewModelStoreOwner)?.let { ViewModelProvider(it)[TagContainingViewModel::class.java] }
        App.instance.appScope().launch {
            App.instance.getTagSetDao().delete(id)
            // Called after the delete has completed.
            model?.onCollectionDeleted(id)
        }
    }

    fun addTag(tag: String) {
        // Duplicates are ignored, so a tag in both lists shows once.
        if (containsTag(tag)) return
        tags += tag
        addView(Chip(context).apply {
            text = tag
            isCheckable = true
            isChecked = true
            // The listener is read when the event fires, so it may be set after the chips.
            // Unchecking does not remove the tag.
            setOnCheckedChangeListener { _, checked -> listener?.invoke(tag, checked) }
        })
    }

    fun removeTag(tag: String) {
        val index = tags.indexOf(tag)
        if (index < 0) return
        tags.removeAt(index)
        // The index is the same in both lists because they are kept in step.
        removeViewAt(index)
    }

    fun containsTag(tag: String) = tag in tags

    fun getTagList(): List<String> = tags.toList()

    fun setOnCheckedChangedListener(listener: (String, Boolean) -> Unit) {
        this.listener = listener
    }
}
