/*
 * Finds the on-screen rectangle of a text node whose text exactly equals a spoken hotword. Input
 * is NFKC-normalised and run through TextMatchUtil, then rejected unless it holds only CJK
 * ideographs U+4E00–U+9FA5, ASCII letters, digits, underscore and dot. matchLocalText validates
 * the inputs, doExactMatch picks which form of the hotword to compare, exactMatch drops empty,
 * invisible or fully transparent nodes, and getResultByMore puts clickable matches ahead of the
 * rest. matchHotwords takes the first match and reports its widget data, while
 * matchHotwordsBySelect takes the match at a 1-based position.
 */
package com.hihonor.magicvoice.visibleoperate.match;

import android.graphics.Rect;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.ListUtils;
import com.hihonor.magicvoice.visibleoperate.bean.NodeInfo;
import com.hihonor.magicvoice.visibleoperate.match.bean.MatchResultBean;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportParams;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * VoiceMatchUtil
 */
public class VoiceMatchUtil {
    private static final String TAG = "VoiceMatchUtil";

    private VoiceMatchUtil() {
    }

    /**
     * 指定序号匹配
     *
     * @param userInput 用户输入的热词
     * @param textInfoList 当前窗口的文本列表信息
     * @param position 从1开始的序号
     * @return 匹配后的结果
     */
    public static Optional<Rect> matchHotwordsBySelect(String userInput, List<NodeInfo> textInfoList, int position) {

        // Invalid hotwords come back as "", so they fail the same emptiness check as missing
        // input.
        final String matchHotwords = filterSpecialCharacters(userInput);

        MvLog.debug(TAG, "matchHotwordsBySelect matchVoice: matchHotwords " + matchHotwords);

        if (TextUtils.isEmpty(matchHotwords)) {
            MvLog.error(TAG, "matchHotwordsBySelect matchVisibleIntent: user input is null");
            return Optional.empty();
        } else if (textInfoList == null || textInfoList.isEmpty()) {
            MvLog.debug(TAG, "matchHotwordsBySelect matchVisibleIntent: textInfoList is null");
            return Optional.empty();
        }
        // Converts the 1-based position to an index. Example: position 2 gives index 1, and
        // position 0 gives -1, which rectMatch rejects.
        return rectMatch(textInfoList, matchHotwords, position - 1);
    }

    private static Optional<Rect> rectMatch(List<NodeInfo> textInfoList, String hotwords, int position) {
        MvLog.info(TAG, "pos: " + position + ", hotwords: " + hotwords);
        // This digits-letters-Chinese form is only compared when it contains a digit (see
        // doExactMatch).
        String normalizedHotwords = TextMatchUtil.filterChineseNumberAlphabet(hotwords);
        List<NodeInfo> textInfo = matchLocalText(textInfoList, hotwords, normalizedHotwords);

        // Example: with 3 matches, position 4 gives index 3, which is out of range, so the result
        // is empty.
        if (ListUtils.isEmpty(textInfo) || position < 0 || textInfo.size() <= position) {
            MvLog.debug(TAG, "textMatch : resultNodeList is invalid");
            return Optional.empty();
        }
        // Unlike the first-match path, no widget report parameters are set here.
        NodeInfo nodeInfo = textInfo.get(position);
        return Optional.of(nodeInfo.getRect());
    }

    /**
     * 匹配热词
     *
     * @param userInput    用户输入的热词
     * @param textInfoList 当前窗口的文本列表信息
     * @return 匹配后的结果
     */
    public static Optional<Rect> matchHotwords(String userInput, List<NodeInfo> textInfoList) {
        final String matchHotwords = filterSpecialCharacters(userInput);

        MvLog.debug(TAG, "matchVoice: matchHotwords " + matchHotwords);

        if (TextUtils.isEmpty(matchHotwords)) {
            MvLog.error(TAG, "matchVisibleIntent: user input is null");
            return Optional.empty();
        } else if (textInfoList == null || textInfoList.isEmpty()) {
            MvLog.debug(TAG, "matchVisibleIntent: textInfoList is null");
            return Optional.empty();
        }

        // Without a position, the first ranked match is used.
        return rectMatch(textInfoList, matchHotwords);
    }

