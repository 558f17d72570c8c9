/*
 * Room row pairing a tag, its primary key, with a popularity score.
 */
package lanrozo.app.appdata.room.tables

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tag_popularity")
data class TagPopularity(@PrimaryKey val tag: String, val popularity: Double)
