package lanrozo.app.util;

import callbacks.TimeCallback;

/** Runs one NTP sync on its own thread; the callback gets the time. */
public class NtpFetchTask implements Runnable {
    /**
     * Passed on unchanged to requestNtpTime, null included.
     */
    private final Long maxAgeMillis;
    private final TimeCallback<Long> callback;

    public NtpFetchTask(Long maxAgeMillis, TimeCallback<Long> callback) {
        this.maxAgeMillis = maxAgeMillis;
        this.callback = callback;
    }

    /**
     * This does no threading itself; the thread that runs the task is where the sync blocks.
     */
    @Override
    public void run() {
        TimeUtil.requestNtpTime(maxAgeMillis, callback);
    }
}
