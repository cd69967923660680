/*
 * Sends chip analytics events through HAReporter, one each for request start, request completion,
 * filtered items, valid items, a single chip's exposure and a single chip's click. Every method
 * builds a fresh LinkedHashMap of string params. It starts with reqId, the session id read from
 * the BusinessFlowId singleton at call time, and bizCode, then adds the event's own fields and
 * hands the map to HAReporter under that event's id. Lists of UniModel are reduced to small
 * MaterialModel or FilterMaterialModel records and serialized into one JSON string with JsonUtil,
 * so the params stay a flat string map.
 */
package com.hihonor.magicvoice.voiceui.chips;

import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.magicvoice.phonebase.report.ha.HAReporter;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * chips reporter
 *
 */
public class ChipReporter {

    /**
     * Event ids passed to HAReporter.report; each report method sends exactly one of them.
     */
    private static final String EVENT_REQUEST = "887001010001";

    private static final String EVENT_REQUEST_DONE = "887001010002";

    private static final String EVENT_FILTER_ITEMS = "887001010003";

    private static final String EVENT_VALID_ITEMS = "887001010004";

    private static final String EVENT_ITEM_EXPOSURE = "887001010005";

    private static final String EVENT_ITEM_CLICK = "887001010006";

    /**
     * Param keys shared by all methods; because every params map is a LinkedHashMap, keys keep the
     * order in which they are put.
     */
    private static final String KEY_REQ_ID = "reqId";

    private static final String KEY_BIZ_CODE = "bizCode";

    /**
     * The constant name says error code, but the key written is errorMsg, and reportOnRequestDone
     * fills it with its errorMsg argument.
     */
    private static final String KEY_ERROR_CODE = "errorMsg";

    private static final String KEY_YOYO_STATUS = "yoyoStatus";

    private static final String KEY_EXPOSURE_DURATION = "exposureDuration";

    private static final String KEY_MATERIAL_ID = "materialId";

    private static final String KEY_MATERIAL_FORMAT = "materialFormat";

    private static final String KEY_CHIPS_INDEX = "chipsIndex";

    private static final String KEY_SERVICE_UID = "serviceUid";

    private static final String KEY_RESOURCE = "resourceType";

    private static final String KEY_SESSION_ID = "sessionId";

    private static final String KEY_LAYOUT_TYPE = "layoutType";

    private static final String KEY_RESOURCE_LIST = "resourceList";

    private static final String KEY_FILTER_RESOURCE_LIST = "filterResourceList";

    /**
     * Record that reportOnFilterItems serializes into filterResourceList, one per filtered
     * UniModel, holding its material id and its filter reason as text.
     */
    public static class FilterMaterialModel {
        public String materialId;

        public String filterReason;
    }

    /**
     * Record that reportOnRequestDone and reportOnValidItems serialize into resourceList, copying
     * only the material id and resource type of each UniModel.
     */
    public static class MaterialModel {
        public String materialId;

        public String resourceType;
    }

