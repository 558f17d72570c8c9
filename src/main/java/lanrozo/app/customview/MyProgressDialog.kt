package lanrozo.app.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/** A progress view: a spinner centred in its frame. */
class MyProgressDialog @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * The spinner keeps its own size and is centred in the frame.
     */
    init {
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    companion object {
        /** Adds a progress view over the whole [parent], dimming it and taking its touches, and returns it. */
        @JvmStatic
        fun show(parent: ViewGroup): MyProgressDialog = MyProgressDialog(parent.context).also {
            // ARGB colour: alpha 0x66, roughly 40%, over black.
            it.setBackgroundColor(0x66000000)
            // Clickable, so touches stop here and do not reach the views below.
            it.isClickable = true
            // Added last, so it draws above its siblings and stays until it is removed from the
            // parent.
            parent.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
}
