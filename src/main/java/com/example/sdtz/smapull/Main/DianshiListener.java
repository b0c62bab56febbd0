package com.example.sdtz.smapull.Main;

import com.example.sdtz.smapull.Enty.Dianshi;

import java.util.List;

public interface DianshiListener {
    void showResult(List<String> imgList, List<String> titleList, String getCount, String nextUrl);
    void showDianshi(Dianshi dianshi);
    void onRefresh();
}
