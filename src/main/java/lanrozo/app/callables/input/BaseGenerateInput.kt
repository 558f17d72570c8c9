package lanrozo.app.callables.input

import com.google.gson.JsonObject
import lanrozo.app.appdata.room.tables.SavedDataEntity
import lanrozo.app.appdata.room.tables.SavedDataType
import lanrozo.app.callables.Callables
import lanrozo.app.util.AppPrefs
import java.io.IOException

/** A generate request; its fields are sent as they are. */
abstract class BaseGenerateInput {
    /**
     * Sent separately as "type"; the getters in subclasses keep it out of the serialized input.
     */
    abstract val type: GPTToolsType

    /**
     * For a post input, jsonData becomes "post~~~~{…input fields…}" and data2 is null.
     */
    fun toSavedDataEntity(text: String) =
        SavedDataEntity(SavedDataType(type), type.id + "~~~~" + AppPrefs.gson().toJson(this), null, text)

    /** Asks the backend's generate function; a failed call comes back as the error. */
    suspend fun getResult(): GPTResultData? = try {
        val request = JsonObject().apply {
            addProperty("type", type.id)
            // this@BaseGenerateInput is needed because a plain this inside apply is the
            // JsonObject.
            add("input", AppPrefs.gson().toJsonTree(this@BaseGenerateInput))
        }
        Callables.call("generate", request, GPTResultData::class.java)
    } catch (e: IOException) {
        // Falls back to toString() when the exception has no message.
        GPTResultData(null, e.message ?: e.toString())
    }
}
