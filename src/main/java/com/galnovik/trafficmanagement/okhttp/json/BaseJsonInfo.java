/*
 * Holds the common response envelope: status code, message, and SUCCESS marking success.
 */
package com.galnovik.trafficmanagement.okhttp.json;

public class BaseJsonInfo {

	public static final int SUCCESS = 1;

	public int status = -1;
	public String info = "";

	@Override
	public String toString() {
		return "BaseJsonInfo [status=" + status + ", info=" + info + "]";
	}
	

}
