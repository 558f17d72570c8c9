package lanrozo.app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The user's pool of collected tags, kept through TimeUtil's tag pool data. */
class TagPool {
    private val data = MutableLiveData(TimeUtil.getTagPoolData())

    fun tags(): LiveData<List<String>> = data

    fun addTags(tags: List<String>) {
        // New tags go after the stored ones, and duplicates are dropped keeping the first. Tags
        // are compared exactly as given, without normalizing.
        val all = (TimeUtil.getTagPoolData() + tags).distinct()
        TimeUtil.setTagPoolData(all)
        // postValue lets tags be added from a background thread.
        data.postValue(all)
    }
}
