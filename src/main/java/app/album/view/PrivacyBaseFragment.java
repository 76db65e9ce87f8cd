/*
 * Shared base for the privacy vault pages: it inflates a title bar of selection actions and a
 * content area with a pull-to-refresh grid, an empty view, a security tip and an add button, then
 * leaves the data to subclasses through initData and the abstract getters. Taps arrive in onClick,
 * which drops rapid clicks and routes to the tip, import, select-all or action handlers. Menu
 * choices arrive in onMenuItemClick; many of them write sort, view or column preferences to
 * AppPreferences and then post an event through MainThreadDispatcher. Two listener objects keep
 * the selection count, the select-all state, the refresh layout's select mode and the visibility
 * of the tip and the add button in step with the selector and the group model.
 */
package app.album.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.dialog.ConfirmDialog2;
import app.dialog.InputDialog;
import app.gallery.album.AlbumHelper;
import app.gallery.album.GroupListModel;
import app.gallery.album.ImageSelector;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.ImageActions;
import app.gallery.storage.ViewHelper;
import app.hide.database.HideDatabaseManager;
import app.menu.ActionPopup;
import app.menu.ImageMenuPopup;
import app.menu.MainOptionList;
import app.menu.MenuItem2;
import app.menu.OptionLists;

import com.prisario.gallery.activity.ActivityLauncher;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.AutoRefreshLayout;
import com.prisario.gallery.view.recyclerview.BottomSpaceDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemSpacingDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.lock.activity.MainActivity;
import com.util.library.AndroidUtil;
import com.util.library.DensityUtil;
import com.util.library.KeyboardUtil;
import com.util.library.ToastUtils;

import gallery.holder.AlbumChangeEvent;
import gallery.holder.ColumnsChangeEvent;
import gallery.holder.MainThreadDispatcher;
import gallery.holder.StateBuilder;

import java.util.List;

import tool.app.safe.applocker.R;

public abstract class PrivacyBaseFragment extends BaseGalleryPage {
   /**
    * Shows the combined count of selected groups and selected images; updateSelectionState and
    * resetSelectionUi are the only writers.
    */
   private TextView selectCountView;
   /**
    * Its selected state drives the select-all toggle: onClick passes the opposite of this state to
    * setAllSelected.
    */
   private ColorImageView selectAllView;
   protected AutoRefreshLayout refreshLayout;
   protected SlidingSelectLayout slidingSelectLayout;
   protected GalleryRecyclerView recyclerView;
   protected View emptyView;
   protected View securityTipLayout;
   protected View addPrivacyView;
   protected GridLayoutManager layoutManager;
   /**
    * The popup opened by the view, sort or column menu items; detach dismisses it if it is set.
    */
   protected ActionPopup activePopup;
   protected ActionPopup secondaryPopup;
   /**
    * Holds a bottom space of 16 dp converted to pixels for the current screen density.
    */
   protected BottomSpaceDecoration spacingDecoration;
   /**
    * Listener for image selection: a count change recomputes the title bar, and a change of select
    * mode also switches the refresh layout, the activity's vault editing and the tip and add
    * button.
    */
   protected ImageSelector.SelectionListener selectionCallback = new ImageSelector.SelectionListener() {
      @Override
      public void onCountChanged(int count) {
         PrivacyBaseFragment.this.updateSelectionState();
      }

      @Override
      public void onSelectModeChanged(boolean selectMode) {
         PrivacyBaseFragment.this.refreshLayout.setSelectModel(selectMode);
         ((MainActivity)PrivacyBaseFragment.this.activity).setVaultsEditable(selectMode);
         // Runs on entering and on leaving select mode, so the count always restarts at 0.
         PrivacyBaseFragment.this.resetSelectionUi();
         View tipView = PrivacyBaseFragment.this.securityTipLayout;
         byte tipVisibility;
         // 0 and 8 are View.VISIBLE and View.GONE: the tip shows only when autoPlay is still true
         // and the page is not in select mode.
         if(DisplayDefaults.autoPlay && !selectMode) {
            tipVisibility = 0;
         } else {
            tipVisibility = 8;
         }

         tipView.setVisibility(tipVisibility);
         View addView = PrivacyBaseFragment.this.addPrivacyView;
         byte addVisibility;
         // The add button is hidden while selecting, so it cannot start an import in the middle of
         // a selection.
         if(selectMode) {
            addVisibility = 8;
         } else {
            addVisibility = 0;
         }

         addView.setVisibility(addVisibility);
      }

      @Override
      public void onSelectionChanged() {
         PrivacyBaseFragment.this.onSelectionChanged();
      }
   };
   /**
    * Listener for the group model: unlike selectionCallback, it only updates the count and the
    * refresh layout's select mode and leaves the tip and add button alone.
    */
   protected GroupListModel.Listener selectModeCallback = new GroupListModel.Listener() {
      @Override
      public void onCountChanged(int count) {
         PrivacyBaseFragment.this.updateSelectionState();
      }

      @Override
      public void onSelectModeChanged(boolean selectMode) {
         PrivacyBaseFragment.this.refreshLayout.setSelectModel(selectMode);
      }
   };

