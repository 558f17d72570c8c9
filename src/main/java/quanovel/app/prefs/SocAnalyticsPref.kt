/*
 * Stores install-referrer results and the IDs of logged transactions in the "socanalytics"
 * preferences, reached through one shared instance. IRSave reads the referrer details from an
 * InstallReferrerClient and then records when it succeeded, while IRFailed counts failed attempts.
 * needsToInitializeIR combines the two, so callers retry until a save succeeds or ten failures
 * build up. Each transaction ID is written to two stores, a model list and a keyed entry, and a
 * lookup matches if either one holds it.
 */
package quanovel.app.prefs

import android.content.Context
import android.os.RemoteException
import androidx.annotation.Keep
import dev.fatihdogan.android.spreferences.SPreferences
import quanovel.app.models.IRDataModel
import quanovel.app.models.TransactionsLoggedModel

@Keep
class SocAnalyticsPref private constructor(context: Context) : SPreferences(context, "socanalytics", SPreferences.SaveMode.COMMIT) {

    companion object {
        private lateinit var instance: SocAnalyticsPref

        /**
         * The first context passed creates the instance; later calls return it and ignore their
         * context.
         */
        fun getInstance(context: Context): SocAnalyticsPref {
            if (!::instance.isInitialized)
                instance = SocAnalyticsPref(context)
            return instance
        }
    }

    private var installReferrerInitiated by SPreferences.b_2()
    private var installReferrerFailed by SPreferences.a_2()
    private var installReferredData by SPreferences.e_2(IRDataModel::class.java)
    private var transactionsLogged by SPreferences.f_2(TransactionsLoggedModel::class.java, TransactionsLoggedModel())
    private val transactionsLoggedV2 by SPreferences.d_2(SPreferences.a_2())
    internal var firstInitTime by SPreferences.b_2()

    init {
        // A stored 0 means unset, so the first-init time is written only once.
        if (firstInitTime == 0L)
            firstInitTime = System.currentTimeMillis()
    }

    internal fun IRFailed() {
        installReferrerFailed++
    }

    @Throws(RemoteException::class)
    internal fun IRSave(referrerClient: com.android.installreferrer.api.InstallReferrerClient) {
        val response = referrerClient.installReferrer
        // Null referrer and version strings are saved as empty strings.
        installReferredData = IRDataModel(
            if (response.installReferrer == null) "" else response.installReferrer,
            response.referrerClickTimestampSeconds,
            response.installBeginTimestampSeconds,
            response.referrerClickTimestampServerSeconds,
            response.installBeginTimestampServerSeconds,
            response.googlePlayInstantParam,
            if (response.installVersion == null) "" else response.installVersion
        )
        // Stamped after the data is saved, so a RemoteException leaves isInitializedIR false.
        installReferrerInitiated = System.currentTimeMillis()
    }

    internal fun getIRData(): IRDataModel? = installReferredData

    internal fun isInitializedIR() = installReferrerInitiated > 0L

    /**
     * For ID "abc", the keyed lookup checks "transabc".
     */
    internal fun isTransactionLogged(transactionId: String) = transactionsLogged.transactionIds.contains(transactionId) || transactionsLoggedV2["trans$transactionId"] > 0

    /**
     * After ten failures this returns false, even if the referrer was never saved.
     */
    internal fun needsToInitializeIR() = !isInitializedIR() && installReferrerFailed < 10

    internal fun transactionLogged(transactionId: String) {
        // Duplicate IDs are skipped, so each one is stored once.
        if (!isTransactionLogged(transactionId)) {
            transactionsLogged.transactionIds.add(transactionId)
            // Assigns a new model so the updated list goes through the property setter.
            transactionsLogged = TransactionsLoggedModel(transactionsLogged.transactionIds)
            transactionsLoggedV2["trans$transactionId"] = 1
        }
    }

}
