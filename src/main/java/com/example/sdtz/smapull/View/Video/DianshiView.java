/*
 * Callbacks for channel screens: a live channel list, an on-demand list, a detail view and an
 * error. Each data callback takes a lead Dianshi item plus a list.
 */
package com.example.sdtz.smapull.View.Video;

import com.example.sdtz.smapull.Enty.Dianshi;

import java.util.List;

public interface DianshiView {
    //展示频道列表实时列表
    void showDianshi(Dianshi dianshi,List<Dianshi> moreList);
    //点播列表展示碎片
    void  showDianshiPlayback(Dianshi dianshi,List<Dianshi> dianshiList);
    //详情
    void showDianshiDetail(Dianshi dianshi,List<Dianshi> dianshiList);
    //错误
    void showDianshiError(String msg);

}
