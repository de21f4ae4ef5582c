/*
 * Exposes the app's custom permission name as a nested-class constant.
 */
package com.caldetro.yuju;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.caldetro.yuju.permission.JPUSH_MESSAGE";
	}
}
