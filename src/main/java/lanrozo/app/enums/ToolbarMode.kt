/*
 * Toolbar layouts, each with a string key that names it.
 */
package lanrozo.app.enums

enum class ToolbarMode(val type: String) {
    TITLE("title"),
    TITLE_CENTERED("title_centered")
}
