package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.prisario.lock.fingerprint.FingerprintHelper;
import com.prisario.lock.fingerprint.FingerprintListener;
import com.prisario.lock.manager.LockOverlayManager;

/**
 * An invisible screen put over the locked app while the lock overlay shows: the app goes to the
 * background, and the fingerprint is read here when it may unlock. The overlay finishes it when
 * it hides.
 */
public class FingerprintTransparentActivity extends Activity {

    private static final String EXTRA_FINGERPRINT = "fingerprint_ready";
    private static final String EXTRA_LIGHT = "light_wallpaper";

    public static void start(Context context, boolean fingerprintReady, boolean lightWallpaper) {
        Intent intent = new Intent(context, FingerprintTransparentActivity.class);
        intent.putExtra(EXTRA_FINGERPRINT, fingerprintReady);
        intent.putExtra(EXTRA_LIGHT, lightWallpaper);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status bar icons over a light wallpaper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getIntent().getBooleanExtra(EXTRA_LIGHT, false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (getIntent().getBooleanExtra(EXTRA_FINGERPRINT, false)) {
            FingerprintHelper.getInstance().authenticate(new FingerprintListener() {
                @Override
                public void onSuccess() {
                    LockOverlayManager.getInstance().clearInput();
                }

                @Override
                public void onFailed() {
                    LockOverlayManager.getInstance().resetInput();
                }

                @Override
                public void onError(String errorString) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        FingerprintHelper.getInstance().cancelAuthentication();
        super.onDestroy();
    }
}
