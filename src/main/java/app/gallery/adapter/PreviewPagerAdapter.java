/*
 * Shows one ImageEntity per page for full-screen preview, loading each into a zoomable
 * ScaleImageView and showing a play button on non-image entries. Payloads "ROTATE" and "RESET" let
 * the host screen reload a rotated page or reset its zoom without a full rebind. A tap on the play
 * button hands a playlist to PlaybackManager, and a tap on the image toggles the host screen's
 * controls for three known activity types.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;

import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import app.image.loader.ImageLoaders;
import video.player.PlaybackManager;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends RecyclerView.Adapter<PreviewPagerAdapter.PreviewViewHolder> {
    private final BaseGalleryActivity activity;
    /**
     * The caller's list itself; the adapter does not copy it.
     */
    private final List<ImageEntity> images;

    public PreviewPagerAdapter(BaseGalleryActivity activity, List<ImageEntity> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Collects the entries whose isImage() is false, in list order; this list becomes the playlist
     * when the play button is tapped.
     */
    public List<ImageEntity> getPhotoImages() {
        ArrayList<ImageEntity> photos = new ArrayList<>();
        for (ImageEntity image : images) {
            if (!image.isImage()) {
                photos.add(image);
            }
        }
        return photos;
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        holder.bind(images.get(position));
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is checked. "RESET" recentres the image only when the view
        // reports ready; every other case falls through to the base method, which performs a full
        // bind.
        if (!payloads.isEmpty() && "ROTATE".equals(payloads.get(0))) {
            holder.bindRotated(images.get(position));
        } else if (!payloads.isEmpty() && "RESET".equals(payloads.get(0))) {
            if (holder.imageView.isReady()) {
                holder.imageView.resetScaleAndCenter();
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreviewViewHolder(activity.getLayoutInflater().inflate(LayoutIds.item_preview_page, parent, false));
    }

    /**
     * Lists with zero or one entry are left alone, and any exception thrown by the notify call is
     * dropped.
     */
    public void resetItem(int position) {
        if (this.images == null) {
            return;
        }
        if (this.images.size() <= 1) {
            return;
        }
        try {
            notifyItemChanged(position, "RESET");
        } catch (Exception ignored) {
        }
    }

    class PreviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ScaleImageView imageView;
        ImageView playButton;
        public ImageEntity entity;

        PreviewViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(ResourceIds.preview_play);
            playButton.setOnClickListener(this);
            imageView = itemView.findViewById(ResourceIds.preview_image);
            imageView.setOnClickListener(this);
        }

        void bind(ImageEntity entity) {
            this.entity = entity;
            playButton.setVisibility(entity.isImage() ? View.GONE : View.VISIBLE);
            // Orientation 0 takes the large-image path; any other value goes through the scaled
            // path, the same one a "ROTATE" payload uses.
            if (entity.getOrientation() == 0) {
                ImageLoaders.displayLargeImage(activity, entity, imageView);
            } else {
                ImageLoaders.displayScaledImage(activity, entity, imageView);
            }
            // Zooming is allowed only on still images.
            imageView.setZoomEnabled(entity.isImage());
        }

        void bindRotated(ImageEntity entity) {
            this.entity = entity;
            ImageLoaders.displayScaledImage(activity, entity, imageView);
        }

        /**
         * Host activities other than the three preview types ignore taps on the image.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceIds.preview_play) {
                // When the playback state type is anything but 2, the playlist is set with 0 and
                // the video screen is opened; when it is 2, the playlist is replaced with 1 and no
                // screen is started.
                if (PlaybackManager.getInstance().getState().getType() != 2) {
                    PlaybackManager.getInstance().setPlaylist(getPhotoImages(), entity, 0);
                    VideoPlayActivity.start(activity, true);
                } else {
                    PlaybackManager.getInstance().setPlaylist(getPhotoImages(), entity, 1);
                }
            } else if (activity instanceof PhotoPreviewActivity) {
                ((PhotoPreviewActivity) activity).toggleControls();
            } else if (activity instanceof PhotoPreviewIntentActivity) {
                ((PhotoPreviewIntentActivity) activity).toggleControls();
            } else if (activity instanceof PhotoPreviewTrashActivity) {
                ((PhotoPreviewTrashActivity) activity).toggleControls();
            }
        }
    }
}
