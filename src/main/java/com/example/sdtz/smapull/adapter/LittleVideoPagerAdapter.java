/*
 * Backs a ViewPager with a list of VideoDetailFragment pages and can start playback on a given
 * page's player through playAt.
 */
package com.example.sdtz.smapull.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.sdtz.smapull.View.LittleVideo.VideoDetailFragment;

import java.util.List;

public class LittleVideoPagerAdapter extends FragmentPagerAdapter {
    private List<VideoDetailFragment> players;

    public LittleVideoPagerAdapter(FragmentManager fm) {
        // This leaves players null, so setPlayers must run before the pager calls getCount or
        // getItem.
        super(fm);
    }
    public LittleVideoPagerAdapter(FragmentManager fm, List<VideoDetailFragment> players) {
        super(fm);
        this.players = players;
    }
    private int currentPosition;

    public void playAt(int position) {
        // The position indexes the players list and must be in range, and that fragment's player
        // must already exist.
        players.get(position).getPlayer().startPlayLogic();
    }

    @Override
    public Fragment getItem(int position) {
        return players.get(position);
    }

    @Override
    public int getCount() {
        return players.size();
    }

    public List<VideoDetailFragment> getPlayers() {
        return players;
    }

    public void setPlayers(List<VideoDetailFragment> players) {
        this.players = players;
    }
}
