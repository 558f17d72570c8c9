/*
 * Settings screen: BaseActivity's content hook inflates activity_settings, the toolbar runs in
 * TITLE mode, and the title is set to the settings string once creation has finished.
 */
package lanrozo.app.activities.settings;

import android.os.Bundle;

import com.pairip.licensecheck3.LicenseClientV3;

import hashtagmanager.app.R;

import lanrozo.app.activities.BaseActivity;
import lanrozo.app.enums.ToolbarMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsActivity extends BaseActivity {

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }

    @NotNull
    @Override
    protected ToolbarMode getToolbarMode() {
        return ToolbarMode.TITLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The license hook runs first, before BaseActivity's own creation.
        LicenseClientV3.onActivityCreate(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Set in onPostCreate, which Android calls after onCreate and onStart have finished.
        setTitle(R.string.settings);
    }
}
