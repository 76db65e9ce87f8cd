package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.PasswordOperationView;

import tool.app.safe.applocker.R;

/**
 * Sets, changes or resets App Locker's password and security question. The mode
 * ("init_password", "setting_number", "setting_pattern", "modify_password",
 * "setting_secret_guard", "change_secret_guard", "forget_password") is handed to
 * PasswordOperationView, which saves what is entered; the screen closes when the view is done.
 */
public class ALPasswordActivity extends BaseLockActivity implements PasswordOperationView.OperationCallback {

    protected static final String EXTRA_MODE = "operation_mode";

    public static void start(Activity activity, String mode) {
        Intent intent = new Intent(activity, ALPasswordActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock;
    }

    /**
     * A password screen never raises the lock over itself.
     */
    @Override
    public void showLockIfNeeded() {
    }

    @Override
    protected void onContentReady(View root, Bundle savedInstanceState) {
        super.onContentReady(root, savedInstanceState);
        PasswordOperationView operationView = findViewById(R.id.password_operation_view);
        operationView.setNeedStyle(true);
        operationView.setOperationCallback(this);
        operationView.setOperationMode(getIntent().getStringExtra(EXTRA_MODE), false);
        operationView.getToolbarImageLayout().setVisibility(View.GONE);
    }

    /**
     * The view is done: back arrow, password saved or question saved.
     */
    @Override
    public void onFinished() {
        finish();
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

    @Override
    public void onViewClick(View view) {
    }

    @Override
    public void onFingerprintCancel() {
    }
}
