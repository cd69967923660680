/*
 * Reports whether reading is active through a boolean, plus a separate overTime event.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.listener;

public interface OnReadStateListener {

    void onReadStateChanged(boolean reading);

    void overTime();
}
