/*
 * Tells whether a string is null or only whitespace.
 */
package com.caldetro.yuju.utils;

public class ExampleUtil {

	/**
	 * null、空串或只有空白时为 true
	 */
	public static boolean isEmpty(String s) {
		if (s == null) {
			return true;
		}
		return s.trim().length() == 0;
	}
}
