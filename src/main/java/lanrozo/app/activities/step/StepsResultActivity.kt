/*
 * Shows a waiting screen while a text-generation request built from the stored profile runs, then
 * records the outcome. In MAIN mode, onCreateContent starts an app-scope coroutine that builds one
 * BaseGenerateInput subclass and stores its getResult() in gptResult. It then posts true to the
 * view model, which doubles the row animation speed. If the profile's stepsDone is set, summary
 * rows are added one by one through the main-looper handler, and a CountDownTimer drives the
 * progress bar along the curve in progressFromElapsed; otherwise endCallback runs at once.
 * endCallback reads gptResult at that moment and either shows the error view or hands a saved
 * entity to SaveResultCoroutine, logging the outcome to StepAnalytics in both cases.
 */
package lanrozo.app.activities.step

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import com.airbnb.lottie.LottieAnimationView
import com.pairip.licensecheck3.LicenseClientV3
import hashtagmanager.app.R
import lanrozo.app.App
import lanrozo.app.activities.BaseActivity
import lanrozo.app.appdata.sharedpref.models.ProfileSPData
import lanrozo.app.callables.input.AutoPostWriterInput
import lanrozo.app.callables.input.BaseGenerateInput
import lanrozo.app.callables.input.BioGenerateInput
import lanrozo.app.callables.input.CaptionToTagInput
import lanrozo.app.callables.input.GPTResultData
import lanrozo.app.callables.input.IdeaGenerateInput
import lanrozo.app.customview.StepInfoRow
import lanrozo.app.enums.Languages
import lanrozo.app.enums.StepCreateType
import lanrozo.app.enums.StepsMode
import lanrozo.app.util.AppPrefs
import lanrozo.app.util.StepAnalytics
import lanrozo.app.util.TimeUtil
import lanrozo.app.util.extensions.toDp
import kotlinx.coroutines.launch
import viewmodels.StepsResultViewModel
import kotlin.math.pow

class StepsResultActivity : BaseActivity() {

    private lateinit var tvPreparing : TextView
    private lateinit var lyItems : LinearLayoutCompat
    private lateinit var lyItemsScroll : View
    private lateinit var tvProgress : TextView
    private lateinit var tvError : TextView
    private lateinit var progress : ProgressBar
    /**
     * Created only in startProgressTimer, so it stays null when stepsDone is false; onDestroy
     * cancels it.
     */
    private var progressTimer : CountDownTimer? = null
    private lateinit var btContinue : Button
    private lateinit var lottieView : LottieAnimationView
    private lateinit var profile : ProfileSPData
    private lateinit var stepsMode : StepsMode
    /**
     * Assigned in onCreateContent before the timer is started or the direct call is made, so both
     * callers always find it set.
     */
    private lateinit var endCallback : () -> Unit

    val viewModel: StepsResultViewModel by viewModels()

    /**
     * Last value shown on the bar; ticks only raise it, so the bar never moves backwards.
     */
    private var progressValue = 0
    /**
     * Written from the background coroutine and read by endCallback; if it is still null when
     * endCallback runs, the error branch is taken.
     */
    private var gptResult : GPTResultData? = null
    private var finished = false
    /**
     * Stays null unless stepsMode is MAIN, because only that branch assigns it.
     */
    private var input: BaseGenerateInput? = null


    /**
     * Constants of value = curveTop + curveSpan / (1 + (t / curveMidpoint)^curveSteepness), used
     * by progressFromElapsed.
     */
    private val curveTop = 150.345
    private val curveSpan = -147.784701
    private val curveMidpoint = 7650.368
    private val curveSteepness = 2.66054
    /**
     * Posts run on the UI thread, so the rows can be added to lyItems directly; onDestroy clears
     * every pending post.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Divides the 1000 ms row interval: 1.0 gives one row per second, and 2.0, set once
     * gptFinished is true, gives one row every 500 ms.
     */
    private var animationSpeed = 1.0
    /**
     * Adds one row per call, then schedules the next index from inside the posted block, so rows
     * appear strictly in list order.
     */
    private fun animateItems(items: List<StepInfoRow>, index: Int) {
        if (index >= items.size) {
            return
        }
        // The first row appears immediately. The speed is read when each post is scheduled, so a
        // change only affects rows not yet scheduled.
        val delay = (if (index == 0) 0 else 1000 / animationSpeed)
        handler.postDelayed({
            lyItems.addView(items[index])
            // Each row's loading animation lasts as long as the gap before the next row.
            items[index].setAnimationLoading((1000 / animationSpeed).toLong())
            animateItems(items, index + 1)
        }, delay.toLong())
    }

