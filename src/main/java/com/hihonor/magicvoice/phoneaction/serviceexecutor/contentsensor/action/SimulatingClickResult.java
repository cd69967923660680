/*
 * Result records for simulated clicks, serialised to Gson JSON for the kit, the dialog manager and
 * the voice context. A SimulatingClickResult holds an overall result code, the matched strategy
 * code and a list of ResultMsg entries. ResultMsg carries per-command details and leaves an unset
 * item count and empty target views out of its JSON.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述 : 内容感知点击结果对象
 *
 */
public class SimulatingClickResult {
    private int resultCode;

    private int strategyCode;

    /**
     * Starts empty; each setResultMsgs call appends rather than replaces, so calling it twice
     * yields two entries.
     */
    private List<ResultMsg> resultMsgs;

    public SimulatingClickResult() {
        resultMsgs = new ArrayList<>(1);
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<ResultMsg> getResultMsgs() {
        return resultMsgs;
    }

    public int getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(int strategyCode) {
        this.strategyCode = strategyCode;
    }

    /**
     * toJson
     *
     * @return JsonObject
     */
    public JsonObject toJsonObject() {
        // Produces resultCode, strategyCode and resultMsg keys, where resultMsg is always an array
        // even with one or no entry; strategyCode is 0 unless set.
        JsonObject root = new JsonObject();
        root.addProperty("resultCode", resultCode);
        root.addProperty("strategyCode", strategyCode);
        JsonArray jsonArr = new JsonArray();
        for (ResultMsg resultMsg : resultMsgs) {
            jsonArr.add(resultMsg.toJsonObject());
        }
        root.add("resultMsg", jsonArr);
        return root;
    }

    public void setResultMsgs(ResultMsg resultMsg) {
        resultMsgs.add(resultMsg);
    }

    /**
     * 新增类说明 : 内容感知点击结果对象
     *
     */
    public static class ResultMsg {
        /**
         * Sentinel for "not set" used by resultCode and itemCounts; only itemCounts is checked
         * against it when serialising.
         */
        private static final int DEFAULT = -100;

        private String resultType;

        private String id;

        private String packageName;

        private String targetViews;

        /**
         * Stays -100 until set; both result processors fall through to their default branch for
         * it, and it is written to JSON as is.
         */
        private int resultCode = DEFAULT;

        private int itemCounts = DEFAULT;

        private String description;

        public String getResultType() {
            return resultType;
        }

        public void setResultType(String resultType) {
            this.resultType = resultType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getTargetViews() {
            return targetViews;
        }

        public void setTargetViews(String targetViews) {
            this.targetViews = targetViews;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public int getItemCounts() {
            return itemCounts;
        }

        public void setItemCounts(int itemCounts) {
            this.itemCounts = itemCounts;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * toJson
         *
         * @return JsonObject
         */
        public JsonObject toJsonObject() {
            JsonObject object = new JsonObject();
            object.addProperty("id", id);
            object.addProperty("description", description);
            object.addProperty("packageName", packageName);
            object.addProperty("resultCode", resultCode);
            // list_item_count is written only when itemCounts was set, so a count of 0 is still
            // written while the -100 default is omitted; targetViews is written only when
            // non-empty.
            if (itemCounts != DEFAULT) {
                object.addProperty("list_item_count", itemCounts);
            }
            if (!TextUtils.isEmpty(targetViews)) {
                object.addProperty("target_vews", targetViews);
            }
            return object;
        }
    }
}
