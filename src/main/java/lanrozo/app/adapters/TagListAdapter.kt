/*
 * Lists tag collections in the platform's two-line list item. The collection list is fixed at
 * construction, and each row binds one collection's title and joined tags.
 */
package lanrozo.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lanrozo.app.customview.ViewTagCollectionData
import lanrozo.app.util.AppPrefs

/** Rows of tag collections: the title, then its tags. */
class TagListAdapter(private val context: Context, private val collections: List<ViewTagCollectionData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The holder carries no fields, so each bind looks up both TextViews again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

    override fun getItemCount() = collections.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = collections[position].title
        // The tags are joined into one line by the app's shared formatter.
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = AppPrefs.tagsToString(collections[position].tags.map { it.tag })
    }
}
