/*
 * Serves a list of LittleVideoFragment pages to a pager and can start the video view of the page
 * at a given position.
 */
package com.example.sdtz.smapull.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.sdtz.smapull.View.LittleVideo.LittleVideoFragment;

import java.util.List;

public class VideoPagerAdapter extends FragmentPagerAdapter {
    private List<LittleVideoFragment> videoFragments;

    public VideoPagerAdapter(FragmentManager fm, List<LittleVideoFragment> videoFragments) {
        super(fm);
        this.videoFragments = videoFragments;
    }

    public void startVideo(int position){
        videoFragments.get(position).getVideoView().start();
    }
    /**
     * This constructor leaves the list null, so setVideoFragments must be called before the pager
     * asks for a count or an item.
     */
    public VideoPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        return videoFragments.get(position);
    }

    @Override
    public int getCount() {
        return videoFragments.size();
    }

    /**
     * Returns the stored list itself.
     */
    public List<LittleVideoFragment> getVideoFragments() {
        return videoFragments;
    }

    public void setVideoFragments(List<LittleVideoFragment> videoFragments) {
        this.videoFragments = videoFragments;
    }
}
