/*
 * What the user wants to create, each choice with a short title resource.
 */
package lanrozo.app.enums

import androidx.annotation.StringRes
import hashtagmanager.app.R

enum class StepCreateType(@StringRes val titleShort: Int) {
    POST(R.string.create_post), TAG(R.string.create_tags), IDEA(R.string.create_idea), BIO(R.string.create_bio)
}
