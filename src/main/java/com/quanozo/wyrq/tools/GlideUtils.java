/*
 * Loads images through Glide with the application context, caching the source data on disk and
 * falling back to a different placeholder for each kind of image.
 */
package com.quanozo.wyrq.tools;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.config.MyApplication;

public class GlideUtils {
    /**
     * Because the application context is used, the load follows the application's lifecycle, not
     * that of any one screen.
     */
    public static void LoadImage(Object url, ImageView imageView) {
        Glide.with(MyApplication.instance).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.no_network_min_img).into(imageView);
    }

    public static void LoadBigImage(Object url, ImageView imageView) {
        Glide.with(MyApplication.instance).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.no_network_big_img).into(imageView);

    }

    public static void LoadHeadImage(Object url, ImageView imageView) {
        Glide.with(MyApplication.instance).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.default_head_portrait).into(imageView);

    }
}
