/*
 * Input for the post writer. BaseGenerateInput sends all these fields through the shared default
 * Gson, which leaves additionalInfo out when it is null.
 */
package lanrozo.app.callables.input

import lanrozo.app.enums.Languages
import lanrozo.app.enums.PostLength
import lanrozo.app.enums.SocialPlatform
import lanrozo.app.enums.WritingTone

class AutoPostWriterInput(
    val lang: Languages,
    val platforms: SocialPlatform,
    val writingTone: WritingTone,
    val postLength: PostLength,
    val longerResponse: Boolean,
    val showExtraOptions: Boolean,
    val userStr: String,
    val additionalInfo: String?
) : BaseGenerateInput() {
    override val type get() = GPTToolsType.AUTO_POST_WRITER
}
