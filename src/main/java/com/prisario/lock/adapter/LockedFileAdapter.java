/*
 * Lists locked-file records, each row showing an app icon, a label, the image file's last-modified
 * time and a Glide thumbnail. Taps are passed to the listener by adapter position unless selection
 * mode is on. A long press starts selection mode with the pressed item already selected. While the
 * mode is on, taps add or remove items from selectedItems. Leaving the mode through
 * setSelectionMode(false) clears the selection, informs the listener and rebinds every row.
 */
package com.prisario.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.lock.model.AccessEntity;
import com.prisario.lock.util.LockImageLoader;
import com.util.library.CollectionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tool.app.safe.applocker.R;

public class LockedFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Receives selection-mode changes and normal item taps.
     */
    private final OnFileActionListener listener;
    // 当前显示的数据
    private List<AccessEntity> items;
    // 日期格式化
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
    // 是否开启了选择模式
    private boolean selectionMode = false;
    // 选中的数据
    private final List<AccessEntity> selectedItems = new ArrayList<>();

    public LockedFileAdapter(Context context, OnFileActionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles.
     */
    public List<AccessEntity> getSelectedItems() {
        return selectedItems;
    }
    public boolean isSelectionMode() {
        return selectionMode;
    }

    // 选择模式发生改变
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Turning the mode off drops every selection. Turning it on keeps existing ones, which
        // lets a long press seed the first item.
        if (!selectionMode) {
            selectedItems.clear();
        }
        listener.onSelectionModeChanged(selectionMode);
        // All rows are rebound so check marks appear or disappear together.
        notifyDataSetChanged();
    }

    /**
     * The reference is stored without notifying, so the caller must refresh the adapter.
     */
    public void setItems(List<AccessEntity> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LockedFileHolder) {
            ((LockedFileHolder) holder).bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_anonymous_file_rv, parent, false);
        return new LockedFileHolder(view);
    }


    /**
     * 已锁图片项管理类
     */
    public final class LockedFileHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView thumbnail;
        private final AppCompatImageView icon;
        private final TextView nameView;
        private final TextView timeView;
        private final AppCompatImageView checkBackground;
        private final ColorImageView checkView;
        private AccessEntity item;

        public LockedFileHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            icon = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            checkBackground = itemView.findViewById(R.id.check_bg);
            checkView = itemView.findViewById(R.id.check);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(AccessEntity data) {
            item = data;
            // 显示应用图标
            LockImageLoader.loadImage(context, data.getIcon(), icon);
            // 显示应用名称
            nameView.setText(data.getLabel());
            // 显示文件的最后修改时间
            timeView.setText(dateFormat.format(new Date(new File(data.getImagePath()).lastModified())));
            // 显示缩略图
            Glide.with(context)
                    .load(data.getImagePath())
                    .into(thumbnail);

            // 是否显示选中标记
            checkView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            // Membership is tested with contains, so AccessEntity equality decides whether a row
            // shows as checked.
            checkView.setSelected(selectedItems.contains(data));
            // The check background shows only for checked rows while selection mode is on.
            checkBackground.setVisibility(selectionMode && checkView.isSelected() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            if (selectionMode) {
                toggleSelection();
            } else {
                // The position comes from getAdapterPosition and can be NO_POSITION while an
                // update is pending; it is passed on unchanged.
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (selectionMode) {
                toggleSelection();
            } else {
                // The item is added before the mode switches. setSelectionMode(true) keeps the
                // list and rebinds, so the pressed row appears checked.
                selectedItems.add(item);
                setSelectionMode(true);
            }
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }

        /**
         * Only this row's views are updated and no notify is made; the listener learns nothing
         * about selection counts here.
         */
        private void toggleSelection() {
            // The check view's new state decides whether the item is added to or removed from
            // selectedItems.
            checkView.setSelected(!checkView.isSelected());
            if (checkView.isSelected()) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
            checkBackground.setVisibility(selectionMode && checkView.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnFileActionListener {
        void onSelectionModeChanged(boolean isSelectionMode);
        void onItemClick(int position);
    }
}
