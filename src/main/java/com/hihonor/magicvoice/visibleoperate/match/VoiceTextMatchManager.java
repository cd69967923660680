/*
 * Builds MatchResultBean values. A success result (type 0) is copied from a NodeInfo and an
 * operation code, and a failure result (type 201) carries an error text. inputCheck reports
 * failure as a present Optional, so callers go ahead only when it is empty. matchToRect turns a
 * result into a Rect, falling back to an empty Rect.
 */
package com.hihonor.magicvoice.visibleoperate.match;

import android.graphics.Rect;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.visibleoperate.bean.NodeInfo;
import com.hihonor.magicvoice.visibleoperate.match.bean.MatchResultBean;

import java.util.List;
import java.util.Optional;

/**
 * VoiceTextMatchManager
 */
public class VoiceTextMatchManager {
    private static final String TAG = "VoiceTextMatchManager";

    private VoiceTextMatchManager() {
    }

    /**
     * 输入检查
     *
     * @param textInfoList textInfoList
     * @param asrText asrText
     * @return MatchResultBean
     */
    public static Optional<MatchResultBean> inputCheck(List<NodeInfo> textInfoList, String asrText) {
        // The text is checked before the list, so when both are bad the error is "input string is
        // null". An empty list passes; only null is rejected.
        if (TextUtils.isEmpty(asrText)) {
            MvLog.warn(TAG, "input check failed!");
            return Optional.of(getFailedMatchResultBean("input string is null"));
        }
        if (textInfoList == null) {
            MvLog.warn(TAG, "input check failed!");
            return Optional.of(getFailedMatchResultBean("view string is null"));
        }
        return Optional.empty();
    }

    /**
     * 获取匹配成功的MatchResultBean，节点为空时返回匹配失败结果
     *
     * @param viewInfoBean viewInfoBean
     * @param orderType orderType
     * @return MatchResultBean
     */
    public static MatchResultBean getSuccessMatchResultBean(NodeInfo viewInfoBean, int orderType) {
        // A null node gives a failure result with "viewInfoBean is empty" instead of throwing.
        MatchResultBean.Builder builder = getSuccessBuilder(viewInfoBean, orderType).orElse(null);
        if (builder == null) {
            return getFailedMatchResultBean("viewInfoBean is empty");
        }
        return builder.build();
    }

    /**
     * The success rect comes from getRect() and the text rect from getSelfRect(). Clickable is
     * true if either clickable flag is set.
     */
    private static Optional<MatchResultBean.Builder> getSuccessBuilder(NodeInfo viewInfoBean, int orderType) {
        if (viewInfoBean == null) {
            return Optional.empty();
        }
        // 结果类型 0：匹配成功
        MatchResultBean.Builder builder = new MatchResultBean.Builder()
                .setResultType(0).setOrderType(orderType)
                .setSuccessRect(viewInfoBean.getRect()).setTextRect(viewInfoBean.getSelfRect())
                .isClickable(viewInfoBean.isClickable() || viewInfoBean.isSelfClickable())
                .setSuccessText(viewInfoBean.getText()).setViewId(viewInfoBean.getId());

        return Optional.of(builder);
    }

    /**
     * 获取匹配失败的MatchResultBean
     *
     * @param errText errText
     * @return MatchResultBean
     */
    public static MatchResultBean getFailedMatchResultBean(String errText) {
        // 结果类型 201：匹配失败
        return new MatchResultBean.Builder().setResultType(201)
                .setErrorText(errText).build();
    }

    /**
     * A null or non-clickable result gives new Rect() with all four edges 0, so the two cases
     * can't be told apart from the return value.
     */
    public static Rect matchToRect(MatchResultBean matchResultBean) {
        return MatchResultInfoManager.getMatchResultRect(matchResultBean).orElseGet(() -> new Rect());
    }
}
