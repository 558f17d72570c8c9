/*
 * Runs a multi-step flow that shows one configured step view at a time, taken from a list of step
 * numbers supplied by the launching intent, by the StepsMode, or by all configured steps.
 * stepIndex walks that list: showStep validates the view on screen, swaps in the next one and then
 * advances the index, so between calls stepIndex points one past the displayed step. Back
 * navigation rewinds the index by two and calls showStep without validation. Open and close
 * analytics are logged around each move, and trackOnDestroy stops a close from being logged twice
 * when the activity ends. At the end of the list, the flow either marks the profile done or
 * returns RESULT_OK, depending on which list was used.
 */
package lanrozo.app.activities.step

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import com.airbnb.lottie.LottieAnimationView
import com.fasterxml.jackson.core.filter.ccy.wPvcmH
import com.pairip.licensecheck3.LicenseClientV3
import steps.StepView
import hashtagmanager.app.R
import lanrozo.app.App
import lanrozo.app.activities.BaseActivity
import lanrozo.app.enums.StepsMode
import lanrozo.app.notification.NotificationHelper
import lanrozo.app.util.AppConfig
import lanrozo.app.util.AppPrefs
import lanrozo.app.util.StepAnalytics
import lanrozo.app.util.TimeUtil
import lanrozo.app.util.TimeUtil.getCurrentTimeMillis
import app.promo.dialogs.ProDialogManager
import viewmodel.StepsViewModel

class StepsActivity : BaseActivity() {


    /**
     * Index into stepList of the next step to show. After each showStep it is one past the
     * displayed entry, and it equals stepList.size once the last entry is on screen.
     */
    private var stepIndex = 0
    private var stepsMode: StepsMode? = null
    private var stepView: StepView? = null
    /**
     * Start of the current timing window for close analytics; every logged close resets it.
     */
    private var stepStartTime = getCurrentTimeMillis()
    val viewModel: StepsViewModel by viewModels()
    /**
     * Holds step numbers, not indices, in display order. onCreateContent replaces this
     * single-entry default before any step is shown.
     */
    private var stepList = listOf(0)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set to false wherever a close has already been logged before finishing, so onDestroy does
     * not log that step again.
     */
    private var trackOnDestroy = true

