package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import lanrozo.app.callables.input.BaseGenerateInput

/** Shared by the result screen and its pages: the start input, new results, copy and save requests. */
class GptResultViewModel : ViewModel() {
    /**
     * Held here so it outlives recreation of the screen and its pages.
     */
    private var startInput: BaseGenerateInput? = null
    private val results = MutableLiveData<String>()
    /**
     * Both start false, so observers see no request until one is set.
     */
    private val copyRequested = MutableLiveData(false)
    private val saveRequested = MutableLiveData(false)

    fun setInput(input: BaseGenerateInput) {
        startInput = input
    }

    /**
     * Exposed read-only; only this model posts results.
     */
    fun results(): LiveData<String> = results

    fun copyRequested() = copyRequested

    fun saveRequested() = saveRequested
}
