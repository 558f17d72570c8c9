package lanrozo.app.callables.input

/** Asks for the tags whose name contains [tag]. */
data class TagContainingInternalInput(val tag: String)

/** Asks for what relates to [tag]: its co-occurring tags or the collections holding it. */
data class RelatedCollectionsInput(val tag: String)
