/*
 * Shows a sectioned grid in which an optional first section lists albums (GroupEntity) and each
 * later section is an image group: a header row followed by its images. Two selectors hold the
 * selection state, imageSelector for images and groupSelector for albums, and select mode is
 * usually switched on for both together. Check changes are pushed with the "check" payload, so the
 * bind methods only refresh check boxes. Albums can be reordered by drag, and the new order is
 * saved through HideDatabaseManager. Sliding checks a range of images: onItemTouchDown must run
 * first to fix the pressed position and target state that onRangeSelected reads, and
 * attachRecyclerView must come before any touch, slide or long-press handling.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.gallery.album.AlbumHelper;
import app.gallery.album.GroupListModel;
import app.gallery.album.ImageSelector;
import app.hide.database.HideDatabaseManager;
import app.image.loader.ImageLoaders;
import app.gallery.storage.ActionMenus;
import app.gallery.storage.AppPreferences;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.FileUtils;
import app.gallery.storage.TimeFormatter;
import app.gallery.storage.ViewHelper;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;
import com.prisario.gallery.view.recyclerview.SectionTitleProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Section 0 is the albums section only when groups is non-empty; in that case every section index
 * from the base class is shifted down by one before it indexes imageGroups.
 */
public class GroupedImageAdapter2 extends SectionedGridAdapter<RecyclerView.ViewHolder> implements SectionTitleProvider, ItemMoveListener, SlidingSelectLayout.SlidingCheckListener {
   private final BaseActivity activity;
   private final LayoutInflater inflater;
   private final List<GroupEntity> groups = new ArrayList<>();
   private final List<ImageGroupEntity> imageGroups = new ArrayList<>();
   private final ImageSelector imageSelector;
   private final GroupListModel groupSelector;
   /**
    * Adapter position from the last onItemTouchDown; onRangeSelected uses it as the pivot of a
    * slide.
    */
   private int pressedPosition;
   /**
    * Set by an image long-press that entered select mode and cleared on each touch down; while
    * set, a slide leaves the pressed image as the long-press checked it.
    */
   private boolean longPressed;
   /**
    * State a slide applies on the drag side of the pivot: the opposite of the pressed image's
    * check state at touch down.
    */
   private boolean targetSelected = false;
   private RecyclerView recyclerView;
   private ItemTouchHelper itemTouchHelper;

   public GroupedImageAdapter2(BaseActivity activity) {
      this.activity = activity;
      this.inflater = activity.getLayoutInflater();
      this.imageSelector = new ImageSelector();
      this.groupSelector = new GroupListModel();
   }

   
   /**
    * Returns the adapter's own list, so the reordering done by onItemMoved is visible through it.
    */
   public List<GroupEntity> getGroups() {
      return groups;
   }

   public GroupListModel getGroupSelector() {
      return groupSelector;
   }

   
   /**
    * Rebuilt from imageGroups on every call and holds images only, never albums.
    */
   public List<ImageEntity> getImages() {
      return AlbumHelper.flattenImageGroups(imageGroups);
   }

   /**
    * Adapter position of an image: one header plus the images for each image group, with the
    * albums block (title plus groups.size() items) in front when there are albums. If the image
    * is not found, pos ends on the last image, so the result points past the match rather than
    * at -1.
    */
   public int getPositionOfImage(ImageEntity image) {
      int pos = -1;
      search:
      for (ImageGroupEntity group : imageGroups) {
         pos++; // section header
         for (ImageEntity img : group.getImages()) {
            pos++;
            if (img.equals(image)) break search;
         }
      }
      // Example: with 3 albums, and the image second in the first group, pos = 1. The result is
      // then 1 + 1 + 3 = 5, covering the albums title at 0, albums 1–3, the group header at 4 and
      // image 1 at 5. The "+ 1 + groups.size()" is added only when there are albums.
      return groups.isEmpty() ? pos : pos + 1 + groups.size(); // +1 for the "albums" section header
   }

   
   public ImageSelector getImageSelector() {
      return imageSelector;
   }

   /**
    * Type 1 is an album cell; see getItemViewType.
    */
   public boolean isAlbumItem(int position) {
      return getItemViewType(position) == 1;
   }

   /**
    * The "check" payload sends every bind down its refreshCheckState path instead of a full bind,
    * so thumbnails are not reloaded.
    */
   public void refreshChecks() {
      notifyItemRangeChanged(0, getItemCount(), "check");
   }

