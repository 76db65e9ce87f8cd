package com.prisario.lock.activity;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.view.button.SwitchButton;

import tool.app.safe.applocker.R;

/**
 * Hides or shows App Locker's launcher icon. The icon is the manifest's launcher alias; with it
 * off, the app is opened from its notification.
 */
public class HideAppLockActivity extends BaseLockActivity implements View.OnClickListener {

    private SwitchButton hideSwitch;

    private ComponentName getLauncher() {
        return new ComponentName(getPackageName(), "tool.app.safe.applocker.Launcher");
    }

    private boolean isIconHidden() {
        return getPackageManager().getComponentEnabledSetting(getLauncher())
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hide_app_lock;
    }

    @Override
    protected void onContentReady(View root, Bundle savedInstanceState) {
        super.onContentReady(root, savedInstanceState);
        findViewById(R.id.return_ib).setOnClickListener(this);
        findViewById(R.id.hide_icon_layout).setOnClickListener(this);
        hideSwitch = findViewById(R.id.hide_icon_cb);
        hideSwitch.setClickable(false);
        hideSwitch.setChecked(isIconHidden(), false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.return_ib) {
            finish();
        } else if (view.getId() == R.id.hide_icon_layout) {
            boolean hide = !isIconHidden();
            getPackageManager().setComponentEnabledSetting(getLauncher(), hide
                            ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                    PackageManager.DONT_KILL_APP);
            hideSwitch.setChecked(hide, true);
        }
    }
}
