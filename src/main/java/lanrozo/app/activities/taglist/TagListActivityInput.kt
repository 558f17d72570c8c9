/*
 * Input to the tag list screen: a category title and optional collections.
 */
package lanrozo.app.activities.taglist

import lanrozo.app.customview.ViewTagCollectionData

data class TagListActivityInput(val categoryTitle: String = "", val collections: List<ViewTagCollectionData>? = null)
