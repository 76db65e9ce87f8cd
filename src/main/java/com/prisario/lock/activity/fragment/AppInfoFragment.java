/*
 * Shows one filtered list of installed apps in a vertical RecyclerView, with an empty-state image
 * when the list has no rows. The filter number is stored in the fragment arguments so that a page
 * the framework recreates keeps it. initViews reads the number back, builds the adapter, and fills
 * the list right away only if the shared app list already has entries. refreshList chooses the
 * source list by number and does nothing until initViews has created the adapter.
 */
package com.prisario.lock.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseFragment;
import com.prisario.lock.adapter.AppInfoAdapter;
import com.prisario.lock.manager.InstalledAppManager;
import com.prisario.lock.model.AppItem;
import com.util.library.CollectionUtils;

import java.util.List;

import tool.app.safe.applocker.R;

public class AppInfoFragment extends BaseFragment {
    private AppInfoAdapter adapter;
    /**
     * Filter number from 0 to 3: all apps, system apps, or recommend group 0 or 1. It is read back
     * from the arguments in initViews.
     */
    private int filterType;
    private AppCompatImageView emptyView;

    /**
     * The framework recreates a page with this constructor; filterType then comes back from the
     * arguments that the other constructor set.
     */
    public AppInfoFragment() {

    }

    public AppInfoFragment(int filterType) {
        this.filterType = filterType;
        Bundle arguments = new Bundle();
        arguments.putInt("filter_type", filterType);
        setArguments(arguments);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_child;
    }

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            filterType = getArguments().getInt("filter_type");
        }
        RecyclerView rv = root.findViewById(R.id.app_info_rv);
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter = new AppInfoAdapter(activity, inflater));
        emptyView = root.findViewById(R.id.app_info_empty);

        // While the manager's app list is still empty, the first fill is skipped and the list
        // stays blank until refreshList is called from outside.
        if (CollectionUtils.getSize(InstalledAppManager.getInstance().getAppList()) != 0) {
            refreshList(filterType);
        }
    }

    public void refreshList(int type) {
        if (adapter == null) {
            return;
        }
        List<AppItem> list;
        // A type outside 0 to 3 leaves the adapter unchanged, but the empty view below is still
        // updated from the old item count.
        switch (type) {
            case 0:
                list = InstalledAppManager.getInstance().getAppList();
                adapter.setApps(list);
                break;
            case 1:
                list = InstalledAppManager.getInstance().getSystemApps();
                adapter.setApps(list);
                break;
            case 2:
                list = InstalledAppManager.getInstance().getRecommendApps(0);
                adapter.setApps(list);
                break;
            case 3:
                list = InstalledAppManager.getInstance().getRecommendApps(1);
                adapter.setApps(list);
                break;
        }
        // emptyView is found in initViews right after the adapter is built, so it is set whenever
        // the adapter check above has passed.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
