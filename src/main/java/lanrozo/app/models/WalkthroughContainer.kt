package lanrozo.app.models

/**
 * The defaults let Gson build slides from partial config JSON.
 */
class WalkthroughSlide(val title: String = "", val text: String = "")

/** A walkthrough from the config: its [id] is stored once shown, its [items] are the slides. */
class WalkthroughContainer(val id: String = "", val items: List<WalkthroughSlide> = emptyList())
