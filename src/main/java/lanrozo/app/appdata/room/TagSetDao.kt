package lanrozo.app.appdata.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import lanrozo.app.appdata.room.tables.TagEntity

@Dao
interface TagSetDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: TagEntity)
}
