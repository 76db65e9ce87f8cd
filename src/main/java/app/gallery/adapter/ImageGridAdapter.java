/*
 * Feeds a flat grid with one cell per ImageEntity and keeps selection in its own ImageSelector.
 * Selection begins with a long press, then changes by tapping check areas or by dragging, which
 * SlidingSelectLayout reports through onItemTouchDown and onRangeSelected. bindViews must run
 * before those callbacks, since they use recyclerView directly. Check refreshes use the "check"
 * payload, so bindItem redraws the box without reloading the thumbnail. Tapping a cell outside its
 * check area opens the preview at that cell.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.album.ImageSelector;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.FileUtils;
import app.gallery.storage.TimeFormatter;

import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.image.loader.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends HeaderAdapter implements SlidingSelectLayout.SlidingCheckListener {
    private final ImageSelector selectionManager;
    private final BaseActivity activity;
    private final GroupEntity group;
    private SlidingSelectLayout slidingLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter's own copy of the shown images; setImages clears and refills it, and getImages
     * hands out this same list.
     */
    private final List<ImageEntity> images = new ArrayList<>();
    /**
     * True when the current touch entered select mode by long press; onItemTouchDown resets it and
     * onLongClick sets it.
     */
    private boolean selectionStarted;
    /**
     * State a drag applies; onItemTouchDown sets it to the reverse of the anchor cell's current
     * check.
     */
    private boolean selectState = false;
    /**
     * Position where the current touch went down.
     */
    private int anchorPosition;

    public ImageGridAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        this.selectionManager = new ImageSelector();
    }

    public void setImages(List<ImageEntity> images) {
        // Entries are copied, so later changes to the caller's list do not reach the grid; in
        // select mode the selector is updated with the new images before the whole grid is
        // redrawn.
        this.images.clear();
        this.images.addAll(images);
        if (this.selectionManager.isSelectMode()) {
            this.selectionManager.updateImages(images);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Turns select mode on and redraws check boxes; images are selected only by other calls such
     * as setAllChecked(true).
     */
    public void selectAll() {
        selectionManager.setSelectMode(true);
        refreshItems();
    }

    public void clearSelection() {
        selectionManager.setSelectMode(false);
        refreshItems();
    }

    /**
     * Applies a drag from position to target to each cell between them that has a view on screen;
     * others keep their state. For example, with anchor 4, position 6 and target 2 the drag runs
     * backwards, so cells 5 and 6 get the opposite of selectState and cells 2 to 4 get
     * selectState.
     */
    @Override
    public void onRangeSelected(int position, int target) {
        if (!selectionManager.isSelectMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int minPosition = Math.min(position, target);
        int maxPosition = Math.max(position, target);
        for (int i = minPosition; i <= maxPosition; i++) {
            // Items on the far side of the anchor, against the drag direction, get the opposite state
            boolean selected = selectState;
            if ((i < anchorPosition && position < target) || (i > anchorPosition && position > target)) {
                selected = !selectState;
            }
            // After a long press began selection, the anchor cell was already selected there, so
            // the drag leaves it alone.
            if (selectionStarted && i == anchorPosition) continue;
            View childView = layoutManager.findViewByPosition(i);
            if (childView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                if (holder instanceof ImageViewHolder) {
                    ((ImageViewHolder) holder).toggleSelection(selected);
                }
            }
        }
    }

    @Override
    public void onSlidingEnd() {
    }

    /**
     * Runs at the start of each touch: records the anchor and sets selectState to the reverse of
     * the anchor's check; a cell without a view leaves selectState unchanged.
     */
    @Override
    public void onItemTouchDown(int position) {
        selectionStarted = false;
        anchorPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View childView = layoutManager.findViewByPosition(position);
        if (childView != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
            if (holder instanceof ImageViewHolder) {
                selectState = !((ImageViewHolder) holder).checkBox.isSelected();
            }
        }
    }

    @Override
    public void onItemSelected(int position) {
    }

    @Override
    protected int getDataCount() {
        return images.size();
    }

    @Override
    public void bindItem(HeaderViewHolder holder, int position, List<Object> payloads) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // Only a full bind sets the entity and loads the thumbnail; refreshCheck runs on every
        // bind, so a "check" refresh updates only the box.
        if (payloads == null || payloads.isEmpty()) {
            imageViewHolder.bind(images.get(position));
        }
        imageViewHolder.refreshCheck();
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(activity.getLayoutInflater().inflate(LayoutIds.item_image_grid, parent, false));
    }

    /**
     * Connects drag selection to this adapter and its selector. When recyclerView is null the list
     * is looked up by id inside the sliding layout, so that layout must then be given here or by
     * an earlier call.
     */
    public void bindViews(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            slidingLayout.setOnSlidingCheckListener(this);
            selectionManager.setSlidingSelectLayout(this.slidingLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = this.slidingLayout.findViewById(ResourceIds.recycler_view);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Enters select mode if needed, then clears all selections or selects every image in this
     * adapter's list, and redraws check boxes.
     */
    public void setAllChecked(boolean checked) {
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (!checked) {
            selectionManager.clearSelected();
        } else {
            selectionManager.selectImages(images);
        }
        refreshItems();
    }

    /**
     * Returns the index of the first equal entity, or -1 when nothing matches.
     */
    public int indexOfImage(ImageEntity entity) {
        int index = -1;
        for (ImageEntity image : images) {
            index++;
            if (image.equals(entity)) {
                return index;
            }
        }
        return -1;
    }

    public List<ImageEntity> getImages() {
        return images;
    }
    public ImageSelector getSelectionManager() {
        return selectionManager;
    }
    public void refreshItems() {
        // Uses the "check" payload so bindItem only refreshes check boxes and does not
        // reload images.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Grid cell; both the whole cell and its check area get click and long-click listeners.
     */
    private class ImageViewHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout badgeLayout;
        LinearLayout durationLayout;
        ImageView typeIcon;
        TextView durationText;
        ColorImageView checkBox;
        ClickAnimImageView thumbnail;
        ImageEntity entity;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds.image_thumbnail);
            checkBox = itemView.findViewById(ResourceIds.image_check);
            checkBox.setBackgroundView(itemView.findViewById(ResourceIds.image_check_background));
            badgeLayout = itemView.findViewById(ResourceIds.image_badge_layout);
            durationLayout = itemView.findViewById(ResourceIds.image_duration_layout);
            typeIcon = itemView.findViewById(ResourceIds.image_type_icon);
            durationText = itemView.findViewById(ResourceIds.image_duration);
            itemView.findViewById(ResourceIds.image_check_area).setOnClickListener(this);
            itemView.findViewById(ResourceIds.image_check_area).setOnLongClickListener(this);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        void bind(ImageEntity entity) {
            this.entity = entity;
            ImageLoaders.loadIntoView(ImageGridAdapter.this.activity, entity, this.thumbnail);
            if (!entity.isImage()) {
                durationLayout.setVisibility(View.VISIBLE);
                typeIcon.setVisibility(DisplayDefaults.groupMode < 5 ? View.VISIBLE : View.GONE);
                durationText.setText(TimeFormatter.formatDuration(entity.getDuration()));
            } else {
                durationLayout.setVisibility(View.GONE);
            }
            badgeLayout.setVisibility(FileUtils.isGifEntity(entity) ? View.VISIBLE : View.GONE);
            refreshCheck();
        }

        /**
         * Records the new state, then notifies this position with "check", whose rebind runs
         * refreshCheck; setCheckVisual also shows the box at once.
         */
        void toggleSelection(boolean selected) {
            selectionManager.setImageSelected(entity, selected);
            checkBox.setSelected(selected);
            notifyItemChanged(getAdapterPosition(), "check");
            setCheckVisual(selected);
        }

        /**
         * Outside select mode the box is only hidden; its selected flag stays as it was until
         * setCheckVisual sets it again.
         */
        void refreshCheck() {
            if (selectionManager.isSelectMode()) {
                setCheckVisual(selectionManager.isImageSelected(entity));
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        private void setCheckVisual(boolean selected) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setSelected(selected);
        }

        @Override
        public void onClick(View v) {
            thumbnail.playClickAnimation();
            // A tap on the check area while selecting scrolls the cell into view and flips its
            // check; any other tap opens the preview.
            if (selectionManager.isSelectMode() && v.getId() == ResourceIds.image_check_area) {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                toggleSelection(!checkBox.isSelected());
            } else if (selectionManager.isSelectMode()) {
                // While selecting, the preview shares this adapter's selector; both branches use
                // the adapter position as the start index into images.
                PhotoPreviewActivity.startWithSelector(activity, images, selectionManager, getAdapterPosition());
            } else {
                PhotoPreviewActivity.startFromGroup(activity, images, getAdapterPosition(), group);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.playClickAnimation();
            // Only the first long press enters select mode and selects the pressed image;
            // returning true marks the long press as consumed.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                selectionStarted = true;
                selectionManager.setImageSelected(entity, true);
                refreshItems();
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    // The scroll is posted 500 ms later, after refreshItems has queued the redraw
                    // of every cell.
                    recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500);
                }
            }
            return true;
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
