package app.gallery.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The section layout the vault and album grids rest on: a header row in front of each section's
 * items, counted in the adapter positions but not in the item count the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionedGridAdapterTest {

    @Test
    public void headersPrecedeTheirSectionsAndAChangeShowsOnlyAfterTheCacheIsCleared() {
        Sections adapter = new Sections(2, 3);
        assertEquals(7, adapter.getItemCount());
        assertEquals(5, adapter.getSectionItemCount());
        assertTrue(adapter.isHeaderPosition(0));
        assertTrue(adapter.isHeaderPosition(3));
        assertFalse(adapter.isHeaderPosition(4));
        assertArrayEquals(new int[]{1, 1}, adapter.getSectionPosition(5));
        assertArrayEquals(new int[]{0, 1}, adapter.getSectionPosition(2));

        adapter.sizes = new int[]{1};
        assertEquals(7, adapter.getItemCount());
        adapter.clearSectionCache();
        assertEquals(2, adapter.getItemCount());
        assertArrayEquals(new int[]{0, 0}, adapter.getSectionPosition(1));
    }

    private static class Sections extends SectionedGridAdapter<RecyclerView.ViewHolder> {
        int[] sizes;

        Sections(int... sizes) {
            this.sizes = sizes;
        }

        @Override
        public int getSectionSize(int sectionIndex) {
            return sizes[sectionIndex];
        }

        @Override
        public int getSectionCount() {
            return sizes.length;
        }

        @Override
        public void bindItemView(RecyclerView.ViewHolder holder, int sectionIndex, int itemIndex, List<Object> payloads) {
        }

        @Override
        public void bindHeaderView(RecyclerView.ViewHolder holder, int sectionIndex, List<Object> payloads) {
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
            return null;
        }
    }
}
