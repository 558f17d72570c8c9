/*
 * Shows a paged walkthrough of the slides in the configured walkthrough container, with a row of
 * dots that marks the current slide and a button that steps through the slides. onCreateContent
 * reads the container. If the container has no items, the activity returns RESULT_OK at once.
 * Otherwise it builds the adapter, adds one dot per item and registers a page listener that
 * recolours the dots. Each button click goes to advanceOrFinish, which moves the pager forward
 * until the last slide. On the last slide it hides the content and shows the win-back offer, and
 * the activity finishes only when the offer's callback runs.
 */
package lanrozo.app.activities.walkthrough

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import app.promo.dialogs.ProDialogManager
import com.pairip.licensecheck3.LicenseClientV3
import hashtagmanager.app.R
import lanrozo.app.activities.BaseActivity
import lanrozo.app.util.AppConfig
import lanrozo.app.util.AppPrefs
import lanrozo.app.util.PagerScroller
import lanrozo.app.util.TimeUtil

class WalkthroughActivity : BaseActivity() {

    companion object

    private lateinit var pager: ViewPager
    lateinit var ly_dots: LinearLayout
    lateinit var continueButton: Button
    lateinit var adapter: WalkthroughTabAdapter

    private var action: String? = null
    /**
     * One image per slide, in the same order as the pager positions, so onPageSelected can
     * recolour them by index.
     */
    val dots = mutableListOf<AppCompatImageView>()
    lateinit var pageChangeListener: ViewPager.OnPageChangeListener

    override fun showsToolbar() = false

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        setContentView(R.layout.activity_walkthrough)

        pager         = findViewById(R.id.pager)
        ly_dots       = findViewById(R.id.ly_dots)
        continueButton = findViewById(R.id.continue_bt)

        action = intent.action

        val container = AppConfig.WALKTHROUGH_CONTAINER.get()
        // Returning here also skips setting the click listener, so advanceOrFinish never reads the
        // adapter, which stays uninitialised.
        if (container.items.isEmpty()) {
            setResult(RESULT_OK)
            finish()
            return
        }

        // Only a launch with the "SPLASH" action records the container id as shown. Launches with
        // any other action, or none, leave the stored id alone and relabel the button as done.
        if ("SPLASH" == action) {
            AppPrefs.setShownWalkthroughId(container.id)
        } else {
            continueButton.setText(R.string.done)
        }

        adapter = WalkthroughTabAdapter(supportFragmentManager, container)

        pager.adapter = adapter

        // Each dot is a 10dp square, and every dot after the first has a 5dp left margin. For
        // three items the row is 10 + 15 + 15 = 40dp wide.
        val cellCount = container.items.size
        for (i in 0 until cellCount) {
            val dot = AppCompatImageView(this)
            val width  = TimeUtil.dpToPx(10)
            val height = TimeUtil.dpToPx(10)
            val params = LinearLayout.LayoutParams(width, height)
            if (i != 0) {
                params.leftMargin = TimeUtil.dpToPx(5)
            }
            dot.layoutParams = params

            // The first dot starts black to match currentItem 0, which is set below.
            if (i == 0) {
                dot.setImageResource(R.drawable.dot_black_circle)
            } else {
                dot.setImageResource(R.drawable.dot_gray_circle)
            }
            ly_dots.addView(dot)
            dots.add(dot)
        }

        pageChangeListener = object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                // Every dot is reset on each selection, so exactly one is black. For example,
                // selecting 2 of 4 turns dots 0, 1 and 3 grey.
                for (i in dots.indices) {
                    if (position == i) {
                        dots[i].setImageResource(R.drawable.dot_black_circle)
                    } else {
                        dots[i].setImageResource(R.drawable.dot_gray_circle)
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        }

        // Swaps the pager's internal scroller for a custom one
        try {
            // If the private field is missing or cannot be set, the throwable is swallowed and the
            // pager keeps its default scroller.
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            mScroller.set(pager, PagerScroller(pager.context))
        } catch (_: Throwable) {
        }

        // Clearing first leaves the dot listener as the only registered page listener.
        pager.clearOnPageChangeListeners()
        pager.addOnPageChangeListener(pageChangeListener)
        pager.offscreenPageLimit = 4
        pager.currentItem = 0

        continueButton.setOnClickListener { advanceOrFinish() }
    }

    /**
     * Moves to the next slide; on the last one hides the walkthrough and shows
     * the dialog, finishing once it is done.
     */
    private fun advanceOrFinish() {
        // On the last of three slides (index 2), nextIndex is 3, which is not less than the count
        // of 3, so the walkthrough ends.
        val nextIndex = pager.currentItem + 1
        val itemCount = adapter.count
        if (nextIndex >= itemCount) {
            // With the button gone, nothing on screen can trigger this branch again while the
            // offer is pending.
            pager.visibility      = View.GONE
            ly_dots.visibility    = View.GONE
            continueButton.visibility = View.GONE
            // The activity's simple class name is passed as the second argument. RESULT_OK and
            // finish happen only inside the completion lambda.
            ProDialogManager.showWinbackOffer(
                this,
                WalkthroughActivity::class.java.simpleName
            ) {
                setResult(RESULT_OK)
                finish()
            }
        } else {
            pager.setCurrentItem(pager.currentItem + 1, true)
        }
    }

    /**
     * The license client is called before super.onCreate, so it runs ahead of the base activity's
     * own creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LicenseClientV3.onActivityCreate(this)
        super.onCreate(savedInstanceState)
    }
}
