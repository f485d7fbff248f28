/*
 * Reports upload progress: bytes written, total length, and whether writing finished.
 */
package com.galnovik.trafficmanagement.okhttp.listener;

/**
 * 写入的时候的监听
 *
 */
public interface ProgressRequestListener {

    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
