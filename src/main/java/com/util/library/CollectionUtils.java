package com.util.library;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtils {

    public interface Predicate<T> {
        boolean test(T t);
    }

    public static abstract class Condition<T> {
        public abstract boolean matches(T t);
    }

    public static abstract class CollectionFilter {
        public abstract boolean remove(Object item);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int getSize(Collection<?> collection) {
        return size(collection);
    }

    public static boolean isInvalidIndex(List<?> list, int index) {
        return index < 0 || index >= size(list);
    }

    public static <T> T find(List<T> list, Condition<T> condition) {
        if (list != null) {
            for (T t : list) {
                if (condition.matches(t)) {
                    return t;
                }
            }
        }
        return null;
    }

    public static <T> void removeIf(Collection<T> collection, Predicate<? super T> predicate) {
        if (collection != null) {
            Iterator<T> iterator = collection.iterator();
            while (iterator.hasNext()) {
                if (predicate.test(iterator.next())) {
                    iterator.remove();
                }
            }
        }
    }

    public static <T> void removeIf(Collection<T> collection, Condition<T> condition) {
        removeIf(collection, (Predicate<T>) condition::matches);
    }

    public static void removeIf(Collection<?> collection, CollectionFilter filter) {
        removeIf(collection, (Predicate<Object>) filter::remove);
    }
}
