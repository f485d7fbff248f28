/*
 * Holds the custom push-message permission name as one string constant.
 */
package com.galnovik.trafficmanagement;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE = "com.galnovik.trafficmanagement.permission.JPUSH_MESSAGE";
	}
}
