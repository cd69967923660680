package com.hihonor.magicvoice.voiceui.mainui.view;

import com.hihonor.magicvoice.phonebase.bean.common.UiDisplayParams;
import com.hihonor.magicvoice.voiceui.mainui.presenter.content.ContentContract;

/**
 * 处理界面逻辑的接口
 *
 */
public interface ViewModelInterface<T extends UiDisplayParams> {

    /**
     * 初始化View和Presenter
     *
     * @param view View
     * @param presenter Presenter
     */
    void init(ContentContract.View view, ContentContract.Presenter presenter);

    /**
     * 展示界面
     *
     * @param mainViewType 不同模块下的type
     * @param params 显示的参数
     */
    void display(int mainViewType, T params);

}
