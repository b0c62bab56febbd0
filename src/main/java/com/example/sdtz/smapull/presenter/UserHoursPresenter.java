package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.View.UserMessage.HoursView;
import com.example.sdtz.smapull.hours.HoursCallback;
import com.example.sdtz.smapull.hours.HoursFetcher;
import com.example.sdtz.smapull.hours.HoursFetcherImpl;

import java.util.List;

/**
 * 用户列表页面 Presenter
 */
public class UserHoursPresenter {
    /**
     * 用户列表视图接口
     */
    private HoursView view;

    /**
     * 列表数据获取
     */
    private HoursFetcher model;

    /**
     * 构造函数
     * 
     * @param view 视图对象
     */
    public UserHoursPresenter(HoursView view) {
        this.view = view;
        this.model = new HoursFetcherImpl();
    }

    /**
     * 加载用户列表
     * 
     * @param token 用户令牌
     * @param userId 用户ID
     * @param offset 列表偏移量
     */
    public void loadUserHours(String token, String userId, int offset) {
        // token, userId and offset are passed through as given. This presenter keeps no paging state.
        model.fetchHours(token, userId, offset, new HoursCallback() {
            @Override
            public void onSuccess(List<Hours> hours) {
                view.showHours(hours);
            }

            // Failures go to showHoursError, separately from showHours.
            @Override
            public void onFailure(String errorMessage) {
                view.showHoursError(errorMessage);
            }
        });
    }
}