    private lateinit var lottieView: LottieAnimationView
    private lateinit var ivLogo: View
    private lateinit var lyContent: LinearLayoutCompat
    private lateinit var backButton: View
    private lateinit var continueButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        LicenseClientV3.onActivityCreate(this)
        super.onCreate(savedInstanceState)
    }

    private fun showReminderNotification() {
        NotificationHelper.setup(this)
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        setContentView(R.layout.activity_steps)

        ivLogo = findViewById(R.id.iv_logo)
        lyContent = findViewById(R.id.ly_content)
        backButton = findViewById(R.id.back_button)
        lottieView = findViewById(R.id.iv_image_intro)
        continueButton = findViewById(R.id.bt_continue)


        findViewById<TextView>(R.id.tv_title).text =
            Html.fromHtml(getString(R.string.app_name), Html.FROM_HTML_MODE_COMPACT)


        // The mode is matched by its string value. An absent or unknown extra leaves it null,
        // which the analytics calls treat as MAIN.
        stepsMode = StepsMode.values()
            .firstOrNull { it.value == intent.getStringExtra("INTENT_STEPS_MODE") }

        // Fallback order is the int array extra, then the mode's own step array, then every
        // configured step from 0 to n-1.
        stepList = intent.getIntArrayExtra(wPvcmH.gQYMc)?.toList()
            ?: stepsMode?.stepsArray?.toList()
                    ?: (0 until AppConfig.StepsInfo.get().getSteps().size).toList()

        // No stepView exists yet, so validation is skipped and the first entry is shown; stepIndex
        // becomes 1.
        showStep(isContentValid = false, addBackQueue = true)

        continueButton.setOnClickListener { showStep(isContentValid = false, addBackQueue = true) }
        backButton.setOnClickListener { onBackPressed() }
            // Reacts to a shared step-finished flag. If the profile is already done, the flow
            // closes; if step 1 is next, it is shown with validation bypassed. Clearing the flag
            // afterwards keeps the same signal from being handled again.
            App.instance.commonViewModel.getStepFinished().observe(this) { close ->
                    if (close) {
                        if (viewModel.profileSpData.stepsDone) {
                            logStep(stepIndex - 1, true)
                            trackOnDestroy = false
                            finish()
                        } else if (getCurrentStep() == 1) {
                            showStep(isContentValid = true, addBackQueue = true)
                        }
                        App.instance.commonViewModel.setStepFinished(false)
                    }
                }
            showReminderNotification()
    }

    fun getLastStep() = stepList[stepList.size - 1]

    /**
     * Once stepIndex has run past the list, this returns the last step number plus one, a value no
     * entry holds, so checks against 0 or 1 fail and > 0 holds. Example: list [0,2,5] at index 3
     * gives 6.
     */
    fun getCurrentStep(): Int {
        return if (stepIndex >= stepList.size) {
            stepList[stepList.size - 1] + 1
        } else {
            stepList[stepIndex]
        }
    }

    /**
     * Returns the step currently on screen, because showStep has already advanced stepIndex;
     * callers need stepIndex to be at least 1.
     */
    fun getPreviousStep(): Int {
        return if (stepIndex - 1 >= stepList.size) {
            stepList[stepList.size - 1] + 1
        } else {
            stepList[stepIndex - 1]
        }
    }

    /**
     * Example with list [0,2,5]: the first call shows 0 and sets the index to 1, then Continue
     * validates and shows 2 (index 2), then 5 (index 3). A last valid Continue hits the end branch
     * and finishes. isContentValid forces progress even when validate() fails.
     */
    private fun showStep(isContentValid: Boolean, addBackQueue: Boolean) {
        // Stays true when there is no view yet or when going back, so those calls always redraw.
        var contentValid = true
        stepView?.let { v ->
            if (addBackQueue) {
                contentValid = v.validate()
            }
        }
        // Reaching this branch means stepIndex has moved past the last entry with valid input, so
        // the flow is over. Only the full-length flow, the one whose last step is the final
        // configured step, marks the profile done and opens the result screen. Shorter subsets just
        // return RESULT_OK.
        if (stepIndex == stepList.size && (contentValid || isContentValid)) {
            trackOnDestroy = false
            logStep(stepIndex - 1, true)
            // Compares the last step number with the highest configured index; with 7 configured
            // steps, the list must end with 6.
            if (getLastStep() == AppConfig.StepsInfo.get().getSteps().size - 1) {
                if (!viewModel.profileSpData.stepsDone) {
                    viewModel.profileSpData.stepsDone = true
                    viewModel.profileSpData.updateTime = TimeUtil.getCurrentTimeMillis()
                    viewModel.profileSpData.cache()
                    startActivity(
                        Intent(this@StepsActivity, StepsResultActivity::class.java).apply {
                            putExtra("INTENT_STEPS_MODE", stepsMode?.value)
                            // Hands this activity's pending result over to the result screen,
                            // which then replies to the original caller.
                            addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                        }
                    )
                    finish()
                } else {
                    setResult(RESULT_OK)
                    finish()
                }
            } else {
                setResult(RESULT_OK)
                finish()
            }
            return
        }

        // Finish early instead of showing the final step when it is not available to this user
        if (stepsMode == StepsMode.MAIN && stepIndex == stepList.size - 1 && (!AppPrefs.isFinalStepEnabled() || (!AppPrefs.isFinalStepForAll() && !ProDialogManager.hasPurchasedPro()))
        ) {
            trackOnDestroy = false
            logStep(stepIndex - 1, true)
            viewModel.profileSpData.stepsDone = true
            viewModel.profileSpData.updateTime = TimeUtil.getCurrentTimeMillis()
            viewModel.profileSpData.cache()
            setResult(RESULT_OK)
            finish()
            return
        }

        // Shows the logo for step 0 and the animation for every other step. This runs even when
        // validation fails and the content is not replaced.
        if (getCurrentStep() == 0) {
            lottieView.visibility = View.INVISIBLE
            ivLogo.visibility = View.VISIBLE

        } else {
            ivLogo.visibility = View.GONE
            lottieView.visibility = View.VISIBLE

        }

        // When validation fails, the current view stays and stepIndex does not move.
        if (contentValid || isContentValid) {
            val stepsInfoModel = AppConfig.StepsInfo.get()
            lyContent.removeAllViews()
            stepView = stepsInfoModel.getStepViewForPosition(getCurrentStep(), this@StepsActivity)
            val stepsViewEnum = AppConfig.StepsInfo.get().getStepViewEnum(getCurrentStep())
            stepsViewEnum?.let { analyticsEnum ->
                StepAnalytics.logStepOpened(
                    analyticsEnum,
                    stepsMode ?: StepsMode.MAIN
                )
            }
            // Only forward moves log a close here; onBackPressed logs its own close before calling
            // showStep.
            if (addBackQueue && stepIndex > 0) {
                logStep(stepIndex - 1, true)
            }
            backButton.visibility = if (getCurrentStep() == 0) View.GONE else View.VISIBLE
            stepView?.let {
                lyContent.addView(it)
            }
            stepIndex++
            updateContinueButtonText()
        }
    }

    private fun updateContinueButtonText() {
        val stepsInfoModel = AppConfig.StepsInfo.get()
        // Example: when step 0 is on screen the label reads "let's start", when the last step is
        // on screen it reads finish, and otherwise it reads continue. For a list whose last step
        // is 0, the first branch wins.
        val text = when (getPreviousStep()) {
            0 -> getString(R.string.str_lets_start)
            getLastStep() -> getString(R.string.str_finish)
            else -> getString(R.string.str_continue)
        }
        continueButton.text = text
    }

    private fun logStep(lastStep: Int, forward: Boolean) {
        // Takes an index into stepList, not a step number. An index of -1 (nothing shown yet) or
        // one out of range logs nothing.
        if (stepList.size > lastStep && lastStep >= 0) {
            val stepsViewEnum = AppConfig.StepsInfo.get().getStepViewEnum(stepList[lastStep])
            if (stepsViewEnum != null) {
                // The duration is measured from the previous close or open log. stepStartTime
                // starts with the activity, so the first duration counts from when the steps began.
                val duration = (getCurrentTimeMillis() - stepStartTime)
                stepStartTime = getCurrentTimeMillis()
                StepAnalytics.logStepClosed(stepsViewEnum, stepsMode ?: StepsMode.MAIN, duration, forward)
            }
        }
    }

    override fun onBackPressed() {
        // Rewinding by two points stepIndex at the earlier entry, which showStep redraws and then
        // steps past. Example: list [0,2,5] showing 5 at index 3 drops to 1, so 2 is shown and the
        // index becomes 2. On the first entry the index is 1, so the activity is left instead.
        if (getCurrentStep() > 0 && stepIndex > 1) {
            logStep(stepIndex - 1, false)
            stepIndex -= 2
            if (stepIndex < 0) {
                stepIndex = 0
            }
            showStep(isContentValid = false, addBackQueue = false)
        } else {
            trackOnDestroy = false
            logStep(stepIndex - 1, false)
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers exits that were not logged above, such as the system destroying the activity, by
        // logging the close of the step on screen.
        if (trackOnDestroy) {
            logStep(stepIndex - 1, false)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

}
