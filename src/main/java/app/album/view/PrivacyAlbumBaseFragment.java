/*
 * Builds the menus and click handling shared by the private-album grid screens, and leaves data
 * and selection to subclasses such as PrivacyGridFragment. A sort or view-size pick is saved in
 * AppPreferences and then posted on MainThreadDispatcher. A StateBuilder event makes
 * PrivacyGridFragment reload, and an AlbumColumnsSelectEvent makes it recompute its grid span
 * count. getSelectionModel and getSelector must be ready before getFooterItems runs, because the
 * rename entry's state is read from them.
 */
package app.album.view;

import android.view.View;

import app.menu.MenuItem2;
import app.menu.OptionLists;
import gallery.holder.AlbumColumnsSelectEvent;
import gallery.holder.MainThreadDispatcher;
import gallery.holder.StateBuilder;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.MainActivity;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

public abstract class PrivacyAlbumBaseFragment extends PrivacyBaseFragment {
    public PrivacyAlbumBaseFragment(BaseGalleryActivity baseGalleryActivity) {
        super(baseGalleryActivity);
    }

    public List<MenuItem2> getSortOptions() {
        return OptionLists.gridOptions();
    }

    @Override
    public List<MenuItem2> getMenuItems() {
        // The toolbar menu always holds exactly these four entries, in this order.
        List<MenuItem2> arrayList = new ArrayList();
        arrayList.add(MenuItem2.create(R.string.new_privacy_folder));
        arrayList.add(MenuItem2.create(R.string.select));
        arrayList.add(MenuItem2.create(R.string.security_settings));
        arrayList.add(MenuItem2.create(R.string.recycle_bin));
        return arrayList;
    }

    @Override
    public List<MenuItem2> getFooterItems() {
        // The footer is rebuilt on each call, so the rename entry always reflects the selection at
        // that moment.
        List<MenuItem2> arrayList = new ArrayList();
        MenuItem2 create = MenuItem2.create(R.string.main_rename);
        // Renaming only works on a single selected folder
        if (getSelectionModel().getGroups().size() > 1 || getSelector().getImages().size() > 0) {
            // For example, two selected groups, or one group plus one image, disable rename.
            create.setEnabled(false);
        }
        arrayList.add(create);
        arrayList.add(MenuItem2.create(R.string.move_to));
        arrayList.add(MenuItem2.create(R.string.main_share));
        return arrayList;
    }

    @Override
    public void onMenuItemClick(MenuItem2 menuItem2, View view) {
        if (menuItem2.getTitleRes() == R.string.sort_by_album) {
            // Each sort choice is saved and announced only when the stored type differs, so
            // picking the current sort again causes no reload; 1 is the album sort and 2 the
            // privacy-time sort.
            if (AppPreferences.getInstance().getPrivateGridSortType() != 1) {
                AppPreferences.getInstance().setPrivateGridSortType(1);
                MainThreadDispatcher.getInstance().post(StateBuilder.create());
            }
        } else if (menuItem2.getTitleRes() == R.string.sort_by_privacy_time) {
            if (AppPreferences.getInstance().getPrivateGridSortType() != 2) {
                AppPreferences.getInstance().setPrivateGridSortType(2);
                MainThreadDispatcher.getInstance().post(StateBuilder.create());
            }
        } else if (menuItem2.getTitleRes() == 2) {
            // Items 2 to 5 pick the album view size
            if (DisplayDefaults.sortMode != 2) {
                // When DisplayDefaults.sortMode already equals the chosen size nothing happens.
                // Otherwise the size is saved, and the AlbumColumnsSelectEvent makes
                // PrivacyGridFragment set its span count to groupMode * sortMode.
                AppPreferences.getInstance().setAlbumViewSize(2);
                MainThreadDispatcher.getInstance().post(new AlbumColumnsSelectEvent());
            }
        } else if (menuItem2.getTitleRes() == 3) {
            if (DisplayDefaults.sortMode != 3) {
                AppPreferences.getInstance().setAlbumViewSize(3);
                MainThreadDispatcher.getInstance().post(new AlbumColumnsSelectEvent());
            }
        } else if (menuItem2.getTitleRes() == 4) {
            if (DisplayDefaults.sortMode != 4) {
                AppPreferences.getInstance().setAlbumViewSize(4);
                MainThreadDispatcher.getInstance().post(new AlbumColumnsSelectEvent());
            }
        } else if (menuItem2.getTitleRes() == 5) {
            if (DisplayDefaults.sortMode != 5) {
                AppPreferences.getInstance().setAlbumViewSize(5);
                MainThreadDispatcher.getInstance().post(new AlbumColumnsSelectEvent());
            }
        } else if (menuItem2.getTitleRes() == R.string.move_to) {
            // PrivacyGridFragment.getSelectedImages expands selected groups into their images, so
            // the move screen receives images only.
            MoveToPrivacyAlbumActivity.start(this.activity, getSelectedImages());
        } else {
            // Every other entry, including the four toolbar entries from getMenuItems, goes to the
            // parent class.
            super.onMenuItemClick(menuItem2, view);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_privacy_view || id == R.id.import_privacy_button) {
            // Import continues only when requestStoragePermission returns false. The cast requires
            // the host activity to be a MainActivity, or a ClassCastException is thrown.
            if (!BaseGalleryActivity.requestStoragePermission(this.activity)) {
                // A theme colour below 1 shows a short toast instead of opening
                // AddPrivacyActivity.
                if (((MainActivity) this.activity).getThemeColor() < 1) {
                    ToastUtils.showShort(this.activity, R.string.not_play_slide);
                } else {
                    AddPrivacyActivity.startByAlbumName(this.activity, "");
                }
            }
        } else {
            super.onClick(view);
        }
    }
}
