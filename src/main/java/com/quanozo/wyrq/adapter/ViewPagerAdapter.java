/*
 * Provides an endlessly scrolling image pager. With more than one image, each page position maps
 * to an image index by modulo, and alternating rounds of the list take the view from either the
 * original list or the copy list. A single image uses one fixed view. destroyItem applies the same
 * mapping, so it removes exactly the view that instantiateItem added for that position. The copy
 * list must be at least as long as the image list.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<ImageView> mImageViews;
    private ArrayList<ImageView> mImageCopy;

    public ViewPagerAdapter(Context context, ArrayList<ImageView> mImages,ArrayList<ImageView> mImagesCopy) {
        this.context = context;
        this.mImageViews = mImages;
        this.mImageCopy = mImagesCopy;
    }

    @Override
    public int getCount() {
        // More than one image gives an endless pager; a single image gives one page that cannot
        // scroll, and no image no page.
        return mImageViews.size()>1?Integer.MAX_VALUE:mImageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are the ImageViews themselves, so a page matches its object only by identity.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(mImageViews.size()==1){
            container.addView(mImageViews.get(0));
            return mImageViews.get(0);
        }else{
            // With two images, the pages beside page 2 are page 1 (1/2=0, original at index 1) and
            // page 3 (3/2=1, copy at index 1). So two neighbouring pages that map to the same
            // index get different ImageView instances, since a View can have only one parent.
            if (position / mImageViews.size() % 2 == 0) {// 偶数轮使用原图，奇数轮使用副本
                int newPosition = position % mImageViews.size();
                ImageView imageView = mImageViews.get(newPosition);
                container.addView(imageView);// 添加View
                return imageView;
            } else {
                int newPosition = position % mImageViews.size();
                ImageView imageView = mImageCopy.get(newPosition);
                container.addView(imageView);// 添加View
                return imageView;
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Mirrors instantiateItem: the same division picks the same list, so the view removed is
        // the one added for this position.
        if(mImageViews.size()==1){
            container.removeView(mImageViews.get(0));
        }else{
            if (position / mImageViews.size() % 2 == 0) {// 偶数轮使用原图，奇数轮使用副本
                int newPosition = position % mImageViews.size();
                container.removeView(mImageViews.get(newPosition));
            } else {
                int newPosition = position % mImageViews.size();
                container.removeView(mImageCopy.get(newPosition));
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

}
