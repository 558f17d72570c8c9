/*
 * Kinds of user a profile can be, each with a title resource.
 */
package lanrozo.app.enums

import androidx.annotation.StringRes
import hashtagmanager.app.R

enum class UserType(@StringRes val title: Int) {
    CREATOR(R.string.user_creator), BUSINESS(R.string.user_business), PERSONAL(R.string.user_personal)
}
