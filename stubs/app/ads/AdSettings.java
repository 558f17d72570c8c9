package ads;

import android.app.Activity;

/** Stand-in for the ad network's SDK behind App.adSettings(): it shows no ad and lets the calling code run on. */
public final class AdSettings {
    public void show(Activity activity) {}
}
