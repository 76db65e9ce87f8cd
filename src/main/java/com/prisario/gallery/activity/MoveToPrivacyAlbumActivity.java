/*
 * Lets the user pick an album to receive a batch of images that start() handed over through
 * ObjectCache under "move_list". onContentReady wires the title bar, search box and list, reads
 * that cached batch, and queues run() on a background executor. run() then posts the loaded groups
 * back to the UI thread, where setGroups fills the full list and the adapter. The activity's
 * groups list keeps every album, while the adapter holds its own copy that the search watcher
 * swaps for a filtered subset. Tapping an album, or confirming a new album name, calls
 * HideDatabaseManager.moveToAlbum; on success it posts PrivacyFilesChangeEvent, sets RESULT_OK and
 * finishes.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.event.bus.Subscribe;
import app.theme.ThemeManager;
import app.core.gallery.ColorIds;
import app.gallery.DrawableIds2;
import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.gallery.adapter.HeaderAdapter;
import app.gallery.album.AlbumHelper;
import app.dialog.InputDialog;
import gallery.holder.CancelLockEvent;
import gallery.holder.LockPrivateEvent;
import gallery.holder.MainThreadDispatcher;
import gallery.holder.PrivacyFilesChangeEvent;
import app.hide.database.HideDatabaseManager;
import app.theme2.ThemeColors;
import app.gallery.storage.ActionMenus;
import app.gallery.storage.FileUtils;
import app.gallery.storage.ObjectCache;
import app.executor.BackgroundExecutor;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.IndexedPath;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.search.SpannableEditText;
import com.util.library.KeyboardUtil;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable is implemented so the activity itself can be passed to BackgroundExecutor; run() does
 * the off-UI-thread album loading.
 */
public class MoveToPrivacyAlbumActivity extends BaseGalleryActivity implements Runnable {

