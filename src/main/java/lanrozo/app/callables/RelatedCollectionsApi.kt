/*
 * Three backend calls through Callables.call. Each turns an IOException, from the network or from
 * an error answer, into a fallback: null for the two tag lookups, and an empty collection list for
 * fetchCollections. Gson parse errors are not IOExceptions and still propagate.
 */
package lanrozo.app.callables

import lanrozo.app.callables.input.RelatedCollectionsInput
import lanrozo.app.callables.input.TagContainingInternalInput
import lanrozo.app.callables.output.RelatedCollectionsOutput
import lanrozo.app.callables.output.TagContainingInternalOutput
import java.io.IOException

/** The server's tag functions; a failed call answers null or no collections. */
object RelatedCollectionsApi {
    suspend fun getTagContainingInternal(input: TagContainingInternalInput): TagContainingInternalOutput? = try {
        Callables.call("getTagContainingInternal", input, TagContainingInternalOutput::class.java)
    } catch (e: IOException) {
        null
    }

    suspend fun fetchRelatedTags(tag: String): TagContainingInternalOutput? = try {
        Callables.call("fetchRelatedTags", RelatedCollectionsInput(tag), TagContainingInternalOutput::class.java)
    } catch (e: IOException) {
        null
    }

    /**
     * Never returns null, so callers can use collections without a check.
     */
    suspend fun fetchCollections(input: RelatedCollectionsInput): RelatedCollectionsOutput = try {
        Callables.call("fetchCollections", input, RelatedCollectionsOutput::class.java)
    } catch (e: IOException) {
        RelatedCollectionsOutput(emptyList())
    }
}
