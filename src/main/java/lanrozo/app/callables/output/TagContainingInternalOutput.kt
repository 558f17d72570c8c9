package lanrozo.app.callables.output

/** A tag with its count (posts for containing tags, shared collections for related ones). */
data class TagCount(val tag: String, val count: Long)

/**
 * Gson fills this from the result's "tags" array.
 */
data class TagContainingInternalOutput(val tags: List<TagCount>)

data class TagCollection(val title: String, val tags: List<String>)

/**
 * A failed fetch yields an empty collections list.
 */
data class RelatedCollectionsOutput(val collections: List<TagCollection>)
