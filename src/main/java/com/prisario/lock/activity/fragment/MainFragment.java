/*
 * Hosts four app-list pages in a ViewPager, with a radio button for each page, and opens the
 * search and anonymous-access screens from two icons. It registers as the listener of the
 * InstalledAppManager singleton. When loading finishes or the app set changes, it hides the
 * loading view and asks each existing page fragment to refresh. Page fragments are looked up by
 * the tag the pager adapter gives them in the activity's fragment manager, so a page that has not
 * been added yet is skipped. Buttons and pager stay in step both ways: a click moves the pager,
 * and selecting a page checks its button.
 */
package com.prisario.lock.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.base.BaseFragment;
import com.prisario.lock.activity.AnonymousAccessActivity;
import com.prisario.lock.activity.SearchActivity;
import com.prisario.lock.adapter.FragmentTabAdapter;
import com.prisario.lock.manager.InstalledAppManager;
import com.util.library.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

public class MainFragment extends BaseFragment implements View.OnClickListener, InstalledAppManager.Listener {
    private RadioButton allButton;
    private RadioButton systemButton;
    private RadioButton recommendButton;
    private RadioButton socialButton;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private RelativeLayout loadView;

    /**
     * Builds the tag from the pager id and position and looks it up in the activity's fragment
     * manager, the same manager the adapter receives in initViews. The result is null when that
     * page has not been added yet.
     */
    public Fragment getPageFragment(int position) {
        String tag = pagerAdapter.getFragmentTag(viewPager.getId(), position);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The position is passed on as the filter type, so page 2 refreshes with the recommend-0 list.
     * The null checks cover manager callbacks that arrive before initViews has run.
     */
    private void refreshPage(int position) {
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        Fragment fragment = getPageFragment(position);
        if (fragment instanceof AppInfoFragment) {
            ((AppInfoFragment) fragment).refreshList(position);
        }
    }

    @Override
    public void onLoadStart() {

    }

    /**
     * Pages not yet created are skipped here and fill themselves in their own initViews once the
     * list is non-empty.
     */
    @Override
    public void onLoadFinished() {
        if (loadView != null) {
            loadView.setVisibility(View.GONE);
        }
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                refreshPage(i);
            }
        }
    }

    @Override
    public void onAppsChanged() {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                refreshPage(i);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        View anonymousAccessIView = root.findViewById(R.id.anonymous_access_iv);
        anonymousAccessIView.setVisibility(View.VISIBLE);
        anonymousAccessIView.setOnClickListener(this);
        View searchView = root.findViewById(R.id.search_iv_id);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnClickListener(this);

        allButton = root.findViewById(R.id.all_bt);
        allButton.setOnClickListener(this);
        allButton.setChecked(true);
        systemButton = root.findViewById(R.id.system_bt);
        systemButton.setOnClickListener(this);
        recommendButton = root.findViewById(R.id.recommend_bt);
        recommendButton.setOnClickListener(this);
        socialButton = root.findViewById(R.id.social_bt);
        socialButton.setOnClickListener(this);
        loadView = root.findViewById(R.id.load_view_id);
        viewPager = root.findViewById(R.id.app_info_view_pager);
        // Each page gets its own index as its filter number, which matches refreshPage passing the
        // position as the type.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new AppInfoFragment(0));
        fragments.add(new AppInfoFragment(1));
        fragments.add(new AppInfoFragment(2));
        fragments.add(new AppInfoFragment(3));
        pagerAdapter = new FragmentTabAdapter(activity.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        allButton.setChecked(true);
                        break;
                    case 1:
                        systemButton.setChecked(true);
                        break;
                    case 2:
                        recommendButton.setChecked(true);
                        break;
                    case 3:
                        socialButton.setChecked(true);
                        break;
                }
                // Re-sorts the manager's app list, then refreshes only the page now shown. Other
                // pages wait for their own selection or a manager callback.
                InstalledAppManager.getInstance().sortApps(null);
                refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Registering first means a load that finishes later reaches onLoadFinished. If the list
        // is already filled, the loading view is hidden here and only the first page is refreshed.
        InstalledAppManager.getInstance().setListener(this);
        if (CollectionUtils.getSize(InstalledAppManager.getInstance().getAppList()) != 0) {
            loadView.setVisibility(View.GONE);
            refreshPage(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_bt:
                // Clicking the button of the page already shown does nothing.
                if (viewPager.getCurrentItem() == 0) {
                    return;
                }
                viewPager.setCurrentItem(0);
                break;
            case R.id.system_bt:
                if (viewPager.getCurrentItem() == 1) {
                    return;
                }
                viewPager.setCurrentItem(1);
                break;
            case R.id.recommend_bt:
                if (viewPager.getCurrentItem() == 2) {
                    return;
                }
                viewPager.setCurrentItem(2);
                break;
            case R.id.social_bt:
                if (viewPager.getCurrentItem() == 3) {
                    return;
                }
                viewPager.setCurrentItem(3);
                break;
            case R.id.search_iv_id:
                // Before search opens, the list is sorted and the manager is told a load is
                // starting. This fragment's own onLoadStart does nothing with that signal.
                InstalledAppManager.getInstance().sortApps(null);
                InstalledAppManager.getInstance().notifyLoadStart();
                startActivity(new Intent(activity, SearchActivity.class));
                break;
            case R.id.anonymous_access_iv:
                startActivity(new Intent(activity, AnonymousAccessActivity.class));
                break;
        }
    }
}