   /**
    * Copies both lists into the adapter's own lists; while select mode is on, each selector is
    * given the new lists through updateSelection. clearSectionCache runs after the lists change so
    * section positions are rebuilt for the new sizes.
    */
   public void setData(List<GroupEntity> groups, List<ImageGroupEntity> imageGroups) {
      this.groups.clear();
      this.groups.addAll(groups);
      this.imageGroups.clear();
      this.imageGroups.addAll(imageGroups);
      if (imageSelector.isSelectMode()) {
         imageSelector.updateSelection(getImages());
      }
      if (groupSelector.isSelectMode()) {
         groupSelector.updateSelection(groups);
      }
      clearSectionCache();
   }

   public void attachRecyclerView(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
      this.recyclerView = recyclerView;
      this.itemTouchHelper = itemTouchHelper;
   }

   /**
    * Turns select mode on for both selectors at once and redraws only the check boxes.
    */
   public void enterSelection() {
      imageSelector.setSelectMode(true);
      groupSelector.setSelectMode(true);
      refreshChecks();
   }

   public void exitSelection() {
      imageSelector.setSelectMode(false);
      groupSelector.setSelectMode(false);
      refreshChecks();
   }

   /**
    * Checks or unchecks the images from startPosition to endPosition during a slide. Positions on
    * the drag side of pressedPosition get targetSelected and those behind it get the opposite.
    * Example: pressed 12, start 10, end 15 gives !targetSelected to 10 and 11 and targetSelected
    * to 12 through 15. Only ImageViewHolders are changed, so headers and albums in the range are
    * skipped.
    */
   @Override
   public void onRangeSelected(int startPosition, int endPosition) {
      // Does nothing outside image select mode; recyclerView must already be attached.
      if (!imageSelector.isSelectMode()) return;
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      if (layoutManager == null) return;

      int min = Math.min(startPosition, endPosition);
      int max = Math.max(startPosition, endPosition);

      for (int pos = min; pos <= max; pos++) {
         boolean checked;
         // With start < end the drag side is pos >= pressedPosition, with start > end it is pos <=
         // pressedPosition, and with start == end every position counts as the drag side.
         if ((pos >= pressedPosition || startPosition >= endPosition) && (pos <= pressedPosition || startPosition <= endPosition)) {
            checked = targetSelected;
         } else {
            checked = !targetSelected;
         }
         // The long-pressed image was already checked by onLongClick, so it is not set again.
         if (this.longPressed && pos == pressedPosition) continue;
         // findViewByPosition returns null for rows that are not laid out, and those rows are left
         // unchanged.
         View child = layoutManager.findViewByPosition(pos);
         if (child != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof ImageViewHolder) {
               ((ImageViewHolder) holder).setChecked(checked);
            }
         }
      }
   }

   @Override
   public void onSlidingEnd() {
   }

   @Override
   public void onItemSelected(int position) {
   }

   /**
    * Reorders albums after a drag. Adapter positions are shifted by one for the albums title at 0,
    * so album i sits at position i + 1; a move with either end outside the albums is ignored.
    * Adjacent swaps move the item and keep the others in order: moving 0 to 2 turns [A,B,C] into
    * [B,C,A].
    */
   @Override
   public void onItemMoved(int fromPosition, int toPosition) {
      int srcPos = fromPosition - 1;
      int destPos = toPosition - 1;
      if (!isValidGroupIndex(srcPos) || !isValidGroupIndex(destPos)) return;

      if (srcPos < destPos) {
         for (int i = srcPos; i < destPos; i++) {
            Collections.swap(groups, i, i + 1);
         }
      } else if (srcPos > destPos) {
         for (int i = srcPos; i > destPos; i--) {
            Collections.swap(groups, i, i - 1);
         }
      }

      // When the privacy folder sort is reversed, a reversed copy is saved, while groups itself
      // keeps its displayed order; the sort type is then set to 4 in both cases.
      if (AppPreferences.getInstance().isPrivacyFolderSortReverse()) {
         List<GroupEntity> reversed = new ArrayList<>(groups);
         Collections.reverse(reversed);
         HideDatabaseManager.getInstance().saveAlbums(reversed);
      } else {
         HideDatabaseManager.getInstance().saveAlbums(groups);
      }
      AppPreferences.getInstance().setPrivateFolderSortType(4);
   }

   /**
    * Accepts 0 through groups.size() - 1.
    */
   private boolean isValidGroupIndex(int index) {
      return index < groups.size() && index > -1;
   }

   /**
    * Begins a possible slide: resets longPressed, records the pivot position and, when the row is
    * a visible image, sets targetSelected to the inverse of its check box, so a slide that starts
    * on a checked image unchecks. A touch on any other row keeps the previous targetSelected.
    */
   @Override
   public void onItemTouchDown(int position) {
      longPressed = false;
      pressedPosition = position;
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      if (layoutManager == null) return;
      View child = layoutManager.findViewByPosition(position);
      if (child != null) {
         RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
         if (holder instanceof ImageViewHolder) {
            boolean checked = ((ImageViewHolder) holder).checkBox.isSelected();
            targetSelected = !checked;
         }
      }
   }

   /**
    * Returns the albums string for section 0 when albums exist; otherwise it returns the image
    * group's title, with the section index shifted down by one when albums take section 0, or ""
    * if the index is past the end.
    */
   @Override
   public String getTitle(int position) {
      int[] sectionPos = getSectionPosition(position);
      if (!groups.isEmpty() && sectionPos[0] == 0) {
         return activity.getResources().getString(ResourceIds2.TITLE_ALBUMS);
      }
      if (sectionPos.length > 0) {
         int groupIndex = sectionPos[0];
         if (!groups.isEmpty()) {
            groupIndex--;
         }
         if (groupIndex < imageGroups.size()) {
            return imageGroups.get(groupIndex).getTitle();
         }
      }
      return "";
   }

   // View types: 1 album, 2 albums title, 3 image group header, 4 image
   @Override
   public int getItemViewType(int position) {
      // A second entry of -1 marks a section header. With albums, section 0's header is type 2 and
      // its cells type 1, and section 1's header is type 3 and its images type 4; without albums
      // only types 3 and 4 occur.
      int[] sectionPos = getSectionPosition(position);
      if (sectionPos[1] == -1) {
         return (!groups.isEmpty() && sectionPos[0] == 0) ? 2 : 3;
      }
      return (!groups.isEmpty() && sectionPos[0] == 0) ? 1 : 4;
   }

   /**
    * Headers are the albums title (2) and the image group header (3).
    */
   @Override
   public boolean isHeaderViewType(int viewType) {
      return viewType == 2 || viewType == 3;
   }

   @Override
   public boolean isHeaderPosition(int position) {
      int viewType = getItemViewType(position);
      return viewType == 2 || viewType == 3;
   }

   /**
    * Albums add one section in front of the image groups, so with albums but no image groups the
    * count is 1.
    */
   @Override
   public int getSectionCount() {
      if (!groups.isEmpty()) {
         return imageGroups.size() + 1;
      }
      return imageGroups.isEmpty() ? 0 : imageGroups.size();
   }

   /**
    * Section 0 holds one cell per album when albums exist; every other section maps to imageGroups
    * after the same shift by one.
    */
   @Override
   public int getSectionSize(int section) {
      if (!groups.isEmpty() && section == 0) {
         return groups.size();
      }
      int groupIndex = groups.isEmpty() ? section : section - 1;
      return imageGroups.get(groupIndex).getImages().size();
   }

   /**
    * Header types go to createHeaderViewHolder and types 1 and 4 go to createItemViewHolder.
    */
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == 2 || viewType == 3) {
         return createHeaderViewHolder(parent, viewType);
      }
      return createItemViewHolder(parent, viewType);
   }

   @Override
   public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
      if (viewType == 1) {
         return new AlbumViewHolder(inflater.inflate(LayoutIds.ALBUM_ITEM, parent, false));
      }
      return new ImageViewHolder(inflater.inflate(LayoutIds.IMAGE_ITEM, parent, false));
   }

   @Override
   public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
      if (viewType == 2) {
         return new TitleViewHolder(inflater.inflate(LayoutIds.TITLE_HEADER, parent, false));
      }
      return new ImageGroupViewHolder(inflater.inflate(LayoutIds.IMAGE_GROUP_HEADER, parent, false));
   }

   /**
    * position is the index within the section. A non-empty payload means only the check state
    * changed, so the holder keeps its bound album or image and just refreshes its check box.
    */
   @Override
   public void bindItemView(RecyclerView.ViewHolder holder, int section, int position, List<Object> payloads) {
      if (!groups.isEmpty() && section == 0) {
         AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
         boolean hasPayload = payloads != null && !payloads.isEmpty();
         if (hasPayload) {
            albumHolder.refreshCheckState();
         } else if (position >= 0 && position < groups.size()) {
            albumHolder.bind(groups.get(position));
         }
      } else {
         ImageViewHolder imageHolder = (ImageViewHolder) holder;
         // Same shift as getSectionSize: when albums exist, section 1 is imageGroups[0].
         int groupIndex = groups.isEmpty() ? section : section - 1;
         boolean hasPayload = payloads != null && !payloads.isEmpty();
         if (hasPayload) {
            imageHolder.refreshCheckState();
         } else {
            try {
               ImageEntity image = imageGroups.get(groupIndex).getImages().get(position);
               imageHolder.bind(image, position);
            } catch (Exception e) {
            }
         }
      }
   }

   /**
    * In this branch albums exist, so the albums title, including its children, shows only when
    * there is at least one image group; an albums-only list has no title row.
    */
   @Override
   public void bindHeaderView(RecyclerView.ViewHolder holder, int section, List<Object> payloads) {
      if (!groups.isEmpty() && section == 0) {
         TitleViewHolder titleHolder = (TitleViewHolder) holder;
         titleHolder.titleText.setText(ResourceIds2.TITLE_ALBUMS);
         boolean visible = !groups.isEmpty() && !imageGroups.isEmpty();
         ViewHelper.setVisibilityRecursive(titleHolder.itemView, visible ? View.VISIBLE : View.GONE);
      } else {
         ImageGroupViewHolder groupHolder = (ImageGroupViewHolder) holder;
         boolean hasPayload = payloads != null && !payloads.isEmpty();
         if (hasPayload) {
            groupHolder.refreshCheckState();
         } else {
            int groupIndex = groups.isEmpty() ? section : section - 1;
            // groupIndex becomes the holder's position, which ImageGroupViewHolder.bind compares
            // with 0 to find the first image group.
            groupHolder.bind(imageGroups.get(groupIndex), groupIndex);
         }
      }
   }

   /**
    * Registers this adapter for slide callbacks and hands the layout to imageSelector; a null
    * layout is ignored.
    */
   public void setSlidingSelectLayout(SlidingSelectLayout layout) {
      if (layout == null) return;
      layout.setOnSlidingCheckListener(this);
      imageSelector.setSlidingLayout(layout);
   }

   /**
    * enabled chooses between selecting every album and image and clearing both selections; either
    * way, both selectors are left in select mode and only the check boxes are redrawn.
    */
   public void setSelectionMode(boolean enabled) {
      if (!groupSelector.isSelectMode()) {
         groupSelector.setSelectMode(true);
      }
      if (enabled) {
         groupSelector.selectAll(groups);
      } else {
         groupSelector.clearSelection();
      }
      if (!imageSelector.isSelectMode()) {
         imageSelector.setSelectMode(true);
      }
      if (enabled) {
         imageSelector.selectAll(getImages());
      } else {
         imageSelector.clearSelection();
      }
      refreshChecks();
   }

   
   /**
    * Shows one album's icon, name and count; group, set in bind, is the album that clicks and
    * check refreshes act on.
    */
   private class AlbumViewHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
      ColorImageView checkBox;
      ClickAnimImageView thumbnail;
      TextView nameText;
      TextView countText;
      GroupEntity group;

      AlbumViewHolder(View view) {
         super(view);
         checkBox = itemView.findViewById(ResourceIds.ALBUM_CHECK_BOX);
         checkBox.setBackgroundView(itemView.findViewById(ResourceIds.ALBUM_CHECK_BACKGROUND));
         thumbnail = itemView.findViewById(ResourceIds.ALBUM_THUMBNAIL);
         nameText = itemView.findViewById(ResourceIds.ALBUM_NAME);
         countText = itemView.findViewById(ResourceIds.ALBUM_COUNT);
         itemView.setOnClickListener(this);
         itemView.setOnLongClickListener(this);
      }

      private void scrollTo(int position) {
         recyclerView.smoothScrollToPosition(position);
      }

      public void bind(GroupEntity group) {
         ActionMenus.loadGroupIcon(activity, group, thumbnail);
         countText.setText(activity.getString(ResourceIds2.ALBUM_COUNT_FORMAT, group.getCount()));
         nameText.setText(group.getBucketName());
         this.group = group;
         refreshCheckState();
      }

      /**
       * The check box is hidden outside album select mode; in select mode it mirrors
       * groupSelector's state for group.
       */
      void refreshCheckState() {
         if (!groupSelector.isSelectMode()) {
            checkBox.setVisibility(View.GONE);
         } else {
            checkBox.setVisibility(View.VISIBLE);
            boolean selected = groupSelector.isSelected(group);
            checkBox.setSelected(selected);
         }
      }

      /**
       * Outside select mode a click opens the album's privacy screen. In select mode it scrolls
       * the cell into view, flips the album's selection from the box's shown state and redraws
       * every check box.
       */
      @Override
      public void onClick(View view) {
         thumbnail.startClickAnimation();
         if (!groupSelector.isSelectMode()) {
            AlbumPrivacyActivity.start(activity, group.getId(), group.getBucketName());
            return;
         }
         int position = getAdapterPosition();
         if (recyclerView != null && position >= 0) {
            recyclerView.smoothScrollToPosition(position);
         }
         boolean willCheck = !checkBox.isSelected();
         groupSelector.setSelected(group, willCheck);
         GroupedImageAdapter2.this.refreshChecks();
      }

      /**
       * Starts a drag for reordering unless item animations are running. If album select mode was
       * off, it also turns on both selectors, selects this album, redraws the check boxes and
       * scrolls to the cell in a call posted 500 ms later. Returning true consumes the long press,
       * so no click follows.
       */
      @Override
      public boolean onLongClick(View view) {
         thumbnail.startClickAnimation();
         if (!recyclerView.getItemAnimator().isRunning()) {
            itemTouchHelper.startDrag(this);
         }
         if (!groupSelector.isSelectMode()) {
            groupSelector.setSelectMode(true);
            if (!imageSelector.isSelectMode()) {
               imageSelector.setSelectMode(true);
            }
            groupSelector.setSelected(group, true);
            GroupedImageAdapter2.this.refreshChecks();
            int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
               recyclerView.postDelayed(() -> scrollTo(position), 500L);
            }
         }
         return true;
      }
   }

   
   /**
    * One image or video cell; the check area and the whole cell both take clicks and long clicks,
    * and onClick tells them apart by view id.
    */
   private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
      ClickAnimImageView thumbnail;
      ColorImageView checkBox;
      LinearLayout tagContainer;
      LinearLayout infoContainer;
      ImageView favoriteIcon;
      TextView detailText;
      ImageEntity image;
      /**
       * Index of the image within its group, set in bind; setChecked uses it to reach the group
       * header.
       */
      private int position;

      ImageViewHolder(View view) {
         super(view);
         thumbnail = itemView.findViewById(ResourceIds.IMAGE_THUMBNAIL);
         checkBox = itemView.findViewById(ResourceIds.IMAGE_CHECK_BOX);
         checkBox.setBackgroundView(itemView.findViewById(ResourceIds.IMAGE_CHECK_BACKGROUND));
         tagContainer = itemView.findViewById(ResourceIds.TAG_CONTAINER);
         infoContainer = itemView.findViewById(ResourceIds.INFO_CONTAINER);
         favoriteIcon = itemView.findViewById(ResourceIds.FAVORITE_ICON);
         detailText = itemView.findViewById(ResourceIds.DETAIL_TEXT);
         itemView.findViewById(ResourceIds.CHECK_AREA).setOnClickListener(this);
         itemView.findViewById(ResourceIds.CHECK_AREA).setOnLongClickListener(this);
         itemView.setOnClickListener(this);
         itemView.setOnLongClickListener(this);
      }

      private void scrollTo(int position) {
         recyclerView.smoothScrollToPosition(position);
      }

      /**
       * Non-image entries get a duration label and the info row, with favoriteIcon shown only
       * while DisplayDefaults.groupMode is below 5; the tag row shows only for GIF entries.
       */
      void bind(ImageEntity image, int position) {
         this.image = image;
         this.position = position;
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

      /**
       * Used by slide selection and by check-area clicks. After it updates the selection and the
       * box, it notifies the group header at adapter position minus index minus one. Example:
       * header at 4, image index 2 at position 7, so 7 - 2 - 1 = 4, and the header redraws its
       * all-selected box.
       */
      void setChecked(boolean checked) {
         imageSelector.setSelected(image, checked);
         checkBox.setSelected(checked);
         int countBefore = getAdapterPosition() - position - 1;
         GroupedImageAdapter2.this.notifyItemChanged(countBefore, "check");
      }

      /**
       * Mirrors imageSelector; the box is hidden outside select mode.
       */
      void refreshCheckState() {
         if (imageSelector.isSelectMode()) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setSelected(imageSelector.isSelected(image));
         } else {
            checkBox.setVisibility(View.GONE);
         }
      }

      /**
       * A check-area click in select mode toggles only this image. Any other click opens the
       * preview over all images at this image's index in the flattened list, and in select mode
       * the selector is passed along.
       */
      @Override
      public void onClick(View view) {
         thumbnail.startClickAnimation();
         boolean isCheckArea = view.getId() == ResourceIds.CHECK_AREA;
         if (imageSelector.isSelectMode() && isCheckArea) {
            int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
               recyclerView.smoothScrollToPosition(position);
            }
            boolean willCheck = !checkBox.isSelected();
            setChecked(willCheck);
            return;
         }
         List<ImageEntity> images = GroupedImageAdapter2.this.getImages();
         int index = images.indexOf(image);
         if (imageSelector.isSelectMode()) {
            PhotoPreviewActivity.startWithSelector(activity, images, imageSelector, index);
         } else {
            PhotoPreviewActivity.startFromGroup(activity, images, index, null);
         }
      }

      /**
       * Acts only when image select mode is off: turns on both selectors, sets longPressed so the
       * following slide skips this image, checks the image, redraws the check boxes and scrolls to
       * the cell 500 ms later. Returns true either way.
       */
      @Override
      public boolean onLongClick(View view) {
         thumbnail.startClickAnimation();
         if (!imageSelector.isSelectMode()) {
            imageSelector.setSelectMode(true);
            if (!groupSelector.isSelectMode()) {
               groupSelector.setSelectMode(true);
            }
            longPressed = true;
            imageSelector.setSelected(image, true);
            GroupedImageAdapter2.this.refreshChecks();
            int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
               recyclerView.postDelayed(() -> scrollTo(position), 500L);
            }
         }
         return true;
      }
   }

   
   /**
    * Header of one image group; its check box selects or clears every image of the group.
    */
   private class ImageGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      ColorImageView checkBox;
      TextView titleText;
      View headerView;
      ImageGroupEntity imageGroup;
      int position;

      ImageGroupViewHolder(View view) {
         super(view);
         headerView = view.findViewById(ResourceIds.GROUP_HEADER);
         titleText = view.findViewById(ResourceIds.GROUP_TITLE);
         checkBox = view.findViewById(ResourceIds.GROUP_CHECK_BOX);
         checkBox.setBackgroundView(view.findViewById(ResourceIds.GROUP_CHECK_BACKGROUND));
         checkBox.setOnClickListener(this);
      }

      /**
       * position is the image group index; headerView shows only on the first image group, and
       * only when albums exist.
       */
      void bind(ImageGroupEntity imageGroup, int position) {
         boolean hasAlbums = (!groups.isEmpty() && position == 0);
         headerView.setVisibility(hasAlbums ? View.VISIBLE : View.GONE);
         this.imageGroup = imageGroup;
         this.position = position;
         titleText.setText(imageGroup.getTitle());
         refreshCheckState();
      }

      /**
       * The box shows as checked only when imageSelector reports every image of the group
       * selected.
       */
      void refreshCheckState() {
         if (imageSelector.isSelectMode()) {
            checkBox.setVisibility(View.VISIBLE);
            boolean allSelected = imageSelector.isAllSelected(imageGroup.getImages());
            checkBox.setSelected(allSelected);
         } else {
            checkBox.setVisibility(View.GONE);
         }
      }

      /**
       * Flips from the box's current state, applies the new state to all images of the group, then
       * redraws every check box so the image cells follow.
       */
      @Override
      public void onClick(View view) {
         boolean willCheck = !view.isSelected();
         imageSelector.setAllSelected(imageGroup.getImages(), willCheck);
         view.setSelected(willCheck);
         GroupedImageAdapter2.this.refreshChecks();
      }
   }

   /**
    * Albums title row; bindHeaderView sets only titleText and the row's visibility.
    */
   static class TitleViewHolder extends RecyclerView.ViewHolder {
      View headerView;
      TextView titleText;

      TitleViewHolder(View view) {
         super(view);
         titleText = itemView.findViewById(ResourceIds.TITLE_TEXT);
         headerView = itemView.findViewById(ResourceIds.GROUP_HEADER);
      }
   }
}
