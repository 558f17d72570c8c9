/*
 * Runs the launch gate behind the system splash screen. After a Play services check, it checks
 * that the remote config is fresh enough, waits for the repository's config status, and then sends
 * the user to the walkthrough, a server-driven popup, the setup steps or the home page. onCreate
 * keeps the splash on screen while contentPending is true, and onPostCreate resets the status,
 * attaches the observer and starts the checks. Any dialog first calls setupContentView, which sets
 * the layout with a progress indicator and so releases the splash. Dialog clicks go through
 * companion helpers, and results from the walkthrough and steps screens come back into
 * showPopupOrProceed.
 */
package lanrozo.app.activities.publicpage

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Observer
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.pairip.licensecheck3.LicenseClientV3
import hashtagmanager.app.R
import lanrozo.app.App
import lanrozo.app.activities.homepage.HomePageActivity
import lanrozo.app.activities.step.StepsActivity
import lanrozo.app.activities.walkthrough.WalkthroughActivity
import lanrozo.app.customview.MyProgressDialog
import lanrozo.app.enums.RemoteConfigStatus
import lanrozo.app.enums.StepsMode
import lanrozo.app.models.SplashPopup
import lanrozo.app.repository.AppRepository
import lanrozo.app.util.AppConfig
import lanrozo.app.util.AppStatus
import lanrozo.app.util.ConfigUtils
import lanrozo.app.util.ConnectivityUtils
import lanrozo.app.util.IntentUtils
import lanrozo.app.util.TimeUtil
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    // <editor-fold defaultstate="collapsed" desc="Instance">
    companion object {
        /**
         * Process-wide flag; the shown code only ever sets it to true, in onCreate, so once any
         * instance is created it stays true for the rest of the process.
         */
        private var splashCreated: Boolean = false

        fun isSplashShown(): Boolean {
            return splashCreated
        }

        /**
         * Backs the splash keep-on-screen condition; a null activity counts as not pending, so the
         * splash is released.
         */
        private fun isContentPending(activity: SplashActivity?): Boolean {
            return activity?.contentPending?:false
        }

        /**
         * The error dialog has only a positive button, so pressing OK always closes the activity
         * and there is no way past the error.
         */
        private fun onErrorDialogClicked(
            activity: SplashActivity?,
            di: DialogInterface,
            which: Int,
        ) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity?.finish()
            }
        }

        /**
         * Retry runs the whole freshness check again, including the connectivity test, rather than
         * just fetching once more; Cancel closes the activity.
         */
        private fun onRetryDialogClicked(
            activity: SplashActivity?,
            di: DialogInterface,
            which: Int,
        ) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> activity?.checkConfigFreshness()
                DialogInterface.BUTTON_NEGATIVE -> activity?.finish()
            }
        }

        /**
         * Runs when the Play services error dialog is dismissed, so the app never continues past
         * an unresolved Play services problem.
         */
        private fun onUpdateDialogDismissed(
            activity: SplashActivity?,
            di: DialogInterface?,
        ) {
            activity?.finish()
        }


        /**
         * AlertDialog buttons dismiss the dialog when clicked, so the branches that open the store
         * or a URL call showPopup again; this way the same popup is waiting when the user returns.
         */
        private fun onPopupButtonClicked(
            popup: SplashPopup,
            activity: SplashActivity?,
            fromWalkthrough: Boolean,
            di: DialogInterface,
            which: Int,
        ) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> when {
                    popup.type == "ONE_TIME" -> activity?.launchNextScreen(
                        fromWalkthrough,
                        false
                    )

                    popup.type == "PLAY_STORE" -> {
                        IntentUtils.openPlayStore(activity, popup.playStorePackage)
                        activity?.showPopup(popup, fromWalkthrough)
                    }

                    popup.type == "OPEN_URL" -> {
                        IntentUtils.openUrl(activity, popup.url)
                        activity?.showPopup(popup, fromWalkthrough)
                    }

                    popup.type == "APP_CLOSED" -> activity?.finish()

                    popup.type == "FORCE_UPDATE" -> {
                        // A forced update always points at this app's own package, not the popup's
                        // playStorePackage, and then closes the app.
                        IntentUtils.openPlayStore(activity, App.instance.packageName)
                        activity?.finish()
                    }

                    popup.type == "OPTIONAL_UPDATE" -> {
                        IntentUtils.openPlayStore(activity, App.instance.packageName)
                        activity?.showPopup(popup, fromWalkthrough)
                    }

                    popup.type == "INFORMATION" -> activity?.launchNextScreen(
                        fromWalkthrough,
                        false
                    )
                }

                DialogInterface.BUTTON_NEGATIVE -> when {
                    popup.type == "ONE_TIME" -> activity?.finish()

                    popup.type == "PLAY_STORE" -> {
                        // Only NEGATIVE_CLOSE closes the app; NEGATIVE_CONTINUE, a missing value
                        // or any other value continues to the next screen.
                        if(popup.negativeAction=="NEGATIVE_CLOSE"){
                            activity?.finish()
                        }else if(popup.negativeAction=="NEGATIVE_CONTINUE"){
                            activity?.launchNextScreen(fromWalkthrough, false)
                        }else {
                            activity?.launchNextScreen(fromWalkthrough, false)
                        }
                    }

                    // Same negative-button rule as PLAY_STORE: only NEGATIVE_CLOSE closes, and
                    // anything else continues.
                    popup.type == "OPEN_URL" -> {
                        if(popup.negativeAction=="NEGATIVE_CLOSE"){
                            activity?.finish()
                        }else if(popup.negativeAction=="NEGATIVE_CONTINUE"){
                            activity?.launchNextScreen(fromWalkthrough, false)
                        }else {
                            activity?.launchNextScreen(fromWalkthrough, false)
                        }
                    }

                    popup.type == "APP_CLOSED" -> activity?.finish()

                    popup.type == "FORCE_UPDATE" -> activity?.finish()

                    popup.type == "OPTIONAL_UPDATE" -> activity?.launchNextScreen(
                        fromWalkthrough,
                        false
                    )

                    popup.type == "INFORMATION" -> activity?.launchNextScreen(
                        fromWalkthrough,
                        false
                    )
                }
            }
        }

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Variables">
    private lateinit var splashScreen : SplashScreen
    /**
     * Request code matched in onActivityResult to tell a returning walkthrough apart from the
     * steps screen (1001).
     */
    private val walkthroughRequestCode = 1106
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Functions">
    private fun showErrorDialog(text: String?) {
        // A null message, or one made only of whitespace or control characters (everything at or
        // below a space is trimmed), falls back to the version_mismatch text.
        val message = when {
            text == null -> getString(R.string.version_mismatch)
            text.trim { it <= ' ' }.isEmpty() -> getString(R.string.version_mismatch)
            else -> text
        }
        val dialog = AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { di: DialogInterface, which: Int ->
                onErrorDialogClicked(this@SplashActivity, di, which)
            }.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // The dialog is only shown while the activity is not finishing; setupContentView must come
        // first so the splash releases and the dialog is visible.
        if (!isFinishing) {
            setupContentView()
            dialog.show()
        }
    }

    /**
     * Both buttons share one handler, which picks retry or finish from the button id.
     */
    private fun showRetryDialog(@StringRes messageRes: Int) {
        val dialog = AlertDialog.Builder(this)
            .setMessage(messageRes)
            .setPositiveButton(R.string.retry) { di: DialogInterface, which: Int ->
                onRetryDialogClicked(this@SplashActivity, di, which)
            }
            .setNegativeButton(R.string.cancel) { di: DialogInterface, which: Int ->
                onRetryDialogClicked(this@SplashActivity, di, which)
            }.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        if (!isFinishing) {
            setupContentView()
            dialog.show()
        }
    }

    private fun navigateNext() {
        // An app-working flag of exactly "N" blocks the app with the server's message; any other
        // value, including null, lets it continue.
        if (AppStatus.getAppWorking() == "N") {
            val message = AppStatus.getAppWorkingMessage()
            showErrorDialog(message)
        } else {
            // The prefetch is launched and not awaited, so navigation below goes ahead while it
            // runs.
            App.instance.appScope().launch {
                prefetchAppData()
            }
            // When the splash flags say something is showable after the splash, the walkthrough
            // runs first, and its result comes back through onActivityResult with
            // walkthroughRequestCode.
            if (!AppConfig.SplashFlags.get().showableAfterSplash()) {
                showPopupOrProceed(false,false)
            } else {
                val intent = Intent(this, WalkthroughActivity::class.java)
                intent.action = "SPLASH"
                startActivityForResult(intent, walkthroughRequestCode)
            }
        }
    }

    private fun showPopupOrProceed(fromWalkthrough: Boolean, fromSteps:Boolean) {
        val popup = AppStatus.getSplashPopup()
        // A popup is shown only if present and reported consistent; otherwise navigation goes
        // straight on.
        if (popup != null && popup.isConsistent()) {
            showPopup(popup, fromWalkthrough)
        } else {
            launchNextScreen(fromWalkthrough, fromSteps)
        }
    }

    private fun launchNextScreen(fromWalkthrough: Boolean, fromSteps:Boolean) {
        val userState = AppRepository.instance.userState()
        val nextScreen: Intent
        // The splash stays open while setup steps are pending; StepsActivity's result (code 1001)
        // calls showPopupOrProceed again. If steps are still not done, this branch runs again and
        // relaunches StepsActivity.
        if (!userState.stepsDone) {
            nextScreen = Intent(applicationContext, StepsActivity::class.java)
            nextScreen.putExtra("INTENT_STEPS_MODE", StepsMode.MAIN.value)
            startActivityForResult(nextScreen,1001)
        } else {
            nextScreen = Intent(applicationContext, HomePageActivity::class.java)
            nextScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)


            // a tag link carries the tag to search as its last path segment
            if(intent.data!=null && intent.data.toString().startsWith("https://links.example/hashtags/")){
                // Example: a link ending in "/travel", "/travel/" or "/travel?ref=x" passes "travel"
                // as the tag search.
                nextScreen.putExtra("INTENT_TAG_SEARCH", intent.data!!.pathSegments.drop(1).lastOrNull())
            }


            // An explicit INTENT_TAG_SEARCH extra on the launch intent replaces any tag taken from
            // the link above, because putExtra overwrites the same key.
            if(!intent.getStringExtra("INTENT_TAG_SEARCH").isNullOrBlank()){
                nextScreen.putExtra("INTENT_TAG_SEARCH", intent.getStringExtra("INTENT_TAG_SEARCH"))
            }
            if(!intent.getStringExtra("INTENT_LINK_OPEN").isNullOrBlank()){
                nextScreen.putExtra("INTENT_LINK_OPEN", intent.getStringExtra("INTENT_LINK_OPEN"))
            }

            // a reset request starts the home page in a new, cleared task
            if(!intent.getStringExtra("INTENT_RESET").isNullOrBlank()){
                // The session is reset before the home page starts; the new-task and clear-task
                // flags remove every existing activity, including this one, from the task.
                App.instance.resetSession()
                nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }else{
                // Without a reset, an existing home page instance is brought forward rather than
                // stacked again.
                nextScreen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            nextScreen.putExtra("FROM_WALKTHROUGH", fromWalkthrough)
            nextScreen.putExtra("FROM_STEPS", fromSteps)
            startActivity(nextScreen)
            // Only the home-page branch finishes the splash; the steps branch keeps it open to
            // receive the result.
            finish()
        }
    }

    private fun checkConfigFreshness() {
        // Resetting to NONE first means the observer sees only the status produced by this fetch,
        // not a leftover accepted or failed value.
        AppRepository.instance.remoteConfigStatus.value = RemoteConfigStatus.NONE
        val now: Long = TimeUtil.getCurrentTimeMillis()
        val lastFetchTime: Long = TimeUtil.getRemoteSuccessfulFetchLastTime()
        // stale configs cannot be used offline, so ask for a connection first
        if (now - lastFetchTime > AppConfig.RemoteFetchInterval.get() && !ConnectivityUtils.isConnected()) {
            showRetryDialog(R.string.connection_check)
            return
        }
        // The outcome arrives through remoteConfigStatus, which observeRemoteConfig turns into a
        // retry dialog or navigation.
        ConfigUtils.fetch()
    }

    private fun observeRemoteConfig() {
        // NONE and any other status are ignored; only a failure or an acceptance moves the flow
        // forward.
        val observer = Observer { status: RemoteConfigStatus ->
            if (status == RemoteConfigStatus.REMOTE_FAILED) {
                showRetryDialog(R.string.refetch_configs)
            } else if (status == RemoteConfigStatus.REMOTE_ACCEPTED) {
                App.instance.refreshConfig()
                navigateNext()
            }
        }
        val repository = AppRepository.instance
        // Clearing this activity's observers first stops a second call from attaching a duplicate,
        // which would navigate twice on one acceptance.
        repository.remoteConfigStatus.removeObservers(this)
        repository.remoteConfigStatus.observe(this, observer)
    }

    private fun setupContentView() {
        // Runs at most once per instance. After it clears contentPending, the splash
        // keep-on-screen condition becomes false and the layout with its progress indicator is
        // shown.
        if (contentPending) {
            contentPending = false
            setContentView(R.layout.activity_splash)
            val coordinatorView = findViewById<ViewGroup>(R.id.coordinatorView)
            MyProgressDialog.show(coordinatorView)
        }
    }

    private fun showPopup(popup: SplashPopup, fromWalkthrough: Boolean) {
        // A null or blank negative label gives a dialog with only the positive button.
        val hasNegative = !popup.negativeButton.isNullOrBlank()
        val clickListener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
            onPopupButtonClicked(popup, this@SplashActivity, fromWalkthrough, dialog, which)
        }
        var builder = AlertDialog.Builder(this)
        if (!hasNegative) {
            builder.setMessage(popup.message).setPositiveButton(popup.positiveButton, clickListener)
        } else {
            builder.setMessage(popup.message)
                .setPositiveButton(popup.positiveButton, clickListener)
                .setNegativeButton(popup.negativeButton, clickListener)
        }
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        if (!isFinishing) {
            setupContentView()
            dialog.show()
        }
    }

    /**
     * Returns true only on SUCCESS. For a resolvable error, a dialog with request code 2404 is
     * shown, and dismissing it closes the activity. An unresolvable error returns false with no
     * dialog, and onPostCreate then starts no config check.
     */
    fun checkPlayServices(): Boolean {
        val availability = GoogleApiAvailability.getInstance()
        val result = availability.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(result) && !isFinishing) {
                setupContentView()
                val errorDialog = availability.getErrorDialog(
                    this,
                    result,
                    2404
                ) { dialog: DialogInterface? -> onUpdateDialogDismissed(this@SplashActivity, dialog) }
                errorDialog?.show()
            }
            return false;
        } else {
            return true
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Overrides">
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result codes are ignored; returning from either screen, completed or cancelled,
        // continues to the popup or next screen.
        if(requestCode==walkthroughRequestCode){
            showPopupOrProceed(true, false)
        }else if(requestCode==1001){
            showPopupOrProceed(false, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LicenseClientV3.onActivityCreate(this)
        // The splash must be installed before super.onCreate for the splash screen library to take
        // effect.
        splashScreen = installSplashScreen()
        // Setup splash API
        super.onCreate(savedInstanceState)
        // The system splash stays visible until setupContentView clears contentPending, so on a
        // straight path to the home page the layout is never set.
        splashScreen.setKeepOnScreenCondition { isContentPending(this@SplashActivity) }
        splashCreated = true
        Log.d("TAGG", "${SplashActivity::class.java.canonicalName} created")
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // LiveData delivers its current value to a new observer, so the status is reset before
        // observing; otherwise a value left by an earlier launch could trigger navigation at once.
        AppRepository.instance.remoteConfigStatus.value = RemoteConfigStatus.NONE
        observeRemoteConfig()
        if (checkPlayServices()) {
            checkConfigFreshness()
        }
    }

    /**
     * Starts true so the splash holds until a dialog needs the real layout.
     */
    private var contentPending = true
    // </editor-fold>

}
