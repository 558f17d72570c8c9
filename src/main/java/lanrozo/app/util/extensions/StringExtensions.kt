package lanrozo.app.util.extensions

/** A tag as it is stored and compared: trimmed, without its leading '#', in lower case. */
fun String.normalizeTag(): String = trim().trimStart('#').lowercase()
