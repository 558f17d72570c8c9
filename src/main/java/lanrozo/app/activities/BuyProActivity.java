/*
 * Screen that puts the activity_buy_pro layout into BaseActivity's content hook, with the license
 * client hook run before normal creation.
 */
package lanrozo.app.activities;

import android.os.Bundle;

import com.pairip.licensecheck3.LicenseClientV3;

import hashtagmanager.app.R;

import org.jetbrains.annotations.Nullable;

public final class BuyProActivity extends BaseActivity {

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_buy_pro);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the hook sees the activity before BaseActivity's own
        // creation path.
        LicenseClientV3.onActivityCreate(this);
        super.onCreate(savedInstanceState);
    }
}
