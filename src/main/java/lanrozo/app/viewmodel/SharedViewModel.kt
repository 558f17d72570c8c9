package lanrozo.app.viewmodel

import androidx.lifecycle.MutableLiveData
import lanrozo.app.customview.ViewTagCollectionData

/** Requests from the screens that the application carries out. */
class SharedViewModel {
    /**
     * The Int is the most tags to copy. Only the latest request is held, and later observers still
     * receive it.
     */
    private val copyTagsRequest = MutableLiveData<Pair<ViewTagCollectionData, Int>>()

    /** A collection whose tags, at most the given number, go to the clipboard. */
    fun getCopyTagsRequest() = copyTagsRequest
}
