/*
 * Loads one saved result by id from the saved-results repository; it must be called from a
 * coroutine.
 */
package lanrozo.app.activities.ai

import lanrozo.app.repository.SavedResultRepository

suspend fun loadSavedData(id: String) = SavedResultRepository.instance.load(id)
