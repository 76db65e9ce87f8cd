/*
 * Shows image groups as a sectioned grid, with a header per group followed by its images; check
 * boxes are always visible, and the selection lives in an ImageSelector supplied by the caller. A
 * tap on an image's check area toggles that image and notifies its group header. A tap on a
 * header's check box selects or clears the whole group and redraws all boxes with the "check"
 * payload. Any other image tap opens the preview over the flattened image list.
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
import app.image.loader.ImageLoaders;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.FileUtils;
import app.gallery.storage.TimeFormatter;

import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionTitleProvider;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupAdapter extends SectionedGridAdapter<RecyclerView.ViewHolder> implements SectionTitleProvider {

   private final BaseGalleryActivity activity;
   private final ImageSelector selector;
   private final RecyclerView recyclerView;
   /**
    * setData replaces this field with the caller's list instead of copying it.
    */
   private List<ImageGroupEntity> imageGroups = new ArrayList<>();

   public ImageGroupAdapter(BaseGalleryActivity activity, RecyclerView recyclerView, ImageSelector selector) {
      this.activity = activity;
      this.recyclerView = recyclerView;
      this.selector = selector;
   }

   /**
    * Section index maps straight to imageGroups; returns "" when it is past the end.
    */
   @Override
   public String getTitle(int position) {
      if (getSectionPosition(position).length > 0) {
         int index = getSectionPosition(position)[0];
         if (index < imageGroups.size()) {
            return imageGroups.get(index).getTitle();
         }
      }
      return "";
   }

   @Override
   public int getSectionSize(int section) {
      return imageGroups.get(section).getImages().size();
   }

   @Override
   public int getSectionCount() {
      return imageGroups.size();
   }

   /**
    * A non-empty payload only refreshes the check box; otherwise the image at position within its
    * section is bound.
    */
   @Override
   public void bindItemView(RecyclerView.ViewHolder holder, int section, int position, List<Object> payloads) {
      GridImageViewHolder imageHolder = (GridImageViewHolder) holder;
      boolean hasPayload = payloads != null && !payloads.isEmpty();
      if (hasPayload) {
         imageHolder.refreshCheckState();
      } else {
         ImageEntity image = imageGroups.get(section).getImages().get(position);
         imageHolder.bind(image, section, position);
      }
   }

   @Override
   public void bindHeaderView(RecyclerView.ViewHolder holder, int section, List<Object> payloads) {
      GridGroupViewHolder groupHolder = (GridGroupViewHolder) holder;
      boolean hasPayload = payloads != null && !payloads.isEmpty();
      if (hasPayload) {
         groupHolder.refreshCheckState();
      } else {
         groupHolder.bind(imageGroups.get(section), section);
      }
   }

   @Override
   public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
      return new GridImageViewHolder(activity.getLayoutInflater().inflate(LayoutIds.IMAGE_ITEM, parent, false));
   }

   @Override
   public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
      return new GridGroupViewHolder(activity.getLayoutInflater().inflate(LayoutIds.IMAGE_GROUP_HEADER, parent, false));
   }

   public List<ImageEntity> getImages() {
      return AlbumHelper.flattenImageGroups(imageGroups);
   }

   /**
    * The "check" payload makes every bind take the check-only path.
    */
   public void refreshChecks() {
      notifyItemRangeChanged(0, getItemCount(), "check");
   }

   /**
    * Keeps the given list itself; clearSectionCache makes section positions recompute for the new
    * sizes.
    */
   public void setData(List<ImageGroupEntity> groups) {
      imageGroups = groups;
      clearSectionCache();
   }

   private class GridImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      ImageEntity image;
      ClickAnimImageView thumbnail;
      ColorImageView checkBox;
      LinearLayout tagContainer;
      LinearLayout infoContainer;
      ImageView favoriteIcon;
      TextView detailText;
      /**
       * Index of the image within its section, used in onClick to reach the group header.
       */
      private int position;

      GridImageViewHolder(View itemView) {
         super(itemView);
         thumbnail = itemView.findViewById(ResourceIds.IMAGE_THUMBNAIL);
         checkBox = itemView.findViewById(ResourceIds.IMAGE_CHECK_BOX);
         checkBox.setBackgroundView(itemView.findViewById(ResourceIds.IMAGE_CHECK_BACKGROUND));
         // Shown from the start, since this adapter has no mode that hides check boxes.
         checkBox.setVisibility(View.VISIBLE);
         tagContainer = itemView.findViewById(ResourceIds.TAG_CONTAINER);
         infoContainer = itemView.findViewById(ResourceIds.INFO_CONTAINER);
         favoriteIcon = itemView.findViewById(ResourceIds.FAVORITE_ICON);
         detailText = itemView.findViewById(ResourceIds.DETAIL_TEXT);
         itemView.findViewById(ResourceIds.CHECK_AREA).setOnClickListener(this);
         itemView.setOnClickListener(this);
      }

      void bind(ImageEntity image, int section, int indexInSection) {
         this.image = image;
         this.position = indexInSection;
         ImageLoaders.loadIntoView(activity, image, thumbnail);
         if (!image.isImage()) {
            detailText.setText(TimeFormatter.formatDuration(image.getDuration()));
            favoriteIcon.setVisibility(DisplayDefaults.groupMode < 5 ? View.VISIBLE : View.GONE);
            infoContainer.setVisibility(View.VISIBLE);
         } else {
            infoContainer.setVisibility(View.GONE);
         }
         tagContainer.setVisibility(FileUtils.isGifEntity(image) ? View.VISIBLE : View.GONE);
         refreshCheckState();
      }

      void refreshCheckState() {
         checkBox.setSelected(selector.isSelected(image));
      }

      /**
       * A check-area click scrolls the cell into view, flips the image's selection from the box's
       * state and notifies the group header at adapter position minus index minus one. Example:
       * the fourth image under a header at 5 sits at 9, so 9 - 3 - 1 = 5. Any other click opens
       * the preview at this image's index in the flattened list.
       */
      @Override
      public void onClick(View view) {
         thumbnail.startClickAnimation();
         if (view.getId() == ResourceIds.CHECK_AREA) {
            int pos = getAdapterPosition();
            if (recyclerView != null && pos >= 0) {
               recyclerView.smoothScrollToPosition(pos);
            }
            boolean newState = !checkBox.isSelected();
            selector.setSelected(image, newState);
            view.setSelected(newState);
            int countBefore = getAdapterPosition() - position - 1;
            notifyItemChanged(countBefore, "check");
         } else {
            List<ImageEntity> allImages = ImageGroupAdapter.this.getImages();
            PhotoPreviewActivity.startWithSelector(activity, allImages, selector, allImages.indexOf(image));
         }
      }
   }

   /**
    * Group header whose box shows as checked only when every image of the group is selected.
    */
   private class GridGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      ColorImageView checkBox;
      TextView titleText;
      ImageGroupEntity imageGroup;
      int position;

      GridGroupViewHolder(View view) {
         super(view);
         titleText = view.findViewById(ResourceIds.GROUP_TITLE);
         checkBox = view.findViewById(ResourceIds.GROUP_CHECK_BOX);
         checkBox.setBackgroundView(view.findViewById(ResourceIds.GROUP_CHECK_BACKGROUND));
         checkBox.setVisibility(View.VISIBLE);
         checkBox.setOnClickListener(this);
      }

      void bind(ImageGroupEntity imageGroup, int position) {
         this.imageGroup = imageGroup;
         this.position = position;
         titleText.setText(imageGroup.getTitle());
         refreshCheckState();
      }

      void refreshCheckState() {
         boolean allSelected = selector.isAllSelected(imageGroup.getImages());
         checkBox.setSelected(allSelected);
      }

      /**
       * Applies the flipped state to all images of the group, then redraws every check box so the
       * image cells and the header agree.
       */
      @Override
      public void onClick(View view) {
         boolean newState = !view.isSelected();
         selector.setAllSelected(imageGroup.getImages(), newState);
         view.setSelected(newState);
         ImageGroupAdapter.this.refreshChecks();
      }
   }
}
