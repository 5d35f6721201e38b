/*
 * Null and emptiness checks for objects. isNotEmpty tests length or size for strings, JSON objects
 * and arrays, collections and maps, and counts any other non-null value as present.
 */
package com.nn66173.nnsdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * 对象判空
 */
public final class EntityValidator {

	private EntityValidator() {
	}

	public static boolean isNull(Object o) {
		return o == null;
	}

	public static boolean isPresent(Object o) {
		return o != null;
	}

	/**
	 * 非 null，且字符串、JSON、集合不为空
	 */
	public static boolean isNotEmpty(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof CharSequence) {
			// Only length is tested, so a single space (length 1) counts as not empty.
			return ((CharSequence) o).length() > 0;
		}
		if (o instanceof JSONObject) {
			return ((JSONObject) o).length() > 0;
		}
		if (o instanceof JSONArray) {
			return ((JSONArray) o).length() > 0;
		}
		if (o instanceof Collection) {
			return !((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return !((Map<?, ?>) o).isEmpty();
		}
		// Any other non-null type counts as not empty, such as the number 0 or a Java array of
		// length 0.
		return true;
	}
}
