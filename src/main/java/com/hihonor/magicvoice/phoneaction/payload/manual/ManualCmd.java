package com.hihonor.magicvoice.phoneaction.payload.manual;

/**
 * Command sent to the Tips app.
 */
public class ManualCmd {
    private ManualNlpResults nlpResults;

    public ManualNlpResults getNlpResults() {
        return nlpResults;
    }

    public void setNlpResults(ManualNlpResults nlpResults) {
        this.nlpResults = nlpResults;
    }

}
