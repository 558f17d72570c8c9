package lanrozo.app.util

import android.content.Context
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

/** A pager scroller that takes the same steady time for every page change. */
class PagerScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, 600)
    }
}
