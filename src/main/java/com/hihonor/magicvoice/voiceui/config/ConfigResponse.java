package com.hihonor.magicvoice.voiceui.config;

import java.util.ArrayList;

/**
 * Answer of the cloud configuration query: a list of Data, each with its configuration items.
 */
public class ConfigResponse {
    /**
     * One configuration group of the answer.
     */
    public static class Data {
        private ArrayList<ConfigItem> configurationItemList;

        public ArrayList<ConfigItem> getConfigurationItemList() {
            return configurationItemList;
        }

        public void setConfigurationItemList(ArrayList<ConfigItem> configurationItemList) {
            this.configurationItemList = configurationItemList;
        }
    }
}
