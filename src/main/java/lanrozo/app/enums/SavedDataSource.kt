package lanrozo.app.enums

/** TEMP: kept for the result screen only; LIST: added to the user's list. */
enum class SavedDataSource { TEMP, LIST }
