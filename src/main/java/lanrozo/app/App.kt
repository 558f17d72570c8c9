package lanrozo.app

import android.app.Application
import ads.AdSettings
import androidx.lifecycle.LiveData
import androidx.room.Room
import lanrozo.app.appdata.room.AppDatabase
import lanrozo.app.appdata.room.TagSetDao
import lanrozo.app.appdata.room.tables.TagEntity
import lanrozo.app.util.TagPool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class App : Application() {
    companion object {
        lateinit var instance: App
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val appState = AppState()
    private val pool by lazy { TagPool() }
    private val db by lazy { Room.databaseBuilder(this, AppDatabase::class.java, "app.db").build() }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /** Application-long scope off the main thread. */
    fun appScope(): CoroutineScope = scope

    fun getDatabase(): AppDatabase = db

    fun getTagSetDao(): TagSetDao = db.tagSetDao()

    fun getTagPool(): TagPool = pool

    private val ads = AdSettings()
    private val changes by lazy { db.tagSetDao().all() }

    fun adSettings(): AdSettings = ads

    /** Changes whenever the saved tag sets change. */
    fun dataChanged(): LiveData<List<TagEntity>> = changes
}
