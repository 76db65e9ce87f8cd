/*
 * Process-wide static key-value map for handing objects between callers; fetch returns null for a
 * missing key and, with remove set, also deletes the entry.
 */
package com.util.library;

import java.util.HashMap;
import java.util.Map;

public class TempStore {
	private static final Map<String, Object> store = new HashMap<String, Object>();

	// 存储一个数据
	public static void put(String key, Object object) {
		store.put(key, object);
	}

	// 获取存储数据(remove为true时会将数据从Map中移除)
	public static Object fetch(String key, boolean remove) {
		if (remove) {
			return store.remove(key);
		}
		return store.get(key);
	}

}
