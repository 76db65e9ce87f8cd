/*
 * Opens the uri carried in the launching intent's data and pages through it in a ViewPager2.
 * onContentReady binds the views, then loadFromIntent hands run() to a background executor. run()
 * resolves the uri through AlbumHelper, adds it to the image database when absent and loads its
 * whole bucket, then setupPager fills the pager on the UI thread. currentIndex is shared by that
 * background step, the page callback and deletion events, and currentEntity re-reads it from the
 * pager. The top and bottom bars hide on a timer, and the bar actions in handleAction only work
 * when the item came from the library.
 */
package com.prisario.gallery.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.gallery.adapter.PreviewPagerAdapter;
import app.gallery.album.AlbumHelper;
import app.gallery.album.IntentParser;
import photo.database.ImageDatabaseManager;
import gallery.holder.ImageEntityHolder;
import app.menu.ActionPopup;
import app.menu.AlbumMenu;
import app.menu.ImageMenuPopup;
import app.menu.MenuItem2;
import app.menu.OptionLists;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.ImageActions;
import app.gallery.storage.TimeFormatter;
import app.gallery.storage.ViewHelper;
import app.executor.BackgroundExecutor;
import app.event.bus.Subscribe;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.util.library.AndroidUtil;
import com.util.library.NotchUtils;
import com.util.library.StatusBarUtils;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so the activity itself is the background task loadFromIntent submits; run()
 * does not touch views, which is why it posts setupPager back to the UI thread.
 */
