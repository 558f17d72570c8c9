/*
 * Topics a profile can list in socialTopics, each labelled by a string resource.
 */
package lanrozo.app.enums

import androidx.annotation.StringRes
import hashtagmanager.app.R

enum class SocialTopic(@StringRes val title: Int) {
    FOOD(R.string.topic_food), TRAVEL(R.string.topic_travel), FITNESS(R.string.topic_fitness),
    FASHION(R.string.topic_fashion), TECH(R.string.topic_tech)
}
