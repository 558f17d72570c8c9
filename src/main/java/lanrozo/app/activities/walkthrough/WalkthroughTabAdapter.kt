/*
 * Builds one slide fragment per walkthrough item. The title and text travel in the argument
 * Bundle, so the state pager adapter can recreate a slide from saved state, and the fragment reads
 * them back once its view exists. Only the current slide is resumed, which is what
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT requests.
 */
package lanrozo.app.activities.walkthrough

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import hashtagmanager.app.R
import lanrozo.app.models.WalkthroughContainer

class WalkthroughTabAdapter(fm: FragmentManager, private val container: WalkthroughContainer) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = container.items.size

    /**
     * The position indexes container.items directly, so it must stay below getCount.
     */
    override fun getItem(position: Int): Fragment = WalkthroughSlideFragment().apply {
        arguments = Bundle().apply {
            putString("title", container.items[position].title)
            putString("text", container.items[position].text)
        }
    }
}

class WalkthroughSlideFragment : Fragment(R.layout.fragment_walkthrough_slide) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws for a slide created without arguments. Slides are therefore
        // valid only when getItem or the framework's restore creates them.
        view.findViewById<TextView>(R.id.slide_title).text = requireArguments().getString("title")
        view.findViewById<TextView>(R.id.slide_text).text = requireArguments().getString("text")
    }
}
