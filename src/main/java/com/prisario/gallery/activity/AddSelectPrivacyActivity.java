package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import tool.app.safe.applocker.R;
import app.gallery.adapter.GroupedImageAdapter;
import app.gallery.album.AlbumHelper;
import app.gallery.album.ImageSelector;
import gallery.holder.CancelLockEvent;
import gallery.holder.LockPrivateEvent;
import gallery.holder.MainThreadDispatcher;
import gallery.holder.PrivacyFilesChangeEvent;
import app.hide.database.HideDatabaseManager;
import app.gallery.storage.DisplayDefaults;
import app.executor.BackgroundExecutor;
import app.event.bus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemSpacingDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;
import com.util.library.AndroidUtil;
import com.util.library.ToastUtils;

import java.util.List;

/**
 * Picks hidden images to move into the private album given by "key_album_id"/"key_album". When
 * "key_new" is true the album is inserted only after a successful move.
 */
public class AddSelectPrivacyActivity extends BasePrivacyActivity implements ImageSelector.SelectionListener, Runnable, View.OnClickListener {

    private TextView titleView;
    private ColorImageView selectButton;
    private SlidingSelectLayout selectLayout;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private GridLayoutManager gridManager;
    private ImageView shareButton;
    private GroupedImageAdapter adapter;
    private boolean selectAll;

    private int albumId;
    private String albumName;
    private boolean newAlbum;

    private void initData() {
        // Missing extras yield album id -1, a null name and newAlbum false. start() never sets
        // "key_new", so it stays false on that path.
        albumId = getIntent().getIntExtra("key_album_id", -1);
        albumName = getIntent().getStringExtra("key_album");
        newAlbum = getIntent().getBooleanExtra("key_new", false);

        gridManager = new GridLayoutManager(this, DisplayDefaults.groupMode);
        recyclerView.setLayoutManager(gridManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(2));
        // The adapter is created only once, so the selection listener is not registered twice.
        if (adapter == null) {
            adapter = new GroupedImageAdapter(this, null);
            adapter.bindViews(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setSelectionListener(this);
        }

        // Headers span the whole row; images take one cell each.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isHeader(position)) {
                    return gridManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.addItemDecoration(new StickyHeaderDecoration(this, adapter));
        BackgroundExecutor.get().execute(this);
    }

    /**
     * Everything loaded starts out selected; the menu is rebuilt so it reflects the new data.
     */
    private void showAlbums(List<ImageGroupEntity> groups) {
        recyclerView.setEmptyView(emptyView);
        adapter.setGroups(groups);
        adapter.selectAll();
        invalidateOptionsMenu();
    }

    public static void start(BaseActivity activity, int albumId, String albumName) {
        Intent intent = new Intent(activity, AddSelectPrivacyActivity.class);
        intent.putExtra("key_album_id", albumId);
        intent.putExtra("key_album", albumName);
        activity.startActivity(intent);
    }

    public void releaseAdapter() {
        adapter.clearSelection();
    }

    @Override
    protected void onContentReady(View contentView, Bundle savedInstanceState) {
        super.onContentReady(contentView, savedInstanceState);
        findViewById(R.id.home_icon).setOnClickListener(this);

        selectButton = findViewById(R.id.home_multi);
        selectButton.setBackgroundView(findViewById(R.id.shadow_layout));
        shareButton = findViewById(R.id.home_edit);
        titleView = findViewById(R.id.title);

        selectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        selectLayout = findViewById(R.id.slidingSelectLayout);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty);
        initData();
    }

    @Override
    public void onSelectionCountChange(int count) {
        if (count == 0) {
            titleView.setText(getString(R.string.album_move_to, albumName));
            selectButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.selected_items, count));
            selectButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
        // The select button is checked only when the count equals all images, so 0 of 0 also shows
        // as checked.
        selectButton.setSelected(count == adapter.getImageCount());
    }

    @Override
    public void onSelectionCleared(boolean allRemoved) {
        titleView.setText(getString(R.string.album_move_to, albumName));
        selectButton.setSelected(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vault_add_images;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AndroidUtil.end(this);
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_icon) {
            AndroidUtil.end(this);
        } else if (v.getId() == R.id.home_multi) {
            // Toggles a local flag instead of reading the current selection, so after manual
            // changes one tap may do the opposite of what the button shows.
            selectAll = !selectAll;
            adapter.setAllChecked(selectAll);
        } else if (v.getId() == R.id.home_edit) {
            if (adapter.getSelectionManager().getSelectedImages().isEmpty()) {
                ToastUtils.showShort(this, getString(R.string.select_some_items));
                return;
            }
            // On success the album is created if it is new, the album screen is opened, listeners
            // are notified, and this screen closes. A failed move leaves everything in place and
            // only shows a toast.
            if (HideDatabaseManager.getInstance().moveToAlbum(adapter.getSelectionManager().getSelectedImages(), albumName)) {
                ToastUtils.showShort(this, getString(adapter.getSelectionManager().getSelectedImages().size() > 1 ? R.string.moved_items : R.string.moved_items_singular,
                        adapter.getSelectionManager().getSelectedImages().size()));
                if (newAlbum) {
                    HideDatabaseManager.getInstance().insertAlbum(albumName);
                }

                AlbumPrivacyActivity.start(this, albumId, albumName);
                MainThreadDispatcher.getInstance().post(new PrivacyFilesChangeEvent());
                finish();
            } else {
                ToastUtils.showShortRes(this, R.string.private_move_failed);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Selection is cleared before the base class tears the activity down.
        releaseAdapter();
        super.onDestroy();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        showPrivacyIfNeeded();
    }

    @Override
    protected boolean shouldUseSharedElements() {
        return true;
    }

    @Override
    protected boolean shouldObserveConfig() {
        return true;
    }

    @Override
    public void onSharedElementReady(ImageEntity image) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        // mode receives the index even when negative; scrolling happens only for a found image.
        int position = adapter.indexOfImage(image);
        mode = position;
        if (position < 0) {
            return;
        }
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onSelectionRefresh() {
        adapter.refreshItems();
    }

    /**
     * Background task: groups the visible hidden images, then shows them on the UI thread.
     */
    @Override
    public void run() {
        final List<ImageGroupEntity> data = AlbumHelper.groupImages(HideDatabaseManager.getInstance().queryVisible(true));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlbums(data);
            }
        });
    }
}
