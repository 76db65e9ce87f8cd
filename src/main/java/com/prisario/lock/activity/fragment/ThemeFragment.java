/*
 * Shows lock-screen themes in two tabs, PIN and pattern. Each tab is a three-column RecyclerView
 * grid built in code and paged by a ViewPager with a tab strip. initViews builds the grids and the
 * pager, then setupAdapters creates the two ThemeStyleAdapters, fills them from ThemeConfigLoader
 * and binds the tab strip. When a LockConfigListener event arrives, onEvent reloads both lists
 * from the loader.
 */
package com.prisario.lock.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.event.bus.Subscribe;

import com.prisario.gallery.base.BaseFragment;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.prisario.lock.adapter.PagerViewAdapter;
import com.prisario.lock.adapter.ThemeStyleAdapter;
import com.prisario.lock.base.LockConfigListener;
import com.prisario.lock.resource.ThemeConfigLoader;
import com.prisario.lock.view.SpaceItemDecoration;
import com.util.library.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

public class ThemeFragment extends BaseFragment {

	private RecyclerView pinThemeRecycler;
	private RecyclerView patternThemeRecycler;
	private ViewPager themeViewPager;
	private PagerSlidingTabStrip themeTabStrip;

	/**
	 * Must run after initViews has created the recyclers and set the pager adapter, since the tab
	 * strip is bound to the pager's adapter at the end.
	 */
	private void setupAdapters() {
		// 设置主题背景adapter
		pinThemeAdapter = new ThemeStyleAdapter(activity, 0);
		pinThemeRecycler.setAdapter(pinThemeAdapter);
		pinThemeAdapter.setThemes(ThemeConfigLoader.getInstance().getNumberItems());
		// 设置主题背景adapter
		patternThemeAdapter = new ThemeStyleAdapter(activity, 1);
		patternThemeRecycler.setAdapter(patternThemeAdapter);
		patternThemeAdapter.setThemes(ThemeConfigLoader.getInstance().getPatternItems());
		themeTabStrip.setViewPager(themeViewPager);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_theme;
	}

	@Override
	protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
		pinThemeRecycler = new RecyclerView(activity);
		// Both grids use three columns with a 2dp gap, converted to pixels for the current screen
		// density.
		pinThemeRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(activity, 2f)));
		GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
		pinThemeRecycler.setLayoutManager(gridLayoutManager);
		patternThemeRecycler = new RecyclerView(activity);
		patternThemeRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(activity, 2f)));
		GridLayoutManager gridLayoutManager1 = new GridLayoutManager(activity, 3);
		patternThemeRecycler.setLayoutManager(gridLayoutManager1);
		themeViewPager = rootView.findViewById(R.id.theme_vp);
		themeTabStrip = rootView.findViewById(R.id.main_tab_title);
		// Pages and tab titles are paired by index, so the PIN grid and the PIN title must both be
		// first.
		List<RecyclerView> recyclerViewList = new ArrayList<>();
		recyclerViewList.add(pinThemeRecycler);
		recyclerViewList.add(patternThemeRecycler);
		List<String> tabList = new ArrayList<>();
		tabList.add(getString(R.string.theme_pin));
		tabList.add(getString(R.string.theme_pattern));
		PagerViewAdapter pagerViewAdapter = new PagerViewAdapter(recyclerViewList, tabList);
		themeViewPager.setAdapter(pagerViewAdapter);
		setupAdapters();
	}

	/**
	 * Assigned in setupAdapters; onEvent dereferences them, so they must be set before an event is
	 * handled.
	 */
	private ThemeStyleAdapter pinThemeAdapter;
	private ThemeStyleAdapter patternThemeAdapter;

	@Subscribe
	public void onEvent(LockConfigListener listener) {
		pinThemeAdapter.setThemes(ThemeConfigLoader.getInstance().getNumberItems());
		patternThemeAdapter.setThemes(ThemeConfigLoader.getInstance().getPatternItems());
	}

}
