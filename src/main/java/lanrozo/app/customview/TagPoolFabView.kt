package lanrozo.app.customview

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import hashtagmanager.app.R
import lanrozo.app.App

/** Button showing how many tags the tag pool holds. */
class TagPoolFabView(context: Context, attrs: AttributeSet? = null) : MaterialButton(context, attrs) {
    private val observer = Observer<List<String>> {
        text = resources.getQuantityString(R.plurals.tag_pool_count, it.size, it.size)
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
