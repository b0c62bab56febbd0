package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.Crdeit;
import com.example.sdtz.smapull.View.UserMessage.CrdeitView;
import com.example.sdtz.smapull.user.CreditCallback;
import com.example.sdtz.smapull.user.CreditFetcher;
import com.example.sdtz.smapull.user.CreditLoader;

import java.util.List;

/**
 * 积分列表页面 Presenter
 * 负责处理用户积分记录加载的业务逻辑
 */
public class CreditPresenter {
    /**
     * 积分视图接口
     */
    private CrdeitView view;

    /**
     * 积分数据源
     */
    private CreditFetcher model;

    /**
     * 构造函数
     * 
     * @param view 视图对象
     */
    public CreditPresenter(CrdeitView view) {
        this.view = view;
        this.model = new CreditLoader();
    }

    /**
     * 加载积分列表
     * 
     * @param token 用户令牌
     * @param offset 列表偏移量
     */
    public void loadCredits(String token, int offset) {
        // offset is handed to the loader as given. This presenter keeps no paging state, so the
        // caller tracks which offset is next.
        model.fetchCredits(token, offset, new CreditCallback() {
            @Override
            public void onSuccess(List<Crdeit> credits) {
                view.showCrdeit(credits);
            }

            // Failures go to showCrdeitError and never to showCrdeit.
            @Override
            public void onFailure(String errorMessage) {
                view.showCrdeitError(errorMessage);
            }
        });
    }
}
