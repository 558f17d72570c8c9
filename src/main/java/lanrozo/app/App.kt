package lanrozo.app

import ads.AdSettings
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.os.RemoteException
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import lanrozo.app.appdata.room.AppDatabase
import lanrozo.app.appdata.room.TagSetDao
import lanrozo.app.appdata.room.tables.TagEntity
import lanrozo.app.enums.RemoteConfigStatus
import lanrozo.app.repository.AppRepository
import lanrozo.app.repository.SavedResultRepository
import lanrozo.app.util.AppConfig
import lanrozo.app.util.AppPrefs
import lanrozo.app.util.ConfigUtils
import lanrozo.app.util.TagPool
import lanrozo.app.viewmodel.SharedViewModel
import quanovel.app.prefs.SocAnalyticsPref
import java.lang.ref.WeakReference

/**
 * Process-wide singleton. instance is set at the start of onCreate, so reading it earlier throws
 * UninitializedPropertyAccessException.
 */
class App : Application() {
    companion object {
        lateinit var instance: App
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the others; nothing here cancels the
     * scope, so it lives as long as the process.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val appState = AppState()
    private val pool by lazy { TagPool() }
    /**
     * Lazy, so the database opens on first use and only one instance exists per process.
     */
    private val db by lazy { Room.databaseBuilder(this, AppDatabase::class.java, "app.db").build() }
    val repository by lazy { AppRepository() }
    val resultRepository by lazy { SavedResultRepository(db) }
    private val sharedViewModel = SharedViewModel()
    val commonViewModel = CommonViewModel()
    private val ads = AdSettings()
    /**
     * One LiveData is shared by every dataChanged() caller.
     */
    private val changes by lazy { db.tagSetDao().all() }

    /** The result screen that ends the steps flow, while it lives. */
    var stepsActivity: WeakReference<Activity>? = null
        /**
         * Set only through setStepsActivity. It is weak, so a finished screen can still be
         * collected.
         */
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Returns at once when the stored preference says no lookup is needed.
        startReferrerLookup()
        observeCopyRequests()
    }

    /** Application-long scope off the main thread. */
    fun appScope(): CoroutineScope = scope

    fun getDatabase(): AppDatabase = db

    fun getTagSetDao(): TagSetDao = db.tagSetDao()

    fun getTagPool(): TagPool = pool

    fun getSharedViewModel() = sharedViewModel

    fun adSettings(): AdSettings = ads

    /** Changes whenever the saved tag sets change. */
    fun dataChanged(): LiveData<List<TagEntity>> = changes

    fun setStepsActivity(activity: Activity) {
        stepsActivity = WeakReference(activity)
    }

    /** The app's preferences, with the onboarding profile. */
    fun sharedPrefs() = AppPrefs

    /** Applies the stored remote config values to AppConfig. */
    fun refreshConfig() {
        AppConfig.values = ConfigUtils.stored()
    }

    /** Starts the app's state afresh from what is stored, as a new launch would. */
    fun resetSession() {
        // postValue is used because the caller may be off the main thread, so observers see NONE
        // only on a later main-thread pass.
        AppRepository.instance.remoteConfigStatus.postValue(RemoteConfigStatus.NONE)
        refreshConfig()
    }

    /** Asks the store for the install referrer until it is saved or has failed ten times. */
    fun startReferrerLookup() {
        val pref = SocAnalyticsPref.getInstance(this)
        if (!pref.needsToInitializeIR()) return
        val client = InstallReferrerClient.newBuilder(this).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                try {
                    // Any non-OK code counts as a failure, and so does a RemoteException while the
                    // details are read.
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) pref.IRSave(client) else pref.IRFailed()
                } catch (e: RemoteException) {
                    pref.IRFailed()
                }
                // The connection is closed after the single answer, whether it succeeded or not.
                client.endConnection()
            }

            // A dropped connection is left alone, and the next launch tries again while the
            // preference still asks for it.
            override fun onInstallReferrerServiceDisconnected() {}
        })
    }

    /** Puts the requested collection's tags, at most its limit, on the clipboard. */
    private fun observeCopyRequests() = sharedViewModel.getCopyTagsRequest().observeForever { (collection, limit) ->
        val text = AppPrefs.tagsToString(collection.tags.take(limit).map { it.tag })
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(collection.title, text))
    }
}
