package com.hihonor.hwddmp.discover;

/**
 * 发现频度等级
 */
public enum ExchangeFreq {
    /**
     * 低频
     */
    LOW(0),

    /**
     * 中频
     */
    MID(1),

    /**
     * 高频
     */
    HIGH(2),
    /**
     * 超高频
     */
    VERY_HIGH(3),

    /**
     * 极高频
     */
    SUPER_HIGH(4);

    private int mValue;

    ExchangeFreq(int value) {
        mValue = value;
    }

    /**
     * 获取交换频率对应的数值
     *
     * @return int 频率值
     */
    public int getExchangeFreqValue() {
        // Returns the declared level from 0 (LOW) to 4 (SUPER_HIGH), rising with frequency.
        return mValue;
    }
}
