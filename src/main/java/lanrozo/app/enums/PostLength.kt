/*
 * Post length choices, each with the string resource that labels it.
 */
package lanrozo.app.enums

import androidx.annotation.StringRes
import hashtagmanager.app.R

enum class PostLength(@StringRes val text: Int) {
    SHORT(R.string.length_short), MEDIUM(R.string.length_medium), LONG(R.string.length_long)
}
