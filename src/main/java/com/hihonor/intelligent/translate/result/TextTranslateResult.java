package com.hihonor.intelligent.translate.result;

import com.hihonor.intelligent.bean.ExecuteResult;
import java.util.List;

/**
 * Translations of the texts sent, in order.
 */
public class TextTranslateResult extends ExecuteResult {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * One translated text with its languages.
     */
    public static class Result {
        private String src;

        private String dst;

        private String srcLanguage;

        private String dstLanguage;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getDst() {
            return dst;
        }

        public void setDst(String dst) {
            this.dst = dst;
        }

        public String getSrcLanguage() {
            return srcLanguage;
        }

        public void setSrcLanguage(String srcLanguage) {
            this.srcLanguage = srcLanguage;
        }

        public String getDstLanguage() {
            return dstLanguage;
        }

        public void setDstLanguage(String dstLanguage) {
            this.dstLanguage = dstLanguage;
        }
    }
}
