/*
 * Pages through a list handed over via ObjectCache, letting the user restore or permanently delete
 * the shown item. start stores a copy of the list and clears the selector; onContentReady binds
 * the views and calls loadData, which reads the cache, picks the starting page and wires the
 * pager. With a selector present the screen runs in selection mode: the top bar stays up with a
 * select toggle, the menu is hidden and hiding does nothing. Otherwise the top bar and info layout
 * swap on toggle, and the top bar hides after five seconds.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.gallery.adapter.PreviewPagerAdapter;
import app.gallery.album.ImageSelector;
import gallery.holder.ImageEntityHolder;
import app.menu.ActionPopup;
import app.menu.AlbumMenu;
import app.menu.MenuItem2;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.ImageActions;
import app.gallery.storage.ObjectCache;
import app.gallery.storage.TimeFormatter;
import app.gallery.storage.ViewHelper;
import app.event.bus.Subscribe;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.util.library.AndroidUtil;
import com.util.library.NotchUtils;
import com.util.library.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewTrashActivity extends BaseGalleryActivity implements ActionPopup.ItemMenuListener {
  private ViewPager2 viewPager;
  private PreviewPagerAdapter adapter;
  private ViewGroup topBar;
  private ViewGroup bottomBar;
  private TextView dateView;
  private TextView nameView;
  /**
   * Replaced wholesale by the cached list in loadData, which is why it is not final.
   */
  private ArrayList<ImageEntity> entities = new ArrayList<>();
  /**
   * Non-null only in selection mode; the bar methods and click handling check it.
   */
  private ImageSelector selector;
  private ImageView selectView;
  /**
   * Stays 0 when the intent carries no position and hideFolders is off.
   */
  private int currentIndex;
  private final Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      if (topBar.getVisibility() == View.VISIBLE) {
        hideControls();
      }
    }
  };

  /**
   * Pages through the trashed items, handed over as loadData reads them.
   */
  public static void start(Activity activity, List<ImageEntity> items) {
    // The copy keeps later changes to the caller's list out of the preview, and clearing
    // picture_selector makes loadData open outside selection mode.
    ObjectCache.put("preview_data", new ArrayList<>(items));
    ObjectCache.put("picture_selector", null);
    activity.startActivity(new Intent(activity, PhotoPreviewTrashActivity.class));
  }

  /**
   * Besides date and title, it keeps the select toggle in step with the selector's state for the
   * shown item.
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
    if (selector != null) {
      selectView.setSelected(selector.isSelected(entity));
    }
  }

  /**
   * Hides the top bar and status bar and shows the info layout (held in bottomBar) in their place;
   * does nothing in selection mode.
   */
  private void hideControls() {
    if (selector == null) {
      topBar.setVisibility(View.GONE);
      bottomBar.setVisibility(View.VISIBLE);
      hideStatusBar();
    }
  }

  /**
   * Ends the activity when no list was cached. The starting page is the preview_position entity
   * found with indexOf, so ImageEntity equality decides; else the last item when hideFolders is
   * set; else 0. indexOf gives -1 for an absent entity, which updateInfo then skips.
   */
  private void loadData() {
    entities = (ArrayList<ImageEntity>) ObjectCache.get("preview_data", false);
    if (entities == null) {
      AndroidUtil.end(this);
      return;
    }
    selector = (ImageSelector) ObjectCache.get("picture_selector", false);
    ImageEntity imageEntity = getIntent().getParcelableExtra("preview_position");
    if (DisplayDefaults.hideFolders && imageEntity == null) {
      currentIndex = entities.size() - 1;
    } else if (imageEntity != null) {
      currentIndex = entities.indexOf(imageEntity);
    }
    adapter = new PreviewPagerAdapter(this, entities);
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(currentIndex, false);
    // Registered after the initial jump, so the updateInfo call at the end covers the first page.
    viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageSelected(int position) {
        currentIndex = position;
        updateInfo();
      }

    });

    // In selection mode the top bar stays visible and shows the select toggle instead of the menu.
    if (selector != null) {
      topBar.setVisibility(View.VISIBLE);
      findViewById(ResourceIds.preview_more).setVisibility(View.GONE);
      selectView.setVisibility(View.VISIBLE);
    } else {
      showControls();
    }
    updateInfo();
  }

  /**
   * Falls back to index 0 when the pager is missing or its position is out of range: with 3
   * entities a position of 5 reads entity 0.
   */
  private ImageEntity currentEntity() {
    return entities.get(
        viewPager == null || viewPager.getCurrentItem() < 0 ? 0 : (viewPager.getCurrentItem() < entities.size()) ? viewPager.getCurrentItem() : 0);
  }

  private void showControls() {
    if (selector == null) {
      topBar.setVisibility(View.VISIBLE);
      bottomBar.setVisibility(View.GONE);
      scheduleHide();
      showStatusBar();
    }
  }

  // Hides the bars again after five seconds without interaction.
  private void scheduleHide() {
    topBar.removeCallbacks(hideRunnable);
    topBar.postDelayed(hideRunnable, 5000);
  }

  /**
   * Hiding waits for window focus, so the bars stay up while the window lacks focus, for example
   * behind a dialog.
   */
  public void toggleControls() {
    if (topBar.getVisibility() == View.VISIBLE) {
      if (hasWindowFocus()) {
        hideControls();
      }
    } else {
      showControls();
    }
  }

  @Override
  protected void onContentReady(View root, Bundle savedInstanceState) {
    super.onContentReady(root, savedInstanceState);
    NotchUtils.setNotchFullscreen(this);
    StatusBarUtils.setStatusBarTransparent(this,
        false);
    viewPager = findViewById(ResourceIds.preview_pager);
    topBar = findViewById(ResourceIds.preview_top_bar);
    findViewById(ResourceIds.preview_bottom_bar).setVisibility(View.GONE);
    findViewById(ResourceIds.preview_extra_panel).setVisibility(View.GONE);
    bottomBar = findViewById(ResourceIds.preview_info_layout);
    selectView = findViewById(ResourceIds.preview_select);
    dateView = findViewById(ResourceIds.preview_date);
    if (AppPreferences.getInstance().isShowPicTime()) {
      dateView.setVisibility(View.VISIBLE);
    }
    nameView = findViewById(ResourceIds.preview_title);
    if (AppPreferences.getInstance().isShowPicAddr()) {
      nameView.setVisibility(View.VISIBLE);
    }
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
    loadData();
  }

  /**
   * Each touch restarts the hide timer; a failing dispatch is swallowed and reported as unhandled.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    scheduleHide();
    try {
      return super.dispatchTouchEvent(ev);
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  protected int getLayoutId() {
    return LayoutIds.activity_photo_preview;
  }

  @Override
  public List<MenuItem2> getMenuItems() {
    List<MenuItem2> items = new ArrayList<>();
    items.add(MenuItem2.create(ResourceIds2.restore));
    items.add(MenuItem2.create(ResourceIds2.delete_permanently));
    return items;
  }

  /**
   * Both choices act on the shown item only, wrapped in a one-item list; restore is carried out
   * through ImageActions.compressImages.
   */
  @Override
  public void onItemClick(MenuItem2 option, View anchor) {
    List<ImageEntity> list = new ArrayList<>(1);
    list.add(currentEntity());
    if (option.getTitleId() == ResourceIds2.restore) {
      ImageActions.compressImages(this, list,
          null);
    } else if (option.getTitleId() == ResourceIds2.delete_permanently) {
      ImageActions.deleteImages(this, list,
          null);
    }
  }

  /**
   * Index 8 or 10 removes the item at the pager's position, steps currentIndex back and ends the
   * activity once the list is empty. The pager is moved only when the new index is above 0; the
   * adapter and info are refreshed either way.
   */
  @Subscribe
  public void onDataChange(ImageEntityHolder holder) {
    if (holder.index == 8 || holder.index == 10) {
      entities.remove(viewPager.getCurrentItem());
      currentIndex--;
      if (entities.isEmpty()) {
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
    topBar.removeCallbacks(hideRunnable);
    super.onDestroy();

  }

  /**
   * Rapid clicks are dropped. More opens the menu only outside selection mode and while the top
   * bar is showing. Select flips the selector's state for the shown item, then flips the toggle
   * itself.
   */
  public void onStartClick(View v) {
    if (!ViewHelper.isRapidClick()) {
      if (v.getId() == ResourceIds.preview_back) {
        onBackPressed();
      } else if (v.getId() == ResourceIds.preview_more) {
        if (!(selector != null || topBar.getVisibility() != View.VISIBLE)) {
          new AlbumMenu(this, this).show(v);
        }
      } else if (v.getId() == ResourceIds.preview_select) {
        if (selector != null) {
          selector.setSelected(currentEntity(), true ^ selectView.isSelected());
        }
        selectView.setSelected(!selectView.isSelected());
      }
    }
  }

  /**
   * Pending hides are cancelled while focus is elsewhere and rescheduled when it returns, in line
   * with the focus check in toggleControls.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      scheduleHide();
    } else {
      topBar.removeCallbacks(hideRunnable);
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
}
