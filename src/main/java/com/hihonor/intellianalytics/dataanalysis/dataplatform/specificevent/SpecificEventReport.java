package com.hihonor.intellianalytics.dataanalysis.dataplatform.specificevent;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventAttributes;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventContent;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventReceiveType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;

/**
 * Reports events of the app's data items to the data platform, at most MAX_DAILY_COUNT per item and day.
 */
public final class SpecificEventReport {
    private static final String TAG = "SpecificEventReport";

    private static final String SP_NAME = "specific_event_report";

    private static final String KEY_DAY = "day_";

    private static final String KEY_COUNT = "count_";

    private static final int MAX_DAILY_COUNT = 500;

    private static final int DATA_PLATFORM_GATEWAY = 2;

    private static final String GATEWAY = "dataPlatformGateway";

    private static final String APPEND_PATH = "/aicloud/dataplatform/v1/event/append";

    private static final String MEDIA_PATH = "/aicloud/dataplatform/v1/event/media";

    private static final SpecificEventReport INSTANCE = new SpecificEventReport();

    private SpecificEventReport() {
    }

    public static SpecificEventReport getInstance() {
        return INSTANCE;
    }

    /**
     * Whether another event of the item may go out today.
     *
     * @param context context
     * @param itemTypeId item
     * @return the answer
     */
    public synchronized SpecificEventReceiveType isAllowedToAppendEvent(Context context, int itemTypeId) {
        if (context == null) {
            return SpecificEventReceiveType.NOT_ALLOWED;
        }
        return todayCount(context, itemTypeId) >= MAX_DAILY_COUNT
                ? SpecificEventReceiveType.EXCEED_MAX_COUNT : SpecificEventReceiveType.ALLOWED;
    }

    /**
     * Sends one event (in the background).
     *
     * @param context context
     * @param attributes item
     * @param content fields
     */
    public void appendEvent(Context context, SpecificEventAttributes attributes, SpecificEventContent content) {
        JsonObject body = buildBody(attributes, content);
        if (body == null || !prepare(context, attributes.getItemTypeId())) {
            return;
        }
        IntelligentAccessService.getInstance().requestAsync(newContext(APPEND_PATH), body.toString(),
            response -> RunLog.i(TAG, "appendEvent result " + response.getCode()));
    }

    /**
     * Sends one event with a media file (in the background); the callback gets the answer.
     *
     * @param context context
     * @param attributes item
     * @param content fields
     * @param media media bytes
     * @param callback receives the answer, may be null
     */
    public void reportMediaEventEx(Context context, SpecificEventAttributes attributes, SpecificEventContent content,
            byte[] media, ISpecificEventReportCallback callback) {
        JsonObject body = buildBody(attributes, content);
        if (body == null || !prepare(context, attributes.getItemTypeId())) {
            return;
        }
        body.addProperty("media", Base64.getEncoder().encodeToString(media == null ? new byte[0] : media));
        IntelligentAccessService.getInstance().requestAsync(newContext(MEDIA_PATH), body.toString(), response -> {
            RunLog.i(TAG, "reportMediaEventEx result " + response.getCode());
            if (callback != null) {
                callback.onResult(response);
            }
        });
    }

    private JsonObject buildBody(SpecificEventAttributes attributes, SpecificEventContent content) {
        if (attributes == null || content == null) {
            RunLog.e(TAG, "attributes or content is null");
            return null;
        }
        JsonObject body = new JsonObject();
        body.addProperty("itemTypeId", attributes.getItemTypeId());
        body.addProperty("itemVersion", attributes.getItemVersion());
        body.addProperty("timestamp", System.currentTimeMillis());
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, Object> entry : content.getSpecificMap().entrySet()) {
            fields.add(entry.getKey(), GsonUtils.createInstanceByDefault().toJsonTree(entry.getValue()));
        }
        body.add("content", fields);
        return body;
    }

    private synchronized boolean prepare(Context context, int itemTypeId) {
        if (isAllowedToAppendEvent(context, itemTypeId) != SpecificEventReceiveType.ALLOWED) {
            RunLog.w(TAG, "event not allowed: " + itemTypeId);
            return false;
        }
        IntelligentAccessService service = IntelligentAccessService.getInstance();
        if (!service.isInit()) {
            service.init(new IntelligentAccessConf.Builder(context).setRequestGateWay(DATA_PLATFORM_GATEWAY).build());
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_DAY + itemTypeId, LocalDate.now().toString())
            .putInt(KEY_COUNT + itemTypeId, todayCount(context, itemTypeId) + 1).apply();
        return true;
    }

    private int todayCount(Context context, int itemTypeId) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (!LocalDate.now().toString().equals(sp.getString(KEY_DAY + itemTypeId, ""))) {
            return 0;
        }
        return sp.getInt(KEY_COUNT + itemTypeId, 0);
    }

    private static IntelligentAccessContext newContext(String path) {
        return new IntelligentAccessContext(new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI)
            .setRequestGateWay(GATEWAY).setPath(path));
    }
}
