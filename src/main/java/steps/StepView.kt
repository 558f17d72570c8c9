/*
 * Builds onboarding step views as vertical layouts: a base with a text helper and a validate
 * contract, an intro step that always passes, and a choice step that reports each pick through a
 * callback. A single-answer pick also marks the step finished on the common view model. A
 * multi-answer step only passes validate once at least one box is ticked, and otherwise shows a
 * toast.
 */
package steps

import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import hashtagmanager.app.R
import lanrozo.app.App

/** One onboarding step; [validate] says whether Continue may move on. */
abstract class StepView(context: Context) : LinearLayout(context) {
    init {
        orientation = VERTICAL
    }

    abstract fun validate(): Boolean

    protected fun addText(text: String, size: Float) = addView(TextView(context).apply {
        this.text = text
        textSize = size
    })
}

class IntroStepView(context: Context) : StepView(context) {
    init {
        addText(context.getString(R.string.step_intro), 18f)
    }

    override fun validate() = true
}

/** A question with one answer, which also signals the step as finished, or with several answers. */
class ChoiceStepView(
    context: Context, question: String, labels: List<String>, private val multi: Boolean, private val onPick: (List<Int>) -> Unit
) : StepView(context) {
    /**
     * A sorted set keeps indices unique and ascending, so onPick gets them in label order: ticking
     * 2 and then 0 reports [0, 2].
     */
    private val picked = sortedSetOf<Int>()
    private val boxes = labels.map { if (multi) CheckBox(context) else RadioButton(context) }

    init {
        addText(question, 20f)
        boxes.forEachIndexed { i, box ->
            box.text = labels[i]
            box.setOnClickListener { pick(i) }
            addView(box)
        }
    }

    private fun pick(i: Int) {
        if (multi) {
            // A checkbox has already toggled when its click listener runs, so its checked state
            // says whether to add or remove the index.
            if (boxes[i].isChecked) picked.add(i) else picked.remove(i)
        } else {
            picked.clear()
            picked.add(i)
            // The radio buttons sit in a plain LinearLayout with no RadioGroup, so the others are
            // unchecked by hand.
            boxes.forEachIndexed { j, box -> box.isChecked = j == i }
        }
        onPick(picked.toList())
        if (!multi) App.instance.commonViewModel.setStepFinished(true)
    }

    override fun validate(): Boolean {
        if (picked.isEmpty()) Toast.makeText(context, R.string.step_pick_one, Toast.LENGTH_SHORT).show()
        return picked.isNotEmpty()
    }
}
