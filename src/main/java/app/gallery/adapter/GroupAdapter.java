/*
 * Lists groups for picking in a RecyclerView under HeaderAdapter, hosted by either
 * AddPrivacyActivity or AddSelectPictureActivity. setGroups stores the groups and also asks
 * ImageDatabaseManager for their images filtered by type, which getImages exposes. A preference
 * read at construction chooses between two row layouts and two count formats. A tap hands the
 * group at that position to the hosting activity.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.gallery.album.AlbumHelper;
import photo.database.ImageDatabaseManager;
import app.image.loader.ImageLoaders;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.util.library.FileUtils;

import java.util.List;

public class GroupAdapter extends HeaderAdapter {
    private final BaseGalleryActivity activity;
    private final LayoutInflater inflater;
    private final int type;
    /**
     * Read once in the constructor, so a later change to the preference only takes effect in a new
     * adapter.
     */
    private final boolean isRedarIcon;
    private List<GroupEntity> groups;
    private List<ImageEntity> images;

    public GroupAdapter(BaseGalleryActivity activity, int type) {
        this.activity = activity;
        this.type = type;
        this.inflater = activity.getLayoutInflater();
        this.isRedarIcon = AppPreferences.getInstance().isRedarIcon();
    }

    @Override
    public int getDataCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void bindItem(HeaderViewHolder itemViewHolder, int position, List<Object> list) {
        // Holders of view type 0 are left untouched here, and a non-empty payload list skips
        // binding, so partial updates change nothing.
        if (itemViewHolder.getItemViewType() != 0) {
            GroupViewHolder g = (GroupViewHolder) itemViewHolder;
            if (list == null || list.isEmpty()) {
                g.bind(groups.get(position));
            }
        }
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new GroupViewHolder(isRedarIcon ? inflater.inflate(LayoutIds.groupItemRedar, viewGroup, false) : inflater.inflate(LayoutIds.groupItem, viewGroup, false));
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public void setGroups(List<GroupEntity> list) {
        this.groups = list;
        // The query result replaces images before notifyDataSetChanged, so getImages matches the
        // groups being shown; it stays null until the first setGroups call.
        images = ImageDatabaseManager.getInstance().queryImagesForGroupsOfType(this.groups, this.type);
        notifyDataSetChanged();
    }

    private class GroupViewHolder extends HeaderViewHolder implements View.OnClickListener {
        ColorImageView checkBox;
        TextView countView;
        GroupEntity group;
        ColorImageView pinColorIcon;
        ImageView pinIcon;
        TextView nameView;
        ImageView lockIcon;
        ImageView thumbnail;

        GroupViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(ResourceIds.groupThumbnail);
            pinIcon = view.findViewById(ResourceIds.groupPinIcon);
            pinColorIcon = view.findViewById(ResourceIds.groupPinColorIcon);
            checkBox = view.findViewById(ResourceIds.groupCheck);
            checkBox.setBackgroundView(view.findViewById(ResourceIds.groupCheckBackground));
            lockIcon = view.findViewById(ResourceIds.groupLockIcon);
            // Hidden once here and never shown by this adapter, which has no select mode.
            checkBox.setVisibility(View.GONE);
            nameView = view.findViewById(ResourceIds.groupName);
            countView = view.findViewById(ResourceIds.groupCount);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity group) {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinColorIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            // Same rule as the album list: the lock icon shows only with thumbnails on, for a
            // non-system album outside legacy external storage.
            lockIcon.setVisibility(
                    DisplayDefaults.useThumbnails
                            && !AlbumHelper.isSystemAlbum(group) && FileUtils.isOutsideExternalStorageLegacy(activity, group.getPath())
                            ? View.VISIBLE : View.GONE);
            if (isRedarIcon) {
                // The alternate layout shows the bare number, for example "7", while the default
                // layout uses the groupCountFormat string with that number.
                countView.setText(String.valueOf(group.getCount()));
            } else {
                countView.setText(activity.getString(ResourceIds2.groupCountFormat, group.getCount()));
            }
            ImageLoaders.loadGroupCover(activity, group, thumbnail);
            nameView.setText(group.getBucketName());
            this.group = group;
        }

        @Override
        public void onClick(View view) {
            // The group comes from groups by the current adapter position, not from the stored
            // field. Any host other than AddPrivacyActivity is cast to AddSelectPictureActivity,
            // so a third host type would throw ClassCastException.
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).selectGroup(groups.get(getAdapterPosition()));
            } else {
                ((AddSelectPictureActivity) activity).loadGroup(groups.get(getAdapterPosition()));
            }
        }
    }
}