    /**
     * 规范化特殊字符，确保特殊字符不会影响语句的执行内容， 并且保证用户输入的不可视化命令的热词存在有效字符
     *
     * @param hotwords 用户输入的热词
     * @return 规范化后的热词，无效时返回空字符串
     */
    private static String filterSpecialCharacters(String hotwords) {
        if (TextUtils.isEmpty(hotwords)) {
            MvLog.warn(TAG, "hotwords is null");
            return "";
        }

        String hotwordsNorml = Normalizer.normalize(hotwords, Normalizer.Form.NFKC); // 针对全角数字不能被识别
        hotwordsNorml = TextMatchUtil.filterSpecialCharacters(hotwordsNorml);
        MvLog.debug(TAG, "hotwords is = " + hotwordsNorml);

        // 只允许中文、字母、数字、下划线和点
        String regex = "^[\\u4e00-\\u9fa5_.a-zA-Z0-9]+$";

        // Pattern.matches requires the whole string to fit. A single disallowed character left
        // after filtering, such as a space or '?', rejects the entire hotword.
        if (Pattern.matches(regex, hotwordsNorml)) {
            return hotwordsNorml;
        } else {
            MvLog.warn(TAG, "Invalid hotwords: " + hotwords);
            return "";
        }
    }

    /**
     * Same matching as the positional overload, but it takes the first match and records it for
     * reporting.
     */
    private static Optional<Rect> rectMatch(List<NodeInfo> textInfoList, String hotwords) {
        String normalizedHotwords = TextMatchUtil.filterChineseNumberAlphabet(hotwords);

        List<NodeInfo> resultNodeList = matchLocalText(textInfoList, hotwords, normalizedHotwords);

        // matchLocalText returns a non-null list on every path, so size() is safe.
        if (resultNodeList.size() == 0) {
            MvLog.debug(TAG, "textMatch: resultNodeList is null");
            return Optional.empty();
        }

        // widgetType is the Java class name of the NodeInfo object, not of an Android view.
        VisibleOperateReportParams.setParam("widgetType",
            resultNodeList.get(0).getClass().getName());
        VisibleOperateReportParams.setParam("widgetData",
            getWidgetData(resultNodeList.get(0)));
        return Optional.of(resultNodeList.get(0).getRect());
    }

    /**
     * asrText here is whichever hotword form doExactMatch chose.
     */
    private static List<NodeInfo> exactMatch(List<NodeInfo> viewInfoList, String asrText) {
        MvLog.debug(TAG, "exactMatch asrText = " + asrText);
        if (viewInfoList == null || (viewInfoList.size() == 0)) {
            return new ArrayList<NodeInfo>();
        }
        List<NodeInfo> viewInfoBeanList = new ArrayList<>();
        for (NodeInfo viewInfoBean : viewInfoList) {
            // A node is skipped if its text is empty, it is not visible, or its alpha is exactly
            // 0. Partially transparent nodes are still matched.
            if (TextUtils.isEmpty(viewInfoBean.getText()) || !viewInfoBean.isVisible()
                || viewInfoBean.getAlpha() == 0) {
                MvLog.debug(TAG, "exactMatch: format getText = " + viewInfoBean.getText());
                MvLog.debug(TAG, "exactMatch: format isVisible = " + viewInfoBean.isVisible());
                MvLog.debug(TAG, "exactMatch: format getAlpha = " + viewInfoBean.getAlpha());
                continue;
            }

            String format = TextMatchUtil.filterSpecialCharacters(viewInfoBean.getText());
            MvLog.debug(TAG, "exactMatch: format text = " + format);
            // Node text gets the same TextMatchUtil filter as the hotword, but no NFKC step, so
            // full-width node text does not equal its half-width hotword.
            if (!TextUtils.isEmpty(format) && format.equals(asrText)) {
                viewInfoBeanList.add(viewInfoBean);
            }
        }
        MvLog.debug(TAG, "exactMatch: format viewInfoBeanList = " + viewInfoBeanList.size());
        return getResultByMore(viewInfoBeanList, asrText);
    }

