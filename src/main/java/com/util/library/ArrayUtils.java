package com.util.library;

public class ArrayUtils {

    public static <T> int indexOf(T[] array, T value) {
        for (int i = 0; i < size(array); i++) {
            if (PatternUtils.isEqual(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    public static <T> int size(T[] array) {
        return array == null ? 0 : array.length;
    }
}
