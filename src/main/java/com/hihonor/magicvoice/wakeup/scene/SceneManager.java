/*
 * Chooses one of three scene names and passes it to the audio framework as a multicmd_scene
 * parameter. While priorityScene holds one of the three known names it overrides everything.
 * Otherwise PC office wins when PC mode is on and the platform is Kirin, then drive mode, then
 * plain wakeup. switchScene recomputes and applies the scene each time it is called. Nothing is
 * sent when the context is null or the wakeup switch is off.
 */
package com.hihonor.magicvoice.wakeup.scene;

import android.content.Context;
import android.media.AudioManager;

import com.hihonor.magicvoice.wakeup.storage.SwitchManager;
import com.hihonor.magicvoice.wakeup.util.DeviceUtil;
import com.hihonor.magicvoice.wakeup.util.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * 场景管理
 */
public class SceneManager {

    private static final String TAG = "SceneManager";

    public static final String WAKE_UP = "wakeup";

    public static final String DRIVE_MODE = "drivemode";

    public static final String PC_OFFICE = "pcoffice";

    private static final String AUDIO_PARAM_MULTI_CMD_SCENE = "multicmd_scene=";

    /**
     * Empty by default, so chooseScene decides until a known name is set; setting any unknown
     * string, including empty or null, returns the decision to chooseScene.
     */
    private String priorityScene = "";

    private SceneManager() {
    }

    public static SceneManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 设置优先级最高的场景
     *
     * @param context 上下文
     * @param scene 场景
     */
    public void setPriorityScene(Context context, String scene) {
        Logger.info(TAG, "setPriorityScene: " + scene);
        // Stored before switchScene so the new priority applies at once.
        this.priorityScene = scene;

        switchScene(context);
    }

    /**
     * 切换场景任务
     *
     * @param context 上下文
     */
    public void switchScene(Context context) {
        String scene = getScene();
        setScene(context, scene);
    }

    /**
     * 从多个场景中选择当前场景
     *
     * @return 场景结果
     */
    public String getScene() {
        List<String> sceneList = Arrays.asList(WAKE_UP, DRIVE_MODE, PC_OFFICE);
        String scene = priorityScene;
        // Example: priorityScene "drivemode" is returned even when PC mode is on, while "foo" or
        // null falls through to chooseScene.
        if (!sceneList.contains(scene)) {
            return chooseScene();
        }

        return scene;
    }

    private String chooseScene() {
        // The order of checks sets precedence: PC office beats drive mode, and wakeup is the
        // fallback when neither is on.
        if (SwitchManager.getInstance().isPcModeOn() && DeviceUtil.isKirinPlatform()) {
            return PC_OFFICE;
        }
        if (SwitchManager.getInstance().isDriveModeOn()) {
            return DRIVE_MODE;
        }

        return WAKE_UP;
    }

    private void setScene(Context context, String scene) {
        if (context == null) {
            Logger.error(TAG, "null context");
            return;
        }
        if (!SwitchManager.getInstance().isWakeupOn()) {
            Logger.error(TAG, "wakeup is disabled");
            return;
        }
        // Example: scene "pcoffice" produces "multicmd_scene=pcoffice", the key=value form
        // setParameters takes.
        String sceneState = AUDIO_PARAM_MULTI_CMD_SCENE + scene;
        Logger.info(TAG, "setScene: " + sceneState);
        Object object = context.getSystemService(Context.AUDIO_SERVICE);
        // If the service lookup does not yield an AudioManager, the scene is not applied and
        // nothing is logged.
        if (object instanceof AudioManager) {
            AudioManager audioManager = (AudioManager) object;
            audioManager.setParameters(sceneState);
        }
    }

    private static class SingletonHolder {
        private static final SceneManager INSTANCE = new SceneManager();
    }
}
