/*
 * Shows installed apps in a RecyclerView, each row with an icon, a label and a lock switch.
 * setApps replaces the adapter's own list and redraws everything. Each holder takes the switch
 * state from LockManager's system list. Tapping a selected switch asks for confirmation before
 * unlocking, while tapping an unselected one locks the app at once.
 */
package com.prisario.lock.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.manager.LockManager;
import com.prisario.lock.model.AppItem;
import com.prisario.lock.util.LockDialogs;
import com.util.library.CollectionUtils;
import com.lb.library.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

/**
 * 用于加锁应用列表
 */
public class AppInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Owned by the adapter and never replaced; setApps only swaps its contents.
     */
    private final List<AppItem> apps;

    public AppInfoAdapter(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
        this.apps = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(apps);
    }

    /**
     * The incoming elements are copied into the adapter's own list, so later changes to the
     * caller's list do not reach the adapter. The size check skips addAll when there is nothing to
     * add, which leaves the list cleared.
     */
    public void setApps(List<AppItem> apps) {
        this.apps.clear();
        if (CollectionUtils.size(apps) > 0) {
            this.apps.addAll(apps);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AppInfoHolder) holder).bind(apps.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppInfoHolder(inflater.inflate(R.layout.item_app_info_rv, parent, false));
    }

    /**
     * 应用列表管理类
     */
    public class AppInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final AppCompatImageView switchView;
        private final TextView nameView;
        /**
         * The item last bound to this recycled holder, which onClick acts on.
         */
        private AppItem app;

        public AppInfoHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_info_iv);
            switchView = itemView.findViewById(R.id.app_info_sw);
            nameView = itemView.findViewById(R.id.app_info_name);
        }

        public void bind(AppItem app) {
            this.app = app;
            icon.setImageDrawable(app.getIcon());
            nameView.setText(app.getLabel());
            // The switch shows whether LockManager already holds the package, so a recycled row
            // never keeps the previous app's state.
            switchView.setSelected(LockManager.getInstance().isInSystemList(app.getPackageName()));
            switchView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The switch's current selected state decides between the unlock and lock paths;
            // LockManager is not asked again here.
            if (switchView.isSelected()) {
                LockDialogs.showConfirmUnlockDialog(activity, app, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All open BaseDialogs are closed before the switch and LockManager are
                        // updated.
                        BaseDialog.dismissAll();
                        switchView.setSelected(false);
                        LockManager.getInstance().removeLockedApp(app);
                    }
                });
            } else {
                // Locking needs no confirmation; the view is updated first and then LockManager
                // records the app.
                switchView.setSelected(true);
                LockManager.getInstance().addLockedApp(app);
            }
        }
    }
}
