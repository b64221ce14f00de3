/*
 * Null-tolerant emptiness checks for lists and maps, plus an index bound check for lists.
 */
package com.zenveria.media.common.utils;

import java.util.List;
import java.util.Map;

public class ListUtils {
	public static boolean isEmpty(List list) {
		return list == null || list.isEmpty();
	}
	
	/**
	 * True only for a non-null, non-empty list with position below its size.
	 */
	public static boolean contansPosition(List list, int positon) {
		return !isEmpty(list) && positon < list.size();
	}
	
	public static boolean isEmpty(Map map) {
		return map == null || map.isEmpty();
	}
}
