/*
 * Lists album groups in a RecyclerView under HeaderAdapter and drives multi-selection through a
 * GroupListModel. Outside select mode a tap opens the album; in select mode it toggles the group.
 * A long press turns select mode on with the pressed group selected. Selection changes reach every
 * row as a "check" payload, which bindItem treats as a light rebind: it updates only the lock
 * icon, checkbox and selected state, without reloading the cover or texts.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.gallery.album.AlbumHelper;
import app.gallery.album.GroupListModel;
import app.image.loader.ImageLoaders;
import app.gallery.storage.DisplayDefaults;
import com.util.library.FileUtils;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends HeaderAdapter {
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Set only through setGroups and held by reference. It is null until then, which getDataCount
     * reports as zero.
     */
    private List<GroupEntity> groups;
    private final RecyclerView recyclerView;
    private final GroupListModel selector;

    public AlbumAdapter(BaseActivity activity, RecyclerView recyclerView, GroupListModel selector) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.recyclerView = recyclerView;
        this.selector = selector;
    }

    @Override
    public int getDataCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public void bindItem(HeaderViewHolder holder, int position, List<Object> payloads) {
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        // Any non-empty payload takes the light path; the full bind also stores the group that the
        // holder acts on.
        if (payloads == null || payloads.isEmpty()) {
            viewHolder.bind(groups.get(position));
        } else {
            viewHolder.updateCheckState();
        }
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(inflater.inflate(LayoutIds.groupItem, null));
    }

    public List<GroupEntity> getGroups() {
        // A null list yields a new empty list that is not stored, so anything added to it does not
        // reach the adapter.
        return groups == null ? new ArrayList<>() : groups;
    }

    /**
     * Needs setGroups to have been called with a non-null list. It counts over a copy and
     * subtracts the special groups: for example, 12 groups of which one has id 10 give 11.
     */
    public int getSelectableCount() {
        int special = 0;
        for (GroupEntity entity : new ArrayList<>(groups)) {
            if (isSpecialId(entity.getId())) {
                special++;
            }
        }
        return groups.size() - special;
    }

    // Groups with these ids are left out of the selectable count.
    boolean isSpecialId(int id) {
        return id == 2 || id == 10;
    }

    public void refreshCheckState() {
        // The range uses getItemCount rather than getDataCount, and the payload keeps rows from
        // reloading their covers.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setGroups(List<GroupEntity> list) {
        this.groups = list;
        notifyDataSetChanged();
    }

    private class AlbumViewHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ColorImageView checkBox;
        TextView countView;
        GroupEntity group;
        ClickAnimImageView thumbnail;
        TextView nameView;
        ImageView lockIcon;
        AlbumViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(ResourceIds.groupThumbnail);
            checkBox = view.findViewById(ResourceIds.groupCheck);
            checkBox.setBackgroundView(view.findViewById(ResourceIds.groupCheckBackground));
            lockIcon = view.findViewById(ResourceIds.groupLockIcon);
            nameView = view.findViewById(ResourceIds.groupName);
            countView = view.findViewById(ResourceIds.groupCount);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        public void bind(GroupEntity group) {
            ImageLoaders.loadGroupCover(activity, group, thumbnail);
            countView.setText(activity.getString(ResourceIds2.groupCountFormat, group.getCount()));
            nameView.setText(group.getBucketName());
            this.group = group;
            updateCheckState();
        }

        void updateCheckState() {
            // The lock icon shows only when thumbnails are enabled, for a non-system album whose
            // path FileUtils reports as outside legacy external storage.
            boolean visible = DisplayDefaults.useThumbnails
                && !AlbumHelper.isSystemAlbum(group)
                && FileUtils.isOutsideExternalStorageLegacy(activity, group.getPath());
            lockIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (selector.isSelectMode()) {
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = selector.isSelected(group);
                checkBox.setSelected(selected);
                // The row is marked selected along with the checkbox, and leaving select mode
                // clears the row.
                itemView.setSelected(selected);
            } else {
                checkBox.setVisibility(View.GONE);
                itemView.setSelected(false);
            }
        }

        @Override
        public void onClick(View view) {
            thumbnail.startClickAnimation();
            if (!selector.isSelectMode()) {
                AlbumImageActivity.startWithDataType(activity, group, DisplayDefaults.secondGroup);
                return;
            }
            // getAdapterPosition is negative for a holder no longer bound to a position, and the
            // scroll is skipped in that case.
            int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
                recyclerView.smoothScrollToPosition(position);
            }
            // The new state is the inverse of what the checkbox shows, and updateCheckState keeps
            // the checkbox equal to the selector.
            selector.setSelected(group, !checkBox.isSelected());
            refreshCheckState();
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.startClickAnimation();
            if (!selector.isSelectMode()) {
                selector.setSelectMode(true);
                selector.setSelected(group, true);
                refreshCheckState();
                final int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    // The position is captured before the 500 ms delay, so the scroll targets the
                    // row as it was when pressed.
                    recyclerView.postDelayed(() -> scrollToPosition(position), 500L);
                }
            }
            // Returns true even when already in select mode, so the long press is consumed and no
            // click follows.
            return true;
        }
    }
}
