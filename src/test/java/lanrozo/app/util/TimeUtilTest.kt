/*
 * Checks several values kept by TimeUtil: saved fonts and emoji, each listed once in insertion
 * order and removable; a time stamp per hashtag action; an NTP fetch that falls back to the device
 * clock; the package name reported for the app; and the tag pool read back through TimeUtil.
 * clear() empties TimeUtil.prefs before each test with commit, so the wipe is done before the test
 * reads.
 */
package lanrozo.app.util

import android.content.Context
import android.content.ContextWrapper
import lanrozo.app.App
import lanrozo.app.callables.input.HashtagSetActionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class TimeUtilTest {
    @Before
    fun clear() {
        TimeUtil.prefs.edit().clear().commit()
    }

    @Test
    fun savedFontsAndEmojiAreListedOnceAndRemoved() {
        // "Serif" added twice is kept once. Removing it and adding "Sans" gives Mono, Sans, so new
        // entries go to the end and repeats are dropped.
        listOf("Serif", "Mono", "Serif").forEach(TimeUtil::addSavedFont)
        TimeUtil.removeSavedFont("Serif")
        TimeUtil.addSavedFont("Sans")
        assertEquals(listOf("Mono", "Sans"), TimeUtil.getSavedFontList().toList())
        listOf("😀", "🔥", "😀").forEach(TimeUtil::addSavedEmoji)
        assertEquals(listOf("😀", "🔥"), TimeUtil.getSavedEmojiList().toList())
        TimeUtil.removeSavedEmoji("😀")
        assertEquals(listOf("🔥"), TimeUtil.getSavedEmojiList().toList())
    }

    @Test
    fun actionTimeIsReadBackForItsActionOnly() {
        val before = System.currentTimeMillis()
        // Only EDIT gets a time, at least the time taken just before. DELETE, never set, reads 0.
        TimeUtil.setLastHashtagActionSentTime(HashtagSetActionType.EDIT)
        assertTrue(TimeUtil.getHashtagActionTime(HashtagSetActionType.EDIT) >= before)
        assertEquals(0L, TimeUtil.getHashtagActionTime(HashtagSetActionType.DELETE))
    }

    @Test
    fun ntpTimeFallsBackToTheDeviceClockWithoutAServer() {
        val done = CountDownLatch(1)
        var time = 0L
        // The callback may run on another thread. The latch waits up to 15 s, and without a
        // reachable NTP server the value must be within 60 s of the device clock.
        TimeUtil.fetchNtpTimeAsync { time = it; done.countDown() }
        assertTrue(done.await(15, TimeUnit.SECONDS))
        assertTrue(abs(time - System.currentTimeMillis()) < 60_000)
    }

    @Test
    fun devPackageNameMapsToApp() {
        val app = App.instance
        assertEquals("hashtagmanager.app", TimeUtil.getPackageNameForApp())
        // A new App is attached through reflection to a context reporting "hashtagmanager.dev" and
        // put in App.instance. The answer is still "hashtagmanager.app", and finally restores the
        // real instance.
        val dev = App()
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }
            .invoke(dev, object : ContextWrapper(app) { override fun getPackageName() = "hashtagmanager.dev" })
        App.instance = dev
        try {
            assertEquals("hashtagmanager.app", TimeUtil.getPackageNameForApp())
        } finally {
            App.instance = app
        }
    }

    @Test
    fun tagPoolDataKeepsTheAddedTags() {
        // "beach" is added twice, yet the pool reads travel, beach, sea: first-seen order with no
        // repeat.
        App.instance.getTagPool().addTags(listOf("travel", "beach"))
        App.instance.getTagPool().addTags(listOf("beach", "sea"))
        assertEquals(listOf("travel", "beach", "sea"), TimeUtil.getTagPoolData())
    }
}
