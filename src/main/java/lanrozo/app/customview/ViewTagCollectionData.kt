package lanrozo.app.customview

import lanrozo.app.appdata.room.tables.ETagPlace
import lanrozo.app.appdata.room.tables.ETagSetSource

/** A tag collection as the views show it. */
data class ViewTagCollectionData(
    val title: String,
    val tags: List<ViewTagData>,
    val extraTags: List<ViewTagData> = listOf(),
    val tagSetSource: ETagSetSource? = null,
    val id: String? = null,
    val editable: Boolean = false,
    val tagPlace: ETagPlace? = null,
    val listPlace: Int = 0,
    val preCacheString: String? = null
)
