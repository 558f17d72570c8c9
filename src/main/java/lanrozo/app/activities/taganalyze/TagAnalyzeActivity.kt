/*
 * Shows an analysis screen for a list of hashtags that arrives as JSON in the "input" intent
 * extra. Each tag becomes an adapter element that keeps its original position. Database popularity
 * values are copied onto those elements, and the list is re-sorted whenever new values arrive. Two
 * sort buttons share one listener, which changes sortType and sortOrder; sortElements and
 * updateSortIcons then read that shared state. A toolbar button posts the tags to a shared copy
 * request, along with a limit on how many tags may be copied.
 */
package lanrozo.app.activities.taganalyze

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.promo.dialogs.ProDialogManager
import com.google.android.material.button.MaterialButton
import com.pairip.licensecheck3.LicenseClientV3
import hashtagmanager.app.R
import lanrozo.app.App
import lanrozo.app.activities.BaseActivity
import lanrozo.app.adapters.TagAnalyzeAdapter
import lanrozo.app.adapters.TagAnalyzeContentAdapterElement
import lanrozo.app.algorithm.HashtagAnalyzer
import lanrozo.app.appdata.room.tables.ETagPlace
import lanrozo.app.appdata.room.tables.TagPopularity
import lanrozo.app.customview.ViewTagCollectionData
import lanrozo.app.customview.ViewTagData
import lanrozo.app.enums.EUserActions
import lanrozo.app.enums.SortOrder
import lanrozo.app.enums.ToolbarMode
import lanrozo.app.util.AppConfig
import lanrozo.app.util.AppPrefs
import lanrozo.app.util.AppStatus
import lanrozo.app.util.extensions.normalizeTag
import kotlinx.coroutines.launch

