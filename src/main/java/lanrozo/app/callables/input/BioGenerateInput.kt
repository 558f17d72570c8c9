/*
 * Input for the bio generator, sent field by field. The default Gson drops lineBreaks from the
 * JSON when it is null.
 */
package lanrozo.app.callables.input

import lanrozo.app.enums.Languages
import lanrozo.app.enums.PostLength
import lanrozo.app.enums.SocialPlatform
import lanrozo.app.enums.WritingTone

class BioGenerateInput(
    val lang: Languages,
    val platforms: SocialPlatform,
    val writingTone: WritingTone,
    val postLength: PostLength,
    val lineBreaks: Boolean?,
    val showExtraOptions: Boolean,
    val userStr: String
) : BaseGenerateInput() {
    override val type get() = GPTToolsType.BIO_GENERATE
}