   public PrivacyBaseFragment(BaseGalleryActivity activity) {
      super(activity);
      // initViews must run first, because initData in subclasses uses these views; initData runs
      // inside this constructor, before any field initializers of the subclass.
      this.initViews();
      this.initData();
   }

   private void handleActionClick(View view) {
      // The list is read once per tap and captured by the dialog callbacks below; with an empty
      // selection only a toast is shown.
      final List<ImageEntity> images = this.getSelectedImages();
      if(images.isEmpty()) {
         ToastUtils.showShort(this.activity, R.string.selected_picture);
      } else {
         int id = view.getId();
         if(id == R.id.select_delete) {
            // Only a success reported through the callback runs onRenamed; a failure leaves the
            // page as it is.
            ImageActions.showDeleteDialog(this.activity, images, new ImageActions.ResultCallback() {
               @Override
               public void onResult(boolean success) {
                  if(success) {
                     PrivacyBaseFragment.this.onRenamed();
                  }

               }
            });
         } else if(id == R.id.select_unhide) {
            (new ConfirmDialog2(this.activity, new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // Runs only after the user confirms in ConfirmDialog2, and again onRenamed
                  // follows only on success.
                  ImageActions.updateImages(PrivacyBaseFragment.this.activity, images, new ImageActions.ResultCallback() {
                     @Override
                     public void onResult(boolean success) {
                        if(success) {
                           PrivacyBaseFragment.this.onRenamed();
                        }

                     }
                  });
               }
            })).show();
         } else if(id == R.id.select_menu) {
            (new MainOptionList(this.activity, this)).show(view);
         }

      }
   }

   private void initViews() {
      // Both layouts are inflated without a parent; rootView becomes the title bar and contentView
      // the page body.
      this.rootView = this.activity.getLayoutInflater().inflate(R.layout.layout_image_title_operation, null);
      this.selectAllView = this.rootView.findViewById(R.id.select_all);
      this.selectAllView.setBackgroundView(this.rootView.findViewById(R.id.select_all_bg));
      this.selectAllView.setOnClickListener(this);
      this.selectCountView = this.rootView.findViewById(R.id.select_count);
      this.rootView.findViewById(R.id.select_delete).setOnClickListener(this);
      // The privacy title bar swaps share for unhide, and both unhide and delete send their taps
      // to onClick.
      this.rootView.findViewById(R.id.select_share).setVisibility(View.GONE);
      this.rootView.findViewById(R.id.select_unhide).setVisibility(View.VISIBLE);
      this.rootView.findViewById(R.id.select_unhide).setOnClickListener(this);
      this.rootView.findViewById(R.id.select_menu).setOnClickListener(this);
      this.contentView = this.activity.getLayoutInflater().inflate(R.layout.layout_privacy_page_item, null);
      this.refreshLayout = this.contentView.findViewById(R.id.swipe_refresh_layout);
      this.slidingSelectLayout = this.contentView.findViewById(R.id.sliding_select_layout);
      this.recyclerView = this.contentView.findViewById(R.id.recyclerview);
      // Ties the refresh layout to the list, and setSelectModel later switches it from the
      // selection listeners.
      this.refreshLayout.setRecyclerView(this.recyclerView);
      this.recyclerView.addItemDecoration(new ItemSpacingDecoration(2));
      this.spacingDecoration = new BottomSpaceDecoration(DensityUtil.dpToPx(this.activity, 16.0F));
      // Starts hidden; the subclasses' applyData later sets the empty view that takes its place
      // when there are no items.
      this.recyclerView.setVisibility(View.GONE);
      this.emptyView = this.contentView.findViewById(R.id.empty_view);
      this.emptyView.findViewById(R.id.import_privacy_button).setOnClickListener(this);
      ViewHelper.bindGroupHeader(this.emptyView, new GroupEntity(12, this.activity.getString(R.string.privacy)));
      this.contentView.findViewById(R.id.close_security_tip).setOnClickListener(this);
      this.securityTipLayout = this.contentView.findViewById(R.id.set_security_tip_layout);
      View tipView = this.securityTipLayout;
      byte tipVisibility;
      // Initial tip state follows only autoPlay, since no selection exists yet.
      if(DisplayDefaults.autoPlay) {
         tipVisibility = 0;
      } else {
         tipVisibility = 8;
      }

      tipView.setVisibility(tipVisibility);
      this.securityTipLayout.setOnClickListener(this);
      this.addPrivacyView = this.contentView.findViewById(R.id.add_privacy_view);
      this.addPrivacyView.setOnClickListener(this);
   }

   private void updateSelectionState() {
      // Example: 2 selected groups and 5 selected images display a count of 7.
      List<GroupEntity> groups = this.getSelectionModel().getSelectedGroups();
      int count = groups.size() + this.getSelector().getImages().size();
      this.selectCountView.setText(this.activity.getString(R.string.selected_count, new Object[]{Integer.valueOf(count)}));
      boolean allSelected;
      // Select-all shows as checked only when every group and every preview image is selected;
      // with no groups and no images both sides are 0, so it also shows as checked.
      if(groups.size() == this.getGroups().size() && this.getPreviewImages().size() == this.getSelector().getImages().size()) {
         allSelected = true;
      } else {
         allSelected = false;
      }

      this.selectAllView.setSelected(allSelected);
   }

   public List<MenuItem2> getExtraItems() {
      return OptionLists.orderOptions();
   }

   protected abstract ImageSelector getSelector();

   protected abstract List<ImageEntity> getAllImages();

   protected abstract List<ImageEntity> getSelectedImages();

   protected abstract void initData();

   protected abstract void onSelectionChanged();

   public void renameAlbum(final GroupEntity group) {
      // The images are read before the dialog opens, so the move works on the album's contents at
      // that moment.
      final List<ImageEntity> images = HideDatabaseManager.getInstance().queryByAlbum(group.getBucketName());
      Dialog dialog = new InputDialog(this.activity, 1, new InputDialog.InputCallback() {
         @Override
         public void onEditTextReady(EditText editText) {
            editText.setText(group.getBucketName());
            editText.setSelectAllOnFocus(true);
            editText.setHint(R.string.new_folder_name);
            editText.setHighlightColor(PrivacyBaseFragment.this.activity.getResources().getColor(R.color.edit_text_hight_hint));
            KeyboardUtil.showSoftInput(editText, PrivacyBaseFragment.this.activity);
         }

         @Override
         public void onInputConfirmed(Dialog inputDialog, String input) {
            String name = input.trim();
            // Blank input, or a name already used by one of getGroups(), shows a toast and keeps
            // the dialog open for another try.
            if(TextUtils.isEmpty(name)) {
               ToastUtils.showShort(PrivacyBaseFragment.this.activity, R.string.new_folder_name);
            } else if(AlbumHelper.containsBucketName(name, PrivacyBaseFragment.this.getGroups())) {
               ToastUtils.showShort(PrivacyBaseFragment.this.activity, R.string.already_exists);
            } else {
               inputDialog.dismiss();
               // The album record is renamed and AlbumChangeEvent posted only after moveToAlbum
               // succeeds; if the move fails, nothing after it runs.
               if(HideDatabaseManager.getInstance().moveToAlbum(images, input)) {
                  PrivacyBaseFragment.this.onRenamed();
                  HideDatabaseManager.getInstance().renameAlbum(group, input);
                  MainThreadDispatcher.getInstance().post(new AlbumChangeEvent());
               }
            }

         }
      });

      // Any exception from show is swallowed, so a dialog that cannot be shown simply does not
      // appear.
      try {
         dialog.show();
      } catch (Exception ignored) {
         ;
      }

   }

   protected void resetSelectionUi() {
      // Puts the title bar back to a count of 0 with select-all unchecked, without touching the
      // selection itself.
      this.selectCountView.setText(this.activity.getString(R.string.selected_count, new Object[]{Integer.valueOf(0)}));
      this.selectAllView.setSelected(false);
   }

   protected abstract void startSlideShow();

   @Override
   public void detach() {
      // Open popups are dismissed after the page detaches, so none stays on screen over another
      // page.
      super.detach();
      if(this.activePopup != null) {
         this.activePopup.onDismiss();
      }

      if(this.secondaryPopup != null) {
         this.secondaryPopup.onDismiss();
      }

   }

   @Override
   public List<MenuItem2> getTopItems() {
      return OptionLists.displayOptions();
   }

   @Override
   public void onMenuItemClick(MenuItem2 menuItem, View anchor) {
      if(menuItem.getId() == R.string.new_privacy_folder) {
         // Creating a folder requires getThemeColor() of at least 1; below that only a toast
         // appears.
         if(((MainActivity)this.activity).getThemeColor() >= 1) {
            this.activity.showCreateGroupDialog();
            return;
         }

         ToastUtils.showShort(this.activity, R.string.not_play_slide);
      } else {
         if(menuItem.getId() == R.string.select) {
            // A slideshow starts if either preview images or groups exist; with neither, a toast
            // explains it cannot play.
            if(this.getPreviewImages().size() == 0 && this.getGroups().size() == 0) {
               ToastUtils.showShort(this.activity, R.string.not_play_slide);
            } else {
               this.startSlideShow();
            }

            return;
         }

         if(menuItem.getId() == R.string.view_as) {
            this.activePopup = new ImageMenuPopup(this.activity, 1, this);
            this.activePopup.show(anchor);
            return;
         }

         if(menuItem.getId() == R.string.view_as_list) {
            // Choosing the current view does nothing; a new one is stored and the activity's
            // onSetupFinished rebuilds the screen.
            if(AppPreferences.getInstance().getPrivacyViewAs() == DisplayDefaults.orderDescending) {
               return;
            }

            AppPreferences.getInstance().setPrivacyViewAs(DisplayDefaults.orderDescending);
            ((MainActivity)this.activity).onSetupFinished();
            return;
         }

         if(menuItem.getId() == R.string.view_as_grid) {
            if(AppPreferences.getInstance().getPrivacyViewAs() == DisplayDefaults.orderAscending) {
               return;
            }

            AppPreferences.getInstance().setPrivacyViewAs(DisplayDefaults.orderAscending);
            ((MainActivity)this.activity).onSetupFinished();
            return;
         }

         if(menuItem.getId() == R.string.sort_by) {
            this.activePopup = new ImageMenuPopup(this.activity, 2, this);
            this.activePopup.show(anchor);
            return;
         }

         if(menuItem.getId() == R.string.sort_by_album) {
            // A PrivacyGridFragment stores this choice as the privacy sort type, while other pages
            // store it as the grid sort type; both use 1 for album.
            if(this instanceof PrivacyGridFragment) {
               if(AppPreferences.getInstance().getPrivacySortType() == 1) {
                  return;
               }

               AppPreferences.getInstance().setPrivacySortType(1);
            } else {
               if(AppPreferences.getInstance().getPrivateGridSortType() == 1) {
                  return;
               }

               AppPreferences.getInstance().setPrivateGridSortType(1);
            }

            // Every sort change posts a StateBuilder event so that listeners can rebuild; an
            // unchanged choice returns earlier without posting.
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
            return;
         }

         if(menuItem.getId() == R.string.sort_by_privacy_time) {
            if(this instanceof PrivacyGridFragment) {
               if(AppPreferences.getInstance().getPrivacySortType() == 2) {
                  return;
               }

               AppPreferences.getInstance().setPrivacySortType(2);
            } else {
               if(AppPreferences.getInstance().getPrivateGridSortType() == 2) {
                  return;
               }

               AppPreferences.getInstance().setPrivateGridSortType(2);
            }

            MainThreadDispatcher.getInstance().post(StateBuilder.create());
            return;
         }

         if(menuItem.getId() == R.string.size) {
            if(AppPreferences.getInstance().getPrivateGridSortType() == 3) {
               return;
            }

            AppPreferences.getInstance().setPrivateGridSortType(3);
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
            return;
         }

         if(menuItem.getId() == R.string.sort_by_last_modify) {
            if(AppPreferences.getInstance().getPrivateGridSortType() == 4) {
               return;
            }

            AppPreferences.getInstance().setPrivateGridSortType(4);
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
            return;
         }

         if(menuItem.getId() == R.string.sort_by_date) {
            if(AppPreferences.getInstance().getPrivateGridSortType() == 5) {
               return;
            }

            AppPreferences.getInstance().setPrivateGridSortType(5);
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
            return;
         }

         if(menuItem.getId() == R.string.sort_by_random) {
            // Has no early return, so choosing random again still stores 6 and posts an event.
            AppPreferences.getInstance().setPrivateGridSortType(6);
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
            return;
         }

         // id -1 reverses the image sort direction
         if(menuItem.getId() == -1) {
            // Flips the stored reverse flag, so two taps restore the first order.
            AppPreferences.getInstance().togglePrivacyGridSortReverse();
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
            return;
         }

         if(menuItem.getId() == R.string.folder_sort_by) {
            this.activePopup = new ImageMenuPopup(this.activity, 3, this);
            this.activePopup.show(anchor);
            return;
         }

         if(menuItem.getId() == R.string.sort_by_create_date) {
            if(AppPreferences.getInstance().getPrivateFolderSortType() == 3) {
               return;
            }

            AppPreferences.getInstance().setPrivateFolderSortType(3);
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
            return;
         }

         if(menuItem.getId() == R.string.sort_by_name) {
            if(AppPreferences.getInstance().getPrivateFolderSortType() == 1) {
               return;
            }

            AppPreferences.getInstance().setPrivateFolderSortType(1);
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
            return;
         }

         if(menuItem.getId() == R.string.sort_by_count) {
            if(AppPreferences.getInstance().getPrivateFolderSortType() == 2) {
               return;
            }

            AppPreferences.getInstance().setPrivateFolderSortType(2);
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
            return;
         }

         if(menuItem.getId() == R.string.custom) {
            if(AppPreferences.getInstance().getPrivateFolderSortType() == 4) {
               return;
            }

            AppPreferences.getInstance().setPrivateFolderSortType(4);
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
            return;
         }

         if(menuItem.getId() == R.string.sort_reverse) {
            AppPreferences.getInstance().togglePrivacyFolderSortReverse();
            MainThreadDispatcher.getInstance().post(StateBuilder.create());
            return;
         }

         if(menuItem.getId() == R.string.display_columns) {
            this.activePopup = new ImageMenuPopup(this.activity, 4, this);
            this.activePopup.show(anchor);
            return;
         }

         // ids 2 to 5 are the column count choices
         if(menuItem.getId() == 2) {
            // Writes only if the live column count or the stored one differs: with groupMode 3 and
            // stored 3, choosing 3 does nothing, but with stored 4 it stores 3 and posts
            // ColumnsChangeEvent. DisplayDefaults.groupMode itself is not changed here.
            if(DisplayDefaults.groupMode != 2 || AppPreferences.getInstance().getColumnsSize() != 2) {
               AppPreferences.getInstance().setColumnsSize(2);
               MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }

            return;
         }

         if(menuItem.getId() == 3) {
            if(DisplayDefaults.groupMode != 3 || AppPreferences.getInstance().getColumnsSize() != 3) {
               AppPreferences.getInstance().setColumnsSize(3);
               MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }

            return;
         }

         if(menuItem.getId() == 4) {
            if(DisplayDefaults.groupMode != 4 || AppPreferences.getInstance().getColumnsSize() != 4) {
               AppPreferences.getInstance().setColumnsSize(4);
               MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }

            return;
         }

         if(menuItem.getId() == 5) {
            if(DisplayDefaults.groupMode != 5 || AppPreferences.getInstance().getColumnsSize() != 5) {
               AppPreferences.getInstance().setColumnsSize(5);
               MainThreadDispatcher.getInstance().post(new ColumnsChangeEvent());
            }

            return;
         }

         if(menuItem.getId() == R.string.play_slide_show) {
            // Unlike the select item, this needs preview images; groups alone are not enough.
            if(this.getPreviewImages().size() == 0) {
               ToastUtils.showShort(this.activity, R.string.not_play_slide);
               return;
            }

            PhotoPreviewActivity.startSlideShowFrom(this.activity, this.getPreviewImages(), (GroupEntity)null);
            return;
         }

         if(menuItem.getId() == R.string.main_rename) {
            try {
               // With no group selected, get(0) throws; the catch prints the trace and the rename
               // is skipped.
               this.renameAlbum((GroupEntity)this.getSelectionModel().getSelectedGroups().get(0));
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }

            return;
         }

         if(menuItem.getId() == R.string.move_to_folder) {
            MoveToPrivacyAlbumActivity.start(this.activity, this.getSelectedImages());
            return;
         }

         if(menuItem.getId() == R.string.main_share) {
            List<ImageEntity> images = this.getSelectedImages();
            // A fresh selector is built with the selected list as both its selection and its
            // preview set, so sharing does not touch this page's selector.
            ImageSelector selector = new ImageSelector();
            selector.setImages(images);
            selector.setPreviewImages(images);
            ShareActivity.startShare(this.activity, images, selector);
            return;
         }

         if(menuItem.getId() == R.string.set_up_photos) {
            List<ImageEntity> images = this.getAllImages();
            // The first entry of getAllImages() becomes the wallpaper.
            ImageActions.setAsWallpaper(this.activity, (ImageEntity)images.get(0));
            return;
         }

         if(menuItem.getId() == R.string.security_settings) {
            AndroidUtil.start(this.activity, SecuritySettingActivity.class);
            return;
         }

         if(menuItem.getId() == R.string.recycle_bin) {
            List<ImageEntity> trashed = HideDatabaseManager.getInstance().queryTrashed();
            // An empty trash shows a toast instead of opening an empty preview.
            if(trashed.isEmpty()) {
               ToastUtils.showShort(this.activity, R.string.gallery_trash_empty_title);
            } else {
               PhotoPreviewTrashActivity.start(this.activity, trashed);
            }
            return;
         }
      }

   }

   @Override
   public void onClick(View view) {
      // Taps that ViewHelper.isRapidClick reports as too quick are dropped entirely.
      if(!ViewHelper.isRapidClick()) {
         int id = view.getId();
         if(id == R.id.close_security_tip) {
            // Clearing the static autoPlay stops selectionCallback from showing the tip again when
            // select mode ends; the stored close count goes up by one, for example from 2 to 3.
            DisplayDefaults.autoPlay = false;
            AppPreferences.getInstance().setCloseTip(1 + AppPreferences.getInstance().getCloseTip());
            this.securityTipLayout.setVisibility(View.GONE);
         } else if(id == R.id.set_security_tip_layout) {
            ActivityLauncher.openEditor(this.activity);
         } else if(id == R.id.add_privacy_view || id == R.id.import_privacy_button) {
            // Same gate as new_privacy_folder: below 1 a toast is shown instead of opening the
            // import screen.
            if(((MainActivity)this.activity).getThemeColor() < 1) {
               ToastUtils.showShort(this.activity, R.string.not_play_slide);
            } else {
               AddPrivacyActivity.startByAlbumName(this.activity, "");
            }
         } else if(id == R.id.select_all) {
            this.setAllSelected(!view.isSelected());
         } else {
            // The remaining buttons with this listener are delete, unhide and menu.
            this.handleActionClick(view);
         }
      }

   }

   /**
    * Receives the opposite of the select-all view's current state.
    */
   protected abstract void setAllSelected(boolean selected);

   protected abstract List<GroupEntity> getGroups();

   protected abstract List<ImageEntity> getPreviewImages();

   /**
    * The groups it reports as selected are added to the selector's images to make the displayed
    * count.
    */
   protected abstract GroupListModel getSelectionModel();

   /**
    * Carries a page's groups, images and image groups together as one object.
    */
   static class ListHolder {
      List<GroupEntity> groups;
      List<ImageEntity> images;
      List<ImageGroupEntity> imageGroups;
   }
}