class TagAnalyzeActivity : BaseActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: TagAnalyzeAdapter
    private lateinit var input: TagAnalyzeActivityInput

    private lateinit var letterSort: MaterialButton
    private lateinit var popularitySort: MaterialButton
    private lateinit var btCopy: ImageButton

    /**
     * Stays null until the first sort click. When sortType goes back to DEFAULT this value stays
     * set, and sortElements ignores it.
     */
    private var sortOrder: SortOrder? = null
    private var sortType = EAnalyzeSortType.DEFAULT

    // Cycles the clicked sort type through TOP_BOTTOM, BOTTOM_TOP and back to the default order
    private val sortClickListener = View.OnClickListener {
        if (isActionAllowed(EUserActions.ANALYZE_SORT)) {
            val clickedType = when (it) {
                letterSort -> EAnalyzeSortType.LETTER
                popularitySort -> EAnalyzeSortType.POPULARITY
                else -> EAnalyzeSortType.DEFAULT
            }

            // Clicking popularity three times from the start gives POPULARITY with TOP_BOTTOM,
            // then BOTTOM_TOP, then DEFAULT. At that point sortOrder is still BOTTOM_TOP, and the
            // next click on any button resets it to TOP_BOTTOM.
            if (clickedType == sortType) {
                if (sortOrder == SortOrder.BOTTOM_TOP) sortType = EAnalyzeSortType.DEFAULT
                else if (sortOrder == SortOrder.TOP_BOTTOM) sortOrder = SortOrder.BOTTOM_TOP
            } else {
                sortOrder = SortOrder.TOP_BOTTOM
                sortType = clickedType
            }

            updateSortIcons()

            // Reorders the adapter's current element objects, so popularity values already applied
            // to them move with them.
            adapter.elements = sortElements(adapter.elements, sortType, sortOrder)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        setContentView(R.layout.activity_tag_analyze)

        recyclerView = findViewById(R.id.recyclerView)
        letterSort = findViewById(R.id.letters)
        popularitySort = findViewById(R.id.popularity)
        btCopy = findViewById<ViewGroup>(R.id.toolbar).findViewById(R.id.copy)

        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager

        try {
            input = AppPrefs.gson().fromJson(intent.extras?.getString("input"), TagAnalyzeActivityInput::class.java)

            // The withIndex position is stored on each element so the DEFAULT sort can restore the
            // order the tags came in.
            adapter = TagAnalyzeAdapter(this, input.tags.withIndex().map {
                TagAnalyzeContentAdapterElement(it.index, it.value.normalizeTag())
            })
            recyclerView.adapter = adapter

            val tagDao = App.instance.getDatabase().tagDao()
            // Each emission copies the popularity rows onto the matching elements, then re-applies
            // whatever sort is active. A late update therefore keeps the user's chosen order.
            tagDao.getPopularity(input.tags).observe(this) {
                applyPopularity(adapter.elements, it)
                adapter.elements = sortElements(adapter.elements, sortType, sortOrder)
                adapter.notifyDataSetChanged()
            }

            letterSort.setOnClickListener(sortClickListener)
            popularitySort.setOnClickListener(sortClickListener)

            btCopy.setOnClickListener {
                if (isActionAllowed(EUserActions.COPY_ANALYZE)) {
                    val collection = ViewTagCollectionData(
                        input.title, adapter.tags.map { ViewTagData(it) }.toList(),
                        preCacheString = input.originalTagString,
                        tagSetSource = input.source, tagPlace = ETagPlace.ANALYZE)
                    // The copy limit is Int.MAX_VALUE when Pro is purchased or the ANALYZE action
                    // is free, and AppStatus.getFreeTagLimit() otherwise. postValue hands the pair
                    // to the shared view model's request.
                    App.instance.getSharedViewModel().getCopyTagsRequest().postValue(Pair(collection,
                        if (ProDialogManager.hasPurchasedPro() || EUserActions.ANALYZE.isFree()) Int.MAX_VALUE else AppStatus.getFreeTagLimit()
                    ))
                }
            }

            // Runs HashtagAnalyzer on the normalized tags in App.instance.appScope(). Its result
            // is not used by this screen.
            App.instance.appScope().launch { HashtagAnalyzer(input.tags.map { it.normalizeTag() }).analyze() }
        } catch (e: Throwable) {
        }
    }

    override fun getToolbarMode() = ToolbarMode.TITLE
    /**
     * The configured default popularity is read on each call and converted to Double.
     */
    override fun getDefaultPopularity() = AppConfig.DefaultValues.defaultPopularity.get().toDouble()

    override fun onCreate(savedInstanceState: Bundle?) {
        LicenseClientV3.onActivityCreate(this);
        super.onCreate(savedInstanceState);
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The title is set only after the base class has finished its own post-create work.
        setTitle(getString(R.string.analyze))
    }

    /**
     * Any negative popularity sorts after every non-negative one whatever the order, and negatives
     * compare equal; among non-negatives TOP_BOTTOM gives highest first, e.g. 0.9, 0.4, 0.1.
     */
    fun comparePopularity(p1: Double, p2: Double, sortOrder: SortOrder): Int {
        // With BOTTOM_TOP, the values 0.9, -1, 0.1 and 0.4 sort to 0.1, 0.4, 0.9, -1.
        return if (p1 < 0 && p2 < 0) 0
            else if (p1 < 0) 1
            else if (p2 < 0) -1 // We want to move unpopular tags to the end of the list
            else p1.compareTo(p2) * (if (sortOrder == SortOrder.TOP_BOTTOM) -1 else 1)
    }

    /**
     * Both icons are reset first, so a button that is no longer the active sort loses its arrow.
     */
    private fun updateSortIcons() {
        var activeButton: MaterialButton? = null

        letterSort.icon = getDrawable(R.drawable.sort_none)
        popularitySort.icon = getDrawable(R.drawable.sort_none)

        when (sortType) {
            EAnalyzeSortType.LETTER -> activeButton = letterSort
            EAnalyzeSortType.POPULARITY -> activeButton = popularitySort
            else -> {}
        }

        // This stays null when sortType is DEFAULT, which leaves both buttons showing sort_none.
        if (activeButton != null) {
            activeButton.icon = getDrawable(
                if (sortOrder == SortOrder.TOP_BOTTOM) R.drawable.sort_up_down
                else if (sortOrder == SortOrder.BOTTOM_TOP) R.drawable.sort_down_up
                else R.drawable.sort_none
            )
        }
    }

    /**
     * sortedWith returns a new list and is stable, so elements that compare equal keep their
     * current relative order.
     */
    private fun sortElements(list: List<TagAnalyzeContentAdapterElement>, type: EAnalyzeSortType, sort: SortOrder?): List<TagAnalyzeContentAdapterElement> {
        return list.sortedWith { a: TagAnalyzeContentAdapterElement, b: TagAnalyzeContentAdapterElement ->
            if (sort == null || type == EAnalyzeSortType.DEFAULT) a.index.compareTo(b.index)
            else when (type) {
                // TOP_BOTTOM puts the longest tags first; tag lengths 3, 7 and 5 come out as 7, 5,
                // 3.
                EAnalyzeSortType.LETTER -> a.tagLength.compareTo(b.tagLength) * (if (sortOrder == SortOrder.TOP_BOTTOM) -1 else 1)
                EAnalyzeSortType.POPULARITY -> comparePopularity(a.popularity, b.popularity, sort)
                else -> a.index.compareTo(b.index)
            }
        }
    }

    /**
     * Each popularity row sets the value on every element with an equal tag, so duplicate tags are
     * all updated. Elements with no matching row keep their previous popularity.
     */
    private fun applyPopularity(elements: List<TagAnalyzeContentAdapterElement>, popularity: List<TagPopularity>) {
        popularity.forEach {
            elements.filter { e ->
                e.tag == it.tag
            }.forEach { i ->
                i.popularity = it.popularity
            }
        }
    }
}
