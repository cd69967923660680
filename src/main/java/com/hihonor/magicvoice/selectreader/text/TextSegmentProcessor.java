/*
 * Splits text into sentence-sized segments for reading. `process` trims the input and hands it to
 * `splitSegment`. `splitSegment` walks the text once, cutting after sentence-ending characters, at
 * the end of the text, or when a segment grows too long. Each cut piece is cleaned by
 * `trimSpecialChars`, and pieces that end up empty are dropped.
 */
package com.hihonor.magicvoice.selectreader.text;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TextSegmentProcessor {
    private static final String TAG = "SegmentProcessor";
    /**
     * Used only to test whether a cleaned segment holds nothing but punctuation; matches are never
     * removed from the returned text.
     */
    private static final String REGEX_NOT_READER_CHARS = "[!\"'\\(\\),\\-\\./:;\\?\\[\\]\\^`\\{\\|\\}！“”‘’（），。—：；？、…《》]";
    private static final String REGEX_SPECIAL_CHARS = "[\\p{Cc}\\p{Cf}\\p{Co}\\p{Cn}\\r\\n\\u3000\\u00A0]";
    private static final String REGEX_SPACE_CHARS = "\\s+";
    private static final char[] SEGMENT_CHARS = {
            '\n', '。', '？', '！', '…', '.', '?', '!'
    };
    private static final char DOT_CHAR = '.';
    /**
     * Sentinel returned by `matchSplitChar` when a character is not in `SEGMENT_CHARS`.
     */
    private static final char INVALID_CHAR = (char) 0;

    /**
     * 无分隔符时，片段达到此长度即强制拆分。
     */
    private static final int TEXT_MAX_LENGTH = 1000;

    /**
     * 将文本按句末标点拆分为片段。
     *
     * @param text 待处理文本
     * @return 拆分后的片段列表
     */
    public List<String> process(String text) {
        List<String> processedTexts = new ArrayList<>();
        text = StringUtils.trim(text);
        if (StringUtils.isNotEmpty(text)) {
            splitSegment(text, processedTexts);
        }
        return processedTexts;
    }

    private void splitSegment(String text, List<String> processedTexts) {
        int length = text.length();
        int start = 0;
        // Pre-increment starts the scan at index 0.
        for (int i = -1; ++i < length; ) {
            char currentChar = matchSplitChar(text.charAt(i));
            int temp = -1;
            if (currentChar != INVALID_CHAR) {
                // A dot after a digit that is not the last character keeps "3.14" whole, and a dot
                // between a letter and a digit keeps "v.2" whole.
                if (currentChar == DOT_CHAR) {
                    int prev = i - 1;
                    if (prev >= 0) {
                        char prevChar = text.charAt(prev);
                        if (Character.isDigit(prevChar) && i < length - 1) {
                            continue;
                        }
                        int next = i + 1;
                        if (next < length
                                && Character.isAlphabetic(prevChar)
                                && Character.isDigit(text.charAt(next))) {
                            continue;
                        }
                    }
                }
                temp = i + 1;
                // In a run of enders such as "?!" or "...", the cut happens only after the last
                // one.
                if (temp < length && matchSplitChar(text.charAt(temp)) != INVALID_CHAR) {
                    temp = -1;
                }
            }
            if (temp < 0) {
                // The end of the text always flushes the remainder. With start 0 and no enders, i
                // = 1000 cuts substring(0, 1000), and character 1000 opens the next segment.
                if (i >= length - 1) {
                    temp = i + 1;
                } else if (i - start >= TEXT_MAX_LENGTH) {
                    temp = i;
                }
            }
            if (temp >= 0) {
                String processedText = trimSpecialChars(text.substring(start, temp));
                if (StringUtils.isNotEmpty(processedText)) {
                    processedTexts.add(processedText);
                }
                // `start` advances even when the piece was dropped, so skipped punctuation is
                // never reread.
                start = temp;
            }
        }
    }

    private char matchSplitChar(char ch) {
        for (char temp : SEGMENT_CHARS) {
            if (temp == ch) {
                return temp;
            }
        }
        return INVALID_CHAR;
    }

    /**
     * Maps control, format, private-use, unassigned, line-break, ideographic-space and
     * no-break-space characters to spaces, then collapses whitespace runs and trims. Returns empty
     * when only punctuation remains.
     */
    private String trimSpecialChars(String text) {
        String space = StringUtils.space();
        String reader = StringUtils.empty();
        String current = text.replaceAll(REGEX_SPECIAL_CHARS, space)
                .replaceAll(REGEX_SPACE_CHARS, space).trim();
        boolean allNotReaderChars = StringUtils.isEmptyAfterTrim(current
                .replaceAll(REGEX_NOT_READER_CHARS, reader));

        if (!allNotReaderChars) {
            // 过滤后字符中仍有可读字符，即非标点符号字符，全部标点符号过滤可能造成误判
            reader = current;
        }

        // Logs a single form when the length is unchanged, and a before and after form otherwise.
        if (reader.length() == text.length()) {
            MvLog.debug(TAG, "trimSpecial " + reader.length() + "<" + StringUtils.replaceNumber(reader) + ">");
        } else {
            MvLog.debug(TAG, "trimSpecial-" + text.length() + "<"
                    + StringUtils.replaceNumber(text) + "> to "
                    + reader.length() + "<" + StringUtils.replaceNumber(reader) + ">");
        }
        return reader;
    }
}