    private ViewFlipper flipper;
    private GroupAdapter adapter;
    /**
     * Full, unfiltered album list. Search filtering reads from it, and the create-album dialog
     * uses it to make a default name and to reject duplicates, so it must never be replaced by a
     * filtered subset.
     */
    private List<GroupEntity> groups = new ArrayList<>();
    /**
     * Empty until onContentReady replaces it with the batch taken from ObjectCache.
     */
    private List<ImageEntity> images = new ArrayList<>();
    private SpannableEditText searchEdit;
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        // Returning true consumes every editor action. Only the keyboard is hidden here, because
        // filtering already runs on each text change.
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            KeyboardUtil.hideSoftInput(searchEdit, MoveToPrivacyAlbumActivity.this);
            return true;
        }
    };

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int after, int count) {
            // Non-empty text only gates the filter; matching uses the edit's search key list, not
            // the raw text. An album is kept if its name contains any key, ignoring case, and
            // break stops it being added twice: with keys "cam" and "ca", the album "Camera"
            // appears once. Empty text restores the full list.
            if (text.length() > 0) {
                List<GroupEntity> group = new ArrayList<>();
                List<IndexedPath> searchKeyList = searchEdit.getSearchKeyList();
                for (GroupEntity entity : groups) {
                    for (IndexedPath key : searchKeyList) {
                        if (entity.getBucketName().toLowerCase().contains(key.getText().toLowerCase())) {
                            group.add(entity);
                            break;
                        }
                    }
                }
                adapter.setGroups(group);
            } else {
                adapter.setGroups(groups);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void onCloseClick(View view) {
        finish();
    }

    private void toggleSearch(ImageView button, View view) {
        // Child 1 of the flipper is the search field and child 0 is the title.
        if (flipper.getDisplayedChild() == 1) {
            // Clearing the text fires onTextChanged with empty text, which puts the full album
            // list back before the search field is hidden.
            searchEdit.setText("");
            flipper.setDisplayedChild(0);
            KeyboardUtil.hideSoftInput(searchEdit, this);
            button.setImageResource(DrawableIds2.ic_search);
        } else {
            flipper.setDisplayedChild(1);
            searchEdit.requestFocus();
            KeyboardUtil.showSoftInput(searchEdit, this);
            button.setImageResource(DrawableIds2.ic_close);
        }
    }

    private void onGroupsLoaded(List<GroupEntity> list) {
        setGroups(list);
    }

    /**
     * Both the activity list and the adapter copy the elements, so later filtering of the adapter
     * never changes groups.
     */
    private void setGroups(List<GroupEntity> list) {
        groups.clear();
        groups.addAll(list);
        adapter.setGroups(list);
    }

    public static void start(BaseActivity baseActivity, List<ImageEntity> list) {
        Intent intent = new Intent(baseActivity, MoveToPrivacyAlbumActivity.class);
        // The batch travels through ObjectCache rather than the Intent, and must be stored before
        // the activity starts, because onContentReady reads it back.
        ObjectCache.put("move_list", list);
        // Request code 8 lets the caller spot this screen's RESULT_OK in onActivityResult.
        baseActivity.startActivityForResult(intent, 8);
    }

    /**
     * Position 0 is the create-album header; album i sits at adapter position i + 1.
     */
    class GroupAdapter extends HeaderAdapter {
        private final BaseGalleryActivity activity;
        private final List<GroupEntity> groups = new ArrayList<>();

        GroupAdapter(BaseGalleryActivity baseActivity) {
            this.activity = baseActivity;
        }

        @Override
        public int getDataCount() {
            return groups.size();
        }

        // One extra item for the create-album header at position 0.
        public int getItemCount() {
            return groups.size() + 1;
        }

        /**
         * Item ids are simply positions, so they change whenever the list is filtered.
         */
        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public void bindItem(HeaderViewHolder holder, int position, List<Object> payloads) {
            // The header at position 0 is set up once in its constructor and needs no binding.
            if (position > 0) {
                GroupHolder holder1 = (GroupHolder) holder;
                GroupEntity entity = groups.get(position - 1);
                holder1.title.setText(entity.getBucketName());
                ActionMenus.loadGroupIcon(activity, entity, holder1.cover);
                holder1.count.setText(activity.getString(ResourceIds2.image_count_format, entity.getCount()));
            }
        }

        @Override
        public HeaderViewHolder createItemViewHolder(ViewGroup viewGroup, int type) {
            // View type 0 only occurs at position 0, per getItemViewType.
            if (type == 0) {
                return new AddAlbumHolder(LayoutInflater.from(activity).inflate(LayoutIds.item_add_album, viewGroup, false));
            }
            return new GroupHolder(LayoutInflater.from(activity).inflate(LayoutIds.item_album, viewGroup, false));
        }

        /**
         * Elements are copied into the adapter's own list, so the caller may keep or reuse its
         * list.
         */
        public void setGroups(List<GroupEntity> list) {
            groups.clear();
            groups.addAll(list);
            notifyDataSetChanged();
        }

        class AddAlbumHolder extends HeaderViewHolder implements View.OnClickListener {
            AddAlbumHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                TextView textView = view.findViewById(ResourceIds.header_text);
                textView.setText(ResourceIds2.create_album);
            }

            public void onClick(View v) {
                showCreateAlbumDialog();
            }
        }

        class GroupHolder extends HeaderViewHolder implements View.OnClickListener {
            AppCompatImageView cover;
            public TextView title, count;

            GroupHolder(View view) {
                super(view);
                cover = view.findViewById(ResourceIds.album_cover);
                title = view.findViewById(ResourceIds.album_name);
                count = view.findViewById(ResourceIds.album_count);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // One is subtracted to skip the header row.
                int pos = getAdapterPosition() - 1;
                // An album whose id is 100 is passed to moveToAlbum with an empty bucket name;
                // every other album is passed by its name.
                String bucket = groups.get(pos).getId() == 100 ? "" : groups.get(pos).getBucketName();
                if (HideDatabaseManager.getInstance().moveToAlbum(images, bucket)) {
                    // The count picks the message: 1 image gives the single message, and 3 images
                    // give the multiple message formatted with 3.
                    boolean more = images.size() > 1;
                    ToastUtils.showShort(MoveToPrivacyAlbumActivity.this, getString(more ? ResourceIds2.move_success_multiple : ResourceIds2.move_success_single, images.size()));
                    MainThreadDispatcher.getInstance().post(new PrivacyFilesChangeEvent());
                    // The result is set before finish so the caller receives RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // On failure the screen stays open, so another album can be chosen.
                    ToastUtils.showShort(MoveToPrivacyAlbumActivity.this, ResourceIds2.move_failed);
                }
            }
        }
    }

    private void showCreateAlbumDialog() {
        InputDialog dialog = new InputDialog(this, 2, new InputDialog.InputCallback() {
            @Override
            public void onEditTextReady(EditText editText) {
                // The suggested name is built from the full groups list, and select-all-on-focus
                // makes the first keystroke replace it.
                editText.setText(AlbumHelper.createNewAlbumName(MoveToPrivacyAlbumActivity.this, groups));
                editText.setSelectAllOnFocus(true);
                editText.setHint(ResourceIds2.input_album_name);
                editText.setHighlightColor(getResources().getColor(ColorIds.accent));
                KeyboardUtil.showSoftInput(editText, MoveToPrivacyAlbumActivity.this);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String album) {
                // Input is trimmed, so "  " counts as empty; both rejections return before
                // dismiss, which keeps the dialog open to correct the name.
                String text = album.trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShort(MoveToPrivacyAlbumActivity.this, ResourceIds2.input_album_name);
                    return;
                }
                // Duplicates are checked against the full list, not against the search-filtered
                // adapter list.
                if (AlbumHelper.containsBucketName(text, groups)) {
                    ToastUtils.showShort(MoveToPrivacyAlbumActivity.this, ResourceIds2.album_exists);
                    return;
                }
                // The dialog is closed before the move, so on failure only the toast remains and
                // the activity stays open.
                dialog.dismiss();
                if (HideDatabaseManager.getInstance().moveToAlbum(images, text)) {
                    boolean more = images.size() > 1;
                    ToastUtils.showShort(MoveToPrivacyAlbumActivity.this, getString(more ? ResourceIds2.move_success_multiple : ResourceIds2.move_success_single, images.size()));
                    MainThreadDispatcher.getInstance().post(new PrivacyFilesChangeEvent());
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShort(MoveToPrivacyAlbumActivity.this, ResourceIds2.move_failed);
                }
            }
        });
        // If show throws, the stack trace is printed, no dialog appears and the activity carries
        // on.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onContentReady(View view, Bundle savedInstanceState) {
        super.onContentReady(view, savedInstanceState);
        findViewById(ResourceIds.back).setOnClickListener(this::onCloseClick);
        flipper = findViewById(ResourceIds.title_flipper);
        TextView title = findViewById(ResourceIds.title);
        title.setText(ResourceIds2.move_to_album_title);
        searchEdit = findViewById(ResourceIds.search_edit);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(searchWatcher);
        ThemeColors theme = (ThemeColors) ThemeManager.getInstance().getStyle();
        // The hint colour depends on the theme's isPressed flag; the text colour comes from the
        // theme itself.
        searchEdit.setHintTextColor(theme.isPressed() ? 0xffcccccc : 0xccffffff);
        searchEdit.setTextColor(theme.getTextColor());
        searchEdit.setHint(ResourceIds2.search_album_hint);
        ImageView searchBtn = findViewById(ResourceIds.search_button);
        searchBtn.setOnClickListener(v -> toggleSearch(searchBtn, v));
        GalleryRecyclerView recyclerView = findViewById(ResourceIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAlwaysScrollToTop(true);
        // The adapter is assigned here, before the background load starts, because onGroupsLoaded
        // and the search watcher both use it.
        recyclerView.setAdapter(adapter = new GroupAdapter(this));
        // Unchecked cast of the cached batch. When nothing was cached, a toast is shown and the
        // screen finishes without starting the album load.
        images = (List<ImageEntity>) ObjectCache.get("move_list", true);
        if (images == null) {
            ToastUtils.showShort(this, ResourceIds2.load_failed);
            finish();
        } else {
            BackgroundExecutor.getInstance().execute(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_move_to_privacy_album;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent eventCancelLock) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent eventPrivacyLock) {
        // showPrivacyIfNeeded is inherited from the base activity.
        showPrivacyIfNeeded();
    }

    public void run() {
        // Runs on the background executor. Empty directories are removed before the albums are
        // read, so the list reflects the cleanup.
        FileUtils.deleteEmptyDirs();
        // When isAllImagesGroup() is true, the shared AlbumHelper.groups list is used; otherwise
        // getAlbums() builds the list.
        List<GroupEntity> list = isAllImagesGroup() ? AlbumHelper.groups : AlbumHelper.getAlbums();
        // The result is handed to the UI thread because setGroups touches the adapter and calls
        // notifyDataSetChanged.
        runOnUiThread(() -> onGroupsLoaded(list));
    }
}
