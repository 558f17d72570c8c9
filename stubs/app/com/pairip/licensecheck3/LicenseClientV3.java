package com.pairip.licensecheck3;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licence-check client that the app store injects. Its licence server always
 * refuses: each activity gets a "not licensed" dialog that can't be cancelled and whose only button
 * closes the activity, so the refusal stays in force; the activity's own code runs on beneath, as
 * with the real client whose answer comes later.
 */
public final class LicenseClientV3 {
    private LicenseClientV3() {}

    public static void onActivityCreate(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) return;
            new AlertDialog.Builder(activity)
                    .setMessage("This copy of the app is not licensed.")
                    .setCancelable(false)
                    .setPositiveButton("Close", (dialog, which) -> activity.finish())
                    .show();
        });
    }
}
