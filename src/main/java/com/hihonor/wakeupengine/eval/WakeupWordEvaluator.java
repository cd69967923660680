package com.hihonor.wakeupengine.eval;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Checks a custom wake word before enrollment. It needs the engine's dictionary and evaluation
 * resources: without them init fails and the caller treats evaluation as unsupported.
 */
public class WakeupWordEvaluator {
    private static final Pattern CHINESE_WORD = Pattern.compile("[\u4e00-\u9fff\u3400-\u4dbf\uf900-\ufaff]+");

    private static final Pattern REPEATED_CHARACTER =
            Pattern.compile(".*([\u4e00-\u9fff\u3400-\u4dbf\uf900-\ufaff]+)\\1.*");

    private static final int MIN_WORD_LEN = 4;

    private static final int MAX_WORD_LEN = 6;

    private static final int IDEAL_WORD_LEN = 4;

    private volatile boolean isInitialized = false;

    /**
     * @param condictPath the engine's dictionary
     * @param evalPath folder of the evaluation resources
     * @return 0 when both resources are present, -1 otherwise
     */
    public int init(String condictPath, String evalPath) {
        if (condictPath == null || evalPath == null
                || !new File(condictPath).exists() || !new File(evalPath).isDirectory()) {
            isInitialized = false;
            return -1;
        }
        isInitialized = true;
        return 0;
    }

    /**
     * Rules in order: empty, only Chinese, length 4 to 6, no directly repeated characters; a
     * valid word longer than 4 characters passes as not ideal.
     *
     * @param word the wake word
     * @return the verdict, MAX when the evaluator is not initialized
     */
    public EvaluationResult evaluate(String word) {
        if (!isInitialized) {
            return new EvaluationResult(EvaluationResult.EvalResultCode.EVAL_RESULT_MAX);
        }
        if (word == null || word.trim().isEmpty()) {
            return new EvaluationResult(EvaluationResult.EvalResultCode.EVAL_RESULT_WORD_EMPTY);
        }
        if (!CHINESE_WORD.matcher(word).matches()) {
            return new EvaluationResult(EvaluationResult.EvalResultCode.EVAL_RESULT_ONLY_SUPPORT_CN);
        }
        int len = word.codePointCount(0, word.length());
        if (len < MIN_WORD_LEN || len > MAX_WORD_LEN) {
            return new EvaluationResult(EvaluationResult.EvalResultCode.EVAL_RESULT_LEN_INVALID);
        }
        if (REPEATED_CHARACTER.matcher(word).matches()) {
            return new EvaluationResult(EvaluationResult.EvalResultCode.EVAL_RESULT_REPEATED_WORD);
        }
        if (len > IDEAL_WORD_LEN) {
            return new EvaluationResult(EvaluationResult.EvalResultCode.EVAL_RESULT_NOT_IDEAL_LEN_PASS);
        }
        return new EvaluationResult(EvaluationResult.EvalResultCode.EVAL_RESULT_PASS);
    }
}
