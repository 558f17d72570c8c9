/*
 * Shows one or more generated text results as swipeable pages, starting from a saved entry that is
 * loaded by the id passed in the intent. showEntity decodes that entry into the page input and the
 * start input, then fills the shared pages list that the adapter reads, and appends a page for
 * each new result the view model emits. The page-change callback and the saved-results observer
 * both read pages and the current pager position to set the dots, the save button and which
 * controls are shown. The copy and save buttons only post flags to the view model.
 */
package lanrozo.app.activities.ai

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.pairip.licensecheck3.LicenseClientV3
import hashtagmanager.app.R
import lanrozo.app.App
import lanrozo.app.activities.BaseActivity
import lanrozo.app.appdata.room.tables.SavedDataEntity
import lanrozo.app.callables.input.BaseGenerateInput
import lanrozo.app.callables.input.GPTToolsType
import lanrozo.app.customview.TagPoolFabView
import lanrozo.app.enums.SavedDataSource
import lanrozo.app.enums.ToolbarMode
import lanrozo.app.fragments.homepage.gptresult.GptResultFragmentData
import lanrozo.app.repository.SavedResultRepository
import lanrozo.app.util.AppPrefs
import lanrozo.app.util.PagerScroller
import lanrozo.app.util.TimeUtil.dpToPx
import kotlinx.coroutines.launch
import app.promo.dialogs.ProDialogManager
import viewmodel.GptResultViewModel

class GPTResultActivity : BaseActivity() {

    /**
     * Built only in showEntity, so it stays uninitialized when no saved entry id arrives or either
     * input fails to decode.
     */
    private lateinit var resultAdapter: GptResultAdapter
    private lateinit var viewPager: ViewPager2
    private lateinit var lyButtons: View
    private lateinit var btCopy: Button
    private lateinit var btSave: MaterialButton
    private lateinit var tagPoolFabView: TagPoolFabView
    private lateinit var btContinue: Button
    /**
     * Kept so that setupViewPager can unregister the previous callback before registering a new
     * one, which avoids running duplicate callbacks.
     */
    lateinit var pageChangeCallback: ViewPager2.OnPageChangeCallback
    lateinit var ly_dots: LinearLayout
    private var startInput: BaseGenerateInput? = null
    private var savedInput: BaseGenerateInput? = null
    /**
     * Set only in showEntity, to the text of the saved entry.
     */
    private lateinit var result: String
    private var fromSteps = false


    /**
     * The view model is scoped to this activity and shared with the pages through
     * resultViewModel.
     */
    private val viewModel by viewModels<GptResultViewModel>()
    /**
     * Rebuilds one 10dp dot per page with a 5dp gap, so 3 pages give 10+5+10+5+10 = 40dp. The
     * first dot is always drawn black, whatever page is current, until onPageSelected runs again.
     */
    private fun updateDots() {
        ly_dots.removeAllViews()
        dots.clear()
        for (i in 0 until pages.size) {
            val dot = AppCompatImageView(this)
            val params = LinearLayout.LayoutParams(
                dpToPx(10), dpToPx(10)
            )
            if (i != 0) params.leftMargin = dpToPx(5)
            dot.layoutParams = params
            if (i == 0)
                dot.setImageResource(R.drawable.dot_black_circle)
            else
                dot.setImageResource(R.drawable.dot_gray_circle)
            ly_dots.addView(dot)
            dots.add(dot)
        }

        // With zero pages or one page the row is hidden.
        if (pages.size <= 1) {
            ly_dots.visibility = View.GONE
        } else {
            ly_dots.visibility = View.VISIBLE
        }
    }

