package app.gallery.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Grid adapter that flattens sections into adapter positions. The item count is always the number
 * of sections plus the total item count, one header slot per section. Computed positions are
 * cached, and the cache is cleared only by clearSectionCache, so that method must be called after
 * any change to sections.
 */
public abstract class SectionedGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_GRID_ITEM = 2;
    private static final int TYPE_SECTION_HEADER = 1;
    /**
     * Negative key, so the cached total cannot collide with an adapter position, which is never
     * negative.
     */
    private static final int CACHE_KEY_TOTAL = -10;

    private final SparseArray<int[]> sectionCache = new SparseArray<>();
    protected boolean showHeaders;

    /**
     * Returns the number of items in a section.
     * @param sectionIndex section index
     * @return the size of that section
     */
    public abstract int getSectionSize(int sectionIndex);

    /**
     * Returns the total number of sections.
     * @return section count
     */
    public abstract int getSectionCount();

    /**
     * Whether the given adapter position is a header.
     * @param position adapter position
     * @return true if it should be rendered as a header
     */
    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == TYPE_SECTION_HEADER;
    }

    /**
     * Whether the given view type corresponds to a header.
     * @param viewType the view type
     * @return true if that view type is a header
     */
    public boolean isHeaderViewType(int viewType) {
        return viewType == TYPE_SECTION_HEADER;
    }

    /**
     * Binds a grid item view holder.
     *
     * @param holder         the holder to bind
     * @param sectionIndex   section index
     * @param itemIndex      index within the section
     * @param payloads       change payloads (may be null for full binds)
     */
    public abstract void bindItemView(VH holder, int sectionIndex, int itemIndex, List<Object> payloads);

    /**
     * Binds a section header view holder.
     *
     * @param holder       the holder to bind
     * @param sectionIndex section index
     * @param payloads     change payloads (may be null for full binds)
     */
    public abstract void bindHeaderView(VH holder, int sectionIndex, List<Object> payloads);

    /**
     * Creates a view holder for a grid item.
     * @param parent   parent view group
     * @param viewType view type (always TYPE_GRID_ITEM here)
     * @return the created holder
     */
    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Gets the section and item position for a given adapter position.
     * The returned array contains:
     *   [0] = section index
     *   [1] = item index, or -1 if it is a section header
     *
     * @param position absolute adapter position
     * @return array with [sectionIndex, itemIndex]
     */
    protected int[] getSectionPosition(int position) {
        int[] cached = sectionCache.get(position);
        if (cached != null) return cached;

        int[] result = new int[2];
        int currentOffset = 0;
        int totalSections = getSectionCount();

        for (int i = 0; i < totalSections; i++) {
            // With showHeaders set, the header slot comes after its section's items. For sizes
            // [2,3]: 0-1 are items of section 0, 2 is its header, 3-5 are items of section 1, and
            // 6 is its header.
            if (showHeaders) {
                int sectionSize = getSectionSize(i);
                int nextOffset = currentOffset + sectionSize;

                if (position == nextOffset) {
                    result[0] = i;
                    result[1] = -1; // Header
                    break;
                } else if (position - currentOffset < sectionSize) {
                    result[0] = i;
                    result[1] = position - currentOffset;
                    break;
                }

                currentOffset = nextOffset + 1;
            } else {
                // Otherwise the header comes first. For sizes [2,3]: 0 is the header, 1-2 are
                // items, 3 is the header, and 4-6 are items.
                if (position == currentOffset) {
                    result[0] = i;
                    result[1] = -1;
                    break;
                }
                int itemCount = getSectionSize(i);
                if (position - currentOffset - 1 < itemCount) {
                    result[0] = i;
                    result[1] = position - currentOffset - 1;
                    break;
                }

                currentOffset = currentOffset + itemCount + 1;
            }
        }

        // A position outside every section keeps the default [0,0] and is cached as an item of
        // section 0.
        sectionCache.put(position, result);
        return result;
    }

    @Override
    public int getItemCount() {
        int[] info = sectionCache.get(CACHE_KEY_TOTAL);
        if (info == null) {
            int subCount = 0;
            int sectionCount = getSectionCount();

            for (int i = 0; i < sectionCount; i++) {
                subCount += getSectionSize(i);
            }

                info = new int[2];
            info[0] = sectionCount + subCount;
            sectionCache.put(CACHE_KEY_TOTAL, info);
        }
        return info[0];
    }

    public int getSectionItemCount() {
            int subCount = 0;
            int sectionCount = getSectionCount();

            for (int i = 0; i < sectionCount; i++) {
                subCount += getSectionSize(i);
            }

            return subCount;
    }

    @Override
    public int getItemViewType(int position) {
        int[] positionInfo = getSectionPosition(position);
        return positionInfo[1] == -1 ? TYPE_SECTION_HEADER : TYPE_GRID_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header rows take the full span count so each one fills its own row.
                    return isHeaderPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int[] sectionPosition = getSectionPosition(position);
        if (isHeaderPosition(position)) {
            bindHeaderView(holder, sectionPosition[0], null);
        } else {
            bindItemView(holder, sectionPosition[0], sectionPosition[1], null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        int[] sectionPosition = getSectionPosition(position);
        if (isHeaderPosition(position)) {
            bindHeaderView(holder, sectionPosition[0], payloads);
        } else {
            bindItemView(holder, sectionPosition[0], sectionPosition[1], payloads);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isHeaderViewType(viewType)) {
            return createHeaderViewHolder(parent, viewType);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    /**
     * Creates a view holder for a header.
     *
     * @param parent   parent view group
     * @param viewType view type (always TYPE_SECTION_HEADER here)
     * @return the created holder
     */
    public abstract VH createHeaderViewHolder(ViewGroup parent, int viewType);

    /**
     * Clears the internal section position cache and notifies the adapter.
     */
    public void clearSectionCache() {
        // The cached total is cleared as well, so getItemCount recounts on the next call.
        sectionCache.clear();
        notifyDataSetChanged();
    }
}
