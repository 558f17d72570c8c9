package lanrozo.app.enums

/** A list's direction; null stands for unsorted. */
enum class SortOrder { TOP_BOTTOM, BOTTOM_TOP }
