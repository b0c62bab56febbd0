package com.example.sdtz.smapull.channel;

/**

  * 频道数据来源接口

     */

public interface ChannelSource {

    /** 加载频道数据 */

    void loadChannels(String channelId, ChannelListener listener);

}
