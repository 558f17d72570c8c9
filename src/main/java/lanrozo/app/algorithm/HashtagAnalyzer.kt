package lanrozo.app.algorithm

import lanrozo.app.App
import lanrozo.app.appdata.room.tables.TagPopularity
import lanrozo.app.callables.TagPopularityApi
import java.io.IOException

/** Asks the backend for the popularity of [tags] and stores it, so the screens observing it update. */
class HashtagAnalyzer(private val tags: List<String>) {
    suspend fun analyze(): List<TagPopularity> {
        // An IOException yields an empty list and stores nothing, while other exceptions
        // propagate.
        val result = try {
            TagPopularityApi.fetchPopularity(tags)
        } catch (e: IOException) {
            return emptyList()
        }
        App.instance.getDatabase().tagDao().insertPopularity(result)
        return result
    }
}
