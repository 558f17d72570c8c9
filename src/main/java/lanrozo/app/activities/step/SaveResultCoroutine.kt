package lanrozo.app.activities.step

import android.content.Intent
import lanrozo.app.activities.ai.GPTResultActivity
import lanrozo.app.appdata.room.tables.SavedDataEntity
import lanrozo.app.repository.SavedResultRepository

/** Saves the result, then opens it in the result viewer, which answers whoever started the steps. */
@Suppress("FunctionName")
suspend fun SaveResultCoroutine(entity: SavedDataEntity, activity: StepsResultActivity) {
    // The entity is saved before the viewer opens, so the viewer finds it by id.
    SavedResultRepository.instance.save(entity)
    activity.runOnUiThread {
        activity.startActivity(
            Intent(activity, GPTResultActivity::class.java)
                .putExtra("savedDataEntityId", entity.id)
                .putExtra("fromSteps", true)
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        )
        activity.finish()
    }
}
