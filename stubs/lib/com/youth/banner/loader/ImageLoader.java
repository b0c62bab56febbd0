// Stand-in for Banner's image-loader base class (com.youth.banner.loader.ImageLoader): the app's
// Tool/BannerImageLoader extends it and shows each banner image (a URL or a drawable id) in the given ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
