/*
 * An ArrayAdapter whose own backing array stays empty: count, items and views all come from
 * suggestions. The filter fetches the server's tags that contain the typed text. The network call
 * blocks the filter's worker. publishResults, which runs on the UI thread, swaps in the new list.
 * convertResultToString gives the text placed in the field when a suggestion is picked.
 */
package lanrozo.app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import lanrozo.app.callables.RelatedCollectionsApi
import lanrozo.app.callables.input.TagContainingInternalInput
import lanrozo.app.callables.output.TagCount

/** Suggestions for the tag search field: the server's tags containing the typed text. */
class TagSearchAdapter(context: Context) : ArrayAdapter<TagCount>(context, android.R.layout.simple_dropdown_item_1line) {
    private var suggestions = listOf<TagCount>()

    fun clearSuggestions() {
        suggestions = listOf()
        notifyDataSetChanged()
    }

    override fun getCount() = suggestions.size

    override fun getItem(position: Int): TagCount = suggestions[position]

    /**
     * The base class inflates the dropdown row, and its text is then replaced with the tag instead
     * of the item's toString.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply { text = getItem(position).tag }

    override fun getFilter() = object : Filter() {
        // Runs on the filter's own thread, so the call may block.
        override fun performFiltering(text: CharSequence?) = FilterResults().apply {
            // Blank input returns an empty list without calling the server. A null response also
            // gives an empty list.
            values = if (text.isNullOrBlank()) listOf() else runBlocking {
                RelatedCollectionsApi.getTagContainingInternal(TagContainingInternalInput(text.toString()))?.tags.orEmpty()
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(text: CharSequence?, results: FilterResults?) {
            // Missing results, or results of another type, clear the suggestions.
            suggestions = results?.values as? List<TagCount> ?: listOf()
            notifyDataSetChanged()
        }

        // Anything that is not a TagCount becomes an empty string.
        override fun convertResultToString(value: Any?) = (value as? TagCount)?.tag ?: ""
    }
}
