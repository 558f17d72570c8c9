/*
 * Keeps the full list in items and the visible list in shown. Each setter stores its value and
 * calls refresh, which rebuilds shown from items, so the filter and the sort combine. Until the
 * first refresh, shown is the unfiltered list. Check state lives with the caller: it is read
 * through isChecked and reported through onItemCheckedChange.
 */
package lanrozo.app.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import lanrozo.app.callables.output.TagContainingInternalOutput
import lanrozo.app.callables.output.TagCount
import lanrozo.app.enums.SortOrder
import java.text.NumberFormat

/**
 * Rows of a checkable chip with the tag and its count. The seek range filters by a row's count in
 * percent of the list's highest count; the sort order sorts by count (null keeps the server's order).
 */
class ContainingTagAdapter(
    private val context: Context,
    private var items: List<TagCount>,
    private val isChecked: (String) -> Boolean,
    private val onItemCheckedChange: (Chip, String, Boolean) -> Unit
) : RecyclerView.Adapter<ContainingTagAdapter.Holder>() {
    private var shown = items
    private var sortOrder: SortOrder? = null
    /**
     * The default range admits every score, so nothing is filtered until setSeekRange is called.
     */
    private var range = 0..Int.MAX_VALUE
    private var selectable = false

    class Holder(val chip: Chip, val count: TextView, row: LinearLayout) : RecyclerView.ViewHolder(row)

    fun setItems(output: TagContainingInternalOutput?) {
        items = output?.tags.orEmpty()
        refresh()
    }

    fun setSortOrder(order: SortOrder?) {
        sortOrder = order
        refresh()
    }

    fun setSeekRange(start: Int, end: Int) {
        range = start..end
        refresh()
    }

    fun setSelectable(value: Boolean) {
        selectable = value
        // Only how rows look changes here, so rows are rebound without a refresh.
        notifyDataSetChanged()
    }

    private fun refresh() {
        val max = items.maxOfOrNull { it.count } ?: 0L
        // Each row's score is its count × 100 / max, using integer division. With counts 50 and
        // 200, the scores are 25 and 100, and a range of 20..30 keeps only the 50 row. A count of
        // 199 against 200 scores 99. When max is 0, or the list is empty, every row scores 0.
        val filtered = items.filter { (if (max > 0) it.count * 100 / max else 0L).toInt() in range }
        shown = when (sortOrder) {
            SortOrder.TOP_BOTTOM -> filtered.sortedByDescending { it.count }
            SortOrder.BOTTOM_TOP -> filtered.sortedBy { it.count }
            null -> filtered
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
        val holder = Holder(Chip(context), TextView(context), row)
        row.addView(holder.chip, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(holder.count)
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = shown[position]
        // The old listener is cleared before isChecked is set, so setting the check on a recycled
        // row does not report a change for the new tag.
        holder.chip.setOnCheckedChangeListener(null)
        holder.chip.text = item.tag
        holder.chip.isCheckable = selectable
        holder.chip.isChecked = isChecked(item.tag)
        holder.chip.setOnCheckedChangeListener { _, checked -> onItemCheckedChange(holder.chip, item.tag, checked) }
        // The count is formatted with the default locale's number grouping.
        holder.count.text = NumberFormat.getInstance().format(item.count)
    }
}
