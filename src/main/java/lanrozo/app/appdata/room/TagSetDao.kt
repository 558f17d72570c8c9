/*
 * Room access to saved tag sets, keyed by their string id: insert, newest-first listing either as
 * LiveData or as a one-shot suspend read, tag updates and delete.
 */
package lanrozo.app.appdata.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import lanrozo.app.appdata.room.tables.TagEntity
import model.TagItem

@Dao
interface TagSetDao {
    /**
     * REPLACE lets inserting an existing id overwrite that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: TagEntity)

    @Query("SELECT * FROM tag_sets ORDER BY createdAt DESC")
    fun all(): LiveData<List<TagEntity>>

    @Query("SELECT * FROM tag_sets ORDER BY createdAt DESC")
    suspend fun saved(): List<TagEntity>

    /**
     * Only tags and tagString change; an unknown id changes nothing.
     */
    @Query("UPDATE tag_sets SET tags = :tags, tagString = :tagString WHERE id = :id")
    suspend fun updateTags(id: String, tags: ArrayList<TagItem>, tagString: String)

    @Query("DELETE FROM tag_sets WHERE id = :id")
    suspend fun delete(id: String)
}
