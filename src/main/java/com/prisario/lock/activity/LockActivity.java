package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.util.LockDialogs;
import com.prisario.lock.view.PasswordOperationView;

import gallery.holder.CancelLockEvent;
import gallery.holder.MainThreadDispatcher;

import tool.app.safe.applocker.R;

/**
 * The lock over App Locker itself: raised by BaseLockActivity when the user comes back to the
 * app, it stays on top until the password is entered.
 */
public class LockActivity extends BaseLockActivity implements PasswordOperationView.OperationCallback {

    private PasswordOperationView operationView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LockActivity.class));
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock;
    }

    /**
     * The lock is never raised over itself.
     */
    @Override
    public void showLockIfNeeded() {
    }

    @Override
    protected void onContentReady(View root, Bundle savedInstanceState) {
        super.onContentReady(root, savedInstanceState);
        operationView = findViewById(R.id.password_operation_view);
        operationView.setNeedStyle(true);
        operationView.setOperationMode("verify_password", false);
        operationView.setMaxErrorCount(5);
        operationView.setOperationCallback(this);
        // The question screen of this app is the plain password activity (the Ex one restores the
        // overlay of another app when it closes).
        operationView.setOnForgetPasswordListener(() -> ALPasswordActivity.start(this, "forget_password"));
        operationView.getToolbarImageLayout().setVisibility(View.GONE);
        operationView.getToolbarTitle().setVisibility(View.INVISIBLE);
        operationView.setSkinVisibility(View.GONE);
        operationView.setAppIcon(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher_app_locker, getTheme()));
        operationView.registerListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The password may have been reset (forgotten password) while this screen was covered.
        operationView.setOperationMode("verify_password", true);
    }

    @Override
    protected void onDestroy() {
        if (operationView != null) {
            operationView.unregisterListener();
        }
        super.onDestroy();
    }

    /**
     * Leaving the lock closes the private screens behind it and sends the app to the back; the
     * lock stays until the password is entered.
     */
    @Override
    public void onBackPressed() {
        MainThreadDispatcher.getInstance().post(new CancelLockEvent());
        moveTaskToBack(true);
    }

    /**
     * Reported by the view when the right password (or fingerprint) was given.
     */
    @Override
    public void onFingerprintCancel() {
        LockManager.getInstance().setShowLock(false);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.re_lock_settings) {
            LockDialogs.showLockTypeMenu(this, view);
        }
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onForgetPassword() {
    }

    @Override
    public void onPasswordSet(int type, String password) {
    }

    @Override
    public void onSecretGuardSet(String question, String answer) {
    }

    @Override
    public void onStateChanged(int state) {
    }
}
