package lanrozo.app.util

import android.content.Context
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

/** A pager scroller whose page moves all take the same time, however far they go. */
class PagerScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        // The requested duration is ignored. Every scroll takes 450 ms, decelerating, whatever dx
        // and dy are.
        super.startScroll(startX, startY, dx, dy, 450)
    }
}
