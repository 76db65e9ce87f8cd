/*
 * Lets the user pick a target album for a list of images and then copies or moves them there.
 * start stores the images in ObjectCache and a copy flag in the intent, and handleRestore reads
 * both back, closing the screen if the list is gone. onContentReady builds the views and runs the
 * album query on a background executor through run; the result returns to the UI thread, where it
 * fills groupList and the adapter. Search text narrows the adapter to matching albums. Choosing an
 * album, or creating one from the header row, calls ImageActions, and its onResult callback closes
 * the screen with RESULT_OK.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.gallery.ColorIds;
import app.gallery.DrawableIds2;
import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.gallery.adapter.HeaderAdapter;
import app.gallery.album.AlbumHelper;
import app.dialog.NewFolderDialog;
import photo.database.ImageDatabaseManager;
import app.image.loader.ImageLoaders;
import app.theme2.ThemeColors;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.FileUtils;
import app.gallery.storage.ImageActions;
import app.gallery.storage.MediaUris;
import app.gallery.storage.ObjectCache;
import app.executor.BackgroundExecutor;
import app.theme.ThemeManager;
import app.storage.ScopedStorageChecker;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.IndexedPath;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.search.SpannableEditText;
import com.util.library.CollectionUtils;
import com.util.library.KeyboardUtil;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MoveToAlbumActivity extends BaseGalleryActivity implements Runnable, ImageActions.ResultCallback {
    private GroupAdapter adapter;
    /**
     * Set in setGroups from AlbumHelper.isAllVisible(imageList) and passed to
     * MediaUris.isOutsideMediaDirs both when binding rows and when handling clicks.
     */
    private boolean hasPrivate;
    /**
     * Replaced in handleRestore by the list stored in ObjectCache by start.
     */
    private List<ImageEntity> imageList = new ArrayList<>();
    private boolean isCopy;
    /**
     * Any editor action, such as the search key, only hides the keyboard and is reported as
     * handled.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            KeyboardUtil.hideSoftInput(searchEditText, MoveToAlbumActivity.this);
            return true;
        }
    };
    /**
     * Full, unfiltered album list. The adapter keeps its own list, so filtering never changes this
     * one.
     */
    private List<GroupEntity> groupList = new ArrayList<>();
    private SpannableEditText searchEditText;
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // For non-empty text, keeps each album whose bucket name contains any search key path,
            // ignoring case. The break adds an album once even when several keys match, so keys
            // "cam" and "era" add "Camera" once. An empty search key list gives an empty result.
            if (charSequence.length() > 0) {
                List<GroupEntity> matchingGroups = new ArrayList<>();
                List<IndexedPath> searchKeyList = searchEditText.getSearchKeyList();
                for (GroupEntity groupEntity : groupList) {
                    for (IndexedPath searchKey : searchKeyList) {
                        if (groupEntity.getBucketName().toLowerCase().contains(searchKey.getPath().toLowerCase())) {
                            matchingGroups.add(groupEntity);
                            break;
                        }
                    }
                }
                adapter.updateGroups(matchingGroups);
                return;
            }
            // Empty text restores the full list.
            adapter.updateGroups(groupList);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    private ViewFlipper viewFlipper;

    public static void start(BaseActivity baseActivity, List<ImageEntity> images, boolean copy) {
        Intent intent = new Intent(baseActivity, MoveToAlbumActivity.class);
        intent.putExtra("is_copy", copy);
        // The image list goes through the cache, not the intent. Request code 8 lets the caller
        // recognise this screen's result.
        ObjectCache.put("move_or_copy_list", images);
        baseActivity.startActivityForResult(intent, 8);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.g;
    }

    @Override
    protected boolean handleRestore(Bundle bundle) {
        this.isCopy = getIntent().getBooleanExtra("is_copy", false);
        // A null list makes the screen show a toast and close instead of continuing setup.
        this.imageList = (List) ObjectCache.get("move_or_copy_list", true);
        if (this.imageList != null) {
            return super.handleRestore(bundle);
        }
        ToastUtils.showShort(this, ResourceIds2.r2);
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 2003 is the one GroupViewHolder.onClick uses to ask for storage access.
        // Rebinding every row recomputes the dimmed state after access may have been granted.
        if (requestCode == 2003 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ScopedStorageChecker.isScopedStorage()) {
            RecyclerView.Adapter groupAdapter = this.adapter;
            if (groupAdapter != null) {
                groupAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onContentReady(View view, Bundle bundle) {
        super.onContentReady(view, bundle);
        findViewById(ResourceIds.p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });
        this.viewFlipper = findViewById(ResourceIds.F2);
        ((TextView) findViewById(ResourceIds.E2)).setText(getString(this.isCopy ? ResourceIds2.M : ResourceIds2.K0));
        this.searchEditText = findViewById(ResourceIds.g2);
        this.searchEditText.setOnEditorActionListener(this.editorActionListener);
        this.searchEditText.addTextChangedListener(this.textWatcher);
        ThemeColors themeColors = (ThemeColors) ThemeManager.getInstance().getStyle();
        // The hint colour depends on the theme's isPressed flag. The text colour follows the
        // theme.
        this.searchEditText.setHintTextColor(themeColors.isPressed() ? -3355444 : -855638017);
        this.searchEditText.setTextColor(themeColors.getTextColor());
        this.searchEditText.setHint(ResourceIds2.K1);
        ImageView imageView = findViewById(ResourceIds.B0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSearch(imageView, view);
            }
        });
        GalleryRecyclerView galleryRecyclerView = findViewById(ResourceIds.b2);
        galleryRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.adapter = new GroupAdapter();
        galleryRecyclerView.setAdapter(this.adapter);
        galleryRecyclerView.setAlwaysScrollToTop(true);
        // This activity is the Runnable, so run() loads the albums off the UI thread.
        BackgroundExecutor.getInstance().execute(this);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onClickSearch(ImageView imageView, View view) {
        int iconRes;
        // Child 1 holds the search bar. Closing it clears the text, which through the watcher
        // restores the full list, then hides the keyboard and swaps the icon back.
        if (this.viewFlipper.getDisplayedChild() == 1) {
            this.searchEditText.setText("");
            this.viewFlipper.setDisplayedChild(0);
            KeyboardUtil.hideSoftInput(this.searchEditText, this);
            iconRes = DrawableIds2.F;
        } else {
            this.viewFlipper.setDisplayedChild(1);
            this.searchEditText.requestFocus();
            KeyboardUtil.showSoftInput(this.searchEditText, this);
            iconRes = DrawableIds2.B;
        }
        imageView.setImageResource(iconRes);
    }

    @Override
    public void run() {
        List albums = AlbumHelper.getAlbumsExceptSpecial(this);
        int sharedBucketId = getSharedBucketId();
        // A value of 0 means the images span several buckets or the list is empty, so no album is
        // removed.
        if (sharedBucketId != 0) {
            // the album the images already belong to is not offered as a target
            int bucketId = sharedBucketId == ImageDatabaseManager.screenshotBucketId ? ImageDatabaseManager.downloadBucketId : sharedBucketId;
            CollectionUtils.removeIf(albums, new CollectionUtils.CollectionFilter() {
                @Override
                public boolean remove(Object item) {
                    return bucketId == ((GroupEntity) item).getBucketId();
                }
            });
        }
        // The adapter and groupList are only changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onGroupsLoaded(albums);
            }
        });
    }

    /**
     * Returns the bucket id shared by all images, or 0. For example, ids [5,5] give 5, ids [5,5,7]
     * give 0 at the third image, and an empty or null list gives 0.
     */
    private int getSharedBucketId() {
        List<ImageEntity> list = this.imageList;
        if (list != null && list.size() == 1) {
            return this.imageList.get(0).getBucketId();
        }
        List<ImageEntity> list2 = this.imageList;
        if (list2 != null && !list2.isEmpty()) {
            int bucketId = this.imageList.get(0).getBucketId();
            for (ImageEntity imageEntity : this.imageList) {
                if (bucketId != imageEntity.getBucketId()) {
                    return 0;
                }
            }
            return bucketId;
        }
        return 0;
    }

    private void showCreateAlbumDialog() {
        Dialog newFolderDialog = new NewFolderDialog(this, new NewFolderDialog.FolderInputListener() {
            @Override
            public void onInputReady(EditText editText) {
                // Pre-fills a generated folder name and selects it all on focus, so typing
                // replaces it.
                editText.setText(FileUtils.newFolderName(MoveToAlbumActivity.this));
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(MoveToAlbumActivity.this.getResources().getColor(ColorIds.b));
                KeyboardUtil.showSoftInput(editText, MoveToAlbumActivity.this);
            }

            @Override
            public void onPathConfirmed(Dialog dialog, String albumPath) {
                dialog.dismiss();
                // Only the album path and bucket name are set on the new entity before it is
                // passed to ImageActions as the target.
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setAlbumPath(albumPath);
                groupEntity.setBucketName(FileUtils.getFileName(albumPath));
                if (MoveToAlbumActivity.this.isCopy) {
                    ImageActions.copyImagesToAlbum(MoveToAlbumActivity.this, MoveToAlbumActivity.this.imageList, groupEntity, MoveToAlbumActivity.this);
                } else {
                    ImageActions.moveImagesToAlbum(MoveToAlbumActivity.this, MoveToAlbumActivity.this.imageList, groupEntity, MoveToAlbumActivity.this);
                }
            }
        });
        // If show throws, the exception is printed and no dialog appears.
        try {
            newFolderDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGroupsLoaded(List groups) {
        // Runs deleteEmptyDirs on the UI thread before the loaded albums are shown.
        FileUtils.deleteEmptyDirs();
        setGroups(groups);
    }

    private void setGroups(List<GroupEntity> groups) {
        this.groupList.clear();
        this.groupList.addAll(groups);
        // Computed before updateGroups so the rows bound next use the current value.
        this.hasPrivate = AlbumHelper.isAllVisible(this.imageList);
        this.adapter.updateGroups(groups);
    }

    /**
     * Position 0 is the create-album header and positions 1..n map to groups[position - 1].
     */
    class GroupAdapter extends HeaderAdapter {
        List<GroupEntity> groups = new ArrayList<>();

        @Override
        protected int getDataCount() {
            List<GroupEntity> list = this.groups;
            // The +1 keeps the header row even with no albums, so 3 albums give 4 rows.
            return (list != null ? list.size() : 0) + 1;
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions, so they change whenever the list is filtered.
            return (long) position;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 is the header row and view type 1 is an album row.
            return position == 0 ? 0 : 1;
        }

        @Override
        public void bindItem(HeaderViewHolder headerViewHolder, int position, List<Object> payloads) {
            if (position > 0) {
                GroupViewHolder groupViewHolder = (GroupViewHolder) headerViewHolder;
                GroupEntity groupEntity = this.groups.get(position - 1);
                // Albums outside the media dirs are drawn at 30% opacity, and tapping them asks
                // for storage access instead of acting.
                groupViewHolder.itemView.setAlpha(MediaUris.isOutsideMediaDirs(MoveToAlbumActivity.this, groupEntity.getAlbumPath(), MoveToAlbumActivity.this.hasPrivate) ? 0.3f : 1.0f);
                groupViewHolder.pinIcon.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
                groupViewHolder.colorImage.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
                boolean showLock = false;
                // The lock icon needs all three: thumbnails enabled, a non-system album, and a
                // path outside external storage.
                if (DisplayDefaults.useThumbnails && !AlbumHelper.isSystemAlbum(groupEntity) && com.util.library.FileUtils.isOutsideExternalStorage(groupEntity.getPath())) {
                    showLock = true;
                }
                groupViewHolder.lockIcon.setVisibility(showLock ? View.VISIBLE : View.GONE);
                groupViewHolder.nameText.setText(groupEntity.getBucketName());
                ImageLoaders.loadGroupCover(MoveToAlbumActivity.this, groupEntity, groupViewHolder.thumbnail);
                // The count text is a formatted string filled with the album's item count.
                groupViewHolder.countText.setText(MoveToAlbumActivity.this.getString(ResourceIds2.w0, new Object[]{Integer.valueOf(groupEntity.getCount())}));
            }
        }

        @Override
        public HeaderViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 0) {
                return new CreateAlbumViewHolder(LayoutInflater.from(MoveToAlbumActivity.this).inflate(LayoutIds.G, viewGroup, false));
            }
            return new GroupViewHolder(LayoutInflater.from(MoveToAlbumActivity.this).inflate(LayoutIds.E, viewGroup, false));
        }

        /**
         * Copies into the adapter's own list, so passing groupList here does not tie the two lists
         * together.
         */
        public void updateGroups(List<GroupEntity> newGroups) {
            this.groups.clear();
            this.groups.addAll(newGroups);
            notifyDataSetChanged();
        }

        class CreateAlbumViewHolder extends HeaderViewHolder implements View.OnClickListener {
            CreateAlbumViewHolder(View view) {
                super(view);
                // Tapping anywhere on the header row opens the new-folder dialog.
                view.setOnClickListener(this);
                ((TextView) view.findViewById(ResourceIds.B1)).setText(ResourceIds2.R0);
            }

            @Override
            public void onClick(View view) {
                MoveToAlbumActivity.this.showCreateAlbumDialog();
            }
        }

        class GroupViewHolder extends HeaderViewHolder implements View.OnClickListener {
            ColorImageView colorImage;
            public TextView countText;
            ImageView lockIcon;
            public TextView nameText;
            ImageView pinIcon;
            ImageView thumbnail;

            GroupViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(ResourceIds.i);
                this.pinIcon = view.findViewById(ResourceIds.j);
                this.colorImage = view.findViewById(ResourceIds.k);
                this.nameText = view.findViewById(ResourceIds.m);
                this.countText = view.findViewById(ResourceIds.h);
                this.lockIcon = view.findViewById(ResourceIds.l);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // position 0 is the "create album" header
                GroupEntity groupEntity = GroupAdapter.this.groups.get(getAdapterPosition() - 1);
                // Albums outside the media dirs request storage access on Android R and later. On
                // older versions the tap does nothing.
                if (MediaUris.isOutsideMediaDirs(MoveToAlbumActivity.this, groupEntity.getAlbumPath(), MoveToAlbumActivity.this.hasPrivate)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        ScopedStorageChecker.requestStorageAccess(MoveToAlbumActivity.this, 2003);
                    }
                } else if (MoveToAlbumActivity.this.isCopy) {
                    ImageActions.copyImagesToAlbum(MoveToAlbumActivity.this, MoveToAlbumActivity.this.imageList, groupEntity, MoveToAlbumActivity.this);
                } else {
                    ImageActions.moveImagesToAlbum(MoveToAlbumActivity.this, MoveToAlbumActivity.this.imageList, groupEntity, MoveToAlbumActivity.this);
                }
            }
        }
    }

    @Override
    public void onResult(boolean success) {
        // The success flag is not read: RESULT_OK is set and the screen closes for either value.
        setResult(RESULT_OK);
        finish();
    }
}
