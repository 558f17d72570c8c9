package lanrozo.app.repository

import androidx.lifecycle.MutableLiveData
import lanrozo.app.App
import lanrozo.app.appdata.sharedpref.models.ProfileSPData
import lanrozo.app.enums.RemoteConfigStatus

/** The app's shared state; one per app, made by App. */
class AppRepository {
    companion object {
        /**
         * Read from App.instance on every access, so App must already exist.
         */
        val instance get() = App.instance.repository
    }

    /**
     * Starts at NONE.
     */
    val remoteConfigStatus = MutableLiveData(RemoteConfigStatus.NONE)

    /** The saved profile; its stepsDone tells whether the onboarding steps are finished. */
    fun userState(): ProfileSPData = App.instance.sharedPrefs().getProfile()
}
