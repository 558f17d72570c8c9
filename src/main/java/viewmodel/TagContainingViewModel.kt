package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** State of the advanced generate/edit screen: tells when its collection was deleted. */
class TagContainingViewModel : ViewModel() {
    private val deleted = MutableLiveData<String>()

    fun collectionDeleted(): LiveData<String> = deleted

    /**
     * postValue, so callable from any thread. It carries the id of the deleted collection.
     */
    fun onCollectionDeleted(id: String) = deleted.postValue(id)
}
