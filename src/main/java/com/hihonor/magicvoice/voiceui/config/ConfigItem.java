package com.hihonor.magicvoice.voiceui.config;

/**
 * One name/value pair of the cloud configuration. The value may itself hold a JSON array of
 * items, which ConfigManager flattens.
 */
public class ConfigItem {
    public String name;

    public String value;
}
