/*
 * Lets the user build a new tag collection from a seed tag, or edit an existing one, by picking
 * tags from two lists that RelatedCollectionsApi fills for that tag. Picks in either list add or
 * remove tags in the TagCollectionView, which holds at most 30 tags, and each pick refreshes the
 * other list's checked chips. onCreateContent parses the JSON "input" extra, loads the collection,
 * builds both adapters and then runs the first search. Sort buttons and a two-thumb slider change
 * how both lists are shown. Saving either stores the edited collection by its place, or inserts a
 * new history entity and opens the results screen.
 */
package lanrozo.app.activities.tagview

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.pairip.licensecheck3.LicenseClientV3
import hashtagmanager.app.R
import lanrozo.app.App
import lanrozo.app.activities.BaseActivity
import lanrozo.app.adapters.ContainingTagAdapter
import lanrozo.app.adapters.TagSearchAdapter
import lanrozo.app.appdata.room.tables.ETagPlace
import lanrozo.app.appdata.room.tables.ETagSetSource
import lanrozo.app.appdata.room.tables.ETagSetType
import lanrozo.app.appdata.room.tables.TagEntity
import lanrozo.app.callables.RelatedCollectionsApi
import lanrozo.app.callables.input.TagContainingInternalInput
import lanrozo.app.callables.output.TagContainingInternalOutput
import lanrozo.app.customview.MyProgressDialog
import lanrozo.app.customview.TagCollectionView
import lanrozo.app.customview.ViewTagCollectionData
import lanrozo.app.customview.ViewTagData
import lanrozo.app.enums.SortOrder
import lanrozo.app.enums.ToolbarMode
import lanrozo.app.fragments.dialogs.TagSelectionDialog
import lanrozo.app.util.AppPrefs
import lanrozo.app.util.KeyboardUtils
import io.apptik.widget.MultiSlider
import kotlinx.coroutines.launch
import model.TagItem
import viewmodel.TagContainingViewModel

/**
 * Activity state is split between this class and the TagCollectionView, which holds the working
 * tag list that both adapters read through containsTag.
 */
class AdvancedTagGenerateEditActivity : BaseActivity() {

    /**
     * Used only to observe collectionDeleted when an existing LIST-type collection is edited.
     */
    private val viewModel: TagContainingViewModel by viewModels()

    /**
     * Set from the intent in onCreateContent; every method that reads input.type or input.tag
     * relies on that having run first.
     */
    private lateinit var input: AdvancedTagGenerateEditInput
    private lateinit var rvContaining: RecyclerView
    private lateinit var rvAdvanced : RecyclerView
    private lateinit var tagCollectionView: TagCollectionView
    private lateinit var postsBtContaining: MaterialButton
    private lateinit var postsBtRelated: MaterialButton
    private lateinit var btComplete: MaterialButton
    private lateinit var rangeSlider: MultiSlider
    private lateinit var tvSeekStart: TextView
    private lateinit var tvSeekEnd: TextView
    private lateinit var tvCharacters : TextView

    private lateinit var mLayoutManagerContaining: RecyclerView.LayoutManager
    private lateinit var mAdapterContaining: ContainingTagAdapter
    private lateinit var mLayoutManagerAdvanced: RecyclerView.LayoutManager
    private lateinit var mAdapterAdvanced: ContainingTagAdapter
    /**
     * A null sort order means unsorted; the two lists keep separate orders.
     */
    private var containingSortOrder: SortOrder? = null
    private var advancedSortOrder: SortOrder? = null
    /**
     * A thumb resting at its default (0 or 100) is treated as an open bound in applySeekFilter,
     * not as a real limit.
     */
    private var seekStartDefault = 0
    private val seekEndDefault = 100
    private var seekStart = seekStartDefault
    private var seekEnd = seekEndDefault
    private val seekMax = 100

    private lateinit var etSearch: AutoCompleteTextView
    private lateinit var ivSearch: ImageView
    private lateinit var tagSearchAutoCompleteAdapter: TagSearchAdapter
    private lateinit var progressContaining: MyProgressDialog
    private lateinit var progressAdvanced: MyProgressDialog

