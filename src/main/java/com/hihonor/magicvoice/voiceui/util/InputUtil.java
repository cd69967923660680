/*
 * Restricts typed text to letters, digits, common and extension-A Chinese characters, listed
 * Chinese and English punctuation, newline, and two space characters. filterInputString keeps the
 * allowed characters one at a time. getInputFilters wraps it in an InputFilter that passes clean
 * input unchanged and returns the filtered remainder otherwise. It also notifies a listener when
 * everything was rejected or a multi-character insertion lost some characters.
 * reInputLastUserContent resends the last user input as a control message.
 */
package com.hihonor.magicvoice.voiceui.util;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;

/** 键入输入类 */
public class InputUtil {
    private static final String TAG = "InputUtil";

    /** 包含至少一个大小写英文字母、数字、常用中文或换行符 */
    public static final String CONTAINS_VALID_CHAR = "^.*[A-Za-z0-9\\u4E00-\\u9FA5\\n]+.*$";

    private static final String PUNCTUATIONCHARS = "^[A-Za-z0-9\\u4E00-\\u9FA5]+$"; // 数字、大小写英文字母、常用中文

    private static final String PUNCTUATIONSYMBOLSCN =
            "^[，。？！：；“”（）—／_＝％￥$～、]+$"; // 中文常用符号数组

    private static final String PUNCTUATIONSYMBOLSEN =
            "^[, .?'!:;\"()—/_…=%$~\\+\\-*^#\\n]+$"; // 英文常用符号数组

    private static final String PUNCTUATIONEXTENSIONA = "^[\\u3400-\\u4DBF]+$"; // 汉字扩展a区

    public static final String RE_INPUT_INTENT_KEY = "reInputIntentKey";

    /**
     * 输入内容
     *
     * @param source source 内容
     * @param len len 长度
     * @return 输入内容
     */
    public static StringBuilder filterInputString(CharSequence source, int len) {
        // The loop runs to len, so len must not exceed source.length(). The filter below passes a
        // subsequence whose length equals len.
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            String variable = String.valueOf(source.charAt(index));

            // No-break space and six-per-em space are kept, although no pattern lists them.
            if ("\u00A0".equals(variable) || "\u2006".equals(variable)) {
                sb.append(variable);
                continue;
            }

            // Each UTF-16 char is tested alone, so characters outside the BMP, such as emoji,
            // split into surrogate halves that match no pattern and are dropped.
            if (variable.matches(PUNCTUATIONCHARS)
                    || variable.matches(PUNCTUATIONEXTENSIONA)
                    || variable.matches(PUNCTUATIONSYMBOLSEN)
                    || variable.matches(PUNCTUATIONSYMBOLSCN)) {
                sb.append(variable);
            }
        }
        return sb;
    }

    public static InputFilter[] getInputFilters(OnNoValidInputListener onNoValidInputListener) {
        // 定义过滤器
        InputFilter filter =
                new InputFilter() {

                    // filter：执行校验的方法
                    @Override
                    public CharSequence filter(
                            CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // source:本次输入的字符串;dest:之前已经输入的字符串;dstart:该字符串在之前已经输入的字符串中插入的位置
                        MvLog.debug(
                                TAG,
                                "filter, start = "
                                        + start
                                        + ", end = "
                                        + end
                                        + ", dest = "
                                        + dest.toString()
                                        + ", dstart = "
                                        + dstart
                                        + ", dend = "
                                        + dend);
                        // Only source[start, end) is scanned.
                        int len = end - start;
                        // A deletion has start equal to end, so len is 0 and the change is
                        // accepted.
                        if (len > 0) {
                            // 获取到已过滤后的剩余数据
                            StringBuilder sb = filterInputString(source.subSequence(start, end), len);
                            MvLog.debug(TAG, "filter, len = " + len);

                            // 存在无效输入时回调
                            if ((sb.length() < len && len > 1) || (sb.length() == 0)) {
                                if (onNoValidInputListener != null) {
                                    onNoValidInputListener.onNoValidInput();
                                }
                            }

                            // 如果不相等，说明包含特殊字符
                            if (sb.length() == len) {
                                // Returning null tells the framework to keep the source as typed,
                                // spans included.
                                return null;
                            }
                            // The filtered builder replaces source[start, end), and any spans on
                            // the source are lost.
                            return sb;
                        }
                        // 返回null，说明直接不拦截
                        return null;
                    }
                };

        return new InputFilter[] {filter};
    }

    /** Re operation on voice content */
    public static void reInputLastUserContent() {
        // Reads the static last-input field. When it is null or empty, no message is sent.
        if (TextUtils.isEmpty(DialogContextUtil.lastInputContent)) {
            MvLog.warn(TAG, "last voice input is empty");
            return;
        }
        UiPayload uiPayload = new UiPayload();
        // Use input box after voice interruption
        Intent intent = new Intent();
        // The text travels as an intent extra under RE_INPUT_INTENT_KEY for the receiver to read.
        intent.putExtra(RE_INPUT_INTENT_KEY, DialogContextUtil.lastInputContent);
        uiPayload.setIntent(intent);
        uiPayload.setContent("RE_INPUT_FROM_INTERRUPTION");
        VoiceKitMessage uiMessage =
                VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(uiMessage);
    }

    /** OnNoValidInputListener */
    public interface OnNoValidInputListener {
        void onNoValidInput();
    }
}
