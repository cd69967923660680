/*
 * Guesses whether text is Chinese by checking each character against a pattern of Chinese
 * characters and common Chinese punctuation. It returns "zh_CN" when the share of matches is above
 * 0.6, and "UNKNOWN" otherwise, including for null or empty text.
 */
package com.hihonor.intelligent.translate.impl;

import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;

/**
 * LocalZhDetecter
 */
public class LocalZhDetecter {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(PictureTranslationImpl.class);

    /**
     * The comparison is strictly greater than, so exactly 60% still gives UNKNOWN.
     */
    private static final double PROPORTION = 0.6;

    public static final String ZH = "zh_CN";

    public static final String UNKNOWN = "UNKNOWN";

    /**
     * matches a single Chinese character or common Chinese punctuation mark
     */
    private static String zhReg =
        "^[\\u4E00-\\u9FA5\uff01\uff0c\u2014\u2026%\u3002\uff08\uff09\u300a\u300b\u201c\u201d\uff1f\uff1a\uff1b\u3010\u3011-]$";

    /**
     * detect
     *
     * @param text text
     * @return language
     */
    public String detect(String text) {
        String language = UNKNOWN;
        if (text == null || text.length() == 0) {
            return language;
        }
        int length = text.length();
        int zhCount = 0;
        for (int i = 0; i < length; i++) {
            // Each UTF-16 unit is tested on its own, so a character outside the basic plane counts
            // as two non-matching units.
            String item = text.charAt(i) + "";
            if (item.matches(zhReg)) {
                zhCount++;
            }
        }
        // Example: "你好ab" gives 2/4 = 0.5, so UNKNOWN; "你好吗a" gives 3/4 = 0.75, so zh_CN.
        double proportion = zhCount / (double) length;
        LOG.info("proportion is :" + proportion);
        if (proportion > PROPORTION) {
            language = ZH;
        }
        return language;
    }
}
