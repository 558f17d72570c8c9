package lanrozo.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer

/**
 * The run command (see README): starts the app from its launcher intent (or a tag link given as
 * -Dlink=...) with the stand-in server up, and prints each screen reached with its texts.
 * Not named *Test, so only `-Dtest=RunApp` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailabilityLocal::class])
class RunApp {
    @Test
    fun run() {
        // The server is up before the launch, so the splash config fetch can succeed.
        BackendServer.start()
        val app = RuntimeEnvironment.getApplication()
        val link = System.getProperty("link")
        // setPackage keeps resolution within this app's activities.
        var intent: Intent? = (if (link.isNullOrBlank()) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            else Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)).setPackage(app.packageName)
        while (intent != null) {
            // The first intent is implicit and is resolved through the package manager; later ones
            // may already name their class.
            val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
            // Robolectric needs an explicit component to build the activity.
            intent.component = ComponentName(app, name)
            // Counting dialogs beforehand means only dialogs shown by this screen are printed.
            val shown = ShadowDialog.getShownDialogs().size
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
            // About 3 s in all: 60 rounds of idling plus 50 ms sleeps let background work post
            // back.
            repeat(60) { idle(); Thread.sleep(50) }
            println("== ${activity.javaClass.simpleName}: ${visibleTexts(activity)}")
            ShadowDialog.getShownDialogs().drop(shown).filter { it.isShowing }
                .forEach { println("   dialog: ${visibleTexts(it.window!!.decorView)}") }
            // Null when the screen started nothing, which ends the walk.
            intent = shadowOf(activity).nextStartedActivity
        }
        BackendServer.stop()
    }
}
