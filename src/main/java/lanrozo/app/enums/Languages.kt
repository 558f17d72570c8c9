/*
 * Languages offered, each with a numeric id and its two-letter ISO 639-1 code.
 */
package lanrozo.app.enums

enum class Languages(val id: Int, val langCode: String) {
    ENGLISH(1, "en"), GERMAN(2, "de"), SPANISH(3, "es"), FRENCH(4, "fr")
}
