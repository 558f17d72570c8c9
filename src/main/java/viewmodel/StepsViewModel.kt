/*
 * Loads the profile once per view model, so answers kept on it outlive activity recreation.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import lanrozo.app.appdata.sharedpref.models.ProfileSPData

class StepsViewModel : ViewModel() {
    val profileSpData = ProfileSPData.load()
}
