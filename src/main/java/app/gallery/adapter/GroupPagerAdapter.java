/*
 * Serves a fixed list of GalleryRecyclerView pages to a ViewPager. Each page view is added to the
 * container when instantiated and removed when destroyed, and it also serves as its own key
 * object.
 */
package app.gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.List;

public class GroupPagerAdapter extends PagerAdapter {

    private List<GalleryRecyclerView> pages;
    private List<String> titles;

    public GroupPagerAdapter(List<GalleryRecyclerView> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView(this.pages.get(position));
    }

    @Override
    public int getCount() {
        return this.pages != null ? this.pages.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed, so notifyDataSetChanged
        // rebuilds all of them.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap with the modulo: with 3 titles, page 4 gets titles.get(1), and a null list
        // gives an empty title.
        return this.titles != null ? this.titles.get(position % this.titles.size()) : "";
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        viewGroup.addView(this.pages.get(position));
        return this.pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState ignores its input.
        return null;
    }

    @Override
    public void startUpdate(View view) {
    }
}
