/*
 * Pages a list of result texts through a ViewPager2, with one fragment per item. Each page shows
 * its text in a selectable scroll view and observes the activity's shared copy and save flags.
 * Only the page whose data is the pager's current item acts on a flag, and it sets the flag back
 * to false first. Copy puts the text on the clipboard and shows a toast. Save starts a coroutine
 * in the app-wide scope that adds the page's data to the saved results.
 */
package lanrozo.app.activities.ai

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import hashtagmanager.app.R
import kotlinx.coroutines.launch
import lanrozo.app.App
import lanrozo.app.fragments.homepage.gptresult.GptResultFragmentData
import lanrozo.app.repository.SavedResultRepository
import lanrozo.app.util.TimeUtil

class GptResultAdapter(activity: FragmentActivity, val items: List<GptResultFragmentData>) : FragmentStateAdapter(activity) {
    override fun getItemCount() = items.size

    /**
     * The page gets its data through a property, not through arguments, so only fragments made
     * here carry it. A page with null data shows no text and ignores both requests.
     */
    override fun createFragment(position: Int): Fragment = GptResultPageFragment().also { it.data = items[position] }
}

/** One result page; while it is on screen it answers the activity's copy and save requests. */
class GptResultPageFragment : Fragment() {
    var data: GptResultFragmentData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScrollView(requireContext()).apply {
            val pad = TimeUtil.dpToPx(16)
            addView(TextView(context).apply {
                text = data?.result
                textSize = 16f
                setTextIsSelectable(true)
                setPadding(pad, pad, pad, pad)
            })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity() as GPTResultActivity
        val model = activity.resultViewModel()
        // Every page observes the same LiveData, so every page receives each true value. LiveData
        // also hands the last value to a new observer.
        model.copyRequested().observe(viewLifecycleOwner) {
            val page = data
            if (it == true && page != null && onScreen(activity)) {
                // The flag goes back to false before the copy. A page created later then receives
                // false instead of repeating the copy, and the other pages ignore the false they
                // are sent.
                model.copyRequested().value = false
                activity.getSystemService(ClipboardManager::class.java)
                    .setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name_), page.result))
                Toast.makeText(activity, R.string.copied, Toast.LENGTH_SHORT).show()
            }
        }
        model.saveRequested().observe(viewLifecycleOwner) {
            val page = data
            if (it == true && page != null && onScreen(activity)) {
                model.saveRequested().value = false
                // The save runs in the app's scope rather than the fragment's, so it continues
                // after the page is gone.
                App.instance.appScope().launch { SavedResultRepository.instance.addToList(page) }
            }
        }
    }

    private fun onScreen(activity: GPTResultActivity): Boolean {
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        // This compares by reference, so it matches only when the pager's current item is this
        // page's own object. For example, with the pager on item 2, only the page given items[2]
        // passes. getOrNull returns null when currentItem is outside the list, and a different
        // adapter type also gives null; neither can match, because callers have already checked
        // that data is not null.
        return (pager.adapter as? GptResultAdapter)?.items?.getOrNull(pager.currentItem) === data
    }
}
