/*
 * Loads TV channel data for a channel id through a DianshiChannelLoader. The two lists it returns,
 * channels and videos, go to the view's onDataLoaded, and any error text goes to onMessage.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.View.Radio.DianshiListCallback;
import com.example.sdtz.smapull.channel.ChannelListener;
import com.example.sdtz.smapull.channel.ChannelSource;
import com.example.sdtz.smapull.channel.DianshiChannelLoader;

import java.util.List;

public class DianshiPresenter {
    private DianshiListCallback view;
    private ChannelSource model;

    public DianshiPresenter(DianshiListCallback view) {
        this.view = view;
        this.model = new DianshiChannelLoader();
    }

    public void loadDianshi(String channelId) {
        model.loadChannels(channelId, new ChannelListener() {
            @Override
            public void onChannelsLoaded(List<Dianshi> channels, List<Dianshi> videos) {
                // Both lists are passed in the order the listener gives them, channels first and
                // videos second. Both are List<Dianshi>, so swapping them would compile without
                // warning.
                view.onDataLoaded(channels, videos);
            }

            @Override
            public void onError(String errorMessage) {
                view.onMessage(errorMessage);
            }
        });
    }
}
