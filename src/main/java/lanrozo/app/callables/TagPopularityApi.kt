package lanrozo.app.callables

import com.google.gson.reflect.TypeToken
import lanrozo.app.appdata.room.tables.TagPopularity

/** The backend's tagPopularity function: each tag's popularity (negative when unknown). */
object TagPopularityApi {
    /**
     * The TypeToken keeps the element type, so Gson builds TagPopularity objects. The request is
     * {"tags": [...]}.
     */
    suspend fun fetchPopularity(tags: List<String>): List<TagPopularity> =
        Callables.call("tagPopularity", mapOf("tags" to tags), object : TypeToken<List<TagPopularity>>() {}.type)
}
