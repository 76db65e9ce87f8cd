package com.prisario.gallery.activity;

import com.prisario.gallery.base.BaseGalleryActivity;

/**
 * Declares no layout and adds no behaviour of its own.
 */
public class SecuritySettingActivity extends BaseGalleryActivity {


  @Override
  protected int getLayoutId() {

    return 0;
  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
    super.onPointerCaptureChanged(hasCapture);
  }


}