    /**
     * Splits the equal-text matches into clickable ones (either flag set) and the rest, preferring
     * clickable. Example: [A not clickable, B clickable] gives [B], and [A, C both not clickable]
     * gives [A, C].
     */
    private static List<NodeInfo> getResultByMore(List<NodeInfo> viewInfoBeanList, String asrText) {
        List<NodeInfo> result = new ArrayList<>();
        List<NodeInfo> noClickResultList = new ArrayList<>();
        for (NodeInfo viewInfoBean : viewInfoBeanList) {
            if (TextMatchUtil.filterSpecialCharacters(viewInfoBean.getText()).equals(asrText)) {
                if (viewInfoBean.isClickable() || viewInfoBean.isSelfClickable()) {
                    result.add(viewInfoBean);
                } else {
                    noClickResultList.add(viewInfoBean);
                }
            }
        }
        if (result.size() == 0) {
            if (noClickResultList.size() != 0) {
                result = noClickResultList;
            } else {
                result = getViewInfoBean(viewInfoBeanList);
            }
        }
        return result;
    }

    /**
     * 优先返回可点击的节点，没有可点击节点时返回原列表
     *
     * @param viewInfoBeanList viewInfoBeanList
     * @return 可点击的节点列表或原列表
     */
    private static List<NodeInfo> getViewInfoBean(List<NodeInfo> viewInfoBeanList) {
        List<NodeInfo> result = new ArrayList<>();
        if (viewInfoBeanList == null) {
            return result;
        }
        for (NodeInfo viewInfoBean : viewInfoBeanList) {
            if ((viewInfoBean.isSelfClickable() || viewInfoBean.isClickable())) {
                result.add(viewInfoBean);
            }
        }
        // With no clickable node, the input list itself is returned rather than a copy.
        return result.size() != 0 ? result : viewInfoBeanList;
    }

    /**
     * 1. 输入检查
     * 2. 完全匹配
     * 3. 无匹配结果：匹配失败
     *
     * @param textInfoList 视图树获取的属性
     * @param asrText 用户的语音识别结果
     * @param normalizedText 只保留中文、数字和字母的识别结果
     * @return 完全匹配的节点列表，匹配失败时为空列表
     */
    private static List<NodeInfo> matchLocalText(List<NodeInfo> textInfoList, String asrText,
        String normalizedText) {
        // 1. 检查输入
        if (textInfoList == null || textInfoList.size() == 0) {
            return new ArrayList<NodeInfo>();
        }

        // A present result from inputCheck means failure, for example an empty asrText, so the
        // method returns an empty list.
        final Optional<MatchResultBean> inputCheckResult = VoiceTextMatchManager.inputCheck(textInfoList, asrText);
        if (inputCheckResult.isPresent()) {
            return new ArrayList<NodeInfo>();
        }

        // Only exact matching is tried. There is no partial or fuzzy fallback.
        List<NodeInfo> resultListTmp = doExactMatch(textInfoList, asrText, normalizedText);
        if (resultListTmp.size() != 0) {
            return resultListTmp; // 完全匹配
        }

        // 返回空，表示匹配失败
        MvLog.info(TAG, "matchLocalText failed!");
        return new ArrayList<NodeInfo>();
    }

    private static List<NodeInfo> doExactMatch(List<NodeInfo> viewInfoList, String asrText,
            String normalStr) {
        List<NodeInfo> resultList = new ArrayList<>();
        // The normalised form is compared when TextMatchUtil finds a digit in it. Otherwise the
        // filtered hotword is compared as is.
        if (!TextUtils.isEmpty(normalStr) && TextMatchUtil.isStringContainNum(normalStr)) {
            MvLog.info(TAG, "exact match with hotwords");
            resultList = exactMatch(viewInfoList, normalStr);
        } else if (!TextUtils.isEmpty(asrText)) {
            MvLog.info(TAG, "exact match with normalizedHotwords");
            // 完全匹配
            resultList = exactMatch(viewInfoList, asrText);
        } else {
            MvLog.info(TAG, "hotwords and normalizedHotwords are all empty, return");
        }
        return resultList;
    }

    /**
     * Builds a one-line description of a node for reporting. A null node gives "".
     */
    private static String getWidgetData(NodeInfo viewInfoBean) {
        if (viewInfoBean != null) {
            return "className: " + viewInfoBean.getClass().getName() + "; rect: " + viewInfoBean.getRect() + "; text: "
                    + viewInfoBean.getText() + "; description: " + viewInfoBean.getDesc();
        } else {
            return "";
        }
    }
}
