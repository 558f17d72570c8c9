/*
 * Row 0 is the created collection when an entity was given. It is built once, from the entity's
 * title and its tags' text, at construction. The remaining rows index into the related
 * collections, which setItems can replace. Rows are built in code as a bold title above the tag
 * text. The tag text size follows the activity's preview scale.
 */
package lanrozo.app.adapters

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lanrozo.app.activities.BaseActivity
import lanrozo.app.activities.tagview.TagsResultViewActivityInput
import lanrozo.app.callables.output.TagCollection
import lanrozo.app.util.AppPrefs

/** The created collection first, then the related collections; tag previews sized by the preview scale. */
class TagsResultAdapter(private val activity: BaseActivity, input: TagsResultViewActivityInput) :
    RecyclerView.Adapter<TagsResultAdapter.Holder>() {
    /**
     * This stays null when there is no entity, and then every row is a related collection.
     */
    private val created = input.tagEntity?.let { e -> TagCollection(e.tag, e.tags.map { it.tag }) }
    private var collections = input.tagCollections

    class Holder(val title: TextView, val tags: TextView, row: LinearLayout) : RecyclerView.ViewHolder(row)

    fun setItems(items: List<TagCollection>) {
        collections = items
        notifyDataSetChanged()
    }

    /** Whether the list may ask for more collections; the server sends them all at once, so nothing more is asked. */
    fun setLoadMoreEnabled(enabled: Boolean) {}

    /**
     * With a created collection and 3 related ones, there are 4 rows, and position 2 maps to
     * collections[1]. Without one, position 2 maps to collections[2].
     */
    private fun item(position: Int) = if (created != null && position == 0) created else collections[position - (if (created != null) 1 else 0)]

    override fun getItemCount() = collections.size + (if (created != null) 1 else 0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // These padding values are raw pixels, not dp.
            setPadding(32, 24, 32, 24)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val holder = Holder(TextView(activity).apply { setTypeface(typeface, Typeface.BOLD) }, TextView(activity), row)
        row.addView(holder.title)
        row.addView(holder.tags)
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val collection = item(position)
        holder.title.text = collection.title
        holder.tags.text = AppPrefs.tagsToString(collection.tags)
        // Size is 14sp times the preview scale, so a scale of 1.5 gives 21sp. It is set on every
        // bind, so a recycled row takes the current scale.
        holder.tags.setTextSize(TypedValue.COMPLEX_UNIT_SP, (14 * activity.getPreviewScale()).toFloat())
    }
}
