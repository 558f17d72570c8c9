/*
 * Tones the generated text can take, each labelled by a string resource.
 */
package lanrozo.app.enums

import androidx.annotation.StringRes
import hashtagmanager.app.R

enum class WritingTone(@StringRes val text: Int) {
    FRIENDLY(R.string.tone_friendly), PROFESSIONAL(R.string.tone_professional), FUNNY(R.string.tone_funny)
}
