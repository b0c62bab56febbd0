package com.example.sdtz.smapull.remote;

import com.example.sdtz.smapull.Enty.Hours;

import java.util.List;

/**
 * 加载数据回调接口.
 *
 */
public interface HoursListener {
    //获取数据成功
    void onHoursLoaded(List<Hours> items);
    //获取数据错误
    void onError(String error);
}
