/*
 * Downloads a file from the given URL, saves it to app storage while a horizontal progress dialog
 * shows progress, then hands the saved file to the system installer. showDownloadDialog validates
 * the URL, shows the non-cancelable dialog and subscribes to a stream. That stream writes the
 * response body off the main thread, then switches to the main thread to dismiss the dialog and
 * either install or show an error toast. Progress updates from the writing thread reach the dialog
 * through a Handler on the main looper.
 */
package com.quanozo.wyrq.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.quanozo.wyrq.http.HttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 下载 APK：进度框显示进度，下载完成后打开安装界面
 */
public class DownLoadManager {

    private Context context;
    private String url;
    private ProgressDialog dialog;
    /**
     * Bound to the main looper so progress posts from the writing thread update the dialog on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public DownLoadManager(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void showDownloadDialog() {
        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL, so
        // a bad link ends with a toast and no dialog.
        final HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            ToastUtils.showToast("下载地址无效");
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setTitle("正在下载");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress is a percentage, matching the 0–100 values computed in writeFile.
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .client(new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build())
                .baseUrl(httpUrl.resolve("/"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createAsync())
                .build();
        retrofit.create(HttpService.class).download("bytes=0-", url)
                // 在网络线程写文件
                .map(new Func1<ResponseBody, File>() {
                    @Override
                    public File call(ResponseBody body) {
                        try {
                            return writeFile(body, httpUrl);
                        } catch (IOException e) {
                            // The IOException is wrapped because Func1 cannot throw checked
                            // exceptions; the wrapper arrives in onError below.
                            throw new RuntimeException(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugUtility.showLog("下载失败:" + e);
                        // The dialog is dismissed on both the error and the success path, so a
                        // finished stream does not leave the non-cancelable dialog over the
                        // screen.
                        dialog.dismiss();
                        ToastUtils.showToast("下载失败，请稍后重试");
                    }

                    @Override
                    public void onNext(File file) {
                        dialog.dismiss();
                        install(file);
                    }
                });
    }

    private File writeFile(ResponseBody body, HttpUrl httpUrl) throws IOException {
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // cache directory is the fallback.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        String name = httpUrl.pathSegments().get(httpUrl.pathSize() - 1);
        File file = new File(dir, name.length() == 0 ? "wyrq.apk" : name);
        // contentLength is -1 when the server sends no length; then no progress is posted and the
        // bar stays at 0.
        final long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                done += len;
                if (total > 0) {
                    // Multiplying before dividing keeps integer precision, e.g. 3,000,000 of
                    // 12,000,000 bytes → 25. The value is captured as a final for each post
                    // because the runnable runs later on the main thread.
                    final int progress = (int) (done * 100 / total);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setProgress(progress);
                        }
                    });
                }
            }
        } finally {
            // Runs even when a read or write fails; closing the body also releases its byte stream
            // and connection.
            out.close();
            body.close();
        }
        return file;
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
