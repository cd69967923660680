package com.hihonor.wakeupengine.eval;

/**
 * Verdict of the custom wake-word evaluator. Callers map the code by its ordinal, so the order of
 * EvalResultCode is part of the contract.
 */
public class EvaluationResult {
    /**
     * Evaluation codes, in the order the callers map them (1001 for PASS up to 1015 for MAX).
     */
    public enum EvalResultCode {
        EVAL_RESULT_PASS,
        EVAL_RESULT_WORD_EMPTY,
        EVAL_RESULT_ONLY_SUPPORT_CN,
        EVAL_RESULT_LEN_INVALID,
        EVAL_RESULT_UNUSUAL_WORD,
        EVAL_RESULT_REPEATED_WORD,
        EVAL_RESULT_PHONE_NUM_FEW,
        EVAL_RESULT_PHONE_NUM_MANY,
        EVAL_RESULT_COMM_INSTRUCTION,
        EVAL_RESULT_COMM_SPOKEN_LANG,
        EVAL_RESULT_SENSITIVE_WORD,
        EVAL_RESULT_NOT_IDEAL_LEN_PASS,
        EVAL_RESULT_NO_INITIAL_CONSONANT,
        EVAL_RESULT_REPEATED_PHONE,
        EVAL_RESULT_MAX
    }

    private final EvalResultCode code;

    public EvaluationResult(EvalResultCode code) {
        this.code = code;
    }

    public EvalResultCode getEvalResultCode() {
        return code;
    }

    /**
     * @return the ordinal of the code, the value callers compare against
     */
    public int getEvalResultID() {
        return code.ordinal();
    }
}
