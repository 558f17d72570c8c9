/*
 * A Room database over the popularity, tag set and saved data tables, with one DAO each. TagItem
 * lists are stored as JSON text through the app's shared Gson.
 */
package lanrozo.app.appdata.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.google.gson.reflect.TypeToken
import lanrozo.app.appdata.room.tables.SavedDataEntity
import lanrozo.app.appdata.room.tables.TagEntity
import lanrozo.app.appdata.room.tables.TagPopularity
import lanrozo.app.util.AppPrefs
import model.TagItem

/**
 * Schema version 1 with schema export turned off.
 */
@Database(entities = [TagPopularity::class, TagEntity::class, SavedDataEntity::class], version = 1, exportSchema = false)
@TypeConverters(AppDatabase.Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun tagDao(): TagDao
    abstract fun tagSetDao(): TagSetDao
    abstract fun savedDataDao(): SavedDataDao

    /**
     * The TypeToken keeps the element type, so Gson returns a list of TagItem objects rather than
     * generic maps.
     */
    class Converters {
        @TypeConverter
        fun fromTagItems(items: ArrayList<TagItem>): String = AppPrefs.gson().toJson(items)

        @TypeConverter
        fun toTagItems(json: String): ArrayList<TagItem> =
            AppPrefs.gson().fromJson(json, object : TypeToken<ArrayList<TagItem>>() {}.type)
    }
}