    /**
     * on request
     *
     * @param reqId reqId
     * @param bizCode bizCode
     */
    public static void reportOnRequest(String reqId, String bizCode) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(KEY_REQ_ID, reqId);
        params.put(KEY_SESSION_ID, BusinessFlowId.getInstance().getSessionId());
        params.put(KEY_BIZ_CODE, bizCode);
        HAReporter.report(EVENT_REQUEST, params);
    }

    /**
     * on request done
     *
     * @param reqId reqId
     * @param bizCode bizCode
     * @param errorMsg errorMsg
     * @param uniModels models
     */
    public static void reportOnRequestDone(String reqId, String bizCode, String errorMsg,
            List<UniModel> uniModels) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(KEY_REQ_ID, reqId);
        params.put(KEY_SESSION_ID, BusinessFlowId.getInstance().getSessionId());
        params.put(KEY_BIZ_CODE, bizCode);
        // The error message is put even when it is null, since LinkedHashMap accepts null values.
        params.put(KEY_ERROR_CODE, errorMsg);
        // A null model list leaves resourceList out of the event entirely, while an empty list
        // still adds it, serialized from an empty list.
        if (uniModels != null) {
            List<MaterialModel> materialModels = new ArrayList<>();
            // One MaterialModel per UniModel, in list order, so two models give a two-entry list.
            for (UniModel model : uniModels) {
                MaterialModel materialModel = new MaterialModel();
                materialModel.materialId = model.getMaterialId();
                materialModel.resourceType = model.getResourceType();
                materialModels.add(materialModel);
            }
            params.put(KEY_RESOURCE_LIST, JsonUtil.listToJson(materialModels));
        }
        HAReporter.report(EVENT_REQUEST_DONE, params);
    }

    /**
     * report on filter items
     *
     * @param reqId reqId
     * @param bizCode bizCode
     * @param uniModels models
     */
    public static void reportOnFilterItems(String reqId, String bizCode, List<UniModel> uniModels) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(KEY_REQ_ID, reqId);
        params.put(KEY_SESSION_ID, BusinessFlowId.getInstance().getSessionId());
        params.put(KEY_BIZ_CODE, bizCode);
        List<FilterMaterialModel> materialModels = new ArrayList<>();
        // There is no null check here, so uniModels must be non-null or the loop throws
        // NullPointerException before anything is reported.
        for (UniModel model : uniModels) {
            FilterMaterialModel materialModel = new FilterMaterialModel();
            materialModel.materialId = model.getMaterialId();
            // String.valueOf turns the reason into text whatever its type, so a numeric reason 2
            // is sent as "2".
            materialModel.filterReason = String.valueOf(model.getFilterReason());
            materialModels.add(materialModel);
        }
        params.put(KEY_FILTER_RESOURCE_LIST, JsonUtil.listToJson(materialModels));
        HAReporter.report(EVENT_FILTER_ITEMS, params);
    }

    /**
     * report on valid items
     *
     * @param reqId reqId
     * @param bizCode bizCode
     * @param uniModels models
     */
    public static void reportOnValidItems(String reqId, String bizCode, List<UniModel> uniModels) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(KEY_REQ_ID, reqId);
        params.put(KEY_SESSION_ID, BusinessFlowId.getInstance().getSessionId());
        params.put(KEY_BIZ_CODE, bizCode);
        List<MaterialModel> materialModels = new ArrayList<>();
        // Same mapping as in reportOnRequestDone, but here the list is required: resourceList is
        // always written and a null list throws.
        for (UniModel model : uniModels) {
            MaterialModel materialModel = new MaterialModel();
            materialModel.materialId = model.getMaterialId();
            materialModel.resourceType = model.getResourceType();
            materialModels.add(materialModel);
        }
        params.put(KEY_RESOURCE_LIST, JsonUtil.listToJson(materialModels));
        HAReporter.report(EVENT_VALID_ITEMS, params);
    }

    /**
     * report on items exposure
     *
     * @param reqId reqId
     * @param bizCode bizCode
     * @param yoyoStatus yoyoStatus
     * @param chipsIndex chipsIndex
     * @param exposureDuration exposureDuration
     * @param item item
     * @param layoutType layoutType
     */
    public static void reportOnItemExposure(String reqId, String bizCode, String yoyoStatus,
            int chipsIndex, long exposureDuration, UniModel item, String layoutType) {
        // Exposure and click carry the same per-item fields; exposure also sends exposureDuration
        // as its decimal string, so 1500 becomes "1500".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(KEY_REQ_ID, reqId);
        params.put(KEY_SESSION_ID, BusinessFlowId.getInstance().getSessionId());
        params.put(KEY_BIZ_CODE, bizCode);
        params.put(KEY_YOYO_STATUS, yoyoStatus);
        params.put(KEY_EXPOSURE_DURATION, String.valueOf(exposureDuration));
        // item must be non-null because its getters are called directly; the four item fields are
        // copied as returned.
        params.put(KEY_MATERIAL_ID, item.getMaterialId());
        params.put(KEY_MATERIAL_FORMAT, item.getMaterialFormat());
        // chipsIndex is stringified, so index 0 is sent as "0".
        params.put(KEY_CHIPS_INDEX, String.valueOf(chipsIndex));
        params.put(KEY_SERVICE_UID, item.getServiceUid());
        params.put(KEY_RESOURCE, item.getResourceType());
        params.put(KEY_LAYOUT_TYPE, layoutType);
        HAReporter.report(EVENT_ITEM_EXPOSURE, params);
    }

    /**
     * report on items click
     *
     * @param reqId reqId
     * @param bizCode bizCode
     * @param yoyoStatus yoyoStatus
     * @param chipsIndex chipsIndex
     * @param item item
     * @param layoutType layoutType
     */
    public static void reportOnItemClick(String reqId, String bizCode, String yoyoStatus,
            int chipsIndex, UniModel item, String layoutType) {
        // Matches reportOnItemExposure field for field, except that no exposureDuration is sent.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(KEY_REQ_ID, reqId);
        params.put(KEY_SESSION_ID, BusinessFlowId.getInstance().getSessionId());
        params.put(KEY_BIZ_CODE, bizCode);
        params.put(KEY_YOYO_STATUS, yoyoStatus);
        params.put(KEY_MATERIAL_ID, item.getMaterialId());
        params.put(KEY_MATERIAL_FORMAT, item.getMaterialFormat());
        params.put(KEY_CHIPS_INDEX, String.valueOf(chipsIndex));
        params.put(KEY_SERVICE_UID, item.getServiceUid());
        params.put(KEY_RESOURCE, item.getResourceType());
        params.put(KEY_LAYOUT_TYPE, layoutType);
        HAReporter.report(EVENT_ITEM_CLICK, params);
    }
}
