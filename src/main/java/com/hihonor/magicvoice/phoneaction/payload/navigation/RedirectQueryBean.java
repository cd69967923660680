/*
 * Extends PreResponseBean with one RedirectData payload, which stays null until setData is called.
 */
package com.hihonor.magicvoice.phoneaction.payload.navigation;

public class RedirectQueryBean extends PreResponseBean {
    private RedirectData data;

    public RedirectData getData() {
        return data;
    }

    public void setData(RedirectData data) {
        this.data = data;
    }
}
