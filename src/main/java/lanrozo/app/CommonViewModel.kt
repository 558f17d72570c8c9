package lanrozo.app

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** App-wide signals between views and screens; set on the main thread. */
class CommonViewModel {
    /**
     * Starts false, so observers get a defined value at once.
     */
    private val stepFinished = MutableLiveData(false)

    /** True once a step view has its single answer. */
    fun getStepFinished(): LiveData<Boolean> = stepFinished

    fun setStepFinished(finished: Boolean) {
        stepFinished.value = finished
    }
}
