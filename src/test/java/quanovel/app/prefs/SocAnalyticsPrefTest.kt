/*
 * Tests SocAnalyticsPref, which keeps its data in the "socanalytics" preferences file. It covers
 * logged transaction ids, the counter that stops install referrer lookups, and saving referrer
 * details. fresh() clears the private static instance field by reflection, so the next getInstance
 * builds a new object that reads from storage, as a new process would. clear also wipes the file
 * first.
 */
package quanovel.app.prefs

import android.os.Bundle
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import lanrozo.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quanovel.app.models.IRDataModel

@RunWith(RobolectricTestRunner::class)
class SocAnalyticsPrefTest {
    /** The preferences read afresh, as by a new process; [clear] empties them first. */
    private fun fresh(clear: Boolean = false): SocAnalyticsPref {
        // set(null, null) writes the static field. This depends on the field being named
        // "instance".
        SocAnalyticsPref::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        if (clear) App.instance.getSharedPreferences("socanalytics", 0).edit().clear().commit()
        return SocAnalyticsPref.getInstance(App.instance)
    }

    @Test
    fun loggedTransactionIsFoundAgainAfterReadingAfresh() {
        val pref = fresh(clear = true)
        assertFalse(pref.isTransactionLogged("t1"))
        pref.transactionLogged("t1")
        pref.transactionLogged("t2")
        assertTrue(pref.isTransactionLogged("t1"))
        val again = fresh()
        // A new instance still finds t1 and t2, so both ids were written to the file and not only
        // kept in memory.
        assertTrue(again.isTransactionLogged("t1") && again.isTransactionLogged("t2"))
        assertFalse(again.isTransactionLogged("t3"))
    }

    @Test
    fun referrerLookupStopsAfterTenFailures() {
        val pref = fresh(clear = true)
        // Each lookup here is expected to count as a failure. After nine the lookup is still
        // needed, after the tenth it is not, and a re-read instance agrees, so the count is
        // stored.
        repeat(9) { App.instance.startReferrerLookup() }
        assertTrue(pref.needsToInitializeIR())
        App.instance.startReferrerLookup()
        assertFalse(pref.needsToInitializeIR())
        assertFalse(fresh().needsToInitializeIR())
    }

    @Test
    fun savedReferrerKeepsNullStringsAsEmpty() {
        // The bundle has no referrer string or version key, so those come back null. The expected
        // IRDataModel has "" for both, while 11 to 14 and true pass through in order.
        val details = ReferrerDetails(Bundle().apply {
            putLong("referrer_click_timestamp_seconds", 11)
            putLong("install_begin_timestamp_seconds", 12)
            putLong("referrer_click_timestamp_server_seconds", 13)
            putLong("install_begin_timestamp_server_seconds", 14)
            putBoolean("google_play_instant", true)
        })
        // The client reports setup code 0, the library's OK response, at once and returns the
        // details, so IRSave runs without any store connection.
        val client = object : InstallReferrerClient() {
            override fun isReady() = true
            override fun startConnection(listener: InstallReferrerStateListener) = listener.onInstallReferrerSetupFinished(0)
            override fun endConnection() {}
            override fun getInstallReferrer() = details
        }
        fresh(clear = true).IRSave(client)
        val pref = fresh()
        assertEquals(IRDataModel("", 11, 12, 13, 14, true, ""), pref.getIRData())
        // A successful save also stops any further need to initialize the referrer data.
        assertFalse(pref.needsToInitializeIR())
    }
}
