/*
 * Input to the analyze screen, sent as JSON, with a default for every field, plus the sort orders
 * its list offers.
 */
package lanrozo.app.activities.taganalyze

import lanrozo.app.appdata.room.tables.ETagSetSource

data class TagAnalyzeActivityInput(
    val tags: List<String> = listOf(),
    val title: String = "",
    val originalTagString: String? = null,
    val source: ETagSetSource? = null
)

enum class EAnalyzeSortType { DEFAULT, LETTER, POPULARITY }
