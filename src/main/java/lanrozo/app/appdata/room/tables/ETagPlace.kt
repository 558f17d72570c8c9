package lanrozo.app.appdata.room.tables

/** Where a tag collection is shown or edited. */
enum class ETagPlace { ANALYZE, TAG_POOL, BAN_CHECKER, EDIT, ADVANCE_CREATE }
