/*
 * Banner image loader that hands each path object straight to Glide, which loads it asynchronously
 * into the given ImageView.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图加载：用 Glide 把图片地址（或图片资源 id）显示到轮播的 ImageView。
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
