/*
 * Holds a command's strategies and resolves them by code. The constructor copies the given
 * strategies and params, then fills placeholders in each strategy's TTS text from the params. An
 * empty strategy list instead marks the command as simple and copies nothing. Static helpers read
 * a strategy's next-step string to decide whether a command runs and whether its result is
 * recorded.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.Strategy;

import java.util.ArrayList;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述 : 策略及策略相关参数的获取管理类
 *
 */
public class StrategyManager {
    /**
     * Strategy codes looked up with getStrategy; the contact codes and the success/fail codes
     * overlap, so KEY_ZERO_CONTACT and KEY_SUCCESS resolve to the same strategy.
     */
    public static final int KEY_ZERO_CONTACT = 0;

    public static final int KEY_ONE_CONTACT = 1;

    public static final int KEY_MULTI_CONTACT = 2;

    public static final int KEY_SUCCESS = 0;

    public static final int KEY_FAIL = -1;

    public static final int KEY_VIEW_EXIST = 0;

    public static final int KEY_VIEW_NOTEXIST = 1;

    private static final String STEP_COMPLETE = "complete";

    private static final String STEP_ALL = "all";

    private static final String STEP_RECORD = "record";

    private static final String TAG = "ContentSensorActionGroup";

    private ArrayList<Strategy> strategies = new ArrayList<>(1);

    private ArrayList<JSONObject> params = new ArrayList<>(1);

    private boolean isSimple = false;

    /**
     * 参数构造
     *
     * @param strategies 策略列表
     * @param params 参数列表
     */
    public StrategyManager(ArrayList<Strategy> strategies, ArrayList<JSONObject> params) {
        this.strategies.clear();
        this.params.clear();
        // strategies must be non-null, and params must be non-null whenever strategies is
        // non-empty.
        if (strategies.size() == 0) {
            this.isSimple = true;
        } else {
            this.strategies.addAll(strategies);
            this.params.addAll(params);
            initParam();
        }
    }

    private void initParam() {
        for (JSONObject param : this.params) {
            String paramKey = param.optString("paramKey");
            JSONArray array = param.optJSONArray("paramValue");
            if (array != null && array.length() != 0) {
                // Only the first array element is used, replacing every occurrence of paramKey in
                // each strategy's TTS. For example, paramKey "{n}" with ["3"] turns "Found {n}
                // items" into "Found 3 items". Params without a non-empty paramValue array are
                // skipped.
                String paramValue = array.optString(0);
                for (Strategy strategy : this.strategies) {
                    String str = strategy.getTts();
                    if (str.contains(paramKey)) {
                        strategy.setTts(str.replace(paramKey, paramValue));
                    }
                }
            }
        }
    }

    /**
     * 是否为无策略的简单指令
     *
     * @return true: 无策略 false：其他
     */
    public boolean isSimple() {
        return this.isSimple;
    }

    /**
     * 根据code获取策略内容
     *
     * @param code 标识码
     * @return 策略内容
     */
    public Optional<Strategy> getStrategy(final int code) {
        // Linear scan returning the first strategy with the code, or empty.
        for (Strategy strategy : this.strategies) {
            if (code == strategy.getCode()) {
                return Optional.ofNullable(strategy);
            }
        }
        return Optional.empty();
    }

    /**
     * 判断剧本中当前指令是否需要执行
     *
     * @param id 当前指令id
     * @param step 剧本中指令执行的限定范围
     * @return true： 执行；false：不执行
     */
    public static boolean isNeedExecute(final String id, final String step) {
        MvLog.debug(TAG, "isNeedExecute id : "+ " step : " + step);
        // Case-insensitive checks in order: an empty id or step gives false, and "complete" or
        // "record" give false. "all" gives true. Otherwise the result is true only when step names
        // this id, e.g. step "CMD2" with id "cmd2".
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(step)) {
            return false;
        } else if (STEP_COMPLETE.equalsIgnoreCase(step) || STEP_RECORD.equalsIgnoreCase(step)) {
            return false;
        } else if (STEP_ALL.equalsIgnoreCase(step)) {
            return true;
        } else if (step.equalsIgnoreCase(id)) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前Intent是否需要记录
     *
     * @param step 剧本中指令执行的限定范围
     * @return boolean
     */
    public static boolean isNeedRecord(final String step) {
        MvLog.debug(TAG, "isNeedRecord step : " + step);
        // Every step except "complete" records, including null or empty steps.
        return !STEP_COMPLETE.equalsIgnoreCase(step);
    }
}
