/*
 * Adds no behaviour of its own: the constructor passes the context and download link straight to
 * DownLoadManager.
 */
package com.quanozo.wyrq.tools;

import android.content.Context;

/**
 * 版本更新：下载新版本 APK 并打开安装（下载过程同 DownLoadManager）
 */
public class UpdateManager extends DownLoadManager {

    public UpdateManager(Context context, String downlink) {
        super(context, downlink);
    }
}
