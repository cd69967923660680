package com.hihonor.magicvoice.phoneaction.payload.contentsensor;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import org.json.JSONObject;
import java.util.ArrayList;

/**
 * Payload of Command.SimulatingClick: the screen operations to run in an app page, their parameters and the strategies per result code.
 */
public class SimulatingClickAtomCmd extends Payload {
    private String id;
    private String description;
    private String packageName;
    private String className;
    private String rule;
    private boolean isComplete;
    private ArrayList<JSONObject> cmd;
    private ArrayList<JSONObject> params;
    private ArrayList<Strategy> strategy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public ArrayList<JSONObject> getCmd() {
        return cmd;
    }

    public void setCmd(ArrayList<JSONObject> cmd) {
        this.cmd = cmd;
    }

    public ArrayList<JSONObject> getParams() {
        return params;
    }

    public void setParams(ArrayList<JSONObject> params) {
        this.params = params;
    }

    public ArrayList<Strategy> getStrategy() {
        return strategy;
    }

    public void setStrategy(ArrayList<Strategy> strategy) {
        this.strategy = strategy;
    }

}
