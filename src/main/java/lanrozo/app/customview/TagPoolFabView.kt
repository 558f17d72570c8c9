/*
 * Button counting the app's tag pool; a tap opens TagSelectionDialog on the pool's current tags.
 * It observes the pool with observeForever from attach to detach, so it needs no lifecycle owner
 * and stops updating once it is off the window.
 */
package lanrozo.app.customview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import hashtagmanager.app.R
import lanrozo.app.App
import lanrozo.app.fragments.dialogs.TagSelectionDialog

/** Button showing how many tags the tag pool holds. */
class TagPoolFabView(context: Context, attrs: AttributeSet? = null) : MaterialButton(context, attrs) {
    private val observer = Observer<List<String>> {
        text = resources.getQuantityString(R.plurals.tag_pool_count, it.size, it.size)
    }

    init {
        // Needs an Activity context. A pool with no value yet opens an empty list.
        setOnClickListener { TagSelectionDialog.show(context as Activity, App.instance.getTagPool().tags().value.orEmpty()) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        App.instance.getTagPool().tags().observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        App.instance.getTagPool().tags().removeObserver(observer)
        super.onDetachedFromWindow()
    }
}
