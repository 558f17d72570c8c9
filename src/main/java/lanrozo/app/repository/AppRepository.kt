package lanrozo.app.repository

import androidx.lifecycle.MutableLiveData
import lanrozo.app.enums.RemoteConfigStatus

class AppRepository private constructor() {
    companion object {
        val instance by lazy { AppRepository() }
    }

    val remoteConfigStatus = MutableLiveData(RemoteConfigStatus.NONE)
}
