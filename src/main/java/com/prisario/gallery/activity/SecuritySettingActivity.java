/*
 * Shows a back button and two SwitchButtons bound to AppPreferences. Each switch is set from the
 * stored value before its listener is attached, so restoring the state does not write it back,
 * while later changes are saved at once.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;

import app.gallery.storage.AppPreferences;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.view.button.SwitchButton;

import tool.app.safe.applocker.R;

/**
 * The vault's relock switches: lock at once, and lock when the folder is left. Each writes the
 * setting BasePrivacyActivity reads.
 */
public class SecuritySettingActivity extends BaseGalleryActivity {


  @Override
  protected int getLayoutId() {

    return R.layout.activity_security_setting;
  }

  @Override
  protected void onContentReady(View root, Bundle savedInstanceState) {
    super.onContentReady(root, savedInstanceState);
    findViewById(R.id.back).setOnClickListener(v -> finish());
    SwitchButton immediately = findViewById(R.id.lock_immediately_cb);
    immediately.setChecked(AppPreferences.getInstance().isLockImmediately(), false);
    immediately.setOnCheckedChangeListener((view, checked) -> AppPreferences.getInstance().setLockImmediately(checked));
    SwitchButton leaveFolder = findViewById(R.id.lock_when_leave_folder_cb);
    leaveFolder.setChecked(AppPreferences.getInstance().isLockWhenLeaveFolder(), false);
    leaveFolder.setOnCheckedChangeListener((view, checked) -> AppPreferences.getInstance().setLockWhenLeaveFolder(checked));
  }

  /**
   * Only forwards to the inherited handler.
   */
  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
    super.onPointerCaptureChanged(hasCapture);
  }


}
