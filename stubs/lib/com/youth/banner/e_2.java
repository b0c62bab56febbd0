// Stand-in for Banner's BannerConfig (com.youth.banner.e_2, name as the app calls it): g is the style the app
// picks, images with their titles.
package com.youth.banner;

public class e_2 {
    public static final int g = 5;
}
