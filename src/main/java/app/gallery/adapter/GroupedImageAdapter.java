/*
 * Feeds a sectioned grid of images, with one header row for each ImageGroupEntity followed by that
 * group's images, and keeps selection state in an ImageSelector it owns. Adapter positions count
 * headers too, so a group of n images takes n+1 positions; indexOfImage and the header refresh in
 * toggleSelection both depend on that layout. Selection starts with a long press on an image, then
 * changes through check taps, header taps and drag gestures reported by SlidingSelectLayout.
 * bindViews must be called before any gesture callback, since those callbacks use recyclerView
 * directly. Refreshes pass the "check" payload so only check boxes are redrawn, not thumbnails.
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
import app.gallery.album.AlbumHelper;
import app.gallery.album.ImageSelector;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.FileUtils;
import app.gallery.storage.TimeFormatter;

import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionTitleProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.image.loader.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

public class GroupedImageAdapter extends SectionedGridAdapter<RecyclerView.ViewHolder> implements SectionTitleProvider, SlidingSelectLayout.SlidingCheckListener {
    private final ImageSelector selectionManager;
    private final BaseActivity activity;
    /**
     * Group this screen was opened for; it is handed to the preview screen when a tap happens
     * outside select mode.
     */
    private GroupEntity group;
    /**
     * Current sections in display order; setGroups keeps the caller's list itself rather than a
     * copy.
     */
    private List<ImageGroupEntity> groups = new ArrayList<>();
    private SlidingSelectLayout slidingLayout;
    private RecyclerView recyclerView;
    /**
     * True when the current touch entered select mode by long press; onItemTouchDown resets it and
     * onLongClick sets it.
     */
    private boolean selectionStarted;
    /**
     * State a drag applies to rows on the anchor's dragging side; onItemTouchDown sets it to the
     * opposite of the anchor row's current check.
     */
    private boolean selectState = false;
    /**
     * Adapter position where the current touch went down, counting header rows.
     */
    private int anchorPosition;
    /**
     * Read only when each image holder is built, so changing it affects only holders created
     * afterwards.
     */
    private boolean longClickEnabled = true;

    public GroupedImageAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        this.selectionManager = new ImageSelector();
    }

    // Counts one position per section header plus one per image
    public int indexOfImage(ImageEntity entity) {
        // For example, with groups of sizes [2,3], the second image of group two is at index 4:
        // headers at 0 and 3, images at 1, 2, 4, 5. On a miss this returns -1.
        int index = -1;
        for (ImageGroupEntity group : groups) {
            index++;
            for (ImageEntity image : group.getImages()) {
                index++;
                if (image.equals(entity)) {
                    return index;
                }
            }
        }
        return -1;
    }

    public ImageSelector getSelectionManager() {
        return selectionManager;
    }

    /**
     * The "check" payload makes bindItemView and bindHeaderView take their refreshCheck branch, so
     * thumbnails are not reloaded.
     */
    public void refreshItems() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setGroups(List<ImageGroupEntity> groups) {
        this.groups = groups;
        // When already selecting, the selector gets the flattened images of the new groups through
        // updateImages.
        if (this.selectionManager.isSelectMode()) {
            this.selectionManager.updateImages(getAllImages());
        }
        clearSectionCache();
    }

    /**
     * Turns select mode on and redraws every row's check box; this method selects no image
     * directly, setAllChecked(true) is what adds every image.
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
     * Applies a drag from position to target to each row between them that is laid out on screen;
     * off-screen rows have no view and keep their state, and header rows are skipped by the holder
     * type check. Each image row gets selectState or its opposite through toggleSelection, which
     * also refreshes that row's header. For example, with anchor 4, position 2 and target 6, rows
     * 2 and 3 get the opposite of selectState and rows 4 to 6 get selectState.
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
            // After a long press began selection, the anchor row was already selected there, so
            // the drag leaves it alone.
            if (selectionStarted && i == anchorPosition) continue;
            View childView = layoutManager.findViewByPosition(i);
            if (childView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                if (holder instanceof GroupImageViewHolder) {
                    ((GroupImageViewHolder) holder).toggleSelection(selected);
                }
            }
        }
    }

    @Override
    public void onSlidingEnd() {
    }

    /**
     * Runs at the start of each touch: records the anchor and sets what the drag will apply, the
     * reverse of the anchor's current check. A touch on a header or on a row without a view leaves
     * selectState as it was.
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
            if (holder instanceof GroupImageViewHolder) {
                selectState = !((GroupImageViewHolder) holder).checkBox.isSelected();
            }
        }
    }

    @Override
    public String getTitle(int position) {
        // The first element from getSectionPosition is taken as the section index; an empty string
        // comes back when there is none or it is past the end of groups.
        if (getSectionPosition(position).length > 0) {
            int sectionIndex = getSectionPosition(position)[0];
            if (sectionIndex < groups.size()) {
                return groups.get(sectionIndex).getTitle();
            }
        }
        return "";
    }

    @Override
    public void onItemSelected(int position) {
    }

    @Override
    public int getSectionSize(int section) {
        return groups.get(section).getImages().size();
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int section, int offset, List<Object> payloads) {
        GroupImageViewHolder imageViewHolder = (GroupImageViewHolder) holder;
        // A full bind loads the thumbnail; any payload, such as "check" from refreshItems, only
        // redraws the check box.
        if (payloads == null || payloads.isEmpty()) {
            imageViewHolder.bind(groups.get(section).getImages().get(offset), offset);
        } else {
            imageViewHolder.refreshCheck();
        }
    }

    @Override
    public void bindHeaderView(RecyclerView.ViewHolder holder, int section, List<Object> payloads) {
        GroupHeaderViewHolder headerViewHolder = (GroupHeaderViewHolder) holder;
        // Same split as for items: a payload only redraws the group's check box.
        if (payloads == null || payloads.isEmpty()) {
            headerViewHolder.bind(groups.get(section), section);
        } else {
            headerViewHolder.refreshCheck();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new GroupImageViewHolder(activity.getLayoutInflater().inflate(LayoutIds.item_image_grid, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return new GroupHeaderViewHolder(activity.getLayoutInflater().inflate(LayoutIds.item_image_group_header, parent, false));
    }

    /**
     * Connects drag selection: this adapter becomes the listener of slidingLayout and the selector
     * gets the layout as well. When recyclerView is null the list is looked up by id inside the
     * sliding layout, so the sliding layout must then be given here or set by an earlier call.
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
     * Enters select mode if needed, then either clears every selection or selects the images of
     * all groups, and redraws all check boxes.
     */
    public void setAllChecked(boolean checked) {
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (!checked) {
            selectionManager.clearSelected();
        } else {
            selectionManager.selectImages(getAllImages());
        }
        refreshItems();
    }

    /**
     * Images of all groups as one list built by AlbumHelper, without header rows; preview start
     * indexes are taken from this list.
     */
    public List<ImageEntity> getAllImages() {
        return AlbumHelper.flattenImageGroups(groups);
    }

    /**
     * Image cell; its position field holds the image's offset inside its section, not the adapter
     * position.
     */
    private class GroupImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout badgeLayout;
        LinearLayout durationLayout;
        ImageView typeIcon;
        TextView durationText;
        ColorImageView checkBox;
        ClickAnimImageView thumbnail;
        ImageEntity entity;
        /**
         * Offset within the section, set in bind and used to find the header row.
         */
        private int position;

        GroupImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds.image_thumbnail);
            checkBox = itemView.findViewById(ResourceIds.image_check);
            checkBox.setBackgroundView(itemView.findViewById(ResourceIds.image_check_background));
            badgeLayout = itemView.findViewById(ResourceIds.image_badge_layout);
            durationLayout = itemView.findViewById(ResourceIds.image_duration_layout);
            typeIcon = itemView.findViewById(ResourceIds.image_type_icon);
            durationText = itemView.findViewById(ResourceIds.image_duration);
            // Both the check area and the whole cell route to onClick, which tells them apart by
            // view id.
            itemView.findViewById(ResourceIds.image_check_area).setOnClickListener(this);
            this.itemView.setOnClickListener(this);
            if (longClickEnabled) {
                itemView.findViewById(ResourceIds.image_check_area).setOnLongClickListener(this);
                this.itemView.setOnLongClickListener(this);
            }
        }

        void bind(ImageEntity entity, int position) {
            this.entity = entity;
            this.position = position;
            ImageLoaders.loadIntoView(GroupedImageAdapter.this.activity, entity, this.thumbnail);
            // Non-image entries show their duration, and the type icon only while
            // DisplayDefaults.groupMode is below 5.
            if (!entity.isImage()) {
                durationText.setText(TimeFormatter.formatDuration(entity.getDuration()));
                typeIcon.setVisibility(DisplayDefaults.groupMode < 5 ? View.VISIBLE : View.GONE);
                durationLayout.setVisibility(View.VISIBLE);
            } else {
                durationLayout.setVisibility(View.GONE);
            }
            // The badge shows only for entries FileUtils treats as GIF.
            badgeLayout.setVisibility(FileUtils.isGifEntity(entity) ? View.VISIBLE : View.GONE);
            refreshCheck();
        }

        void toggleSelection(boolean selected) {
            selectionManager.setImageSelected(entity, selected);
            checkBox.setSelected(selected);
            // Refresh the section header so its check box follows the items
            int index = getAdapterPosition() - position - 1;
            notifyItemChanged(index, "check");
        }

        void refreshCheck() {
            // Outside select mode the box is cleared and hidden, so a recycled holder shows no
            // stale check.
            if (selectionManager.isSelectMode()) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setSelected(selectionManager.isImageSelected(entity));
            } else {
                checkBox.setSelected(false);
                checkBox.setVisibility(View.GONE);
            }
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
            } else {
                // The preview gets every image of all groups and starts at this entity's index,
                // found by indexOf, so the first equal entry wins.
                List<ImageEntity> allImages = getAllImages();
                // While selecting, the preview shares this adapter's selector; otherwise it gets
                // the group this screen shows.
                if (selectionManager.isSelectMode()) {
                    PhotoPreviewActivity.startWithSelector(activity, allImages, selectionManager, allImages.indexOf(entity));
                } else {
                    PhotoPreviewActivity.startFromGroup(activity, allImages, allImages.indexOf(entity), group);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.playClickAnimation();
            // Only the first long press enters select mode and selects the pressed image; later
            // long presses just play the animation. Returning true marks the long press as
            // consumed.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                selectionStarted = true;
                selectionManager.setImageSelected(entity, true);
                refreshItems();
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    // The scroll is posted 500 ms later, after refreshItems has queued the redraw
                    // of every row.
                    recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500);
                }
            }
            return true;
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Group header; its check box shows whether all images of the group count as selected, as
     * reported by areImagesSelected.
     */
    private class GroupHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ColorImageView checkBox;
        ImageGroupEntity group;
        int groupIndex;

        GroupHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds.group_title);
            checkBox = itemView.findViewById(ResourceIds.group_check);
            checkBox.setBackgroundView(itemView.findViewById(ResourceIds.group_check_background));
            checkBox.setOnClickListener(this);
        }

        void bind(ImageGroupEntity group, int groupIndex) {
            this.group = group;
            this.groupIndex = groupIndex;
            titleView.setText(group.getTitle());
            refreshCheck();
        }

        void refreshCheck() {
            if (selectionManager.isSelectMode()) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setSelected(selectionManager.areImagesSelected(group.getImages()));
            } else {
                // Outside select mode the box is only hidden; refreshCheck sets its state again
                // before it is shown.
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Flips the header's own check, applies that state to every image of the group, then
            // redraws all rows so the item boxes follow.
            boolean selected = !v.isSelected();
            selectionManager.setImagesSelected(group.getImages(), selected);
            v.setSelected(selected);
            refreshItems();
        }
    }
}
