package lanrozo.app.appdata.room.tables

/** HISTORY keeps created sets, LIST the ones the user saved to a list. */
enum class ETagSetType { HISTORY, LIST }
