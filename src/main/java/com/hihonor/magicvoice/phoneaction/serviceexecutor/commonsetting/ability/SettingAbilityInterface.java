/*
 * Operations every setting ability offers: configure, check support and state, open, close or
 * jump.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

public interface SettingAbilityInterface {
    int check();

    boolean close();

    void initCfg(String taskName, String type);

    boolean isOn();

    boolean isSupport();

    boolean jump();

    boolean open();
}
