package lanrozo.app.repository

import androidx.lifecycle.LiveData
import lanrozo.app.App
import lanrozo.app.appdata.room.AppDatabase
import lanrozo.app.appdata.room.tables.SavedDataEntity
import lanrozo.app.enums.SavedDataSource
import lanrozo.app.fragments.homepage.gptresult.GptResultFragmentData

/** Generated results: saving, loading by id, and the list the user added results to. */
class SavedResultRepository(private val db: AppDatabase) {
    /**
     * Room's LiveData only queries while it is observed; until then value is null.
     */
    private val list = db.savedDataDao().getBySource(SavedDataSource.LIST)

    fun savedResults(): LiveData<List<SavedDataEntity>> = list

    /** Answers from the list as last observed. */
    fun containsResult(text: String) = list.value.orEmpty().any { it.text == text }

    suspend fun save(entity: SavedDataEntity) = db.savedDataDao().insert(entity)

    suspend fun load(id: String) = db.savedDataDao().get(id)

    /** Moves the page's saved entity into the list, or saves the page as a new list entry. */
    suspend fun addToList(page: GptResultFragmentData) {
        // If the id no longer loads, the page is saved as a new entity instead.
        val entity = page.id?.let { load(it) } ?: page.input.toSavedDataEntity(page.result)
        // copy keeps the entity's id and createdAt; only the source changes.
        save(entity.copy(source = SavedDataSource.LIST))
    }

    companion object {
        val instance get() = App.instance.resultRepository
    }
}
