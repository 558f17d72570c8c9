/*
 * Static helpers built around one private SharedPreferences file named "generalutil", plus
 * display-unit conversions and a shared network clock. Most members read or write a single key,
 * some per ad unit or topic by appending the id to a fixed prefix, and the saved emoji and font
 * lists are stored as one string with each item followed by "__". The clock path runs syncNtpTime
 * under syncLock so one request proceeds at a time, reuses a result younger than maxAgeMillis, and
 * otherwise asks a random NTP server up to five times. A success stores the server time with an
 * elapsedRealtime base, which getCurrentTimeMillis then extends; when every attempt fails, the
 * device clock is reported instead.
 */
package lanrozo.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;

import androidx.constraintlayout.core.parser.dNF.HNZw;

import timing.keys.TimestampKeys;

import lanrozo.app.App;
import lanrozo.app.callables.input.HashtagSetActionType;
import lanrozo.app.errors.keys.ActionKeys;
import lanrozo.app.fragments.homepage.tools.hosts.NtpServers;

import callbacks.TimeCallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import storage.keys.PrefKeys;

public class TimeUtil {
    public static SimpleDateFormat dateFormat;

    /**
     * Opened once when the class loads, so App's instance must already exist by the first use of
     * any member; every getter and setter below shares this file.
     */
    public static SharedPreferences prefs = App.Companion.getInstance().getSharedPreferences(
            "generalutil",
            Context.MODE_PRIVATE
    );

