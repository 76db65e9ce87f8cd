/*
 * Keeps the ImageEntity list passed to create without copying it, and getEntities hands back that
 * same list, so edits through either reference are seen by both.
 */
package gallery.holder;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class EntityListHolderAlt {
    private final List<ImageEntity> entities;

    private EntityListHolderAlt(List<ImageEntity> entities) {
        this.entities = entities;
    }

    public static EntityListHolderAlt create(List<ImageEntity> entities) {
        return new EntityListHolderAlt(entities);
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }
}
