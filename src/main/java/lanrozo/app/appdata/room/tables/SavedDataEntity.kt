/*
 * Room row for one generated result in saved_data. The embedded SavedDataType stores its gptType
 * in a column of this same row. Each new object gets a random 10-character id and the current time
 * unless these are given.
 */
package lanrozo.app.appdata.room.tables

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import lanrozo.app.callables.input.GPTToolsType
import lanrozo.app.enums.SavedDataSource
import lanrozo.app.util.AppPrefs

/** A generated result; jsonData and data2 hold "<type id>~~~~<input json>". */
@Entity(tableName = "saved_data")
data class SavedDataEntity(
    @Embedded val type: SavedDataType,
    val jsonData: String?,
    val data2: String?,
    val text: String,
    val source: SavedDataSource = SavedDataSource.TEMP,
    @PrimaryKey val id: String = AppPrefs.randomString(10),
    val createdAt: Long = System.currentTimeMillis()
)

data class SavedDataType(val gptType: GPTToolsType?)
