/*
 * Starts the camera or the gallery from an Activity. When that Activity forwards its
 * onActivityResult here, the manager decodes the chosen image with the stored downsampling factor,
 * re-encodes it as a JPEG in the app cache and passes the file to the registered callback. Call
 * order matters: setResult and one of the two get methods must run before the result arrives. The
 * camera output file and the sample size are kept in fields between the two calls.
 */
package com.quanozo.wyrq.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.quanozo.wyrq.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图，压缩成 JPEG 后把文件交给 OnPhotoSelectResult
 * 请求码都大于 100（调用者只转发 requestCode > 100 的结果）
 */
public class SelectPhotoManager {

    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_ALBUM = 102;

    private Activity activity;
    private OnPhotoSelectResult result;
    // 拍照输出的文件
    private File cameraFile;
    // 解码时的缩小倍数（1 原图，2 长宽各一半）
    private int sampleSize = 1;

    public interface OnPhotoSelectResult {
        void onResult(File file);
    }

    public SelectPhotoManager(Activity activity) {
        this.activity = activity;
    }

    public void setResult(OnPhotoSelectResult result) {
        this.result = result;
    }

    /**
     * 拍照；crop 不做裁剪，scale 为缩小倍数
     */
    public void getPhotoFromCamera(boolean crop, int scale) {
        // Stored for compress, which runs later when the result comes back.
        sampleSize = scale;
        File dir = new File(AppConfig.SAVE_PIC_PATH + "/wyrq/");
        dir.mkdirs();
        // A timestamped name gives each shot its own file; EXTRA_OUTPUT asks the camera app to
        // write the full picture there instead of returning a thumbnail.
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选图
     */
    public void getPhotoFromAlbum(boolean crop, int scale) {
        sampleSize = scale;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A canceled pick, or a callback that was never set, ends here with nothing reported.
        if (resultCode != Activity.RESULT_OK || result == null) {
            return;
        }
        try {
            InputStream in;
            // cameraFile is null until getPhotoFromCamera has run on this instance.
            if (requestCode == REQUEST_CAMERA && cameraFile != null) {
                in = new FileInputStream(cameraFile);
            } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                in = activity.getContentResolver().openInputStream(data.getData());
            } else {
                // Unknown request codes and gallery results without a URI are ignored without
                // notice.
                return;
            }
            result.onResult(compress(activity, in));
        } catch (IOException e) {
            DebugUtility.showLog("读取图片失败:" + e);
            ToastUtils.showToast("读取图片失败");
        }
    }

    private File compress(Activity activity, InputStream in) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A value of 2 decodes a 4000×3000 photo as 2000×1500; the decoder rounds values that are
        // not powers of two down to the nearest power.
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The input is closed right after decoding, whether or not decoding succeeded.
            in.close();
        }
        if (bitmap == null) {
            // decodeStream returns null for data it cannot decode; turning that into an
            // IOException routes it to the toast in onActivityResult.
            throw new IOException("not an image");
        }
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            // Re-encoded as JPEG at quality 80, whatever the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * 按扩展名判断是否为图片
     */
    public static boolean isPhotoFormat(String path) {
        // Null becomes empty and case is ignored, e.g. IMG.JPG → true; only the name's ending is
        // checked, not the file content.
        String p = Tools.getTextData(path).toLowerCase();
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png")
                || p.endsWith(".bmp") || p.endsWith(".gif") || p.endsWith(".webp");
    }
}
