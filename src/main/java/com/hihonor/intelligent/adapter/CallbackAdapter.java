/*
 * Adapts an OkHttp Callback to an EventListener. Transport failures, non-2xx HTTP statuses,
 * unreadable bodies and JSON that fails to parse become onError calls with a numeric code (1, 2 or
 * 4). A body parsed by Gson into the given result class whose code is the string "0" goes to
 * onEvent. With no listener, each outcome is only logged. A non-successful HTTP response is also
 * passed to ClearTokenUtil after its error is reported.
 */
package com.hihonor.intelligent.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.tts.impl.SpeechSynthesizerImpl;
import com.hihonor.intelligent.util.ClearTokenUtil;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 功能描述：callback适配-处理正常响应和异常情况
 *
 * @param <CLASST> 泛型
 */
public class CallbackAdapter<CLASST extends ExecuteResult> implements Callback {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechSynthesizerImpl.class);
    /**
     * Shared by every error message, e.g. format(ERROR_CODE_FORMAT, 401, "Unauthorized") gives
     * "error code: 401 , Unauthorized".
     */
    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";

    /**
     * 回调
     */
    private EventListener<CLASST> listener;

    /**
     * 转换类
     */
    private Class<CLASST> classOfT;

    /**
     * 构造方法
     *
     * @param listener 监听器
     * @param classOfT 转换类
     */
    public CallbackAdapter(EventListener<CLASST> listener, Class<CLASST> classOfT) {
        this.listener = listener;
        this.classOfT = classOfT;
    }

    /**
     * http连接失败
     *
     * @param call okhttp3对象
     * @param e    异常
     */
    @Override
    public void onFailure(Call call, IOException e) {
        // A failed connection or an I/O error during the call is reported as listener code 1, and
        // the same 1 is written into the message text.
        onError(1,
                String.format(Locale.ROOT, ERROR_CODE_FORMAT, 1, e.getMessage()));
    }

    /**
     * 连接成功，处理返回编码和数据参数
     *
     * @param call     okhttp3对象
     * @param response 返回参数
     * @throws IOException 错误
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // isSuccessful means a 2xx status. A 401, for example, reaches the listener as code 1 with
        // the text "error code: 401 , Unauthorized", so the HTTP status appears only inside the
        // message.
        if (!response.isSuccessful()) {
            onError(1,
                    String.format(Locale.ROOT, ERROR_CODE_FORMAT, response.code(), response.message()));
            // 清楚鉴权信息
            ClearTokenUtil.clearToken(response);
            // Returns before the body is read, so a failed status never reaches Gson or onEvent.
            return;
        }
        try {
            // OkHttp's string() reads the whole body once and closes it, so the body cannot be
            // read again later in this method.
            String jsonStr = response.body().string();
            // json转换为class，并判断数据
            CLASST executeResult = new Gson().fromJson(jsonStr, classOfT);

            // Comparing in the "0".equals order means a missing code does not throw; it takes the
            // error path with "null" in the text. Any code other than "0" is a service-level
            // failure and is reported as listener code 2.
            if (!"0".equals(executeResult.getCode())) {
                onError(2, String.format(Locale.ROOT,
                        ERROR_CODE_FORMAT, executeResult.getCode(), executeResult.getMessage()));
                return;
            }
            onEvent(executeResult);
        } catch (IOException e) {
            // An I/O error while reading the body is treated like a connection failure and
            // reported as code 1.
            onError(1, String.format(Locale.ROOT, ERROR_CODE_FORMAT, 1, e.getMessage()));
        } catch (JsonSyntaxException e) {
            // Malformed JSON is reported as code 4.
            onError(4,
                    String.format(Locale.ROOT, ERROR_CODE_FORMAT, 4, e.getMessage()));
        }
    }

    /**
     * 错误情况回调
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    private void onError(int errorCode, String message) {
        // With no listener, the error is only logged, so the caller gets no signal.
        if (listener != null) {
            listener.onError(errorCode, message);
        } else {
            LOG.error("listener is null when execute onError:"
                    + String.format(Locale.ROOT, ERROR_CODE_FORMAT, errorCode, message));
        }
    }

    /**
     * 正常情况回调
     *
     * @param executeResult 回调结果，自定义类
     */
    private void onEvent(CLASST executeResult) {
        // With no listener, a successful result is only logged, together with its code and
        // message.
        if (listener != null) {
            listener.onEvent(executeResult);
        } else {
            String message = "listener is null when execute onEvent:"
                    + String.format(Locale.ROOT, ERROR_CODE_FORMAT, executeResult.getCode(), executeResult.getMessage());
            LOG.error(message);
        }
    }
}