    // Logistic curve mapping elapsed time to a progress value clamped to 0..100
    private fun progressFromElapsed(elapsedTime: Long): Int {
        val x = elapsedTime.toDouble()
        // Worked numbers: t = 0 gives 150.345 - 147.785 ≈ 2.56; t = curveMidpoint gives 150.345 -
        // 73.89 ≈ 76.45; large t approaches curveTop.
        val value = curveTop + (curveSpan / (1 + (x / curveMidpoint).pow(curveSteepness)))
        // The clamp matters: late inputs exceed 100, and toInt truncates, so 76.45 shows as 76.
        return if (value < 0) 0 else if (value > 100) 100 else value.toInt()
    }


    private fun startProgressTimer() {
        // Counts down 10000 ms with a tick interval equal to the whole duration.
        progressTimer = object : CountDownTimer(10000, 10000) {
            override fun onTick(millisUntilFinished: Long) {
                if (!finished) {
                    // Elapsed is measured against 20000, not the 10000 ms countdown: with about
                    // 10000 ms left it is about 10000, which the curve maps to about 101.7 and the
                    // clamp to 100.
                    val elapsed = 20000 - millisUntilFinished
                    val value = progressFromElapsed(elapsed)
                    if (value > progressValue) {
                        // Animates from the previous value to the new one, and progressValue is
                        // updated first so the next tick compares against the new value.
                        val animator = ObjectAnimator.ofInt(progress, "progress", progressValue, value)
                        progressValue = value
                        // The animation length in milliseconds equals the elapsed value itself.
                        animator.setDuration(elapsed).start()
                        tvProgress.text = getString(R.string.str_percentage, value)
                    }
                }
            }

            override fun onFinish() {
                // endCallback runs before finished is set, so nothing inside it can rely on
                // finished being true.
                endCallback()
                finished = true
            }
        }.start()
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        setContentView(R.layout.activity_step_results)

        profile = App.instance.sharedPrefs().getProfile()
        val modeStr = intent.getStringExtra("INTENT_STEPS_MODE")
        // An unknown or missing extra falls back to MAIN, so the request is started by default.
        stepsMode = StepsMode.entries.firstOrNull { it.value == modeStr } ?: StepsMode.MAIN

        if(stepsMode == StepsMode.MAIN){
            App.instance.appScope().launch {
                // joinToString uses ", ", giving e.g. "<user label>: <type>; <topic label>: A, B".
                val topicStr =
                    profile.socialTopics.map { getString(it.title) }.joinToString()
                val userStr = getString(R.string.step_q_user) + ": " + getString(profile.userType.title) + "; " +
                    getString(R.string.step_q_topic) + ": " + topicStr

                // Picks the Languages entry whose langCode matches the stored preference,
                // otherwise the entry with ENGLISH's id; the lang!! calls below depend on this
                // second lookup succeeding.
                var lang: Languages? = null
                for (lg in Languages.values()) {
                    if (AppPrefs.getLangCode() == lg.langCode) {
                        lang = lg
                        break
                    }
                }
                if (lang == null) {
                    for (lg in Languages.values()) {
                        if (lg.id == Languages.ENGLISH.id) {
                            lang = lg
                            break
                        }
                    }
                }
                // The branches cover every StepCreateType; only POST and BIO carry writingTone and
                // postLength, and TAG fixes tagCount at 20.
                input =
                    when (profile.stepCreateType) {
                        StepCreateType.POST -> {
                            AutoPostWriterInput(
                                lang = lang!!,
                                platforms = profile.platforms,
                                writingTone = profile.writingTone,
                                postLength = profile.postLength,
                                longerResponse = false,
                                showExtraOptions = true,
                                userStr = userStr,
                                additionalInfo = null
                            )
                        }

                        StepCreateType.TAG -> {
                            CaptionToTagInput(
                                lang = lang!!,
                                platforms = profile.platforms,
                                tagCount = 20,
                                userStr = userStr,
                                additionalInfo = null
                            )
                        }

                        StepCreateType.IDEA -> {
                            IdeaGenerateInput(
                                lang = lang!!,
                                platforms = profile.platforms,
                                userStr = userStr
                            )
                        }

                        StepCreateType.BIO -> {
                            BioGenerateInput(
                                lang = lang!!,
                                platforms = profile.platforms,
                                writingTone = profile.writingTone,
                                postLength = profile.postLength,
                                lineBreaks = null,
                                showExtraOptions = true,
                                userStr = userStr
                            )
                        }
                    }
                // Runs in the app scope, off this activity's lifecycle; postValue is used because
                // this is not the main thread.
                gptResult = input!!.getResult()
                viewModel.gptFinished().postValue(true)
            }
        }

        // Sizes the Lottie view and the row list from the screen height.
        val normalHeight = 88.toDp()
        val normalHeightLy = 160.toDp()
        val normalWidthLy = 200.toDp()
        val normalBottom = 240.toDp()
        val normalTop = 100.toDp()
        val height = TimeUtil.getScreenHeight()

        var heightLy: Int = normalHeightLy
        var widthLy = normalWidthLy
        // If the screen is shorter than 88 + 160 + 240 + 100 in toDp units, the animation shrinks
        // from 160×200 to 130×162.
        if (height - (normalHeight + normalHeightLy + normalBottom + normalTop) < 0) {
            heightLy = 130.toDp()
            widthLy = 162.toDp()
        }

        val contentHeight = height - normalHeight - heightLy - normalTop
        // Integer division gives the number of 40-unit rows that fit, for example a contentHeight
        // of 452 units gives 11.
        val maxCount = contentHeight / 40.toDp()



        tvPreparing = findViewById(R.id.tv_preparing)
        lyItems = findViewById(R.id.ly_items)
        btContinue = findViewById(R.id.bt_continue)
        tvProgress = findViewById(R.id.tv_progress)
        progress = findViewById(R.id.progressBar3)
        lottieView = findViewById(R.id.iv_image_intro)
        tvError = findViewById(R.id.tv_error)
        lyItemsScroll = findViewById(R.id.ly_items_scroll)

        // Resets the view state so the error and success branches start from the same visible
        // state.
        progressValue = 0
        progress.progress = progressValue
        tvProgress.text = getString(R.string.str_percentage, progressValue)
        btContinue.visibility = View.GONE
        progress.visibility = View.VISIBLE
        tvProgress.visibility = View.VISIBLE
        tvError.visibility = View.GONE
        lyItemsScroll.visibility = View.VISIBLE
        endCallback = {
            if (gptResult == null || (gptResult!!.error != null && !gptResult!!.error.isNullOrBlank())) {
                tvError.visibility = View.VISIBLE
                lyItemsScroll.visibility = View.GONE
                tvPreparing.visibility = View.INVISIBLE
                StepAnalytics.logStepResult(
                    platforms = profile.platforms,
                    userType = profile.userType,
                    postLength = profile.postLength,
                    writingTone = profile.writingTone,
                    topics = profile.socialTopics,
                    createType = profile.stepCreateType,
                    success = false
                )

                btContinue.visibility = View.VISIBLE
                progress.visibility = View.GONE
                tvProgress.visibility = View.GONE
                // The only exit shown here, since back presses are ignored; it returns RESULT_OK
                // even after a failure.
                btContinue.setOnClickListener {
                    setResult(RESULT_OK, Intent())
                    finish()
                }
            } else {

                // input is non-null here: gptResult is only assigned after input, so a non-null
                // result implies a built input.
                val savedDataEntity = input!!.toSavedDataEntity(gptResult?.text ?: "")

                StepAnalytics.logStepResult(
                    platforms = profile.platforms,
                    userType = profile.userType,
                    postLength = profile.postLength,
                    writingTone = profile.writingTone,
                    topics = profile.socialTopics,
                    createType = profile.stepCreateType,
                    success = true
                )


                // Saving runs in the app scope and receives this activity as its second argument.
                App.instance.appScope().launch {
                    SaveResultCoroutine(savedDataEntity, this@StepsResultActivity)
                }
            }
        }



        // Only a profile with stepsDone gets the summary rows and timer; otherwise the result is
        // handled immediately.
        if(profile.stepsDone){

            val preparingString = when(profile.stepCreateType){
                StepCreateType.POST -> getString(R.string.step_preparing_text_post)
                StepCreateType.TAG -> getString(R.string.step_preparing_text_tag)
                StepCreateType.IDEA -> getString(R.string.step_preparing_text_idea)
                StepCreateType.BIO -> getString(R.string.step_preparing_text_bio)
            }

            // The preparing strings hold HTML markup, rendered compactly.
            tvPreparing.text = Html.fromHtml(preparingString, Html.FROM_HTML_MODE_COMPACT)

            val platformRow = StepInfoRow(this).apply { setData(getString(R.string.social_media), profile.platforms.title, R.drawable.step_platform) }
            val userTypeRow = StepInfoRow(this).apply { setData(getString(R.string.user_type), getString(profile.userType.title), R.drawable.step_user) }
            val lengthRow = StepInfoRow(this).apply { setData(getString(R.string.length), getString(profile.postLength.text), R.drawable.step_length) }
            val toneRow = StepInfoRow(this).apply { setData(getString(R.string.writing_tone), getString(profile.writingTone.text), R.drawable.step_tone) }
            val topicsRow = StepInfoRow(this).apply { setData(getString(R.string.topics), profile.socialTopics.map { getString(it.title) }.joinToString(), R.drawable.step_topic) }
            // The sixth row is dropped when fewer than 6 rows fit, so listOfNotNull leaves five
            // rows.
            val typeWordRow = if (maxCount < 6) null else StepInfoRow(this).apply { setData(getString(R.string.type_word), getString(profile.stepCreateType.titleShort), R.drawable.step_generate) }

            val rows = listOfNotNull(platformRow, userTypeRow, lengthRow, toneRow, topicsRow, typeWordRow)
            // Clears any old rows before animateItems adds the new ones.
            lyItems.removeAllViews()
            animateItems(rows , 0)

            startProgressTimer()

            lottieView.layoutParams.run {
                this.height = heightLy
                width = widthLy
                lottieView.layoutParams = this
            }

            // The list height is cut down to a whole multiple of 40, for example 452 becomes 440,
            // so no row is partly shown; a count of exactly 9 keeps the layout's own height.
            if(maxCount != 9){
                lyItems.layoutParams.run {
                    val heightDp = TimeUtil.pxToDp(contentHeight)
                    this.height = (heightDp - (heightDp%40)).toDp()
                    lyItems.layoutParams = this
                }
            }
        }else{
            // With no animation to show, the header is hidden and the outcome is decided at once,
            // so a request still running is treated as failed.
            getHeaderView().visibility = View.GONE
            endCallback()
            finished = true
        }





        // Only speeds up the rows that are still pending; it does not end the timer early.
        viewModel.gptFinished().observe(this) { isGPTFinished ->
            if(isGPTFinished) {
                animationSpeed = 2.0
            }
        }
    }





    /**
     * Empty override: the back button does nothing on this screen.
     */
    override fun onBackPressed() {
        // disable
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The license client hook is called before super.onCreate.
        LicenseClientV3.onActivityCreate(this)
        super.onCreate(savedInstanceState)
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Stops the timer and any queued row posts so neither touches the views after destroy.
        progressTimer?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


}
