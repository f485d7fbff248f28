/*
 * Maps each key to a list of values, backed by a HashMap of ArrayLists; a key appears only after
 * its first add.
 */
package com.galnovik.trafficmanagement.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一个键对应一列值
 */
public class TMap<K, V> {

	/**
	 * Lists are created lazily in add; duplicate values are kept, in insertion order.
	 */
	private HashMap<K, ArrayList<V>> map = new HashMap<K, ArrayList<V>>();

	/** 加到该键的列表末尾 */
	public void add(K key, V value) {
		ArrayList<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
		}
		list.add(value);
	}

	/** 该键的列表，没有时为 null */
	public ArrayList<V> get(K key) {
		// Returns the stored list itself, so changing it changes the map.
		return map.get(key);
	}
}
