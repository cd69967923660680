/*
 * Bundles one voice recognition result: the user's phrasings, the ASR text, candidate contact
 * names, a model type, an error type, an optional NLP result and a confidence value. Most
 * accessors are package-private, so only classes in this package can read the phrasings and
 * contacts or set the ASR text and the model and error types. Reading the contact list trims it in
 * place to at most six names. toString masks the contact names.
 */
package com.hihonor.magicvoice.voiceui.common.entity.nlp;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.nlp.NlpResult;

import java.util.List;

/**
 * VA识别结果
 */
public class VaRecognizerResult {
    private static final String TAG = VaRecognizerResult.class.getSimpleName();

    /**
     * Cap applied by getContactNameList; for example, a list of 9 names is cut down to its first
     * 6.
     */
    public static final int MAX_CONTACT_NUMBER = 6;

    /**
     * 用户说法列表
     */
    private List<String> userSay = null;

    /**
     * asr识别结果文本
     */
    private String mAsrContent = null;

    /**
     * 列表 联系人姓名列表
     */
    private List<String> contactNameList = null;

    /**
     * -1 marks that no model type was given; the no-argument constructor resets the field to this
     * value.
     */
    private int mModelType = -1;

    private final int defaultModelType = -1;

    private int mErrorType = 0;

    /**
     * nlp结果信息
     */
    private NlpResult mNlpResult = null;

    /**
     * 置信度
     */
    private float confident;

    List<String> getUserSay() {
        return userSay;
    }

    List<String> getContactNameList() {
        // Clearing the subList view removes the entries from the stored list itself, so the trim
        // is permanent. The list must support removal, or clear throws.
        if (contactNameList != null && contactNameList.size() > MAX_CONTACT_NUMBER) {
            MvLog.debug(TAG, "getContactNameList():: remove " + MAX_CONTACT_NUMBER + " after");
            contactNameList.subList(MAX_CONTACT_NUMBER, contactNameList.size()).clear();
        }
        return contactNameList;
    }

    String getAsrContent() {
        return mAsrContent;
    }

    void setAsrContent(String asrContent) {
        mAsrContent = asrContent;
    }

    public int getModelType() {
        return mModelType;
    }

    void setModelType(int modelType) {
        mModelType = modelType;
    }

    void setErrorType(int errorType) {
        mErrorType = errorType;
    }

    int getErrorType() {
        return mErrorType;
    }

    public VaRecognizerResult() {
        mModelType = defaultModelType;
        mAsrContent = null;
        userSay = null;
        contactNameList = null;
    }

    /**
     * Leaves the NLP result null.
     */
    public VaRecognizerResult(List<String> userSay, String asrContent, List<String> list, int modelType) {
        this(userSay, asrContent, list, null, modelType);
    }

    public VaRecognizerResult(List<String> userSay, String asrContent, List<String> contactNameList,
                              NlpResult nlpResult, int modelType) {
        this.userSay = userSay;
        this.contactNameList = contactNameList;
        this.mModelType = modelType;
        this.mAsrContent = asrContent;
        this.mNlpResult = nlpResult;
    }

    public NlpResult getNlpResult() {
        return mNlpResult;
    }

    public void setNlpResult(NlpResult nlpResult) {
        mNlpResult = nlpResult;
    }

    /**
     * Contact names are printed as a fixed mask instead of their values.
     */
    @Override
    public String toString() {
        return "VaRecognizerResult [userSay=" + userSay +
            ", mAsrContent=" + mAsrContent +
            ", contactNameList=XXXXXX" +
            ", modelType=" + mModelType +
            ", errorType=" + mErrorType +
            ", mNlpResult=" + mNlpResult +
            ", confident =" + confident + "]";
    }
}
