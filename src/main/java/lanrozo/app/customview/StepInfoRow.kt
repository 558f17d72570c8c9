/*
 * Horizontal row built in code: a 24 dp icon, a label taking the spare width, the value, and a 24
 * dp spinner that starts hidden. setData fills the texts and the icon. setAnimationLoading shows
 * the spinner in the value's place for duration milliseconds.
 */
package lanrozo.app.customview

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import lanrozo.app.util.extensions.toDp

/** A profile summary row: icon, label and value; the value shows once its loading animation ends. */
class StepInfoRow(context: Context) : LinearLayout(context) {
    private val icon = ImageView(context)
    private val label = TextView(context)
    private val value = TextView(context)
    private val loading = ProgressBar(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = 40.toDp()
        addView(icon, LayoutParams(24.toDp(), 24.toDp()))
        addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = 8.toDp() })
        addView(value)
        addView(loading, LayoutParams(24.toDp(), 24.toDp()))
        loading.visibility = GONE
    }

    fun setData(label: String, value: String, @DrawableRes icon: Int) {
        this.label.text = label
        this.value.text = value
        this.icon.setImageResource(icon)
    }

    fun setAnimationLoading(duration: Long) {
        loading.visibility = VISIBLE
        // INVISIBLE keeps the value's width, so the row does not shift while the spinner shows.
        value.visibility = INVISIBLE
        // Each call posts its own restore, so with overlapping calls the first deadline ends the
        // spinner.
        postDelayed({
            loading.visibility = GONE
            value.visibility = VISIBLE
        }, duration)
    }
}
