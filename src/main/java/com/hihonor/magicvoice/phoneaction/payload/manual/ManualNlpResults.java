/*
 * Holds an NLP result made of an intent, a finished flag and a ManualParams object. Its toString
 * lists all three.
 */
package com.hihonor.magicvoice.phoneaction.payload.manual;

public class ManualNlpResults {

    /**
     * 意图
     */
    private String intent = "search";

    /**
     * 是否结束
     */
    private boolean isFinished = true;

    /**
     * params has no default and stays null until setParams is called.
     */
    private ManualParams params;

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    /**
     * A new instance reports intent "search" and finished true until the setters change them.
     */
    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public ManualParams getParams() {
        return params;
    }

    public void setParams(ManualParams params) {
        this.params = params;
    }

    @Override
    public String toString() {
        // isFinished and params print without quotes. For example, a new instance gives
        // ManualNlpResults{intent='search', isFinished=true, params=null}.
        return "ManualNlpResults{"
                + "intent='" + intent + '\''
                + ", isFinished=" + isFinished
                + ", params=" + params
                + '}';
    }
}
