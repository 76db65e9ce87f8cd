/*
 * Keeps objects in one static HashMap shared across the process; get returns null for an unknown
 * key and, with remove set, takes the entry out as it reads it.
 */
package app.gallery.storage;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache {

    private static final Map<String, Object> cache = new HashMap<>();

    public static void put(String key, Object data) {
        cache.put(key, data);
    }

    public static Object get(String key, boolean remove) {
        return remove ? cache.remove(key) : cache.get(key);
    }

}
