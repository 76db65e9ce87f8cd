/*
 * Shows the hidden images of one album as a grid split into sections with sticky headers; when
 * isAllAlbum() is true it shows every visible hidden image instead. initAdapter builds the grid
 * layout and, only on its first call, a GroupedImageAdapter whose selection manager reports to
 * this page, then calls reload. loadInBackground queries HideDatabaseManager and groups the result
 * with AlbumHelper.groupImages. applyData hands those groups to the adapter, updates the
 * activity's title count and stops the refresh spinner. The other overrides pass selection,
 * scrolling and column changes on to the adapter and layout manager, and several of them do
 * nothing until initAdapter has created these.
 */
package app.album.view;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.GroupedImageAdapter;
import app.gallery.album.AlbumHelper;
import app.gallery.album.ImageSelector;
import app.gallery.storage.DisplayDefaults;
import app.hide.database.HideDatabaseManager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;

import java.util.List;

public class PrivacyAlbumList extends PrivacyGroupPage {
   /**
    * Null until initAdapter creates it; the null checks in the forwarding methods below cover
    * calls made before that.
    */
   private GroupedImageAdapter adapter;
   /**
    * Replaced on every initAdapter call; applySpanCount and the span lookup both work on whichever
    * instance is current.
    */
   private GridLayoutManager layoutManager;

   public PrivacyAlbumList(BaseActivity activity, int type, String title) {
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
         // DisplayDefaults.groupMode is a static field read at call time, so a column count
         // changed elsewhere is applied without rebuilding the adapter.
         this.layoutManager.setSpanCount(DisplayDefaults.groupMode);
      }

   }

   @Override
   protected void applyData(Object data) {
      List<ImageGroupEntity> groups = (List)data;
      // an album that has become empty closes its screen
      if(!this.isAllAlbum() && groups.size() == 0) {
         this.activity.finish();
      } else {
         this.adapter.setGroups(groups);
         this.recyclerView.setEmptyView(this.emptyView);
         ((AlbumPrivacyActivity)this.activity).setTitleCount(this.adapter.getSectionItemCount());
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
      // Returns every image the adapter holds, through its getAllImages, not the selection
      // manager's list.
      return this.adapter.getAllImages();
   }

   @Override
   public ImageSelector getSelector() {
      return this.adapter.getSelectionManager();
   }

   @Override
   protected void initAdapter() {
      this.layoutManager = new GridLayoutManager(this.activity, DisplayDefaults.groupMode);
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            // section headers take the whole row
            return PrivacyAlbumList.this.adapter.isHeaderPosition(position)?PrivacyAlbumList.this.layoutManager.getSpanCount():1;
         }
      });
      // Later initAdapter calls keep this adapter, its current selection and the listener set to
      // this page.
      if(this.adapter == null) {
         this.adapter = new GroupedImageAdapter(this.activity, null);
         this.adapter.bindViews(this.selectLayout, this.recyclerView);
         this.recyclerView.setAdapter(this.adapter);
         this.adapter.getSelectionManager().setListener(this);
      }

      // The decoration is added on every initAdapter call while the adapter is created only once, so
      // repeated calls stack sticky header decorations.
      this.recyclerView.addItemDecoration(new StickyHeaderDecoration(this.activity, this.adapter));
      // reload runs only after the layout manager, span lookup, adapter and decoration are in
      // place.
      this.reload();
   }

   @Override
   protected Object loadInBackground() {
      // The database returns either all visible hidden images or those stored under this page's
      // title as album name, and either list is grouped before it is returned.
      return AlbumHelper.groupImages(this.isAllAlbum()?HideDatabaseManager.getInstance().queryVisible(true):HideDatabaseManager.getInstance().queryByAlbum(this.title));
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
