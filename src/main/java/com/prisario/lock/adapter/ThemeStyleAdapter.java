/*
 * Lists the themes of one lock style, 0 for number and anything else for pattern, and marks the
 * theme whose name matches the saved id. Built-in themes hide the download area. Themes "0001" and
 * "0002" also show a background and an edit button that opens a color dialog. Tapping the edit
 * button stores a chosen color under a key built from style and name. Tapping the download area
 * opens a progress dialog and may start loading, with the holder receiving the download results.
 * Tapping a built-in theme saves it as the current one and rebinds all rows.
 */
package com.prisario.lock.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.dialog.ColorBackgroundDialog;
import com.prisario.lock.dialog.DownloadProgressDialog;
import com.prisario.lock.filter.extra.ExtraLockPolicyManager;
import com.prisario.lock.resource.ThemeUtils;
import com.prisario.lock.model.ResourceEntity;
import com.prisario.lock.util.AppSettings;
import com.prisario.lock.util.LockDialogs;
import com.prisario.lock.util.LockImageLoader;
import com.prisario.lock.util.WallpaperStyles;
import com.util.library.ClickGuard;
import com.util.library.CollectionUtils;
import com.util.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.download.DownloadListener;
import tool.app.safe.applocker.R;

/**
 * 实现主题样式列表加载的适配器类（RecyclerView）
 */
