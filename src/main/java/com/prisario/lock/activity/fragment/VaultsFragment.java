/*
 * Runs the vaults tab by wrapping a PrivacyDefaultFolderFragment presenter attached to the vaults
 * layout, forwarding menu queries and clicks to it. initViews must run first: it finds
 * vaultsLayout before creating the presenter, and every other method uses the presenter. A title
 * ViewFlipper switches between a plain title (child 0) and an operation bar (child 1) whose
 * content the presenter builds each time it is shown. The add button opens an AlbumMenu with this
 * fragment as its item listener, and that listener hands clicks back to the presenter.
 */
package com.prisario.lock.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.prisario.gallery.base.BaseFragment;
import com.prisario.gallery.base.BaseGalleryActivity;

import app.album.view.PrivacyDefaultFolderFragment;
import app.menu.ActionPopup;
import app.menu.AlbumMenu;
import app.menu.MenuItem2;

import java.util.List;

import tool.app.safe.applocker.R;

public class VaultsFragment extends BaseFragment implements View.OnClickListener, ActionPopup.ItemMenuListener {


    /**
     * True while the operation bar is the title shown. switchTitle acts only when the requested
     * state differs from this.
     */
    public boolean operationShown;
    private ViewFlipper titleSwitcher;
    private ViewGroup operationContainer;
    private PrivacyDefaultFolderFragment presenter;
    private LinearLayoutCompat vaultsLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_values;
    }

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        View addvaults = root.findViewById(R.id.image_main_iv_function_pup);
        addvaults.setVisibility(View.VISIBLE);
        addvaults.setOnClickListener(this);
        vaultsLayout = root.findViewById(R.id.vaults_ll);
        // Must follow the lookup of vaultsLayout, since initPresenter attaches the presenter to
        // it.
        initPresenter();
        titleSwitcher = root.findViewById(R.id.title_switcher);
        operationContainer = titleSwitcher.findViewById(R.id.main_operation);
    }

    public void switchTitle(boolean showMainOperation) {
        if (operationShown != showMainOperation) {
            operationShown = showMainOperation;
            if (operationShown) {
                // A fresh content view replaces the old one each time the bar is shown, so the
                // container holds exactly one child.
                View view = presenter.createContentView();
                operationContainer.removeAllViews();
                operationContainer.addView(view);
                titleSwitcher.setDisplayedChild(1);
            } else {
                titleSwitcher.setDisplayedChild(0);
            }
        }
    }

    public List<MenuItem2> getAllVaultItems() {
        return presenter.getMenuItems();
    }

    public List<MenuItem2> getBottomItems() {
        return presenter.getSortOptions();
    }


    @Override
    public void onMenuItemClick(final MenuItem2 item, final View view) {
        presenter.onMenuItemClick(item, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_main_iv_function_pup:
                // When requestStoragePermission returns true, the menu is not shown for this
                // click.
                if (BaseGalleryActivity.requestStoragePermission(activity)) {
                    return;
                }
                new AlbumMenu(activity, this).show(v);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    public List<MenuItem2> getExtraItems() {
        return presenter.getExtraItems();
    }

    public List<MenuItem2> getSelectedItems() {
        return presenter.getSelectedItems();
    }

    public List<MenuItem2> getTopItems() {
        return presenter.getTopItems();
    }

    public List<MenuItem2> getFooterItems() {
        return presenter.getFooterItems();
    }

    public void refreshItems() {
        presenter.reload();
    }

    public void initPresenter() {
        // The cast requires the host activity to be a BaseGalleryActivity; any other host throws
        // ClassCastException here.
        presenter = new PrivacyDefaultFolderFragment((BaseGalleryActivity) activity);
        presenter.attach(vaultsLayout);
    }

    public void refreshAll() {
        // Only forwards to the presenter's onBackPressed.
        presenter.onBackPressed();
    }
}
