/*
 * Gathers shared objects into static fields for the whole process: the AI SDK proxy, the text
 * recognition proxy and the UI message dispatcher at the top level, and key-value stores, thread
 * pools, handlers and the location service in nested holder classes. The JVM initializes each
 * nested class on the first access to any of its fields, so those instances are created lazily and
 * independently of one another. The single PlatformAppMgr instance only carries application
 * lifecycle hooks, and each hook only writes a log line.
 */
package com.hihonor.magicvoice.phonebase.sdkframe;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.message.KitUiMessageDispatcher;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.AiProviderProxy;
import com.hihonor.magicvoice.phonebase.storage.AppShareKvStorage;
import com.hihonor.magicvoice.phonebase.storage.AppSharePrefsKvStorage;
import com.hihonor.magicvoice.phonebase.storage.GlobalKvStorage;
import com.hihonor.magicvoice.phonebase.storage.PlatformStorageInterface;
import com.hihonor.magicvoice.phonebase.storage.SecureKvStorage;
import com.hihonor.magicvoice.phonebase.storage.StorageManager;
import com.hihonor.magicvoice.phonebase.storage.SystemKvStorage;
import com.hihonor.magicvoice.phonebase.tools.MagicVoiceThreadPool;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.tools.ScheduledThreadPool;
import com.hihonor.magicvoice.phonebase.tools.SingleThreadPool;
import com.hihonor.magicvoice.phonebase.util.LocationService;

public class PlatformAppMgr {
    private static final String TAG = "PlatformAppMgr";

    /**
     * One SDK proxy for the whole process; RecognizeProxy sends text recognition requests and
     * reads session state through it.
     */
    public static final AiProviderProxy SDK = new AiProviderProxy();

    public static final RecognizeProxy RECOGNIZE = new RecognizeProxy();

    public static final KitUiMessageDispatcher DISPATCHER = new KitUiMessageDispatcher();

    private PlatformAppMgr() {
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first loaded, which is on the first
     * call here, and JVM class initialization makes that creation happen once even under
     * concurrent calls.
     */
    public static PlatformAppMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 应用创建时调用
     * @param app application
     */
    public void onCreate(Application app) {
        // Logs the name of the process this Application runs in, looked up from the current pid.
        MvLog.info(TAG, "[platform init] onCreate " + BaseUtils.getAppNameByPid(app,
                android.os.Process.myPid()));
    }

    /**
     * 应用终止时调用
     */
    public void onTerminate() {
        MvLog.info(TAG, "[platform init] app onTerminate");
    }

    public void onConfigurationChanged(Application app) {
        MvLog.info(TAG, "[platform init] app onConfigurationChanged");
    }

    public static class Storage {

        public static final PlatformStorageInterface.Kv APP_SHARE = AppShareKvStorage.getShareStorageInstance();
        public static final PlatformStorageInterface.Kv APP_PRIVATE = AppShareKvStorage.getPrivateStorageInstance();
        public static final PlatformStorageInterface.Kv APP_SP = AppSharePrefsKvStorage.getInstance();
        public static final PlatformStorageInterface.Kv SYS_SECURE_SETTINGS = SecureKvStorage.getInstance();
        public static final PlatformStorageInterface.Kv SYS_GLOBAL_SETTINGS = GlobalKvStorage.getInstance();
        public static final PlatformStorageInterface.Kv SYS_SYSTEM_SETTINGS = SystemKvStorage.getInstance();
        public static final StorageManager MANAGER = StorageManager.getInstance();
    }

    public static class Tools {
        public static final MagicVoiceThreadPool THREAD_POOL = MultiThreadPool.getInstance();

        public static final MagicVoiceThreadPool SINGLE_THREAD_POOL = SingleThreadPool.getInstance();

        public static final ScheduledThreadPool SCHEDULED_THREAD_POOL = ScheduledThreadPool.getInstance();

        /**
         * Posts work to the main thread's looper.
         */
        public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

        private static final HandlerThread HANDLER_THREAD = new HandlerThread(TAG);

        public static final Handler COMMON_HANDLER;

        static {
            // The thread must be started before its looper exists; this start runs once, when
            // Tools is first accessed.
            HANDLER_THREAD.start();
            // If the thread is alive, getLooper waits until its looper is ready; otherwise the
            // handler falls back to the main looper, so COMMON_HANDLER is not built on the null
            // looper that getLooper returns for a dead thread.
            COMMON_HANDLER = new Handler(HANDLER_THREAD.isAlive() ? HANDLER_THREAD.getLooper() : Looper.getMainLooper());
        }
    }

    public static class State {

        public static final LocationService LOCATION = LocationService.getInstance();
    }

    private static class SingletonHolder {
        private static final PlatformAppMgr INSTANCE = new PlatformAppMgr();
    }
}
