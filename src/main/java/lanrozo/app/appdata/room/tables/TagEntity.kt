package lanrozo.app.appdata.room.tables

import androidx.room.Entity
import androidx.room.PrimaryKey
import lanrozo.app.util.AppPrefs
import model.TagItem

/** A saved tag set (history or list entry). */
@Entity(tableName = "tag_sets")
data class TagEntity(
    val tag: String,
    val source: ETagSetSource,
    val type: ETagSetType,
    val tags: ArrayList<TagItem>,
    val tagString: String,
    @PrimaryKey val id: String = AppPrefs.randomString(10),
    val listPlace: Int = 0,
    val createdAt: Long = System.currentTimeMillis()
)