    private lateinit var deleteBt: Button

    /**
     * Snapshot of the collection as loaded, kept apart from the view's working copy so hasChanges
     * has a baseline; it stays null in ADVANCE_CREATE mode.
     */
    private var tagCollectionData: ViewTagCollectionData? = null

    /**
     * Tag of the latest accepted search; it starts empty so the first non-blank search always
     * runs, and async results for any other tag are dropped.
     */
    private var currentTag: String = ""

    /**
     * Separate handlers, so clearing pending search callbacks never cancels a pending slider
     * update, and the reverse.
     */
    private val searchHandler = Handler()
    private val seekHandler = Handler()

    /**
     * Cycles null -> TOP_BOTTOM -> BOTTOM_TOP -> null, so three taps from unsorted return to
     * unsorted.
     */
    private fun onContainingSortClick() {
        containingSortOrder = when (containingSortOrder) {
            SortOrder.BOTTOM_TOP -> null
            SortOrder.TOP_BOTTOM -> SortOrder.BOTTOM_TOP
            else -> SortOrder.TOP_BOTTOM
        }
        updateSortIcons()
        mAdapterContaining.setSortOrder(containingSortOrder)
    }

    private fun onRelatedSortClick() {
        advancedSortOrder = when (advancedSortOrder) {
            SortOrder.BOTTOM_TOP -> null
            SortOrder.TOP_BOTTOM -> SortOrder.BOTTOM_TOP
            else -> SortOrder.TOP_BOTTOM
        }
        updateSortIcons()
        mAdapterAdvanced.setSortOrder(advancedSortOrder)
    }

    /**
     * Thumb 0 is the lower bound and any other index the upper; labels update at once, but the
     * filter is deferred.
     */
    private fun onSeekChanged(slider: MultiSlider, thumb: MultiSlider.Thumb, thumbIndex: Int, newValue: Int) {

        if (thumbIndex == 0) {
            seekStart = newValue
            tvSeekStart.text = getString(R.string.seek_less, "%", seekStart)
        } else {
            seekEnd = newValue
            tvSeekEnd.text = getString(R.string.seek_more, "%", seekEnd)
        }

        // Each move cancels the pending apply and schedules a new one, so a drag filters once, 150
        // ms after the thumb stops.
        seekHandler.removeCallbacksAndMessages(null)
        seekHandler.postDelayed({ applySeekFilter() }, 150)
    }

    // A thumb left at its default position means that bound is open
    private fun applySeekFilter() {

        // A delayed callback can fire after finish() has been called; this skips touching the
        // adapters then.
        if (isFinishing) return

        // Example: thumbs at 0 and 60 give the range (0, 60); thumbs at 20 and 100 give (20,
        // Int.MAX_VALUE), so the upper end is unbounded.
        mAdapterContaining.setSeekRange(
            if (seekStart == seekStartDefault) 0 else seekStart,
            if (seekEnd == seekEndDefault) Int.MAX_VALUE else seekEnd,
        )

        // Conditions are written the other way round, but both adapters get the same range.
        mAdapterAdvanced.setSeekRange(
            if (seekStart != seekStartDefault) seekStart else 0,
            if (seekEnd != seekEndDefault) seekEnd else Int.MAX_VALUE,
        )
    }

    /**
     * Runs when the collectionDeleted observer fires and closes the screen 200 ms later, unless it
     * is already finishing.
     */
    private fun onTagCollectionDataChanged() {
        Handler().postDelayed({
            if (isFinishing) return@postDelayed
            finish()
        }, 200L)
    }

    /**
     * With blank text the keyboard is shown so the user can type; otherwise the text is searched
     * and the suggestions are cleared.
     */
    private fun onSearchClick() {
        if (etSearch.text.toString().isNullOrBlank()) {
            KeyboardUtils.showKeyboard(etSearch)
        } else {
            searchTags(etSearch.text.toString())
            KeyboardUtils.hideKeyboard(this)
            tagSearchAutoCompleteAdapter.clearSuggestions()
        }
    }

