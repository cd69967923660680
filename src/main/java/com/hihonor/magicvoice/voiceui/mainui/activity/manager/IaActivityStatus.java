/*
 * Lets an activity report whether it is currently stopped.
 */
package com.hihonor.magicvoice.voiceui.mainui.activity.manager;

/**
 * activity status
 *
 */
public interface IaActivityStatus {
    boolean isActivityStop();
}
