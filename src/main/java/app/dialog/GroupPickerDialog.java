/*
 * Shows a picker that lists a header row followed by one row per group, lets the user toggle at
 * most one selected group, and then confirms or cancels. The constructor copies the given list.
 * createView inflates the layout, wires the buttons, attaches a GroupAdapter to the recycler view
 * and sizes the list by orientation. Row clicks change the shared selectedGroup field and refresh
 * check marks through a payload rebind, and confirm hands that field to the listener. A click on
 * the header row instead dismisses the dialog and calls onHeaderClick.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.adapter.HeaderAdapter;
import app.image.loader.ImageLoaders;
import app.gallery.storage.DisplayDefaults;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.util.library.DensityUtil;
import com.util.library.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupPickerDialog extends BaseDialog {
    private final List<GroupEntity> groups;
    private final GroupSelectListener listener;
    /**
     * Null until a row is tapped, and null again when the selected row is tapped a second time; it
     * is compared by reference against the list entries.
     */
    private GroupEntity selectedGroup;
    private GalleryRecyclerView groupView;

    public GroupPickerDialog(BaseActivity baseActivity, List<GroupEntity> list,
                             GroupSelectListener groupSelectListener) {
        super(baseActivity);
        this.groups = new ArrayList<>(list);
        this.listener = groupSelectListener;
    }

    /**
     * Sizes the list to fit up to 4.5 rows of 80dp in portrait or 2.5 in landscape, counting the
     * header, and clamps the result to the display's height limit. For example, 2 groups in
     * portrait give 3 rows, or 240dp, and 10 groups in landscape stay at 2.5 rows, or 200dp,
     * unless the limit is lower. The layout params are cast, so the list must sit in a
     * RelativeLayout.
     */
    private void updateListHeight(boolean isLandscape) {
        float visibleItems = isLandscape ? 2.5f : 4.5f;
        if (this.groups != null) {
            // One extra row for the header item
            if (this.groups.size() + 1 < visibleItems) {
                visibleItems = this.groups.size() + 1;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.groupView.getLayoutParams();
            params.height = Math.min(DensityUtil.dp2px(this.context, visibleItems * 80.0f),
                    isLandscape ? DisplayUtil.getLandscapeHeightLimit(this.context) : DisplayUtil.getPortraitHeightLimit(this.context));
            this.groupView.setLayoutParams(params);
        }
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialog_group_picker, null);
        TextView cancelButton = view.findViewById(ResourceIds.dialog_cancel);
        TextView confirmButton = view.findViewById(ResourceIds.dialog_confirm);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupPickerDialog.this.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives whatever is selected, which is null when no row is
                // checked.
                GroupPickerDialog.this.dismiss();
                GroupPickerDialog.this.listener.onGroupPicked(GroupPickerDialog.this.selectedGroup);
            }
        });

        this.groupView = view.findViewById(ResourceIds.group_list);
        GroupAdapter adapter = new GroupAdapter();
        this.groupView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        this.groupView.setFastScrollVisibility(false);
        this.groupView.setAdapter(adapter);
        // This must run after groupView is assigned above, because updateListHeight reads its
        // layout params.
        updateListHeight(DisplayUtil.isLandscape(this.context));
        return view;
    }

    public class GroupAdapter extends HeaderAdapter {
        @Override
        public int getDataCount() {
            // The extra item is the header at position 0, so data rows sit at positions 1 through
            // size; this is why the lookups below use position - 1.
            return GroupPickerDialog.this.groups != null ? GroupPickerDialog.this.groups.size() + 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public void bindItem(HeaderAdapter.HeaderViewHolder viewHolder, int position, List<Object> payloads) {
            if (viewHolder instanceof GroupViewHolder) {
                GroupEntity groupEntity = GroupPickerDialog.this.groups.get(position - 1);
                GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
                // A non-empty payload comes from the "check" refresh in GroupViewHolder.onClick,
                // so only the check mark is updated and the name and cover stay as they were
                // bound.
                if (payloads == null || payloads.isEmpty()) {
                    groupViewHolder.nameView.setText(groupEntity.getBucketName());
                    // Covers are loaded only when DisplayDefaults.allowDelete is true.
                    if (DisplayDefaults.allowDelete) {
                        ImageLoaders.loadGroupCover(GroupPickerDialog.this.context, groupEntity, groupViewHolder.thumbView);
                    }
                    groupViewHolder.checkView.setSelected(GroupPickerDialog.this.selectedGroup == groupEntity);
                    return;
                }
                groupViewHolder.checkView.setSelected(GroupPickerDialog.this.selectedGroup == groupEntity);
            }
        }

        @Override
        public HeaderAdapter.HeaderViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
            return viewType == 0 ? new HeaderItemHolder(LayoutInflater.from(GroupPickerDialog.this.context).inflate(LayoutIds.item_group_header, viewGroup, false)) :
                    new GroupViewHolder(LayoutInflater.from(GroupPickerDialog.this.context).inflate(LayoutIds.item_group, viewGroup, false));
        }

        class HeaderItemHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {
            public HeaderItemHolder(View view) {
                super(view);
                this.itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                GroupPickerDialog.this.dismiss();
                GroupPickerDialog.this.listener.onHeaderClick();
            }
        }

        class GroupViewHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {
            ImageView thumbView;
            TextView nameView;
            ImageView checkView;

            public GroupViewHolder(View view) {
                super(view);
                this.thumbView = view.findViewById(ResourceIds.group_thumb);
                this.nameView = view.findViewById(ResourceIds.group_name);
                this.checkView = view.findViewById(ResourceIds.group_check);
                this.itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Tapping the selected row clears the selection, and tapping another row moves the
                // selection there, so at most one group is checked.
                GroupEntity groupEntity = GroupPickerDialog.this.groups.get(getAdapterPosition() - 1);
                if (groupEntity == GroupPickerDialog.this.selectedGroup) {
                    GroupPickerDialog.this.selectedGroup = null;
                } else {
                    GroupPickerDialog.this.selectedGroup = groupEntity;
                }
                // Rebinds every item, header included, with the "check" payload, so bindItem takes
                // its short path and only the check marks change.
                GroupAdapter.this.notifyItemRangeChanged(0, GroupAdapter.this.getItemCount(), "check");
            }
        }
    }

    public interface GroupSelectListener {
        void onHeaderClick();
        void onGroupPicked(GroupEntity groupEntity);
    }
}
