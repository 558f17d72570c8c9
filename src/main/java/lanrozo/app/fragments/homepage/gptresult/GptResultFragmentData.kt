package lanrozo.app.fragments.homepage.gptresult

import lanrozo.app.callables.input.BaseGenerateInput

/** One result page: its input, text, saved entity id (null when new) and whether it is temporary. */
data class GptResultFragmentData(val input: BaseGenerateInput, val result: String, val id: String?, val temp: Boolean)
