package lanrozo.app

import androidx.lifecycle.MutableLiveData

/** App-wide state that screens observe. */
class AppState {
    /**
     * Has no initial value, so observers get nothing until the first set or post.
     */
    val gptUsageUpdated = MutableLiveData<Boolean>()
}
