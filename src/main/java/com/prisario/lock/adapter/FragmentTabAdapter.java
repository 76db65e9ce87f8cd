/*
 * Pages through a fixed list of BaseFragment instances. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
 * limits the resumed state to the page on screen. Both item overrides simply pass through to the
 * base class. getFragmentTag rebuilds the tag under which the pager stores a page's fragment, so
 * the caller can find that fragment again.
 */
package com.prisario.lock.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prisario.gallery.base.BaseFragment;
import com.util.library.CollectionUtils;

import java.util.List;

/**
 * FragmentTab的Adapter，管理切换的Fragment
 */
@SuppressWarnings("deprecation")
public class FragmentTabAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    public FragmentTabAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The caller's list is kept as is, so the page count follows it.
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(fragments);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * With the default getItemId, which returns the position, viewId 100 and id 2 give
     * "android:switcher:100:2".
     */
    public String getFragmentTag(int viewId, int id) {
        return "android:switcher:" + viewId + ":" + getItemId(id);
    }
}
