/*
 * Splits text into chunks of about a given length for TTS, breaking after the punctuation in
 * SPLIT_PATTERN where it can. splitText packs consecutive sentences, each with the delimiter read
 * back from the source, into one chunk until the next would reach the limit. A single sentence at
 * or over the limit goes to splitTextByLen, which cuts it into fixed-length pieces. addElement
 * appends those pieces and moves the source offset past the sentence's delimiter.
 */
package com.hihonor.magicvoice.phoneaction.tts;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.Queue;

public final class TtsStringUtil {

    private static final int DEFAULT_MAX_LENGTH = 512;


    private static final String SPLIT_PATTERN = "[\\.。!！？\\?,，]";

    private TtsStringUtil() {
    }

    static Queue<Object> splitText(String str, int maxLength) {
        // Non-positive limits fall back to 512; null or empty input gives an empty queue.
        int safeMaxLength = maxLength <= 0 ? DEFAULT_MAX_LENGTH : maxLength;
        Queue<Object> result = new LinkedList<>();
        if (TextUtils.isEmpty(str)) {
            return result;
        }

        String[] sentences = str.split(SPLIT_PATTERN);
        StringBuilder builder = new StringBuilder(safeMaxLength);
        // Index in str where the builder's text starts; it locates each sentence's delimiter,
        // which split removed.
        int offset = 0;
        int index = 0;
        while (index < sentences.length) {
            int sentenceLength = sentences[index].length();
            if (sentenceLength >= safeMaxLength) {
                if (builder.length() > 0) {
                    result.add(builder.toString());
                    offset += builder.length();
                    builder = new StringBuilder(safeMaxLength);
                }
                offset = addElement(offset + sentenceLength, splitTextByLen(sentences[index], safeMaxLength),
                        str, result);
                index++;
            } else {
                // Flushes when this sentence would bring the chunk to the limit. With the
                // delimiter added, a chunk from this branch stays at or under the limit.
                if (builder.length() + sentenceLength >= safeMaxLength) {
                    result.add(builder.toString());
                    offset += builder.length();
                    builder = new StringBuilder(safeMaxLength);
                }
                builder.append(sentences[index]);
                // builder.length() + offset is the index just past the sentence, which holds its
                // delimiter. For example, "ab,cd." with limit 4 gives "ab," then "cd.".
                if (builder.length() + offset < str.length()) {
                    builder.append(str.charAt(builder.length() + offset));
                }
                // The last sentence is flushed here; the long branch empties the builder first, so
                // nothing is left over when it ends the input.
                if (index + 1 == sentences.length) {
                    result.add(builder.toString());
                }
                index++;
            }
        }
        return result;
    }

    /**
     * offset arrives as the index of the delimiter after the long sentence. The return value is
     * where the next sentence starts, or it is left unchanged when the sentence ends the string.
     */
    private static int addElement(int offset, String[] parts, String str, Queue<Object> result) {
        int index = 0;
        while (index < parts.length) {
            String part = parts[index];
            index++;
            // the last part also takes the delimiter that followed it in the source text
            if (index == parts.length && offset < str.length()) {
                part = part + str.charAt(offset);
                offset++;
            }
            result.add(part);
        }
        return offset;
    }

    private static String[] splitTextByLen(String str, int maxLength) {
        // Ceiling division: length 10 with limit 4 gives 3 parts of 4, 4 and 2 chars.
        int partCount = str.length() / maxLength;
        if (str.length() % maxLength != 0) {
            partCount++;
        }
        String[] masks = new String[partCount];
        for (int index = 0; index < masks.length; index++) {
            masks[index] = substring(str, index * maxLength, (index + 1) * maxLength);
        }
        return masks;
    }

    private static String substring(String str, int start, int end) {
        // Clamps the end to the string length so the last part takes the remainder.
        if (end >= str.length()) {
            return str.substring(start);
        }
        return str.substring(start, end);
    }
}
