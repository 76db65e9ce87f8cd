/*
 * Shows one ready-made RecyclerView per ViewPager page. instantiateItem adds the page's view and
 * returns that same view as the page key, so isViewFromObject compares by identity and destroyItem
 * removes the key directly as a View. Titles come from a separate list that may be shorter than
 * the pages and then repeats.
 */
package com.prisario.lock.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 适配器（ViewPager类型），每页显示一个RecyclerView
 */
public class PagerViewAdapter extends PagerAdapter {
    private final List<String> titles; // 页面标题
    private List<RecyclerView> views; // 每个页面对应的RecyclerView

    /**
     * 构造方法
     */
    public PagerViewAdapter(List<RecyclerView> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    /**
     * 获取ViewPager页数
     */
    @Override
    public int getCount() {
        // A null view list gives zero pages.
        return views == null ? 0 : views.size();
    }

    /**
     * 获取页面标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles repeat by modulo. With 3 pages and 2 titles, page 2 shows titles[0]. A null list
        // gives an empty title.
        return titles != null ? titles.get(position % titles.size()) : "";
    }

    /**
     * 添加布局
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each page view can be added to the container only once. destroyItem removes it
        // again when the page is destroyed.
        container.addView(views.get(position));
        // The view itself is the key handed back to destroyItem and isViewFromObject.
        return views.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * 判断加载完成的View对象是否是要显示的View
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This works because instantiateItem returns the page's view as its key.
        return view == object;
    }
}
