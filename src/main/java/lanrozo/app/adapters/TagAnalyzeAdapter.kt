/*
 * Shows analysed tags in the platform's two-line list item: the tag, then its popularity. The
 * constructor overwrites each element's popularity with the activity's default. Popularity is
 * shown as a rounded percentage, or as an "unknown" text when it is negative.
 */
package lanrozo.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hashtagmanager.app.R
import lanrozo.app.activities.BaseActivity
import kotlin.math.roundToInt

class TagAnalyzeContentAdapterElement(val index: Int, val tag: String) {
    var popularity = -1.0
    val tagLength get() = tag.length
}

/** Rows of the analysed tags, each with its popularity; elements start at the screen's default popularity. */
class TagAnalyzeAdapter(private val activity: BaseActivity, var elements: List<TagAnalyzeContentAdapterElement>) :
    RecyclerView.Adapter<TagAnalyzeAdapter.Holder>() {
    /**
     * The tag list is rebuilt from elements on every read, in row order.
     */
    val tags get() = elements.map { it.tag }

    init {
        // Any popularity an element already had is replaced here. With the base activity's default
        // of -1.0, every row starts as unknown.
        elements.forEach { it.popularity = activity.getDefaultPopularity() }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tag: TextView = view.findViewById(android.R.id.text1)
        val popularity: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun getItemCount() = elements.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val element = elements[position]
        holder.tag.text = element.tag
        // A negative value shows the unknown text. Otherwise the fraction is scaled to a
        // percentage, so 0.456 shows as 46.
        holder.popularity.text = if (element.popularity < 0) activity.getString(R.string.popularity_unknown)
            else activity.getString(R.string.popularity_value, (element.popularity * 100).roundToInt())
    }
}