public class PhotoPreviewIntentActivity extends BaseGalleryActivity implements ActionPopup.ItemMenuListener,
    Runnable {

  private ViewPager2 viewPager;
  private PreviewPagerAdapter adapter;
  private ViewGroup topBar;
  private ViewGroup bottomBar;
  private Uri imageUri;
  private TextView dateView;
  private TextView nameView;
  private ViewGroup hiddenBar;
  /**
   * Backing list handed to the adapter; setupPager refills it in place and onDataChange removes
   * from it before notifying the adapter.
   */
  private final ArrayList<ImageEntity> entities = new ArrayList<>();

  /**
   * Position of the shown item: set by run() from the bucket lookup before the pager has an
   * adapter, then by page changes, currentEntity clamping and deletions.
   */
  private int currentIndex = 0;
  /**
   * Posted by scheduleHide; it hides the bars only if they are still showing, since toggleControls
   * would otherwise show them.
   */
  private final Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      if (topBar.getVisibility() == View.VISIBLE) {
        toggleControls();
      }
    }
  };

  /**
   * Fills date and title for the current item, blanking the date when it is 0 and the title when
   * it is empty; the video action is hidden for images and restricted items. Skips when nothing is
   * loaded or the index is negative.
   */
  private void updateInfo() {
    if (entities.size() == 0 || currentIndex <= -1) {
      return;
    }
    ImageEntity entity = currentEntity();
    if (entity.getDate() != 0) {
      dateView.setText(TimeFormatter.formatDateLabel(entity.getDate()));
    } else {
      dateView.setText("");
    }
    if (!TextUtils.isEmpty(entity.getTitle())) {
      nameView.setText(entity.getTitle());
    } else {
      nameView.setText("");
    }
    bottomBar.findViewById(ResourceIds.preview_video_action)
        .setVisibility(entity.isImage() || entity.isRestricted() ? View.GONE : View.VISIBLE);


  }

  /**
   * True only when the first entity has a non-zero bucket id, as the library query in run()
   * supplies; the raw-uri fallback sets no bucket id here, so for it the actions toast and the
   * menu button is hidden.
   */
  private boolean hasImages() {
    return entities != null && entities.size() != 0 && entities.get(0).getBucketId() != 0;
  }

  /**
   * Matches by path rather than identity, since the list comes from a fresh database query;
   * returns 0 when no path matches, so the pager opens at the first item.
   */
  private int indexOfEntity(ImageEntity entity, List<ImageEntity> list) {
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).getPath().equals(entity.getPath())) {
        return i;
      }
    }
    return 0;
  }

  /**
   * Without a data uri there is nothing to show, so it toasts and ends the activity; otherwise the
   * lookup runs off the UI thread in run().
   */
  private void loadFromIntent() {
    imageUri = getIntent().getData();
    if (imageUri == null) {
      ToastUtils.showShort(this, ResourceIds2.open_failed);
      AndroidUtil.end(this);
      return;
    }
    BackgroundExecutor.getInstance().execute(this);
  }

  /**
   * Acts on the current entity for share, favorite, edit and delete, with delete given a one-item
   * list; when the items are not from the library it only shows a toast.
   */
  private void handleAction(View v) {
    if (!hasImages()) {
      ToastUtils.showShort(this, ResourceIds2.image_not_in_library);
    } else {
      ImageEntity entity = currentEntity();
      int id = v.getId();
      if (id == ResourceIds.preview_share) {
        ArrayList<ImageEntity> list = new ArrayList<>();
        list.add(entity);
        ImageActions.shareImage(this, entity);
      } else if (id == ResourceIds.preview_favorite) {
        ImageActions.favoriteImage(this, entity);
      } else if (id == ResourceIds.preview_edit) {
        ImageActions.editImage(this, entity);
      } else if (id == ResourceIds.preview_delete) {
        List<ImageEntity> list = new ArrayList<>(1);
        list.add(entity);
        ImageActions.deleteImages(this, list, null);
      }
    }
  }

  /**
   * Runs on the UI thread after run(). currentIndex was set before the post, so setCurrentItem
   * opens at the requested item without animation.
   */
  private void setupPager(List<ImageEntity> list) {
    entities.clear();
    entities.addAll(list);
    adapter = new PreviewPagerAdapter(this, entities);
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(currentIndex, false);

    // Registered after the initial jump, so the explicit updateInfo below covers the first page.
    viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageSelected(int position) {
        currentIndex = position;
        updateInfo();
      }

    });
    // Shows the bars only if the top bar is not already visible and the items are from the
    // library; otherwise hides them.
    toggleControls();
    updateInfo();
    // The overflow menu is hidden for the raw-uri fallback, which has no library entry to act on.
    if (!hasImages()) {
      findViewById(ResourceIds.preview_more).setVisibility(View.GONE);
    }


  }

  /**
   * Re-reads the pager's position into currentIndex and clamps it into range: with 4 entities a
   * position of 6 becomes 3, and a negative position becomes 0.
   */
  private ImageEntity currentEntity() {
    currentIndex = viewPager.getCurrentItem();
    if (currentIndex < 0) {
      currentIndex = 0;
    } else if (currentIndex >= entities.size()) {
      currentIndex = entities.size() - 1;
    }
    return currentIndex < 0 || currentIndex >= entities.size() ? entities.get(0) : entities.get(currentIndex);
  }

  // Hides the bars again after five seconds without interaction.
  private void scheduleHide() {
    topBar.removeCallbacks(hideRunnable);
    topBar.postDelayed(hideRunnable, 5000);
  }

  /**
   * Showing requires a hidden top bar and library items; every other case hides both bars and
   * shows the info layout instead, so for the raw-uri fallback the bars cannot be shown.
   */
  public void toggleControls() {
    if (topBar.getVisibility() != View.VISIBLE && hasImages()) {
      topBar.setVisibility(View.VISIBLE);
      bottomBar.setVisibility(View.VISIBLE);
      hiddenBar.setVisibility(View.GONE);
      scheduleHide();
      showStatusBar();
    } else {
      topBar.setVisibility(View.GONE);
      bottomBar.setVisibility(View.GONE);
      hiddenBar.setVisibility(View.VISIBLE);
      hideStatusBar();
    }
  }

  /**
   * Views must be bound before loadFromIntent, because the background result is applied through
   * setupPager, which uses viewPager and the bars.
   */
  @Override
  protected void onContentReady(View root, Bundle savedInstanceState) {
    super.onContentReady(root, savedInstanceState);
    NotchUtils.setNotchFullscreen(this);
    StatusBarUtils.setStatusBarTransparent(this,
        false);
    IntentParser.parse(getIntent());
    findViewById(ResourceIds.preview_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onStartClick(v);

      }
    });
    findViewById(ResourceIds.preview_more).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onStartClick(v);

      }
    });
    viewPager = findViewById(ResourceIds.preview_pager);

    // Swiping the page away finishes the activity; swiping up opens details only for entities with
    // a non-empty real path.
    SlideUpLayout slideUpLayout = findViewById(ResourceIds.preview_slide_layout);
    slideUpLayout.setSlideUpListener(new SlideUpLayout.SlideUpListener() {
      @Override
      public void onDismiss() {
        finish();
      }

      @Override
      public void onShowDetail() {
        ImageEntity entity = currentEntity();
        if (!TextUtils.isEmpty(entity.getRealPath())) {
          DetailPreviewActivity.startPreview(PhotoPreviewIntentActivity.this, entity);
        }
      }
    });
    topBar = findViewById(ResourceIds.preview_top_bar);
    bottomBar = findViewById(ResourceIds.preview_bottom_bar);
    // The extra panel and extra action are hidden outright; date and title are made visible only
    // when the matching preference is on, otherwise they keep the layout's visibility.
    findViewById(ResourceIds.preview_extra_panel).setVisibility(View.GONE);
    hiddenBar = findViewById(ResourceIds.preview_info_layout);
    dateView = findViewById(ResourceIds.preview_date);
    if (AppPreferences.getInstance().isShowPicTime()) {
      dateView.setVisibility(View.VISIBLE);
    }
    nameView = findViewById(ResourceIds.preview_title);
    if (AppPreferences.getInstance().isShowPicAddr()) {
      nameView.setVisibility(View.VISIBLE);
    }
    findViewById(ResourceIds.preview_extra_action).setVisibility(View.GONE);


    loadFromIntent();
  }

  /**
   * Every touch restarts the five-second hide timer; an exception from normal dispatch is printed
   * and the event reported as unhandled.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    scheduleHide();
    try {
      return super.dispatchTouchEvent(ev);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public List<MenuItem2> getExtraItems() {
    return OptionLists.fixedOptions();
  }

  @Override
  protected int getLayoutId() {
    return LayoutIds.activity_photo_preview;
  }

  /**
   * Rotate, set-as and print are offered only when the current entity is an image; rename and
   * details always.
   */
  @Override
  public List<MenuItem2> getMenuItems() {
    List<MenuItem2> items = new ArrayList<>();
    if (currentEntity().isImage()) {
      items.add(MenuItem2.createSubmenu(ResourceIds2.rotate));
      items.add(MenuItem2.create(ResourceIds2.set_as));
      items.add(MenuItem2.create(ResourceIds2.print));
    }
    items.add(MenuItem2.create(ResourceIds2.rename));
    items.add(MenuItem2.create(ResourceIds2.details));
    return items;
  }

  /**
   * Rotate opens a submenu popup whose choices come back here; left is passed as 270 and right as
   * 90.
   */
  @Override
  public void onItemClick(MenuItem2 option, View anchor) {
    if (option.getTitleId() == ResourceIds2.rotate) {
      new ImageMenuPopup(this, 1, this).show(anchor);
    } else if (option.getTitleId() == ResourceIds2.rotate_left) {
      ImageActions.rotateImage(currentEntity(), 270);
    } else if (option.getTitleId() == ResourceIds2.rotate_right) {
      ImageActions.rotateImage(currentEntity(), 90);
    } else if (option.getTitleId() == ResourceIds2.rotate_180) {
      ImageActions.rotateImage(currentEntity(), 180);
    } else if (option.getTitleId() == ResourceIds2.set_as) {
      ImageActions.setImageAs(this, currentEntity());
    } else if (option.getTitleId() == ResourceIds2.print) {
      ImageActions.exportBitmap(this, currentEntity());
    } else if (option.getTitleId() == ResourceIds2.rename) {
      ImageActions.renameImage(this, currentEntity());
    } else if (option.getTitleId() == ResourceIds2.details) {
      DetailPreviewActivity.startPreview(this, currentEntity());
    }
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  /**
   * Index 3 only redraws the pages. Index 8 removes the entry at currentIndex and steps back one,
   * ending the activity once the list is empty. Example: viewing item 2 of 3 leaves index 1 and
   * the pager moves there; viewing item 1 leaves 0, which skips setCurrentItem and relies on
   * notifyDataSetChanged.
   */
  @Subscribe
  public void onDataChange(ImageEntityHolder holder) {
    if (holder.index == 3) {
      adapter.notifyDataSetChanged();
    }
    if (holder.index == 8) {
      entities.remove(currentIndex);
      currentIndex--;
      if (entities.size() == 0) {
        AndroidUtil.end(this);
        return;
      }

      if (currentIndex > 0) {
        viewPager.setCurrentItem(currentIndex, false);
      }
      adapter.notifyDataSetChanged();
      updateInfo();
    }

  }

  @Override
  protected void onDestroy() {
    // Drops a pending hide so it cannot run against the bars after the activity is destroyed.
    topBar.removeCallbacks(hideRunnable);
    super.onDestroy();

  }

  /**
   * Clicks that ViewHelper reports as rapid are ignored; back and more are handled here, and every
   * other id goes to handleAction.
   */
  public void onStartClick(View v) {
    if (!ViewHelper.isRapidClick()) {
      int id = v.getId();
      if (id == ResourceIds.preview_back) {
        onBackPressed();
      } else if (id == ResourceIds.preview_more) {
        new AlbumMenu(this, this).show(v);
      } else {
        handleAction(v);
      }
    }
  }

  @Override
  protected boolean shouldUpdateStatusBar() {
    return false;
  }

  @Override
  protected boolean shouldObserveConfig() {
    return true;
  }

  /**
   * Runs on the executor thread. A uri AlbumHelper cannot resolve becomes a single entity whose
   * path is the uri string; a resolved one has its bucket queried and currentIndex pointed at it
   * by path. Only the pager setup is posted back to the UI thread.
   */
  @Override
  public void run() {
    final List<ImageEntity> list = new ArrayList<>();
    ImageEntity imageEntity = AlbumHelper.getImageFromUri(this, imageUri);
    if (imageEntity == null) {
      // Not found in the media library: preview the raw uri on its own.
      ImageEntity rawEntity = new ImageEntity();
      rawEntity.setPath(imageUri.toString());
      rawEntity.setMediaType(1);
      list.add(rawEntity);
    } else {
      // Inserting first means the bucket query below includes this image even if it was not yet in
      // the database.
      if (ImageDatabaseManager.getInstance().findImageByPath(imageEntity.getPath()) == null) {
        ImageDatabaseManager.getInstance().insertImage(imageEntity);
      }
      GroupEntity groupEntity = new GroupEntity();
      groupEntity.setBucketId(imageEntity.getBucketId());
      list.addAll(ImageDatabaseManager.getInstance().queryImagesByGroup(groupEntity, DisplayDefaults.lastPage));
      currentIndex = indexOfEntity(imageEntity, list);
    }
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        setupPager(list);
      }
    });

  }
}
