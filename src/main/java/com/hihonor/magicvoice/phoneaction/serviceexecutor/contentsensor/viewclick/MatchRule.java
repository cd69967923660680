/*
 * Wraps one match condition string. initMatch checks it and reads its flags: a leading "!" means
 * reverse, and any "|" means or-matching. It then passes the rest to TextUtil for parsing. The
 * getters are meaningful only after initMatch has run.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick;

import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util.TextUtil;

import java.util.List;

/**
 * 查询条件封装
 *
 */
public class MatchRule {
    /**
     * The minimum condition length that initMatch accepts.
     */
    static final int CONS_NUMBER_ONE = 2;

    /**
     * The value indexOf returns when a character is absent.
     */
    static final int CONS_NUMBER_TWO = -1;

    private String condition;

    private boolean mIsReverse = false;

    private boolean mIsUserOr = false;

    private List<String> mParams;

    private boolean mIsValid = true;

    /**
     * 构造方法
     *
     * @param condition 匹配的条件
     */
    public MatchRule(String condition) {
        this.condition = condition;
    }

    /**
     * 初始化匹配器
     */
    public void initMatch() {
        // A condition is invalid when it is null, shorter than two characters, or missing ':'. In
        // that case mParams stays null.
        if (condition == null || condition.length() < CONS_NUMBER_ONE || condition.indexOf(':') == CONS_NUMBER_TWO) {
            mIsValid = false;
            return;
        }

        String condititon = condition;
        // For example, "!a:b" sets reverse and parses "a:b", while getCondition still returns the
        // original string with "!".
        if ("!".equals(String.valueOf(condition.charAt(0)))) {
            mIsReverse = true;
            condititon = condition.substring(1);
        }
        // The '|' check runs on the unstripped string, so a '|' anywhere sets or-matching.
        if (condition.indexOf('|') != CONS_NUMBER_TWO) {
            mIsUserOr = true;
        }

        mParams = TextUtil.parseMatch(condititon);
        return;
    }

    public boolean isReverse() {
        return mIsReverse;
    }

    public boolean isUserOr() {
        return mIsUserOr;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public String getCondition() {
        return condition;
    }

    public List<String> getmParams() {
        return mParams;
    }
}
