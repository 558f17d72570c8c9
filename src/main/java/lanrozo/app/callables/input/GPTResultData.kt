package lanrozo.app.callables.input

/** The generate function's answer: the text, or an error. */
data class GPTResultData(val text: String?, val error: String?)
