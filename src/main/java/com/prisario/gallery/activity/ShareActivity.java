/*
 * Presents the current selection of images as a horizontal preview strip above two grids of apps
 * that can receive a share. A caller hands the image list and an ImageSelector over through
 * ObjectCache rather than through the intent. A background run() asks PackageManager which
 * activities accept SEND or SEND_MULTIPLE for the current selection, splits them into two rows,
 * and binds them on the UI thread. Toggling a preview item updates the shared selector, and the
 * app rows are re-queried whenever the selection count moves to or from exactly one. Tapping an
 * app resolves media URIs for a snapshot of the selection off the UI thread, then launches that
 * specific component with the stream extra.
 */
package com.prisario.gallery.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.common.gallery.StringIds;
import app.gallery.adapter.HeaderAdapter;
import app.gallery.album.ImageSelector;
import app.image.loader.ImageLoaders;
import app.gallery.storage.MediaUris;
import app.gallery.storage.ObjectCache;
import app.executor.BackgroundExecutor;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.ItemSpacingDecoration;
import com.prisario.gallery.view.square.SquareFrameLayout;
import com.prisario.gallery.view.square.SquareSizer;
import com.util.library.AndroidUtil;
import com.util.library.DensityUtil;
import com.util.library.DisplayUtil;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseActivity implements Runnable {
    private RecyclerView previewList;
    private RecyclerView primaryAppList;
    private RecyclerView secondaryAppList;
    private TextView countText;
    private List<ImageEntity> images;
    private ImageSelector selector;
    private ImageAdapter previewAdapter;
    private AppAdapter primaryAdapter;
    private AppAdapter secondaryAdapter;
    private GridLayoutManager primaryLayoutManager;
    private GridLayoutManager secondaryLayoutManager;
    private LinearLayoutManager previewLayoutManager;
    /**
     * Cached size of the selector's selected list. It picks between SEND and SEND_MULTIPLE in both
     * queryShareTargets and startShareIntent.
     */
    private int selectedCount;
    /**
     * Number of app rows that were non-empty at the last preview refresh, compared in
     * bindShareTargets.
     */
    private int visibleListCount;

    private void refreshSelection() {
        // The resolved targets depend only on whether exactly one item is selected. For example,
        // going from 2 to 1 or from 1 to 0 triggers a re-query, while going from 3 to 4 does not.
        // selectedCount is updated first because run() reads it through queryShareTargets.
        if ((selectedCount != 1 && selector.getSelectedList().size() == 1) || (selectedCount == 1 && selector.getSelectedList().size() != 1)) {
            selectedCount = selector.getSelectedList().size();
            run();
        }
        selectedCount = selector.getSelectedList().size();
        countText.setText(getString(StringIds.selected_count, selectedCount));
    }

    private void bindShareTargets(ShareTargets targets) {
        int visibleCount = 0;
        if (targets.primaryTargets != null) {
            // The span count equals the number of targets, so each grid lays its apps out in a
            // single row. The floor of 1 covers an empty list, because GridLayoutManager rejects a
            // span count below 1.
            primaryLayoutManager.setSpanCount(Math.max(targets.primaryTargets.size(), 1));
            primaryAdapter.setTargets(targets.primaryTargets);
            if (primaryAdapter.getItemCount() > 0) {
                visibleCount++;
            }
        }
        if (targets.secondaryTargets != null) {
            secondaryLayoutManager.setSpanCount(Math.max(targets.secondaryTargets.size(), 1));
            secondaryAdapter.setTargets(targets.secondaryTargets);
            if (secondaryAdapter.getItemCount() > 0) {
                visibleCount++;
            }
        }
        // The first bind creates the preview adapter. Scrolling is posted so previewList has been
        // laid out and has a height when scrollToCurrentImage sizes the item.
        if (previewAdapter == null) {
            previewAdapter = new ImageAdapter();
            previewList.setAdapter(previewAdapter);
            previewList.post(this::scrollToCurrentImage);
        } else if (visibleCount != visibleListCount) {
            // Every preview item is rebound when the number of non-empty app rows changes on a
            // later bind.
            previewAdapter.notifyItemRangeChanged(0, images.size());
            visibleListCount = visibleCount;
        }
    }

    // Targets that don't fit in one row are split, the first row taking the larger half.
    private List<ResolveInfo> limitTargets(List<ResolveInfo> targets) {
        int size = targets == null ? 0 : targets.size();
        if (hasRoomForAll(size)) return targets;
        List<ResolveInfo> result = new ArrayList<>();
        // Number of 80dp cells that fit across the screen. For example, a 1080px width with 80dp =
        // 240px gives 4.
        int maxItems = DisplayUtil.getScreenWidth(this) / DensityUtil.dpToPx(this, 80.0f);
        if (targets == null || targets.isEmpty()) return result;
        // With 4 cells per row, 6 targets give a first row of 4 and a second of 2. With 9 targets
        // the count exceeds two full rows, so limit = 4 + 1 = 5 and the second row gets the other
        // 4.
        if (size < maxItems * 2) {
            for (int i = 0; i < maxItems; i++) result.add(targets.get(i));
        } else {
            int limit = size / 2 + size % 2;
            for (int i = 0; i < limit; i++) result.add(targets.get(i));
        }
        return result;
    }

    /**
     * Takes everything after the first primaryTargets.size() entries. This relies on limitTargets
     * always returning a prefix of allTargets.
     */
    private List<ResolveInfo> remainingTargets(List<ResolveInfo> allTargets, List<ResolveInfo> primaryTargets) {
        List<ResolveInfo> result = new ArrayList<>();
        for (int i = primaryTargets.size(); i < allTargets.size(); i++) {
            result.add(allTargets.get(i));
        }
        return result;
    }

    private float aspectRatioOf(ImageEntity entity) {
        // A missing entity or a zero dimension falls back to 0.75. Otherwise the ratio is width
        // over height, capped at 0.75. For example, 1080x1920 gives 0.5625, and 1920x1080 gives
        // 1.78, which is capped to 0.75.
        float ratio = entity == null || entity.getHeight() == 0 || entity.getWidth() == 0 ?
                0.75f : (float) entity.getWidth() / entity.getHeight();
        return Math.min(ratio, 0.75f);
    }

    private List<ResolveInfo> queryShareTargets() {
        Intent intent = new Intent();
        if (selectedCount == 1) {
            intent.setAction("android.intent.action.SEND");
            if (!selector.getSelectedList().get(0).isImage()) {
                intent.setType("video/*");
            } else {
                intent.setType("image/*");
            }
        } else {
            intent.setAction("android.intent.action.SEND_MULTIPLE");
            intent.setType("image/*");
        }
        intent.addCategory("android.intent.category.DEFAULT");
        return getPackageManager().queryIntentActivities(intent, 0);
    }

    private void loadShareData() {
        // The list and selector come from the entries written by startShare or startShareDirect.
        // If either is absent, the activity ends instead of showing an empty screen.
        images = (List<ImageEntity>) ObjectCache.get("share_data", false);
        selector = (ImageSelector) ObjectCache.get("share_selector", false);
        if (images == null || selector == null) {
            AndroidUtil.end(this);
            return;
        }
        selectedCount = selector.getSelectedList().size();
        countText.setText(getString(StringIds.selected_count, selectedCount));
        primaryLayoutManager = new GridLayoutManager(this, 1, 1, false);
        secondaryLayoutManager = new GridLayoutManager(this, 1, 1, false);
        primaryAppList.setLayoutManager(primaryLayoutManager);
        secondaryAppList.setLayoutManager(secondaryLayoutManager);
        primaryAdapter = new AppAdapter();
        secondaryAdapter = new AppAdapter();
        primaryAppList.setAdapter(primaryAdapter);
        secondaryAppList.setAdapter(secondaryAdapter);
        // The target query is done by run() on the background executor. Its result reaches the UI
        // through onTargetsLoaded.
        BackgroundExecutor.getInstance().execute(this);
    }

    private void initViews() {
        previewList = findViewById(ResourceIds.share_preview_list);
        // Kept invisible until scrollToCurrentImage has positioned the list, so the list is never
        // shown at the wrong scroll offset.
        previewList.setVisibility(View.INVISIBLE);
        previewLayoutManager = new LinearLayoutManager(this, 0, false);
        previewList.setLayoutManager(previewLayoutManager);
        previewList.addItemDecoration(new ItemSpacingDecoration(4));
        primaryAppList = findViewById(ResourceIds.share_app_list_primary);
        secondaryAppList = findViewById(ResourceIds.share_app_list_secondary);
        countText = findViewById(ResourceIds.share_selected_count);
        findViewById(ResourceIds.share_back).setOnClickListener(this::onBackClick);
    }

    private boolean hasRoomForAll(int count) {
        // Landscape always counts as having room. In portrait, 4 targets at 240px need 960px,
        // which is less than a 1080px width, so they fit. 5 targets need 1200px, which does not
        // fit.
        return DisplayUtil.isLandscape(this) || count * DensityUtil.dpToPx(this, 80.0f) < DisplayUtil.getScreenWidth(this);
    }

    private void scrollToCurrentImage() {
        ImageEntity currentImage = selector.getCurrentEntity();
        int width = (int) (previewList.getHeight() * aspectRatioOf(currentImage));
        // The offset centers the current item. For example, a 400px-high list and a ratio of 0.75
        // give an item width of 300px, and on a 1080px screen the offset is (1080 - 300) / 2 =
        // 390.
        previewLayoutManager.scrollToPositionWithOffset(images.indexOf(currentImage), (DisplayUtil.getScreenWidth(this) - width) / 2);
        previewList.setVisibility(View.VISIBLE);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onTargetsLoaded(ShareTargets targets) {
        bindShareTargets(targets);
    }

    public static void startShare(BaseActivity activity, List<ImageEntity> images, ImageSelector selector) {
        if (selector == null) {
            selector = new ImageSelector();
            selector.setDataList(images);
        }
        // Selections larger than 150 are refused here with a toast, and AppViewHolder.onClick
        // repeats the same limit.
        if (selector.getSelectedList().size() > 150) {
            ToastUtils.showShort(activity, StringIds.share_limit_exceeded);
        } else {
            Intent intent = new Intent(activity, ShareActivity.class);
            ObjectCache.put("share_data", images);
            ObjectCache.put("share_selector", selector);
            activity.startActivityForResult(intent, 6);
        }
    }

    /**
     * Unlike startShare, this starter has no size limit and is not started for a result. When no
     * selector is passed, it builds one with only directEntity selected.
     */
    public static void startShareDirect(BaseActivity activity, List<ImageEntity> images, ImageSelector selector, ImageEntity directEntity) {
        if (selector == null) {
            selector = new ImageSelector();
            selector.setDataList(images);
            selector.setSelected(directEntity, true);
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        ObjectCache.put("share_data", images);
        ObjectCache.put("share_selector", selector);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_share;
    }

    @Override
    protected void onContentReady(View contentView, Bundle savedInstanceState) {
        super.onContentReady(contentView, savedInstanceState);
        initViews();
        loadShareData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result, including the one from the share target started in
        // startShareIntent, ends this screen with RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void run() {
        // Runs on the background executor when started from loadShareData, and on the calling
        // thread when started from refreshSelection. Binding is always posted through
        // runOnUiThread.
        List<ResolveInfo> allTargets = queryShareTargets();
        ShareTargets targets = new ShareTargets();
        targets.primaryTargets = limitTargets(allTargets);
        targets.secondaryTargets = remainingTargets(allTargets, targets.primaryTargets);
        runOnUiThread(() -> onTargetsLoaded(targets));
    }

    /**
     * Carries both rows from run() to the UI thread in a single object.
     */
    private static class ShareTargets {
        List<ResolveInfo> primaryTargets;
        List<ResolveInfo> secondaryTargets;
    }

    private class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {
        private final PackageManager packageManager;
        private List<ResolveInfo> targets;

        AppAdapter() {
            targets = new ArrayList<>();
            packageManager = getPackageManager();
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            ResolveInfo target = targets.get(position);
            // Icon and label are loaded from PackageManager on each bind. The package and class
            // names are kept so a tap can target this exact activity.
            holder.bind(target.loadIcon(packageManager),
                    target.loadLabel(packageManager).toString(),
                    target.activityInfo.packageName,
                    target.activityInfo.name);
        }

        @Override
        public int getItemCount() {
            return targets != null ? targets.size() : 0;
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(getLayoutInflater().inflate(LayoutIds.item_share_app, parent, false));
        }

        /**
         * Replaces the list reference and refreshes the whole grid. bindShareTargets resets the
         * span count before calling this.
         */
        public void setTargets(List<ResolveInfo> targets) {
            this.targets = targets;
            notifyDataSetChanged();
        }
    }

    private class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView labelView;
        private String packageName;
        private String className;

        AppViewHolder(View view) {
            super(view);
            iconView = view.findViewById(ResourceIds.item_app_icon);
            labelView = view.findViewById(ResourceIds.item_app_label);
            view.setOnClickListener(this);
        }

        private void onFilesPrepared(ArrayList<Uri> files) {
            startShareIntent(files);
        }

        /**
         * Runs on the background executor. Only the URI list is posted back to the UI thread.
         */
        private void prepareShareFiles(List<ImageEntity> entities) {
            ArrayList<Uri> uris = MediaUris.queryMediaUris(ShareActivity.this, entities);
            runOnUiThread(() -> onFilesPrepared(uris));
        }

        private void startShareIntent(ArrayList<Uri> files) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            if (selectedCount == 1) {
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.STREAM", files.get(0));
                if (!selector.getSelectedList().get(0).isImage()) {
                    intent.setType("video/*");
                } else {
                    intent.setType("image/*");
                }
            } else {
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.putExtra("android.intent.extra.STREAM", files);
                intent.setType("image/*");
            }
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(3);
            }
            intent.setFlags(268435456);
            startActivityForResult(intent, 2018);
        }

        void bind(Drawable icon, String label, String packageName, String className) {
            iconView.setImageDrawable(icon);
            labelView.setText(label);
            this.packageName = packageName;
            this.className = className;
        }

        @Override
        public void onClick(View view) {
            int toastRes;
            if (selector.getSelectedList().isEmpty()) {
                toastRes = StringIds.share_nothing_selected;
            } else if (selector.getSelectedList().size() > 150) {
                toastRes = StringIds.share_limit_exceeded;
            } else {
                try {
                    // The selection is copied so that toggles made while URIs are being resolved
                    // do not change the list being shared.
                    List<ImageEntity> entities = new ArrayList<>(selector.getSelectedList());
                    BackgroundExecutor.getInstance().execute(() -> prepareShareFiles(entities));
                } catch (Exception e) {
                }
                return;
            }
            ToastUtils.showShort(ShareActivity.this, toastRes);
        }
    }

    private class ImageAdapter extends HeaderAdapter {
        @Override
        protected int getDataCount() {
            // Null-safe because this adapter reads the activity's images field directly.
            return images == null ? 0 : images.size();
        }

        @Override
        public void bindItem(HeaderViewHolder holder, int position, List<Object> payloads) {
            ((ImageViewHolder) holder).bind(images.get(position));
        }

        @Override
        public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(getLayoutInflater().inflate(LayoutIds.item_share_image, parent, false));
        }
    }

    private class ImageViewHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {
        private final SquareFrameLayout squareLayout;
        private final ClickAnimImageView thumbImage;
        private final ColorImageView checkBox;
        private final ImageView videoIcon;
        private ImageEntity entity;

        ImageViewHolder(View view) {
            super(view);
            squareLayout = view.findViewById(ResourceIds.item_square_layout);
            thumbImage = view.findViewById(ResourceIds.item_image);
            checkBox = view.findViewById(ResourceIds.item_check);
            checkBox.setBackgroundView(view.findViewById(ResourceIds.item_check_background));
            videoIcon = view.findViewById(ResourceIds.item_video_icon);
            itemView.setOnClickListener(this);
        }

        void bind(ImageEntity entity) {
            this.entity = entity;
            // Each preview is sized with the same capped ratio that scrollToCurrentImage uses to
            // center items.
            squareLayout.setSquare(SquareSizer.create(1, aspectRatioOf(entity)));
            boolean selected = selector.isSelected(entity);
            checkBox.setSelected(selected);
            checkBox.setColorEnabled(selected);
            // Only non-image entities show the video badge.
            videoIcon.setVisibility(entity.isImage() ? View.GONE : View.VISIBLE);
            ImageLoaders.loadIntoView(ShareActivity.this, entity, thumbImage);
        }

        @Override
        public void onClick(View view) {
            thumbImage.startClickAnimation();
            boolean selected = !checkBox.isSelected();
            // The selector object is the one shared through ObjectCache, so the change is visible
            // to the caller. refreshSelection then updates the count and may re-query the app
            // rows.
            selector.setSelected(entity, selected);
            checkBox.setSelected(selected);
            checkBox.setColorEnabled(selected);
            refreshSelection();
        }
    }
}