    /**
     * Searches the tag of the suggestion the user tapped, not the raw text in the field.
     */
    private fun onSearchItemClick(position: Int) {
        searchTags(tagSearchAutoCompleteAdapter.getItem(position).tag)
        KeyboardUtils.hideKeyboard(this)
        tagSearchAutoCompleteAdapter.clearSuggestions()
    }

    /**
     * Returns true only for the search and done actions, which consumes the event; other actions
     * return false and keep their default handling.
     */
    private fun onSearchEditorAction(actionId: Int): Boolean =
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            searchTags(etSearch.text.toString())
            KeyboardUtils.hideKeyboard(this)
            tagSearchAutoCompleteAdapter.clearSuggestions()
            true
        } else {
            false
        }

    /**
     * Icons mirror the two sort orders; a null order shows sort_none.
     */
    private fun updateSortIcons() {
        postsBtContaining.icon = ContextCompat.getDrawable(
            this, when (containingSortOrder) {
                SortOrder.TOP_BOTTOM -> R.drawable.sort_up_down
                SortOrder.BOTTOM_TOP -> R.drawable.sort_down_up
                else -> R.drawable.sort_none
            }
        )

        postsBtRelated.icon = ContextCompat.getDrawable(
            this, when (advancedSortOrder) {
                SortOrder.TOP_BOTTOM -> R.drawable.sort_up_down
                SortOrder.BOTTOM_TOP -> R.drawable.sort_down_up
                else -> R.drawable.sort_none
            }
        )
    }

    /**
     * Example: the tags "cat" and "dogs" give a count of 2 tags and 7 characters, using the summed
     * string lengths.
     */
    private fun updateCharacterCount() {
        val tags = tagCollectionView.getTagList()
        val charCount = tags.sumOf { it.length }

        tvCharacters.text = getString(
            R.string.tag_collection_char,

            resources.getQuantityString(
                R.plurals.hashtags_count,
                tags.size,
                tags.size
            ),

            resources.getQuantityString(
                R.plurals.char_count,
                charCount,
                charCount
            )
        )
    }

    /**
     * Edit and other non-create modes validate with false; create mode validates with true and
     * produces a new entity.
     */
    private fun onSaveClick() {
        if (input.type != EAdvanceViewType.ADVANCE_CREATE) {
            // The screen stays open when validation fails, so the user can correct the collection.
            if (tagCollectionView.validate(false, hasChanges())) {
                val tagList = tagCollectionView.getTagList()

                // TAG_POOL adds the tags to the app pool and also pushes them to an open
                // TagSelectionDialog; BAN_CHECKER only pushes them to the dialog; any other place
                // saves through the collection view.
                if (input.currentPlace == ETagPlace.TAG_POOL) {
                    App.instance.getTagPool().addTags(tagList)
                    TagSelectionDialog.getInstance()?.updateTags(tagList)
                } else if (input.currentPlace == ETagPlace.BAN_CHECKER) {
                    TagSelectionDialog.getInstance()?.updateTags(tagList)
                } else {
                    tagCollectionView.saveCollection(false, hasChanges())
                }

                finish()
            }
        } else {
            val isComplete = tagCollectionView.validate(true, hasChanges())
            if (isComplete) {
                // The entity is handed to TagsResultViewActivity as JSON under the same "input"
                // key this activity reads.
                val tags = createAndSaveTagEntity(
                    tagCollectionView.getTagList()
                )
                val intent = Intent(this, TagsResultViewActivity::class.java)
                intent.putExtra(
                    "input",
                    AppPrefs.gson().toJson(
                        TagsResultViewActivityInput(
                            tags
                        )
                    )
                )
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Builds the entity with input.tag as its name, source ADVANCE_CREATED, type HISTORY, the tag
     * items and a string form from AppPrefs.tagsToString.
     */
    private fun createAndSaveTagEntity(tagList: List<String>): TagEntity {
        val tagItems = tagList.map { TagItem(it) }
        val entity = TagEntity(
            input.tag,
            ETagSetSource.ADVANCE_CREATED,
            ETagSetType.HISTORY,
            ArrayList(tagItems),
            AppPrefs.tagsToString(tagItems.map { it.tag })
        )

        // The insert is launched and not awaited, so the entity is returned, and can reach the
        // next screen, before the insert finishes.
        App.instance.appScope()
            .launch {
                App.instance.getTagSetDao().insert(entity)
            }

        return entity
    }

    // Debounced search: reloads both tag lists for the new tag
    private fun searchTags(tag: String) {
        // Any pending search is cancelled even when the new tag is then skipped.
        searchHandler.removeCallbacksAndMessages(null)

        // A blank tag, or the tag already current, does nothing, and the progress indicators stay
        // as they are.
        if (tag != currentTag && !tag.isNullOrBlank()) {
            progressAdvanced.visibility = View.VISIBLE
            progressContaining.visibility = View.VISIBLE

            searchHandler.postDelayed({
                // currentTag changes when the posted block runs, not at call time, so the
                // staleness check compares against the last search that really started.
                currentTag = tag

                // The two fetches run independently; each one hides only its own progress bar and
                // fills only its own list.
                App.instance.appScope().launch {
                    val containingData = fetchContainingTags(tag)

                    runOnUiThread {
                        // Results of an outdated search are dropped
                        if (tag == currentTag) {
                            progressContaining.visibility = View.GONE
                            mAdapterContaining.setItems(containingData)
                            // The sort order is applied again after setItems so the new items
                            // follow the chosen order.
                            mAdapterContaining.setSortOrder(containingSortOrder)
                        }
                    }
                }

                App.instance.appScope().launch {
                    val relatedData = RelatedCollectionsApi.fetchRelatedTags(tag)

                    runOnUiThread {
                        if (tag == currentTag) {
                            progressAdvanced.visibility = View.GONE
                            mAdapterAdvanced.setItems(relatedData)
                            mAdapterAdvanced.setSortOrder(advancedSortOrder)
                        }
                    }
                }
            }, 0)
        }
    }

    /**
     * Wraps the tag into the input type that getTagContainingInternal expects; the result may be
     * null.
     */
    private suspend fun fetchContainingTags(tag: String): TagContainingInternalOutput? {
        return RelatedCollectionsApi.getTagContainingInternal(TagContainingInternalInput(tag))
    }

    /**
     * Both buttons share one listener, and only the positive button deletes; closing the screen is
     * left to the collectionDeleted observer where it is registered.
     */
    private fun showDeleteConfirm() {

        val clickListener: DialogInterface.OnClickListener =
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    tagCollectionView.deleteCollection()
                }
            }

        val dialog = AlertDialog.Builder(this).setMessage(R.string.sure_delete)
            .setPositiveButton(R.string.delete, clickListener)
            .setNegativeButton(R.string.cancel, clickListener)
            .create()


        // Showing a dialog on a finishing activity is skipped.
        if (!isFinishing) {
            dialog.show()
        }

    }

    /**
     * Save runs onSaveClick, which closes the screen only if validation passes; Discard finishes
     * without saving; the neutral Cancel button just dismisses the dialog.
     */
    private fun showDiscardDialog() {
        val clickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> onSaveClick()
                DialogInterface.BUTTON_NEGATIVE -> finish()
                else -> {

                }
            }
        }

        val dialog =
            AlertDialog.Builder(this).setMessage(R.string.are_you_sure_changes)
                .setPositiveButton(R.string.save, clickListener).setNeutralButton(R.string.cancel, clickListener)
                .setNegativeButton(R.string.discard, clickListener).create()

        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * The result is the Boolean returned by setCollection, given the loaded snapshot or, in create
     * mode, a one-tag collection of input.tag; it calls setCollection on every check.
     */
    private fun hasChanges(): Boolean =
        if (tagCollectionData != null) {
            tagCollectionView.setCollection(tagCollectionData!!)
        } else {
            tagCollectionView.setCollection(
                ViewTagCollectionData(
                    input.tag, mutableListOf(ViewTagData(input.tag))
                )
            )
        }

    private fun onDeleteClick() {
        showDeleteConfirm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so it runs ahead of the base activity's setup.
        LicenseClientV3.onActivityCreate(this)
        super.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Title is set after creation has finished, overriding any title set while the base class
        // was setting up.
        title = getString(R.string.advance_generate_title)
    }

    override fun getToolbarMode(): ToolbarMode {
        return ToolbarMode.TITLE_CENTERED
    }

    /**
     * Order matters: views are bound, then input is parsed, the collection is loaded and the
     * adapters are built, and only then does the first search run, since its results go into the
     * adapters.
     */
    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        setContentView(R.layout.activity_advanced_tag_generate)

        tagCollectionView = findViewById(R.id.tag_collection)
        rvContaining = findViewById(R.id.rv_containing)
        rvAdvanced = findViewById(R.id.rv_related)
        etSearch = findViewById(R.id.tag_search)
        ivSearch = findViewById(R.id.search_iv)
        progressContaining = findViewById(R.id.progressBarContaining)
        progressAdvanced = findViewById(R.id.progressBarRelated)
        postsBtContaining = findViewById(R.id.tv_posts1)
        postsBtRelated = findViewById(R.id.tv_posts2)
        rangeSlider = findViewById(R.id.range_slider)
        tvSeekEnd = findViewById(R.id.tv_seek_end)
        tvSeekStart = findViewById(R.id.tv_seek_start)
        btComplete = findViewById(R.id.bt_complete)
        tvCharacters = findViewById(R.id.tv_character_count)

        val toolbar = findViewById<ViewGroup>(R.id.toolbar)
        deleteBt = toolbar.findViewById(R.id.tb_delete)

        // Hidden by default; only editing a LIST-type entity shows it.
        deleteBt.visibility = View.GONE
        deleteBt.setOnClickListener { this.onDeleteClick() }

        tvSeekStart.setText(
            getString(
                R.string.seek_less,
                "%",
                seekStart
            )
        )

        tvSeekEnd.setText(
            getString(
                R.string.seek_more,
                "%",
                seekEnd
            )
        )


        // Slider spans 0..100 and the upper thumb starts at 100, so both thumbs begin at their
        // open defaults.
        rangeSlider.setMax(seekMax)
        rangeSlider.setMin(0)
        rangeSlider.getThumb(1).setValue(seekMax)

        rangeSlider.setOnThumbValueChangeListener { multiSlider, thumb, thumbIndex, value ->
            onSeekChanged(multiSlider, thumb, thumbIndex, value)
        }

        // The extra is a JSON string of AdvancedTagGenerateEditInput.
        input = AppPrefs.gson().fromJson(
            intent.extras?.getString("input"),
            AdvancedTagGenerateEditInput::class.java
        )

        etSearch.setText(input.tag)

        if (input.type == EAdvanceViewType.EDIT) {
            // Delete is offered only for LIST-type entities, and only there is the deletion
            // observer registered.
            if (input.tagEntity?.type == ETagSetType.LIST) {
                deleteBt.visibility = View.VISIBLE

                viewModel.collectionDeleted().observe(
                    this
                ) {
                    onTagCollectionDataChanged()
                }
            }
        }

        ivSearch.setOnClickListener {
            this.onSearchClick()
        }

        tagSearchAutoCompleteAdapter = TagSearchAdapter(this)
        etSearch.setAdapter(tagSearchAutoCompleteAdapter)

        etSearch.setOnItemClickListener { p, v, position, id ->
            onSearchItemClick(position)
        }

        etSearch.setOnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(actionId)
        }

        if (input.type != EAdvanceViewType.ADVANCE_CREATE) {
            // Every mode except ADVANCE_CREATE requires tagEntity to be present.
            val tagEntity = input.tagEntity!!

            // Built separately from the copy loaded below, with its own lists, so edits in the
            // view do not change this baseline; only the loaded copy is marked ETagPlace.EDIT.
            tagCollectionData = ViewTagCollectionData(
                tagEntity.tag,
                tagEntity.tags.map {
                    ViewTagData(it.tag)
                }.toMutableList(),
                listOf(),
                tagEntity.source,
                tagEntity.id,
                true,
                listPlace = tagEntity.listPlace
            )

            tagCollectionView.loadCollection(
                ViewTagCollectionData(
                    tagEntity.tag,
                    tagEntity.tags.map {
                        ViewTagData(it.tag)
                    }.toMutableList(),
                    listOf(),
                    tagEntity.source,
                    tagEntity.id,
                    true,
                    ETagPlace.EDIT,
                    tagEntity.listPlace
                ),
                listOf()
            )
        } else {
            // A new collection starts with only the seed tag and a random 10-character id.
            tagCollectionView.loadCollection(
                ViewTagCollectionData(
                    input.tag,
                    mutableListOf(ViewTagData(input.tag)),
                    listOf(),
                    ETagSetSource.ADVANCE_CREATED,
                    AppPrefs.randomString(10),
                    true,
                    ETagPlace.ADVANCE_CREATE
                ),
                listOf()
            )
        }

        // This listener refers to adapters created further down, so it must not fire before they
        // exist; unchecking a tag removes it and updates the count.
        tagCollectionView.setOnCheckedChangedListener { tag: String, isChecked: Boolean ->
            if (!isChecked) {
                tagCollectionView.removeTag(tag)
                updateCharacterCount()
            }
            // Both lists are redrawn so their chips match the collection's current contents.
            mAdapterAdvanced.notifyDataSetChanged()
            mAdapterContaining.notifyDataSetChanged()
        }

        updateSortIcons()

        postsBtContaining.setOnClickListener { this.onContainingSortClick() }

        postsBtRelated.setOnClickListener { this.onRelatedSortClick() }

        mLayoutManagerContaining = LinearLayoutManager(this)
        rvContaining.setLayoutManager(mLayoutManagerContaining)


        // Picks are capped at 30 tags: when 30 are already present, the chip is unchecked again
        // and the callback returns early, skipping the count update and the refresh of the other
        // list.
        mAdapterContaining = ContainingTagAdapter(
            this,
            listOf(),
            isChecked = { tagCollectionView.containsTag(it) },
            onItemCheckedChange = { chip, tag, isChecked ->
                if (isChecked) {
                    if (tagCollectionView.getTagList().size < 30) {
                        tagCollectionView.addTag(tag)
                    } else {
                        chip.setChecked(false)
                        return@ContainingTagAdapter
                    }
                } else {
                    tagCollectionView.removeTag(tag)
                }

                updateCharacterCount()

                mAdapterAdvanced.notifyDataSetChanged()
            })
        mAdapterContaining.setSelectable(true)
        rvContaining.setAdapter(mAdapterContaining)

        mLayoutManagerAdvanced = LinearLayoutManager(this)
        rvAdvanced.setLayoutManager(mLayoutManagerAdvanced)


        // Mirrors the containing adapter with the same 30-tag cap, but refreshes the containing
        // list instead.
        mAdapterAdvanced = ContainingTagAdapter(
            this,
            listOf(),
            isChecked = { tagCollectionView.containsTag(it) },
            onItemCheckedChange = { chip, tag, isChecked ->
                if (isChecked) {
                    if (tagCollectionView.getTagList().size < 30) {
                        tagCollectionView.addTag(tag)
                    } else {
                        chip.setChecked(false)
                        return@ContainingTagAdapter
                    }
                } else {
                    tagCollectionView.removeTag(tag)
                }

                updateCharacterCount()

                mAdapterContaining.notifyDataSetChanged()
            })
        mAdapterAdvanced.setSelectable(true)
        rvAdvanced.setAdapter(mAdapterAdvanced)


        // Because currentTag starts empty, this first search runs whenever input.tag is not blank.
        searchTags(input.tag)

        updateCharacterCount()

        btComplete.setOnClickListener { this.onSaveClick() }
    }

    override fun onBackPressed() {
        // Unsaved changes trigger the save, discard or cancel dialog instead of leaving the
        // screen.
        if (hasChanges()) {
            showDiscardDialog()
        } else {
            super.onBackPressed()
        }
    }
}
