package viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class StepsResultViewModel : ViewModel() {
    /**
     * Starts false, so observers get false until the request returns.
     */
    private val finished = MutableLiveData(false)

    /** True once the generate request has returned. */
    fun gptFinished() = finished
}
