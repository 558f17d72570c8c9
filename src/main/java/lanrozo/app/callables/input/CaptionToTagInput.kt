/*
 * Input for the caption-to-tags generator; tagCount is sent as given, with no range check here.
 */
package lanrozo.app.callables.input

import lanrozo.app.enums.Languages
import lanrozo.app.enums.SocialPlatform

class CaptionToTagInput(
    val lang: Languages,
    val platforms: SocialPlatform,
    val tagCount: Int,
    val userStr: String,
    val additionalInfo: String?
) : BaseGenerateInput() {
    override val type get() = GPTToolsType.CAPTION_TO_TAG
}