public class ThemeStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity; // 所显示该页面的Activity
    /**
     * Only 0 picks the number keys; any other value is treated as pattern.
     */
    private final int style;
    private final List<ResourceEntity> themes; // 主题预览列表

    // 主题适配器类构造函数
    public ThemeStyleAdapter(Activity activity, int style) {
        themes = new ArrayList<>();
        this.activity = activity;
        this.style = style; // 数字（0）/图案（1）样式
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(themes);
    }

    // 获取已保存的主题ID
    public String getSavedThemeId() {
        // The saved-id key depends on the style, and "0002" is returned when nothing has been
        // saved.
        return (style == 0) ? AppSettings.getInstance().getString("save_number_style", "0002") : AppSettings.getInstance().getString("save_pattern_style", "0002");
    }

    // 设置主题列表项的数据
    public void setThemes(List<ResourceEntity> themes) {
        // The incoming elements are copied into the adapter's own list, and an empty input leaves
        // it cleared.
        this.themes.clear();
        if (CollectionUtils.size(themes) > 0) {
            this.themes.addAll(themes);
        }
        notifyDataSetChanged();
    }

    // 绑定当前ViewHolder并显示该条目的主题信息
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThemeStyleHolder) {
            ((ThemeStyleHolder) holder).bind(themes.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_theme_info_rv, parent, false);
        return new ThemeStyleHolder(view);
    }

    // 列表条目的主题信息
    public final class ThemeStyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final AppCompatImageView background;
        private final AppCompatImageView thumb;
        private final View selectedView;
        private final View downloadLayout;
        private final View editButton;
        private final TextView nameView;
        private ResourceEntity theme;

        public ThemeStyleHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            background = itemView.findViewById(R.id.theme_style_background);
            thumb = itemView.findViewById(R.id.theme_style_thumb);
            selectedView = itemView.findViewById(R.id.theme_style_selected);
            downloadLayout = itemView.findViewById(R.id.theme_style_download_layout);
            downloadLayout.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.theme_style_name);
            editButton = itemView.findViewById(R.id.theme_style_edit);
            editButton.setOnClickListener(this);
        }

        /**
         * The thumbnail always loads. Only "0001" and "0002" get a background resource, chosen
         * from the style and name, and a visible edit button. Every other theme hides both. It
         * runs on bind and again after a color is picked, so the new color shows at once.
         */
        private void refreshBackground() {
            LockImageLoader.loadWallpaperRgb565(activity, theme.buildThumbPath(), thumb);
            background.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            if (theme.getName().equals("0001") || theme.getName().equals("0002")) {
                background.setImageResource(WallpaperStyles.getWallpaperResId(WallpaperStyles.getDefaultBackground(style == 0, theme.getName())));
            } else {
                background.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }
        }

        // //////////// 实现下载回调接口 /////////////////
        @Override
        public void onStart(String name) {

        }

        @Override
        public void onProgress(String name, long progress, long total) {

        }

        /**
         * The name check ignores results meant for a theme that this recycled holder no longer
         * shows. Result codes other than 0, 1 and 2 are ignored.
         */
        @Override
        public void onResult(String name, int resultCode) {
            if (ThemeUtils.matchesName(theme, name)) {
                switch (resultCode) {
                    case 0: {//download complete
                        ToastUtils.showShort(activity, R.string.download_succeed);
                        if (downloadLayout != null) {
                            downloadLayout.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case 1: {//download failed
                        ToastUtils.showShort(activity, R.string.download_failed);
                        break;
                    }
                    case 2: {//need update
                        LockDialogs.showUpdateDialog(activity);
                        break;
                    }
                }
            }
        }

        // 设置主题信息详情
        public void bind(ResourceEntity theme) {
            this.theme = theme;
            refreshBackground();
            // The selected marker follows the saved id for this style, so only the matching row
            // shows it.
            if (theme.getName().equals(getSavedThemeId())) {
                selectedView.setVisibility(View.VISIBLE);
            } else {
                selectedView.setVisibility(View.GONE);
            }

            if (ThemeUtils.isBuiltIn(theme)) {
                downloadLayout.setVisibility(View.GONE);
            } else {
                downloadLayout.setVisibility(View.VISIBLE);
            }

            // The flag comes from the extra policy installed at startup.
            if (ExtraLockPolicyManager.getInstance().getPolicy().showResourceName) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(theme.getName());
            } else {
                nameView.setVisibility(View.GONE);
            }
        }

        // 实现主题列表项点击操作
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.theme_style_edit) {
                // The dialog starts from the background that WallpaperStyles currently reports for
                // this style and theme name.
                ColorBackgroundDialog dialog = new ColorBackgroundDialog(activity, WallpaperStyles.getDefaultBackground(style == 0, theme.getName()));
                dialog.setOnColorSelectListener(new ColorBackgroundDialog.OnColorSelectListener() {
                    @Override
                    public void onColorSelected(String color) {
                        // The key joins style and name. For example, a number-style theme "0002"
                        // stores its color under save_number_style_background_0002. Other names
                        // store nothing, and their edit button is hidden anyway.
                        if (style == 0) {
                            if (theme.getName().equals("0001")) {
                                AppSettings.getInstance().putString("save_number_style_background_0001", color);
                            }
                            if (theme.getName().equals("0002")) {
                                AppSettings.getInstance().putString("save_number_style_background_0002", color);
                            }
                        } else {
                            if (theme.getName().equals("0001")) {
                                AppSettings.getInstance().putString("save_pattern_style_background_0001", color);
                            }
                            if (theme.getName().equals("0002")) {
                                AppSettings.getInstance().putString("save_pattern_style_background_0002", color);
                            }
                        }
                        refreshBackground();
                    }
                });
                dialog.show();
                return;
            }
            if (v.getId() == R.id.theme_style_download_layout) {
                // The download tap goes ahead only when ClickGuard.canClick allows it.
                if (ClickGuard.canClick()) {
                    // A built-in theme needs no download, so the area is just hidden.
                    if (ThemeUtils.isBuiltIn(theme)) {
                        downloadLayout.setVisibility(View.GONE);
                        return;
                    }
                    DownloadProgressDialog dialog = new DownloadProgressDialog(activity, theme);
                    dialog.show();
                    // Loading starts only when ThemeUtils reports no items for the theme.
                    // Otherwise only the dialog opens. This holder receives the download
                    // callbacks.
                    if (ThemeUtils.getItemCount(theme) == 0) {
                        ThemeUtils.load(theme, this);
                    }
                }
                return;
            }
            // Only built-in themes can be made current; tapping any other row does nothing here.
            if (ThemeUtils.isBuiltIn(theme)) {
                if (style == 0) {
                    AppSettings.getInstance().putString("save_number_style", theme.getName());
                } else {
                    AppSettings.getInstance().putString("save_pattern_style", theme.getName());
                }
                // All rows are rebound so the selected marker moves to the new theme.
                notifyDataSetChanged();
            }
        }

    }
}
