package com.prisario.lock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.CameraPermission;

import com.bumptech.glide.Glide;
import com.lb.library.dialog.BaseDialog;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.adapter.LockedFileAdapter;
import com.prisario.lock.database.LockerDatabaseManager;
import com.prisario.lock.model.AccessEntity;
import com.prisario.lock.util.AppSettings;
import com.prisario.lock.util.LockDialogs;
import com.prisario.view.button.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

/**
 * The intruder photos taken after wrong passwords, newest first, and the switch that turns the
 * photos on (it needs the camera). A long press starts the select mode, in which the selected
 * photos can be deleted.
 */
public class AnonymousAccessActivity extends BaseLockActivity implements View.OnClickListener,
        LockedFileAdapter.OnFileActionListener {

    private LockedFileAdapter adapter;
    private List<AccessEntity> items;
    private View deleteButton;
    private View emptyView;
    private SwitchButton photoSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anonymous_access;
    }

    @Override
    protected void onContentReady(View root, Bundle savedInstanceState) {
        super.onContentReady(root, savedInstanceState);
        findViewById(R.id.return_ib).setOnClickListener(this);
        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        emptyView = findViewById(R.id.empty);
        findViewById(R.id.anonymous_switch_layout).setOnClickListener(this);
        photoSwitch = findViewById(R.id.anonymous_switch_cb);
        photoSwitch.setClickable(false);
        photoSwitch.setChecked(AppSettings.getInstance().getBoolean("save_anonymous_status", false), false);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new LockedFileAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // The photos are seen now, so the alert on the main screen has nothing new to tell.
        AppSettings.getInstance().putInt("anonymous_access_new_count", 0);
        loadItems();
    }

    private void loadItems() {
        items = LockerDatabaseManager.getInstance().getAllAnonymousAccess();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setPhotoEnabled(boolean enabled) {
        AppSettings.getInstance().putBoolean("save_anonymous_status", enabled);
        photoSwitch.setChecked(enabled, true);
    }

    /**
     * Deletes the rows and their photo and icon files.
     */
    private void deleteSelected() {
        for (AccessEntity entity : new ArrayList<>(adapter.getSelectedItems())) {
            LockerDatabaseManager.getInstance().deleteAnonymousAccess(entity);
            new File(entity.getImagePath()).delete();
            if (entity.getIcon() != null) {
                new File(entity.getIcon()).delete();
            }
        }
        BaseDialog.dismissAll();
        adapter.setSelectionMode(false);
        loadItems();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.return_ib) {
            onBackPressed();
        } else if (id == R.id.delete) {
            if (!adapter.getSelectedItems().isEmpty()) {
                LockDialogs.showDeleteImageDialog(this, v -> deleteSelected());
            }
        } else if (id == R.id.anonymous_switch_layout) {
            if (photoSwitch.isChecked()) {
                setPhotoEnabled(false);
            } else if (CameraPermission.hasCameraPermission(this)) {
                setPhotoEnabled(true);
            } else {
                CameraPermission.requestCamera(this);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int code, List<String> perms) {
        // 7000 is CameraPermission's request code.
        if (code == 7000) {
            setPhotoEnabled(true);
        } else {
            super.onPermissionsGranted(code, perms);
        }
    }

    @Override
    public void onBackPressed() {
        if (adapter.isSelectionMode()) {
            adapter.setSelectionMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSelectionModeChanged(boolean isSelectionMode) {
        deleteButton.setVisibility(isSelectionMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the photo large; the position is -1 when the row is going away.
     */
    @Override
    public void onItemClick(int position) {
        if (position < 0) {
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        Glide.with(this).load(items.get(position).getImagePath()).into(imageView);
        new AlertDialog.Builder(this).setView(imageView).show();
    }
}
