/*
 * Reads and writes tag popularity rows. getPopularity normalizes each tag with normalizeTag before
 * querying, so lookups match rows stored in that normalized form.
 */
package lanrozo.app.appdata.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import lanrozo.app.appdata.room.tables.TagPopularity
import lanrozo.app.util.extensions.normalizeTag

@Dao
interface TagDao {
    /** Tags are matched as stored: normalized. */
    fun getPopularity(tags: List<String>): LiveData<List<TagPopularity>> = findPopularity(tags.map { it.normalizeTag() })

    /**
     * Tags that have no row are missing from the result, so the list can be shorter than the
     * input.
     */
    @Query("SELECT * FROM tag_popularity WHERE tag IN (:tags)")
    fun findPopularity(tags: List<String>): LiveData<List<TagPopularity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPopularity(items: List<TagPopularity>)
}
