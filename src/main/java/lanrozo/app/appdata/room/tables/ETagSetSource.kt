package lanrozo.app.appdata.room.tables

/** Where a tag set came from. */
enum class ETagSetSource { ADVANCE_CREATED, ANALYZE }
