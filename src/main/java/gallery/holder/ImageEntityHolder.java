/*
 * Pairs a fixed index with an ImageEntity field; create sets only the index, so the entity starts
 * as null.
 */
package gallery.holder;

import com.prisario.gallery.entity.ImageEntity;

public class ImageEntityHolder {
    public final int index;

    private ImageEntity imageEntity;

    private ImageEntityHolder(int index) {
        this.index = index;
    }

    public static ImageEntityHolder create(int index) {
        return new ImageEntityHolder(index);
    }

    public ImageEntity getImageEntity() {
        return imageEntity;
    }
}
