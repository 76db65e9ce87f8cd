/*
 * Shows GroupEntity albums as rows, each with a cover, name, item count, date and check mark, on
 * top of HeaderAdapter, which shifts positions when a header is set. One GroupListModel holds the
 * selection mode and the selected groups, and the adapter and its holders share it. A tap opens
 * AlbumImageActivity outside selection mode and toggles the group inside it. A long press enters
 * selection mode and selects that group. Every selection change redraws rows with a "check"
 * payload, so rows only refresh their check mark instead of reloading covers and text.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.StringIds;
import app.gallery.album.GroupListModel;
import app.gallery.storage.TimeFormatter;
import app.image.loader.ImageLoaders;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.List;

public class AlbumGroupAdapter extends HeaderAdapter {
    private final BaseGalleryActivity activity;
    private final GroupListModel selectionManager;
    private List<GroupEntity> groups;

    public AlbumGroupAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        selectionManager = new GroupListModel();
    }

    private void notifyCheckChanged() {
        // The range covers getItemCount, which includes the header when one is set. HeaderAdapter
        // never binds the header, so only group rows react to the "check" payload.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getDataCount() {
        // Returns zero until setGroups has supplied a list.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position, not the group, so they change whenever the list order
        // changes.
        return position;
    }

    @Override
    public void bindItem(HeaderViewHolder holder, int position, List<Object> payloads) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        // A payload means only the selection changed, so just the check view is updated. A full
        // bind passes null or an empty list.
        if (payloads != null && !payloads.isEmpty()) {
            viewHolder.updateCheckState();
        } else {
            // The position has already been shifted past any header by HeaderAdapter, so it
            // indexes groups directly.
            viewHolder.bind(groups.get(position));
        }
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(LayoutIds.album_group_item, parent, false);
        return new GroupViewHolder(view);
    }

    /**
     * Selection mode is switched on whatever the flag is. The flag only chooses between clearing
     * the selection (false) and selecting every group in the current list (true).
     */
    public void setSelectionMode(boolean selectionMode) {
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (!selectionMode) {
            selectionManager.clearSelection();
        } else {
            selectionManager.selectAll(getGroups());
        }
        notifyCheckChanged();
    }

    public List<GroupEntity> getGroups() {
        return groups;
    }

    public GroupListModel getSelectionManager() {
        return selectionManager;
    }

    public void setGroups(List<GroupEntity> groups) {
        this.groups = groups;
        // This runs before notifyDataSetChanged, so rebound check marks read the model after it
        // has been given the new list.
        if (selectionManager.isSelectMode()) {
            selectionManager.refreshSelection(getGroups());
        }
        // The whole list was replaced, so every row is rebound.
        notifyDataSetChanged();
    }

    public void enterSelectionMode() {
        selectionManager.setSelectMode(true);
        notifyCheckChanged();
    }

    public void exitSelectionMode() {
        selectionManager.setSelectMode(false);
        notifyCheckChanged();
    }

    /**
     * The group field is set in bind and read by updateCheckState and both click handlers, so
     * those depend on bind having run first.
     */
    private class GroupViewHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ColorImageView checkView;
        ClickAnimImageView thumbnailView;
        TextView nameText;
        TextView countText;
        TextView dateText;
        GroupEntity group;

        GroupViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(ResourceIds.group_thumbnail);
            checkView = itemView.findViewById(ResourceIds.group_check);
            // The check view is handed its separate background view from the same row layout.
            checkView.setBackgroundView(itemView.findViewById(ResourceIds.group_check_background));
            nameText = itemView.findViewById(ResourceIds.group_name);
            countText = itemView.findViewById(ResourceIds.group_count);
            dateText = itemView.findViewById(ResourceIds.group_date);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity entity) {
            ImageLoaders.loadGroupCover(activity, entity, thumbnailView);
            // The count is formatted into a string resource that takes it as an argument.
            countText.setText(activity.getString(StringIds.group_item_count, entity.getCount()));
            nameText.setText(entity.getBucketName());
            dateText.setText(TimeFormatter.formatDateLabel(entity.getLastModify()));
            // The entity must be stored before updateCheckState, which asks the model about this
            // row's current group.
            this.group = entity;
            updateCheckState();
        }

        void updateCheckState() {
            if (selectionManager.isSelectMode()) {
                checkView.setVisibility(View.VISIBLE);
                checkView.setSelected(selectionManager.isSelected(group));
            } else {
                // Outside selection mode the check view is removed from layout, not just hidden.
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            thumbnailView.playClickAnimation();
            if (!selectionManager.isSelectMode()) {
                AlbumImageActivity.start(activity, group);
                return;
            }
            // The new state is the inverse of what the check view currently shows, not a fresh
            // query of the model.
            boolean selected = !checkView.isSelected();
            selectionManager.setSelected(group, selected);
            notifyCheckChanged();
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnailView.playClickAnimation();
            // A long press already in selection mode only plays the animation. Returning true
            // consumes the event, so no click follows it.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                selectionManager.setSelected(group, true);
                notifyCheckChanged();
            }
            return true;
        }
    }
}
