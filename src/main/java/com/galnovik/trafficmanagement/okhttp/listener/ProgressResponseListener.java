/*
 * Reports download progress: bytes read, total length, and whether reading finished.
 */
package com.galnovik.trafficmanagement.okhttp.listener;

/**
 * 读取的时候的监听
 *
 */
public interface ProgressResponseListener {
    
	void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
