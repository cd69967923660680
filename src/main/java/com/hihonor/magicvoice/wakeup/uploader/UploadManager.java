package com.hihonor.magicvoice.wakeup.uploader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hihonor.magicvoice.wakeup.data2cloud.Data2Cloud;
import com.hihonor.magicvoice.wakeup.data2cloud.PolicyService;
import com.hihonor.magicvoice.wakeup.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Collection and upload of wakeup data for the user-experience plan. While enabled it keeps the
 * engines' wakeup and enrollment reports, and an upload request arms the upload policy, which
 * sends the cached wakeup audio once the device is idle, charging and on Wi-Fi.
 */
public class UploadManager {
    private static final String TAG = "UploadManager";

    private static final String PREFS_NAME = "wakeup_upload";

    private static final String KEY_ENABLED = "upload_enabled";

    private static final int MAX_REPORTS = 50;

    private static final int UPLOAD_SUCCESS = 0;

    private final Object lock = new Object();

    private final List<String> reports = new ArrayList<>();

    private final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();

    private Context appContext;

    private volatile boolean isEnabled = false;

    private volatile boolean isUploading = false;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads the stored switch. Later calls only refresh the context.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        isEnabled = getPrefs(appContext).getBoolean(KEY_ENABLED, false);
        Logger.info(TAG, "init, enabled: " + isEnabled);
    }

    /**
     * Turns collection on and keeps the switch.
     */
    public void enable(Context context) {
        setEnabled(context, true);
    }

    /**
     * Turns collection off: kept reports are dropped and a pending or running upload is stopped.
     */
    public void disable(Context context) {
        setEnabled(context, false);
        synchronized (lock) {
            reports.clear();
        }
        if (context != null) {
            Data2Cloud.getInstance().setCancelFlag(true);
            PolicyService.unRegisterPolicy(context.getApplicationContext());
        }
        isUploading = false;
    }

    private void setEnabled(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        isEnabled = enabled;
        getPrefs(appContext).edit().putBoolean(KEY_ENABLED, enabled).apply();
        Logger.info(TAG, "upload enabled: " + enabled);
    }

    /**
     * Asks for an upload of the cached wakeup audio. It starts when the upload policy allows, and
     * only one runs at a time.
     */
    public void startUploadPcm(Context context) {
        if (context == null || !isEnabled) {
            Logger.info(TAG, "startUploadPcm skipped, enabled: " + isEnabled);
            return;
        }
        synchronized (lock) {
            if (isUploading) {
                Logger.info(TAG, "upload already pending");
                return;
            }
            isUploading = true;
        }
        final Context uploadContext = context.getApplicationContext();
        PolicyService.registerPolicy(uploadContext, new PolicyService.PolicyCallback() {
            @Override
            public void start() {
                uploadExecutor.execute(() -> {
                    Data2Cloud.getInstance().uploadDataToCloud(uploadContext);
                    onUploadResult(UPLOAD_SUCCESS);
                });
            }

            @Override
            public void stop() {
                uploadExecutor.execute(() -> {
                    Data2Cloud.getInstance().setCancelFlag(true);
                    PolicyService.unRegisterPolicy(uploadContext);
                    isUploading = false;
                });
            }
        });
    }

    /**
     * End of an upload. The reports it carried are dropped on success and kept otherwise.
     *
     * @param result 0 for success
     */
    public void onUploadResult(int result) {
        Logger.info(TAG, "onUploadResult " + result);
        synchronized (lock) {
            isUploading = false;
            if (result == UPLOAD_SUCCESS) {
                reports.clear();
            }
        }
    }

    /**
     * Keeps an engine report while collection is on; the oldest is dropped past the limit.
     */
    public void onReport(Context context, String info) {
        if (!isEnabled || TextUtils.isEmpty(info)) {
            return;
        }
        synchronized (lock) {
            reports.add(info);
            if (reports.size() > MAX_REPORTS) {
                reports.remove(0);
            }
        }
    }

    /**
     * @return the kept reports, oldest first
     */
    public List<String> getReports() {
        synchronized (lock) {
            return new ArrayList<>(reports);
        }
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static class SingletonHolder {
        private static final UploadManager INSTANCE = new UploadManager();
    }
}
