package lanrozo.app.callables.input

import lanrozo.app.appdata.room.tables.SavedDataEntity
import lanrozo.app.appdata.room.tables.SavedDataType
import lanrozo.app.util.AppPrefs

/** A generate request; its fields are sent as they are. */
abstract class BaseGenerateInput {
    abstract val type: GPTToolsType

    fun toSavedDataEntity(text: String) =
        SavedDataEntity(SavedDataType(type), type.id + "~~~~" + AppPrefs.gson().toJson(this), null, text)
}
