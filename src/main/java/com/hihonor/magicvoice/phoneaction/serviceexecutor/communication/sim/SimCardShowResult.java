package com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.sim;

/**
 * A row of the SIM choice card: the SIM's name, its carrier and its own number.
 */
public class SimCardShowResult {
    private String simCardName;

    private String simOperator;

    private String phoneNumber;

    public SimCardShowResult(String simCardName) {
        this.simCardName = simCardName;
    }

    public String getSimCardName() {
        return simCardName;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
