/*
 * Callback contract that receives byte counts while an upload advances.
 */
package com.quanozo.wyrq.listener.upload;

public interface UploadProgressListener {
    void onProgress(long currentBytes, long totalBytes);
}
