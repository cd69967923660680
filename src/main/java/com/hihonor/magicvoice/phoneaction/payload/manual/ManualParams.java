package com.hihonor.magicvoice.phoneaction.payload.manual;

/**
 * Parameters sent to the Tips app: the tip page target.
 */
public class ManualParams {
    private String target;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

}
