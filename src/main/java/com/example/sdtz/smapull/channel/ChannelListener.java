package com.example.sdtz.smapull.channel;

import com.example.sdtz.smapull.Enty.Dianshi;

import java.util.List;

/**
 * 频道监听接口
 */
public interface ChannelListener {

  /** 频道数据加载完毕回调 */
  void onChannelsLoaded(List<Dianshi> mainViewList, List<Dianshi> dianshiViewList);

 /** 加载出错 */
  void onError(String errorMsg);

 }
