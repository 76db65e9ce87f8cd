/*
 * Wraps a list of ImageEntity built through create. getEntities returns the same list reference,
 * so changes made by anyone holding it are shared.
 */
package gallery.holder;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class EntityListHolder {
    private final List<ImageEntity> entities;

    private EntityListHolder(List<ImageEntity> entities) {
        this.entities = entities;
    }

    public static EntityListHolder create(List<ImageEntity> entities) {
        return new EntityListHolder(entities);
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }
}
