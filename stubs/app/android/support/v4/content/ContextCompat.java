package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Stand-in:  io.apptik.widget:multislider:1.2 was built against the pre-AndroidX support library. */
public final class ContextCompat {
    private ContextCompat() {}
    public static Drawable getDrawable(Context context, int id) {
        return androidx.core.content.ContextCompat.getDrawable(context, id);
    }
}
