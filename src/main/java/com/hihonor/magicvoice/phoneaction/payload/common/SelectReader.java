/*
 * Holds one package-visible string, action, which getAction reads back.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

public class SelectReader  {
    String action;
    public void setAction() {
        this.action = action;
    }
    public String getAction(){
       return action;
    }
}
