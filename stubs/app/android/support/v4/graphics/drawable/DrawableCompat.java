package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

/** Stand-in:  io.apptik.widget:multislider:1.2 was built against the pre-AndroidX support library. */
public final class DrawableCompat {
    private DrawableCompat() {}
    public static Drawable wrap(Drawable d) { return androidx.core.graphics.drawable.DrawableCompat.wrap(d); }
    public static void setTint(Drawable d, int tint) { androidx.core.graphics.drawable.DrawableCompat.setTint(d, tint); }
}