    /**
     * Uses the app's display metrics, whose scaled density includes the user's font scale, and
     * truncates toward zero, e.g. 10 sp at scaled density 2.75 gives 27.5, returned as 27.
     */
    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, App.Companion.getInstance().getResources().getDisplayMetrics());
    }

    public static void setVersionCodeApp(int versionCode) {
        SharedPreferences.Editor editor = TimeUtil.prefs.edit();
        editor.putInt("versionCodeApp", versionCode);
        editor.apply();
    }
    /**
     * Returns 0 when nothing was ever stored.
     */
    public static Long getDeviceFirstOpenTime() {
        return prefs.getLong("deviceFirstOpenTime", 0);
    }
    public static void setDeviceFirstOpenTime(Long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("deviceFirstOpenTime", time);
        editor.apply();
    }
    /**
     * -1 marks a version code that was never stored, since Android version codes are positive.
     */
    public static int getVersionCodeApp() {
        return prefs.getInt("versionCodeApp", -1);
    }
    public static Long getAppInstallCheck() {
        return prefs.getLong("__setAppInstallCheck", 0);
    }
    /**
     * Stores the constant 5; getAppInstallCheck returns 0 until this runs, so a nonzero value
     * means it has run.
     */
    public static void setAppInstallCheck() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("__setAppInstallCheck", 5);
        editor.apply();
    }
    public static void setAppStartCacheTime(Long tim) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("AppStartCacheTimeev2", tim);
        editor.apply();
    }
    public static Long getAppStartCacheTime() {
        return prefs.getLong("AppStartCacheTimeev2", 0);
    }

    /**
     * Reads the current count and writes count plus added, e.g. 3 with added 2 becomes 5; a
     * negative added lowers it.
     */
    public static void addFreeCopyUsedCount(int added) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("FreeCopyUsedCount", getFreeCopyUsedCount() + added);
        editor.apply();
    }

    public static void addGptToolsUsageCount(int added) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("__getGPTToolsUsageCount", getGptToolsUsageCount() + added);
        editor.apply();

        // After the new total is queued, posts TRUE on the app state's GPT-usage value so its
        // observers are notified.
        App.Companion.getInstance().getAppState().getGptUsageUpdated().postValue(Boolean.TRUE);
    }
    public static void addNonbuyerNotificationCount(int added) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("__setNonbuyerNotificationCount", getNonbuyerNotificationCount() + added);
        editor.apply();
    }
    public static void setNonbuyerNotificationAlarmSet(boolean val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("__setNonbuyerNotificationAlarmSet", val);
        editor.apply();
    }
    /**
     * Only ever stores true; nothing in this class writes false to this key.
     */
    public static void setNotChannelCreateChecked() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("__setNotChannelCreateCheckk", true);
        editor.apply();
    }
    public static boolean isNotChannelCreateChecked() {
        return prefs.getBoolean("__setNotChannelCreateCheckk", false);
    }

    public static int getFreeCopyUsedCount() {
        return prefs.getInt("FreeCopyUsedCount", 0);
    }
    public static int getGptToolsUsageCount() {
        return prefs.getInt("__getGPTToolsUsageCount", 0);
    }
    public static int getNonbuyerNotificationCount() {
        return prefs.getInt("__setNonbuyerNotificationCount", 0);
    }

    public static boolean isNonbuyerNotificationAlarmSet() {
        return prefs.getBoolean("__setNonbuyerNotificationAlarmSet", false);
    }
    public static List<String> getTagPoolData() {
        // When nothing is stored, the empty string is what reaches AppPrefs.stringToList.
        return AppPrefs.stringToList(prefs.getString("tagPoolData_", ""));
    }
    public static void setTagPoolData(List<String> list) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tagPoolData_", AppPrefs.listToString(list));
        editor.apply();
    }
    public static void setRemoteSuccessfulFetchLastTime(Long tim) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("remoteSuccessfulFetchLastTime", tim);
        editor.apply();
    }
    public static Long getRemoteSuccessfulFetchLastTime() {
        return prefs.getLong("remoteSuccessfulFetchLastTime", 0);
    }
    public static void setRemoteConfigLastAppVersionCode(int versionCode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("remoteConfigLastAppVersionCode", versionCode);
        editor.apply();
    }
    public static int getRemoteConfigLastAppVersionCode() {
        // Defaults to 0, unlike getVersionCodeApp and getFirstVersionCode, which use -1.
        return prefs.getInt("remoteConfigLastAppVersionCode", 0);
    }
    public static void setFirstVersionCode(int code) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("firstVersionCodeApp", code);
        editor.apply();
    }
    public static int getFirstVersionCode() {
        return prefs.getInt("firstVersionCodeApp", -1);
    }

    public static void incrementUpdateInfoCount(String adsUnitId) {
        SharedPreferences.Editor editor = prefs.edit();
        // The key is "updateinfooo" plus the id, so each ad unit counts separately, starting from
        // 0 on its first call.
        editor.putInt("updateinfooo" + adsUnitId, getUpdateInfoCount(adsUnitId) + 1);
        editor.apply();
    }

    public static void incrementFreeCopyUsedCount() {
        TimeUtil.addFreeCopyUsedCount(1);

    }

    public static void incrementFdbdbCount(String adsUnitId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("fdbdbann" + adsUnitId, getFdbdbCount(adsUnitId) + 1);
        editor.apply();
    }

    public static void setAsdvaabbFlag(String adsUnitId) {
        SharedPreferences.Editor editor = prefs.edit();
        // Per-unit flag under "asdvaabb" plus the id; this only ever sets true.
        editor.putBoolean("asdvaabb" + adsUnitId, true);
        editor.apply();
    }
    public static void setTopicFlag(String topicName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("topicssss" + topicName, true);
        editor.apply();
    }
    public static Boolean getTopicFlag(String topicName) {
        return prefs.getBoolean("topicssss" + topicName, false);
    }
    public static void clearTopicFlag(String topicName) {
        SharedPreferences.Editor editor = prefs.edit();
        // Writes false instead of removing the key, so getTopicFlag reads false either way.
        editor.putBoolean("topicssss" + topicName, false);
        editor.apply();
    }
    
    public static String[] getSavedEmojiList() {
        String em = getSavedEmojiRaw();
        // String.split drops trailing empty strings, so "a__b__" gives [a, b], but an empty stored
        // string gives one empty entry rather than an empty array; an item that itself contains
        // "__" comes back split in two.
        return em.split("__");
    }

    public static String[] getSavedFontList() {
        String fonts = getSavedFontRaw();
        return fonts.split("__");
    }

    /**
     * Reads PrefKeys.SAVED_LIST_KEY, the "__savedFont" key addSavedFont and removeSavedFont write.
     */
    private static String getSavedFontRaw() {
        return prefs.getString(PrefKeys.SAVED_LIST_KEY, "");
    }

    private static String getSavedEmojiRaw() {
        return prefs.getString("__savedEmoji", "");
    }
    public static void removeSavedFont(String font) {
        // Rebuilds the stored string from every item that differs from font, each followed by
        // "__", so all copies are dropped; commit writes to storage before returning, unlike the
        // apply calls elsewhere.
        final String[] list = getSavedFontList();
        String f = "";
        for (String s : list) {
            if(!s.equals(font)) {
                f += s + "__";
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("__savedFont", f);
        editor.commit();
    }

    public static void removeSavedEmoji(String emojin) {
        // Same rebuild as removeSavedFont on the emoji key, e.g. "a__b__a__" minus "a" becomes
        // "b__".
        final String[] list = getSavedEmojiList();
        String em = "";
        for (String s : list) {
            if(!s.equals(emojin)) {
                em += s + "__";
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("__savedEmoji", em);
        editor.commit();
    }

    public static void addSavedEmoji(String emojin) {
        // Appends only if no stored item equals emojin, so each item is kept once; raw "a__" plus
        // "b" is written as "a__b__", and adding "a" again writes nothing.
        final String[] list = getSavedEmojiList();
        boolean saved = false;
        for (String s : list) {
            if(s.equals(emojin)) {
                saved = true;
                break;
            }
        }
        if(!saved) {
            SharedPreferences.Editor editor = prefs.edit();
            String em = getSavedEmojiRaw();
            editor.putString("__savedEmoji", em + emojin + "__");
            editor.commit();
        }
    }
    public static void addSavedFont(String font) {
        // Same check-then-append as addSavedEmoji; the new value is built from the raw stored
        // string, not from the split list.
        final String[] list = getSavedFontList();
        boolean saved = false;
        for (String s : list) {
            if(s.equals(font)) {
                saved = true;
                break;
            }
        }
        if(!saved) {
            SharedPreferences.Editor editor = prefs.edit();
            String fonts = getSavedFontRaw();
            editor.putString("__savedFont", fonts + font + "__");
            editor.commit();
        }
    }

    public static int getScreenHeight() {
        // Uses the system resources' metrics rather than the app's, in pixels.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int[] getViewLocationInWindow(View view) {
        // A fresh two-element array receives x then y of the view's top-left corner within its
        // window.
        final int[] set = new int[2];
        view.getLocationInWindow(set);
        return set;
    }

    /**
     * Check if given String is null or blank.
     * @param string The String to work on
     * @return True if null or blank, otherwise false
     */
    public static boolean isBlank(String string) {
        return string == null || "".equals(string.trim());
    }

    public static boolean getAsdvaabbFlag(String adsUnitId) {
        return prefs.getBoolean("asdvaabb" + adsUnitId, false);
    }

    public static boolean getAsdvbbFlag(String adsUnitId) {
        // A separate key from "asdvaabb", so the two flags are independent per unit.
        return prefs.getBoolean("asdvbb" + adsUnitId, false);
    }

    public static void setAsdvbbFlag(String adsUnitId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("asdvbb" + adsUnitId, true);
        editor.apply();
    }
    /**
     * Reads under ActionKeys.ACTION_KEY_PREFIX, the "LastHashtagActionSentTime_" prefix the
     * setter writes under.
     */
    public static Long getHashtagActionTime(HashtagSetActionType action) {
        // Returns 0 when no time was recorded for this action.
        return prefs.getLong(ActionKeys.ACTION_KEY_PREFIX + action.getAction(), 0);
    }
    public static void setLastHashtagActionSentTime(HashtagSetActionType action) {
        SharedPreferences.Editor editor = prefs.edit();
        // Records the device clock, not getCurrentTimeMillis, so a changed system clock shifts
        // this value.
        editor.putLong("LastHashtagActionSentTime_" + action.getAction(), System.currentTimeMillis());
        editor.apply();
    }
    public static void setQuoteRemoteVersion(int version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("quoteremoteversion", version);
        editor.apply();
    }
    public static int getQuoteRemoteVersion() {
        return prefs.getInt("quoteremoteversion", 0);
    }

    /**
     * Network time from the last successful sync, paired with elapsedBaseMillis, the
     * SystemClock.elapsedRealtime reading taken right after it; both stay 0 until a sync succeeds.
     */
    private static volatile long ntpTimeMillis = 0L;
    private static volatile long elapsedBaseMillis = 0L;

    /**
     * Guarded by syncLock, marks that a thread holds the turn in syncNtpTime; other callers wait
     * on syncLock until releaseSync clears it.
     */
    private static volatile boolean syncInProgress = false;
    private static final Object syncLock = new Object();

    /**
     * Each attempt picks one of these four hosts at random, so a host may be tried again while
     * another is never tried.
     */
    private static final String[] ntpServers = {
            "0.pool.ntp.org",
            "1.pool.ntp.org",
            NtpServers.NTP_HOST,
            "3.pool.ntp.org"
    };

    public static String getCurrentDateString() {
        // A new formatter per call keeps threads from sharing a SimpleDateFormat, which is not
        // thread-safe; the output is the full month name, day and four-digit year in the default
        // locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());
        Calendar c = Calendar.getInstance();

        return dateFormat.format(c.getTime());
    }

    public static Long getCurrentTimeMillis() {
        // After a sync, adds the monotonic time since it, e.g. ntpTimeMillis T with 5,000 ms
        // elapsed gives T + 5,000, unaffected by later device clock changes; before any sync this
        // is the device clock.
        if (ntpTimeMillis > 0 && elapsedBaseMillis > 0) {
            final long elapsed = SystemClock.elapsedRealtime() - elapsedBaseMillis;

            return ntpTimeMillis + elapsed;
        }

        return System.currentTimeMillis();
    }

    public static void fetchNtpTimeAsync(TimeCallback<Long> timeCallback) {
        // Accepts a cached result up to 10 minutes (600,000 ms) old.
        final long tenMinutesMillis = TimeUnit.MINUTES.toMillis(10);
        startNtpThread(timeCallback, tenMinutesMillis);
    }

    public static void startNtpThread(TimeCallback<Long> timeCallback, Long maxAgeMillis) {
        // Each call starts a new thread running NtpFetchTask with these arguments.
        final Thread ntpThread = new Thread(new NtpFetchTask(maxAgeMillis, timeCallback));
        ntpThread.start();
    }

    /**
     * Serializes the given object using its runtime class.
     *
     * @param src the object to serialize
     * @return the serialized form of {@code src}.
     */
    public static String toJson(Object src) {
        // src.getClass() throws NullPointerException for a null src before Gson is reached;
        // passing the runtime class serializes the actual subclass's fields rather than those of a
        // declared type.
        return AppPrefs.gson().toJson(src, src.getClass());
    }

    // Clears the in-progress flag and wakes any callers waiting for the current sync
    private static void releaseSync() {
        synchronized (syncLock) {
            syncInProgress = false;
            // notifyAll rather than notify, since several threads may be waiting and each must
            // recheck syncInProgress.
            syncLock.notifyAll();
        }
    }

    private static void syncNtpTime(Long maxAgeMillis, TimeCallback timeCallback) {
        try {
            // Synchronize so only one thread performs the NTP request at a time
            synchronized (syncLock) {
                boolean interrupted = false;
                while (syncInProgress) {
                    try {
                        // An interrupt is remembered and the loop keeps waiting, so this method
                        // never gives up its turn because of an interrupt; the flag is set again
                        // once the wait is over.
                        syncLock.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                // Claims the turn; each path below, including the outer catch, calls releaseSync
                // before invoking the callback.
                syncInProgress = true;
                syncLock.notify();
                if (interrupted) Thread.currentThread().interrupt();
            }

            // Check if we already have data and if it's still valid
            long currentElapsed = SystemClock.elapsedRealtime();

            // Before the first successful sync elapsedBaseMillis is 0 and there is nothing cached,
            // so the network is asked.
            if (TimeUtil.elapsedBaseMillis > 0 && currentElapsed - TimeUtil.elapsedBaseMillis < maxAgeMillis) {
                // We have cached data within the maxAgeMillis window.
                releaseSync();

                // Example: maxAgeMillis 600,000, last sync at elapsed 1,000,000, now 1,300,000:
                // 300,000 is under the limit, so the cached time plus about 300,000 is reported
                // without any network call.
                if (timeCallback != null) {
                    // Reads elapsedRealtime again instead of reusing currentElapsed, so the time
                    // since the check is included.
                    timeCallback.onResult(ntpTimeMillis + SystemClock.elapsedRealtime() - TimeUtil.elapsedBaseMillis);
                }
                return;
            }

            NTPUDPClient timeClient = new NTPUDPClient();
            // One second per NTP exchange; with the 500 ms name lookup an attempt can take about
            // 1.5 s, so roughly 7.5 s over all attempts, all on the calling thread.
            timeClient.setDefaultTimeout(1_000);

            InetAddress inetAddress;
            int maxTries = 4; // up to five attempts
            // maxTries runs 4, 3, 2, 1, 0; any Throwable in an attempt, from lookup, timeout or
            // reading the reply, costs one try.
            while (maxTries >= 0) {
                try {
                    // Pick a random server for each attempt
                    inetAddress = resolveHostWithTimeout(
                            ntpServers[(int) (Math.random() * ntpServers.length)],
                            500L
                    );

                    TimeInfo timeInfo = timeClient.getTime(inetAddress);
                    timeClient.close();
                    // The server's receive timestamp is used as-is, with no round-trip correction.
                    long timestampMillis = timeInfo.getMessage().getReceiveTimeStamp().getTime();

                    // Store the new successful result
                    TimeUtil.ntpTimeMillis = timestampMillis;
                    // The base is read after the reply arrives, so later readings extend from the
                    // moment the result was stored.
                    TimeUtil.elapsedBaseMillis = SystemClock.elapsedRealtime();

                    releaseSync();

                    if (timeCallback != null) {
                        timeCallback.onResult(timestampMillis);
                    }
                    return;
                } catch (Throwable e) {
                    maxTries--;
                }
            }
            // If all attempts fail, report the device time
            timeClient.close();
            // Nothing new is stored after five failures; an older sync, if any, stays in use by
            // getCurrentTimeMillis, and the next call tries the network again.
            releaseSync();

            if (timeCallback != null) {
                timeCallback.onResult(System.currentTimeMillis());
            }
        } catch (Throwable e) {
            // Covers anything thrown outside the retry loop, such as creating the client; the turn
            // is released so waiting threads do not block forever, and the device clock is
            // reported.
            releaseSync();

            if (timeCallback != null) {
                timeCallback.onResult(System.currentTimeMillis());
            }
        }
    }

    public static void requestNtpTime(Long maxAgeMillis, TimeCallback timeCallback) {
      // Runs the whole sync on the caller's thread and returns once the callback has been called.
      syncNtpTime(maxAgeMillis, timeCallback);
    }

    /**
     * Resolves an InetAddress with a timeout using an ExecutorService.
     *
     * @param host          The hostname to resolve.
     * @param timeoutMillis The timeout duration in milliseconds.
     *
     * @return The resolved InetAddress; throws if resolving fails or times out.
     */
    private static InetAddress resolveHostWithTimeout(String host, long timeoutMillis)
            throws InterruptedException, ExecutionException, TimeoutException {

        // A new single-thread executor per lookup; shutdown in finally lets its thread end once
        // the lookup finishes, even after a timeout.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        Future<InetAddress> future = executor.submit(() -> resolveHost(host));

        try {
            // A failed lookup arrives as an ExecutionException wrapping the UnknownHostException;
            // a timeout cancels the task with an interrupt and rethrows.
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            future.cancel(true);
            throw e;
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Simply wraps {@code InetAddress.getByName(host)}.
     */
    private static InetAddress resolveHost(String host) throws UnknownHostException {
        return InetAddress.getByName(host);
    }

    public static void setLastRegisteredFcmToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LastRegisteredFcmToken", token);
        editor.apply();
    }

    public static void saveCurrentTimestamp() {
        SharedPreferences.Editor editor = prefs.edit();
        // Stored under TimestampKeys.TIMESTAMP_KEY from the device clock.
        editor.putLong(TimestampKeys.TIMESTAMP_KEY, System.currentTimeMillis());
        editor.apply();
    }
    public static void setOfflineQuoteDataSetTime() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("__setOfflineQuoteDataSet", System.currentTimeMillis());
        editor.apply();
    }

    public static Long getOfflineWorldDataSetTime () {
        // Returns 0 when nothing was stored.
        return prefs.getLong("__setOfflineWorldDataSet", 0);
    }
    public static Long getOfflineQuoteDataSetTime () {
        return prefs.getLong("__setOfflineQuoteDataSet", 0);
    }

    public static String getPackageNameForApp() {
        final String appName = App.Companion.getInstance().getPackageName();
        // When the package name contains the HNZw.nJTKwJDIbk value, every ".dev" in it is replaced
        // by ".app"; otherwise the name is returned unchanged.
        if(appName.contains(HNZw.nJTKwJDIbk)) {
            return appName.replace(".dev", ".app");
        }
        return appName;
    }

    public static void setRemoteRefresh(Boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("remoteRefresh", value);
        editor.apply();
    }

    public static boolean isRemoteRefresh() {
        // Defaults to false when the key was never written.
        return prefs.getBoolean("remoteRefresh", false);
    }

    public static int getUpdateInfoCount(String unitId) {
        return prefs.getInt("updateinfooo" + unitId, 0);
    }

    public static int getFdbdbCount(String unitId) {
        return prefs.getInt("fdbdbann" + unitId, 0);
    }

    public static int pxToDp(int px) {
        // Divides by the system display density and truncates, e.g. 100 px at density 2.75 is
        // 36.36, returned as 36.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        // Multiplies and truncates, e.g. 36 dp at 2.75 is 99 px, so a pxToDp then dpToPx round
        // trip can lose a pixel.
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
