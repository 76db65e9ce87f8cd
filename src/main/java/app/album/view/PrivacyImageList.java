/*
 * Shows hidden images as a flat grid with no section headers, either for the album named by the
 * page title or, when isAllAlbum() is true, every visible hidden image. initAdapter sets up a
 * GridLayoutManager with DisplayDefaults.groupMode columns, creates an ImageGridAdapter whose
 * selection manager reports to this page, then calls reload. loadInBackground returns a plain
 * image list, and applyData gives it to the adapter and shows its size as the title count.
 */
package app.album.view;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.ImageGridAdapter;
import app.gallery.album.AlbumHelper;
import app.gallery.album.ImageSelector;
import app.gallery.storage.DisplayDefaults;
import app.hide.database.HideDatabaseManager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class PrivacyImageList extends PrivacyGroupPage {
   private ImageGridAdapter adapter;
   private GridLayoutManager layoutManager;

   public PrivacyImageList(BaseActivity activity, int type, String title) {
      super(activity, type, title);
   }

   @Override
   public void refreshContent() {
      if(this.adapter != null) {
         this.adapter.refreshItems();
      }

   }

   @Override
   public void applySpanCount() {
      if(this.layoutManager != null) {
         // Reads the static DisplayDefaults.groupMode at call time, so a column change made
         // elsewhere takes effect here.
         this.layoutManager.setSpanCount(DisplayDefaults.groupMode);
      }

   }

   @Override
   protected void applyData(Object data) {
      List<ImageEntity> images = (List)data;
      // an album that has become empty closes its screen
      if(!this.isAllAlbum() && images.size() == 0) {
         this.activity.finish();
      } else {
         this.adapter.setImages(images);
         this.recyclerView.setEmptyView(this.emptyView);
         ((AlbumPrivacyActivity)this.activity).setTitleCount(images.size());
         if(this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
         }

      }
   }

   @Override
   public List<ImageEntity> getAllImages() {
      // Reads the images from the same selection manager that getSelector returns.
      return this.adapter.getSelectionManager().getImages();
   }

   @Override
   public List<ImageEntity> getSelectedImages() {
      // Returns the adapter's own image list, not the selection manager's list.
      return this.adapter.getImages();
   }

   @Override
   public ImageSelector getSelector() {
      return this.adapter.getSelectionManager();
   }

   @Override
   protected void initAdapter() {
      this.layoutManager = new GridLayoutManager(this.activity, DisplayDefaults.groupMode);
      this.recyclerView.setLayoutManager(this.layoutManager);
      // The adapter and its selection listener are created once, so a second initAdapter keeps the
      // current selection and only rebuilds the layout manager.
      if(this.adapter == null) {
         this.adapter = new ImageGridAdapter(this.activity, null);
         this.adapter.bindViews(this.selectLayout, this.recyclerView);
         this.recyclerView.setAdapter(this.adapter);
         this.adapter.getSelectionManager().setListener(this);
      }

      this.reload();
   }

   @Override
   protected Object loadInBackground() {
      if(this.isAllAlbum()) {
         // This list is returned in the order the query gives; only a single album's list is
         // sorted below.
         return HideDatabaseManager.getInstance().queryVisible(true);
      }
      List<ImageEntity> images = HideDatabaseManager.getInstance().queryByAlbum(this.title);
      // Called only for its effect on the list, as the list itself is returned.
      AlbumHelper.sortImages(images);
      return images;
   }

   @Override
   public void onRenamed() {
      if(this.adapter != null) {
         this.adapter.clearSelection();
      }

   }

   @Override
   public int positionOf(ImageEntity image) {
      if(this.adapter != null && this.recyclerView != null) {
         // A negative index means the adapter does not hold the image; it is returned unchanged
         // and nothing scrolls.
         int position = this.adapter.indexOfImage(image);
         if(position >= 0) {
            this.recyclerView.scrollToPosition(position);
         }

         return position;
      } else {
         // Before initAdapter has run there is no list, and 0 is returned in place of a position.
         return 0;
      }
   }

   @Override
   public void refreshItems() {
      if(this.adapter != null) {
         // Selects every adapter item; no data is reloaded.
         this.adapter.selectAll();
      }

   }

   @Override
   public void setSelectMode(boolean checked) {
      if(this.adapter != null) {
         this.adapter.setAllChecked(checked);
      }

   }
}
