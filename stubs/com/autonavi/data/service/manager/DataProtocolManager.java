// Stand-in for the Amap (Gaode) data-service SDK's com.autonavi.data.service.manager.DataProtocolManager,
// which no registry serves. The real SDK binds to the Amap app's data service; this one connects when the
// Amap app (com.autonavi.minimap) is installed, records every request it is given (models turned into JSON
// through their json annotations) and answers each with code 10000.
package com.autonavi.data.service.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.autonavi.data.service.api.IProtocolCallBack;
import com.autonavi.data.service.api.IProtocolMessageCallback;
import com.autonavi.data.service.api.IServiceAPI;
import com.autonavi.data.service.connector.IServiceListener;
import com.autonavi.data.service.json.JsonFieldAnnotation;
import com.autonavi.data.service.json.JsonListFiledAnnotation;
import com.autonavi.data.service.json.JsonObjectFiledAnnotation;
import com.autonavi.data.service.model.PoiModel;
import com.autonavi.data.service.model.RequestRouteModel;
import com.autonavi.data.service.model.RoutePlanModel;
import com.autonavi.data.service.model.RouteRideNaviModel;
import com.autonavi.data.service.model.VoiceQueryModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connection to the map app's data service and the requests sent over it.
 */
public final class DataProtocolManager {
    /**
     * Package of the map app this SDK talks to.
     */
    public static final String AMAP_PACKAGE = "com.autonavi.minimap";

    private static final String TAG = "DataProtocolManager";

    private static final String CODE_OK = "10000";

    private static final DataProtocolManager INSTANCE = new DataProtocolManager();

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final Handler handler = new Handler(Looper.getMainLooper());

    private volatile boolean isConnected;

    private IServiceListener serviceListener;

    private IProtocolMessageCallback messageCallback;

    private final IServiceAPI serviceApi = new IServiceAPI() {
        @Override
        public void startNavi(IProtocolCallBack callBack) {
            record("startNavi", null, callBack);
        }

        @Override
        public void exitNavi(IProtocolCallBack callBack) {
            record("exitNavi", null, callBack);
        }

        @Override
        public void requestRoute(RequestRouteModel model, IProtocolCallBack callBack) {
            record("requestRoute", toJson(model), callBack);
        }

        @Override
        public void requestRoutePlan(RoutePlanModel model, IProtocolCallBack callBack) {
            record("requestRoutePlan", toJson(model), callBack);
        }

        @Override
        public void requestRouteFootNavi(PoiModel endPoi, IProtocolCallBack callBack) {
            record("requestRouteFootNavi", toJson(endPoi), callBack);
        }

        @Override
        public void requestRouteRideNavi(RouteRideNaviModel model, IProtocolCallBack callBack) {
            record("requestRouteRideNavi", toJson(model), callBack);
        }

        @Override
        public void execVoiceQuery(VoiceQueryModel model, IProtocolCallBack callBack) {
            record("execVoiceQuery", toJson(model), callBack);
        }

        @Override
        public void searchBusLine(String lineName, String cityName, IProtocolCallBack callBack) {
            record("searchBusLine", lineName + "@" + cityName, callBack);
        }

        @Override
        public void searchSubwayLine(String cityName, IProtocolCallBack callBack) {
            record("searchSubwayLine", cityName, callBack);
        }

        @Override
        public void searchAlong(int type, IProtocolCallBack callBack) {
            record("searchAlong", String.valueOf(type), callBack);
        }

        @Override
        public void operateMap(int scaleLevel, IProtocolCallBack callBack) {
            record("operateMap", String.valueOf(scaleLevel), callBack);
        }

        @Override
        public void setRouteParams(int preference, IProtocolCallBack callBack) {
            record("setRouteParams", String.valueOf(preference), callBack);
        }

        @Override
        public void setTraffic(boolean isShow, IProtocolCallBack callBack) {
            record("setTraffic", String.valueOf(isShow), callBack);
        }

        @Override
        public void previewMap(boolean isPreview, IProtocolCallBack callBack) {
            record("previewMap", String.valueOf(isPreview), callBack);
        }

        @Override
        public void getAmapStatus(IProtocolCallBack callBack) {
            record("getAmapStatus", null, callBack);
        }
    };

    private DataProtocolManager() {
    }

    public static DataProtocolManager getInstance() {
        return INSTANCE;
    }

    /**
     * Connects to the map app's data service; the listener hears of it on the main thread. Nothing
     * connects when the map app is not installed.
     *
     * @param context any context
     */
    public void init(Context context) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(AMAP_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (!installed) {
            Log.w(TAG, "map app not installed");
            return;
        }
        isConnected = true;
        handler.post(() -> {
            if (serviceListener != null) {
                serviceListener.onServiceConnected();
            }
            if (messageCallback != null) {
                messageCallback.onProtocolMessageCallback("{\"function\":\"amap_available\",\"data\":{\"status\":1}}");
            }
        });
    }

    /**
     * Drops the connection.
     *
     * @param context any context
     */
    public void destory(Context context) {
        if (!isConnected) {
            return;
        }
        isConnected = false;
        IServiceListener listener = serviceListener;
        if (listener != null) {
            handler.post(listener::onServiceDisconnected);
        }
    }

    public boolean isServiceConnected() {
        return isConnected;
    }

    public void setIServiceListener(IServiceListener listener) {
        this.serviceListener = listener;
    }

    public void setProtocolMessageCallback(IProtocolMessageCallback callback) {
        this.messageCallback = callback;
    }

    public IServiceAPI getServiceAPI() {
        return serviceApi;
    }

    /**
     * The requests sent so far, each as "name" or "name:argument".
     *
     * @return a copy of the request log
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Forgets the request log and the connection.
     */
    public void reset() {
        requests.clear();
        isConnected = false;
        serviceListener = null;
        messageCallback = null;
    }

    private void record(String name, String argument, IProtocolCallBack callBack) {
        requests.add(argument == null ? name : name + ":" + argument);
        if (callBack == null) {
            return;
        }
        String answer = isConnected ? "{\"code\":\"" + CODE_OK + "\"}" : "{\"code\":\"9004\"}";
        handler.post(() -> callBack.onJSONResult(0, answer));
    }

    /**
     * Writes the annotated fields of a model (and of the models and lists it holds) as JSON.
     */
    static String toJson(Object model) {
        try {
            Object json = toJsonValue(model);
            return json == null ? "null" : json.toString();
        } catch (JSONException | IllegalAccessException e) {
            Log.e(TAG, "toJson", e);
            return "{}";
        }
    }

    private static Object toJsonValue(Object model) throws JSONException, IllegalAccessException {
        if (model == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (Field field : model.getClass().getFields()) {
            Object value = field.get(model);
            JsonFieldAnnotation plain = field.getAnnotation(JsonFieldAnnotation.class);
            JsonObjectFiledAnnotation object = field.getAnnotation(JsonObjectFiledAnnotation.class);
            JsonListFiledAnnotation list = field.getAnnotation(JsonListFiledAnnotation.class);
            if (plain != null) {
                json.put(plain.jsonFieldKey(), value);
            } else if (object != null) {
                json.put(object.jsonObjectFieldKey(), toJsonValue(value));
            } else if (list != null && value instanceof List) {
                JSONArray array = new JSONArray();
                for (Object item : (List<?>) value) {
                    array.put(toJsonValue(item));
                }
                json.put(list.jsonListFieldKey(), array);
            }
        }
        return json;
    }
}
