package lanrozo.app.activities.tagview

import lanrozo.app.appdata.room.tables.ETagPlace
import lanrozo.app.appdata.room.tables.TagEntity
import lanrozo.app.callables.output.TagCollection

/**
 * Home sends ADVANCE_CREATE with only a tag, leaving currentPlace and tagEntity null.
 */
enum class EAdvanceViewType { ADVANCE_CREATE, EDIT }

/** The "input" extra of AdvancedTagGenerateEditActivity; EDIT needs [tagEntity]. */
data class AdvancedTagGenerateEditInput(
    val tag: String,
    val type: EAdvanceViewType,
    val currentPlace: ETagPlace? = null,
    val tagEntity: TagEntity? = null
)

/** The "input" extra of TagsResultViewActivity: the created collection and any related ones. */
class TagsResultViewActivityInput(val tagEntity: TagEntity?, var tagCollections: List<TagCollection> = emptyList())
