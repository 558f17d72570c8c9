package lanrozo.app.util.extensions

import lanrozo.app.util.TimeUtil

/** dp to px. */
fun Int.toDp(): Int = TimeUtil.dpToPx(this)
