/*
 * Shows search results for installed apps and highlights the query text in each label. setData
 * stores the list reference and the query without copying and without notifying, so the caller has
 * to refresh the adapter afterwards. Each row works like the plain app list, but every lock change
 * also makes InstalledAppManager re-sort its apps and signal a load start, so lists built from it
 * can refresh.
 */
package com.prisario.lock.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.manager.InstalledAppManager;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.model.AppItem;
import com.prisario.lock.util.LockDialogs;
import com.util.library.CollectionUtils;
import com.util.library.PatternUtils;
import com.lb.library.dialog.BaseDialog;

import java.util.List;

import tool.app.safe.applocker.R;

public class AppSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * The list passed to setData is held directly, not copied.
     */
    private List<AppItem> apps;
    private String query;
    /**
     * Only created in setData, together with query. bind uses it only when query is non-empty, so
     * the span is always set whenever it is needed.
     */
    ForegroundColorSpan highlightSpan;
    public AppSearchAdapter(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }
    @Override
    public int getItemCount() {
        return CollectionUtils.size(apps);
    }

    /**
     * No notify call is made here, so the caller must trigger a redraw.
     */
    public void setData(List<AppItem> apps, String query) {
        this.apps = apps;
        this.query = query;
        this.highlightSpan = new ForegroundColorSpan(Color.parseColor("#ff5b78ee"));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AppSearchHolder) holder).bind(apps.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppSearchHolder(inflater.inflate(R.layout.item_app_info_rv, parent, false));
    }

    /**
     * 应用列表管理类
     */
    public final class AppSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final AppCompatImageView switchView;
        private final TextView nameView;
        private AppItem app;

        public AppSearchHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_info_iv);
            switchView = itemView.findViewById(R.id.app_info_sw);
            nameView = itemView.findViewById(R.id.app_info_name);
        }

        public void bind(AppItem app) {
            this.app = app;
            String name = app.getLabel();
            // With an empty query the plain label is shown without a span.
            if (!PatternUtils.isEmpty(query)) {
                SpannableString spannableString = new SpannableString(name);

                // The match ignores case and only the first occurrence is marked. For label
                // "Camera" and query "cam", indexOf gives 0 and the end is 3, so characters 0 to 2
                // get the color.
                int startIndex = name.toLowerCase().indexOf(query.toLowerCase());
                int endIndex = startIndex + query.length();
                // With no match, startIndex is -1 and no span is set, but the label is still shown
                // as a SpannableString.
                if (startIndex != -1) {
                    spannableString.setSpan(highlightSpan, startIndex, endIndex, 0);
                }

                nameView.setText(spannableString);
            } else {
                nameView.setText(name);
            }
            icon.setImageDrawable(app.getIcon());
            switchView.setSelected(LockManager.getInstance().isInSystemList(app.getPackageName()));
            switchView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (switchView.isSelected()) {
                LockDialogs.showConfirmUnlockDialog(activity, app, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseDialog.dismissAll();
                        switchView.setSelected(false);
                        // The lock is removed only after the user confirms in the dialog.
                        LockManager.getInstance().removeLockedApp(app);
                        // After the lock set changes, the manager's app list is re-sorted and a
                        // load start is signalled, so views driven by InstalledAppManager refresh.
                        InstalledAppManager.getInstance().sortApps(null);
                        InstalledAppManager.getInstance().notifyLoadStart();
                    }
                });
            } else {
                switchView.setSelected(true);
                LockManager.getInstance().addLockedApp(app);
                InstalledAppManager.getInstance().sortApps(null);
                InstalledAppManager.getInstance().notifyLoadStart();
            }
        }

    }
}
