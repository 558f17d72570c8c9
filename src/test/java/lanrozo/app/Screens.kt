package lanrozo.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/** Lets the main looper run until nothing is left for now. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The texts of the shown text views (buttons included) under [root]. */
fun visibleTexts(root: View): List<String> = when {
    // A view that is not visible hides its whole subtree.
    root.visibility != View.VISIBLE -> emptyList()
    // Blank texts are dropped.
    root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
    // Depth-first, in child order, so the list follows the layout order.
    root is ViewGroup -> (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
    else -> emptyList()
}

fun visibleTexts(activity: Activity) = visibleTexts(activity.window.decorView)
