/*
 * Input for the idea generator: language, platform and the user's text, sent with type id "idea".
 */
package lanrozo.app.callables.input

import lanrozo.app.enums.Languages
import lanrozo.app.enums.SocialPlatform

class IdeaGenerateInput(val lang: Languages, val platforms: SocialPlatform, val userStr: String) : BaseGenerateInput() {
    override val type get() = GPTToolsType.IDEA_GENERATE
}
