package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoListView;
import com.example.sdtz.smapull.remote.HoursFetcher;
import com.example.sdtz.smapull.remote.HoursListener;
import com.example.sdtz.smapull.remote.HoursSource;

import java.util.List;

/**
 * 爆料列表页面 Presenter
 */
public class HoursPresenter {
    /**
     * 爆料列表视图接口
     */
    private BaoliaoListView view;

    /**
     * 列表数据源
     */
    private HoursSource model;

    /**
     * 构造函数
     * 
     * @param view 视图对象
     */
    public HoursPresenter(BaoliaoListView view) {
        this.view = view;
        this.model = new HoursFetcher();
    }

    /**
     * 加载爆料列表
     */
    public void loadHours(String id, int offset) {
        // id and offset are passed through unchanged. A loaded list goes straight to
        // showHours.
        model.loadHours(id, offset, new HoursListener() {
            @Override
            public void onHoursLoaded(List<Hours> hoursList) {
                view.showHours(hoursList);
            }

            // A failure is dropped here. No view method is called, so the view keeps what it
            // showed before.
            @Override
            public void onError(String errorMessage) {
            }
        });
    }
}
