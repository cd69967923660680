package com.hihonor.intelligent.translate.result;

import com.hihonor.intelligent.bean.ExecuteResult;
import java.util.List;

/**
 * Texts found in a picture, translated.
 */
public class PictureTranslateResult extends ExecuteResult {
    private List<String> result;

    public List<String> getResult() {
        return result;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }
}