    /**
     * Registers the page callback that updates the dots and buttons for the current page
     */
    private fun setupViewPager() {
        if (this::pageChangeCallback.isInitialized) viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Relies on dots and pages having the same indices, which holds because updateDots
                // runs after every change to pages.
                for (i in 0 until dots.size) {
                    if (position == i) {
                        dots[i].setImageResource(R.drawable.dot_black_circle)
                    } else {
                        dots[i].setImageResource(R.drawable.dot_gray_circle)
                    }
                }
                // The save icon shows whether this page's text is already in the saved-results
                // repository.
                val inList = SavedResultRepository.instance
                    .containsResult(pages[position].result)
                if (inList) {
                    btSave.setIconResource(R.drawable.list_white)
                } else {
                    btSave.setIconResource(R.drawable.add_to_list)
                }

                // Pages of the two tag types show the tag pool view in place of the save and copy
                // buttons. All other types show save and copy.
                if (pages[position].input.type != GPTToolsType.CAPTION_TO_TAG &&
                    pages[position].input.type != GPTToolsType.TAG_TRANSFORM
                ) {
                    tagPoolFabView.visibility = View.GONE
                    btSave.visibility = View.VISIBLE
                    btCopy.visibility = View.VISIBLE
                } else {
                    tagPoolFabView.visibility = View.VISIBLE
                    btSave.visibility = View.GONE
                    btCopy.visibility = View.GONE
                }
            }
        }
        // Sets a custom scroller by reflection
        try {
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val scroller = PagerScroller(
                viewPager.context
            )
            mScroller[viewPager] = scroller
        } catch (e: Throwable) {
        }
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }


    override fun getToolbarMode(): ToolbarMode {
        return ToolbarMode.TITLE
    }

    /**
     * The same list instance is handed to GptResultAdapter, so items are added here and then
     * announced through notifyItemInserted.
     */
    private val pages = mutableListOf<GptResultFragmentData>()


    val dots = mutableListOf<AppCompatImageView>()

    fun resultViewModel(): GptResultViewModel = viewModel


    /**
     * Stored fields hold the type id and the JSON, split by "~~~~". The !! throws when no
     * GPTToolsType has a matching id. The pager is only set up when both inputs decode. The whole
     * body is posted to the UI thread because the caller runs in a coroutine.
     */
    private fun showEntity(savedDataEntity: SavedDataEntity) {
        runOnUiThread {
            savedDataEntity.type.gptType?.let { setTitle(it.textHeader) }
            savedDataEntity.jsonData?.let {
                // Format: typeId~~~~json
                val split: List<String> = it.split("~~~~")
                val cl = GPTToolsType.values()
                    .firstOrNull { type: GPTToolsType -> type.id == split[0] }!!.classType

                savedInput = AppPrefs.gson()
                    .fromJson(split[1], cl)
            }

            savedDataEntity.data2?.let {
                val split2: List<String> = it.split("~~~~")


                val cl2 = GPTToolsType.values()
                    .firstOrNull { type: GPTToolsType -> type.id == split2[0] }!!.classType

                startInput = AppPrefs.gson()
                    .fromJson(split2[1], cl2)


            }

            // When data2 is missing, the saved input also acts as the start input.
            if (startInput == null && savedInput != null) startInput = savedInput
            val saved = savedInput
            val start = startInput
            if (saved != null && start != null) {
                resultViewModel().setInput(start)
                setTitle(start.type.textHeader)
                resultViewModel().setInput(start)
                result = savedDataEntity.text
                // The first page keeps the entity id and is marked temporary only when the entry
                // came from the TEMP source.
                pages.add(
                    GptResultFragmentData(
                        saved,
                        result,
                        savedDataEntity.id,
                        savedDataEntity.source
                            == SavedDataSource.TEMP
                    )
                )
                resultAdapter =
                    GptResultAdapter(this, pages)
                viewPager.adapter = resultAdapter
                setupViewPager()
                updateDots()
                // Each later result gets a new page built from the start input, with no id and
                // marked temporary, and the dots are rebuilt to match.
                resultViewModel().results().observe(this) { newResult ->
                    pages.add(GptResultFragmentData(start, newResult, null, true))
                    resultAdapter.notifyItemInserted(pages.size - 1)
                    updateDots()
                }
            }
        }
    }


    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        setContentView(R.layout.activity_gpt_result)

        viewPager = findViewById(R.id.pager)
        ly_dots = findViewById(R.id.ly_dots)
        lyButtons = findViewById(R.id.ly_buttons)
        btCopy = findViewById(R.id.copy_bt)
        btSave = findViewById(R.id.bt_save)
        btContinue = findViewById(R.id.bt_continue)


        tagPoolFabView = findViewById(R.id.tag_pool_view)

        // Opened from the steps flow: the continue button is shown and the button row is raised by
        // 90dp instead of 12dp.
        fromSteps = intent.getBooleanExtra("fromSteps", false)
        val params = lyButtons.layoutParams as RelativeLayout.LayoutParams
        if (fromSteps) {
            btContinue.visibility = View.VISIBLE
            params.bottomMargin = dpToPx(90)
            App.instance.setStepsActivity(this)
        } else {
            btContinue.visibility = View.GONE
            params.bottomMargin = dpToPx(12)
        }
        lyButtons.layoutParams = params

        // Returns RESULT_OK with an empty intent to the activity that started this one.
        btContinue.setOnClickListener {
            setResult(RESULT_OK, Intent())
            finish()
        }

        // The entry is loaded off the main thread in the app-wide scope, and showEntity then
        // switches back to the UI thread. With no id extra, no pages are ever created.
        intent.getStringExtra("savedDataEntityId")?.let { id ->
            App.instance.appScope().launch {
                loadSavedData(id)?.let { showEntity(it) }
            }
        }
        // After 750ms the paywall opens, but only for users who have not bought Pro and did not
        // come from the steps flow. Purchase and finishing state are checked again when it fires.
        // If the entry has not loaded by then, the AUTO_POST_WRITER id is used as the source.
        if (!ProDialogManager.hasPurchasedPro() && !fromSteps)
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isFinishing) {
                    if (!ProDialogManager.hasPurchasedPro()) {
                        ProDialogManager.showPaywall(
                            this,
                            startInput?.type?.id ?: GPTToolsType.AUTO_POST_WRITER.id
                        )
                    }
                }
            }, 750)
        SavedResultRepository.instance.savedResults().observe(this) {
            // This guard skips the update while pages is still empty, for example when the list
            // changes before the entry has loaded, since currentItem is then 0.
            if (pages.size > viewPager.currentItem) {
                val inList = SavedResultRepository.instance
                    .containsResult(pages[viewPager.currentItem].result)
                if (inList) {
                    btSave.setIconResource(R.drawable.list_white)
                    btSave.setText(R.string.added_to_list_)
                } else {
                    btSave.setIconResource(R.drawable.add_to_list)
                    btSave.setText(R.string.add_to_list)
                }
            }
        }


        btCopy.setOnClickListener {
            it.performHapticFeedback(
                HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            )
            // The button only raises a flag on the shared view model and does no copying itself.
            resultViewModel().copyRequested().postValue(true)
        }

        btSave.setOnClickListener {
            it.performHapticFeedback(
                HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            )
            resultViewModel().saveRequested().postValue(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so it runs ahead of any content setup in BaseActivity.
        LicenseClientV3.onActivityCreate(this)
        super.onCreate(savedInstanceState)

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

}
