package lanrozo.app.models

/** A start popup from the config; [type] decides what its buttons do (see SplashActivity). */
class SplashPopup(
    val type: String = "",
    val message: String? = null,
    val positiveButton: String? = null,
    val negativeButton: String? = null,
    val negativeAction: String? = null,
    val playStorePackage: String? = null,
    val url: String? = null,
) {
    /** Showable: a message and a positive button, and the target its type opens. */
    fun isConsistent() = !message.isNullOrBlank() && !positiveButton.isNullOrBlank() &&
        (type != "PLAY_STORE" || !playStorePackage.isNullOrBlank()) && (type != "OPEN_URL" || !url.isNullOrBlank())
}
