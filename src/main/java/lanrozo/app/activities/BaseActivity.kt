package lanrozo.app.activities

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import app.promo.dialogs.ProDialogManager
import lanrozo.app.customview.MyProgressDialog
import lanrozo.app.enums.EUserActions
import lanrozo.app.enums.ToolbarMode

/**
 * Subclasses set their content in onCreateContent, so the toolbar setup and showAd run after the
 * content exists.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var progress: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content goes first, so the views are in place before the action bar is customised and
        // the ad is shown.
        onCreateContent(savedInstanceState)
        if (showsToolbar()) {
            if (getToolbarMode() == ToolbarMode.TITLE_CENTERED) supportActionBar?.run {
                // A centred title needs a custom view that fills the bar. The built-in title is
                // turned off so the title does not show twice.
                setCustomView(TextView(themedContext).apply {
                    gravity = Gravity.CENTER
                    setTextAppearance(android.R.style.TextAppearance_Material_Widget_ActionBar_Title)
                }, ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                setDisplayShowCustomEnabled(true)
                setDisplayShowTitleEnabled(false)
            }
        } else {
            supportActionBar?.hide()
        }
        showAd()
    }

    /** Sets the screen's content; runs inside onCreate. */
    open fun onCreateContent(savedInstanceState: Bundle?) {}

    protected open fun getToolbarMode(): ToolbarMode = ToolbarMode.TITLE

    open fun showsToolbar() = true

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Assigning the title to itself fires onTitleChanged, which copies it into the custom view
        // once that view exists.
        title = title
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        (supportActionBar?.customView as? TextView)?.text = title
    }

    fun showProgress() {
        // The overlay is created once and reused; later calls only change its visibility.
        if (progress == null) {
            progress = MyProgressDialog(this).also {
                findViewById<ViewGroup>(android.R.id.content).addView(it,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
        progress?.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progress?.visibility = View.GONE
    }

    /** A free action or a Pro user goes ahead; otherwise the paywall opens. */
    fun isActionAllowed(action: EUserActions): Boolean {
        // Only a blocked action opens the paywall, and it passes the action's enum name as the
        // source.
        if (action.isFree() || ProDialogManager.hasPurchasedPro()) return true
        ProDialogManager.showPaywall(this, action.name)
        return false
    }

    /** The popularity a tag has until one is known; negative means unknown. */
    open fun getDefaultPopularity() = -1.0
    /** Shows the screen's ad once its content is up; screens without ads keep this empty. */
    open fun showAd() {}

    /** Scale of tag previews on this screen. */
    open fun getPreviewScale(): Double = 1.0
    /** The header of the screen: the action bar's container. */
    open fun getHeaderView(): View = findViewById(androidx.appcompat.R.id.action_bar_container) ?: View(this)
}
