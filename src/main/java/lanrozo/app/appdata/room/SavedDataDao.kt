/*
 * Room access to the saved_data table: a suspend insert and a lookup by id, plus a newest-first
 * LiveData list per source that Room refreshes whenever the table changes.
 */
package lanrozo.app.appdata.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import lanrozo.app.appdata.room.tables.SavedDataEntity
import lanrozo.app.enums.SavedDataSource

@Dao
interface SavedDataDao {
    /**
     * A row with an existing id is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: SavedDataEntity)

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM saved_data WHERE id = :id")
    suspend fun get(id: String): SavedDataEntity?

    @Query("SELECT * FROM saved_data WHERE source = :source ORDER BY createdAt DESC")
    fun getBySource(source: SavedDataSource): LiveData<List<SavedDataEntity>>
}
