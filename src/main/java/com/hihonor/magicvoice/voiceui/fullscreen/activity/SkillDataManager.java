/*
 * Loads the skill suggestion table and answers queries about it. loadSkills runs in the
 * background. It chooses between the cloud-cached file in files/skill_json and the bundled asset
 * by comparing the version numbers in their names, and parses the chosen file into mSkillArray.
 * Query methods call prepareSkillArray, which waits up to one second on mLoadingLock if loading
 * has not finished. loadSuggestionItem filters the categories by support and caches one shuffled
 * list of items.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.activity;

import android.content.Context;
import android.content.res.AssetManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.ListUtils;
import com.hihonor.magicvoice.common.util.MvIoUtils;
import com.hihonor.magicvoice.common.util.Singletons;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.util.SmartMediaUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Json解析文件表
 */
public class SkillDataManager implements Singletons.IRecyclableSingleton {
    private static final String TAG = "SkillDataManager";

    private static final String SKILL_SUGGESTION_VERSION = "skill_suggestion_version";

    public static SkillDataManager getInstance() {
        return Singletons.of(SkillDataManager.class);
    }

    /**
     * Null until loadSkills finishes. Afterwards it is never null, because failures leave an empty
     * array in place.
     */
    private volatile SkillJson[] mSkillArray;
    private volatile SkillJsonBean skillJsonBean;
    private final Object mLoadingLock = new Object();
    /**
     * Filled once by loadSuggestionItem. Callers receive this same list object, not a copy.
     */
    private ArrayList<ListSkillItem> mSuggestionSkills = new ArrayList<>();

    @Override
    public boolean canRecycle(String clazzName) {
        MvLog.debug(TAG, "%s not need recycle lifecycle process", clazzName);
        return false;
    }

    /**
     * 后台加载Sugguestion skill数据
     */
    public void loadSkills() {
        long start = System.currentTimeMillis();

        try {
            Context context = IAssistantConfig.getInstance().getAppContext();
            // Uses the first listed name. With no file, fileName stays empty and the path points
            // at the directory itself, so dataSelection falls back to the asset.
            String filePath = context.getFilesDir().getCanonicalPath() + "/skill_json";
            String fileName = "";
            File skillJsonFile = new File(filePath);
            if (skillJsonFile.exists()) {
                String[] childrenFileNames = skillJsonFile.list();
                if (childrenFileNames.length > 0) {
                    fileName = childrenFileNames[0];
                }
            }
            dataSelection(context, fileName);
        } catch (Exception e) {
            MvLog.warn(TAG, "init skill datas error", e);
        }

        // Guarantees that waiters woken below see a non-null array even when loading threw.
        if (mSkillArray == null) {
            mSkillArray = new SkillJson[] {};
        }

        // Wakes any prepareSkillArray caller blocked in wait.
        synchronized (mLoadingLock) {
            MvLog.debug(TAG, "load notifyAll");
            mLoadingLock.notifyAll();
        }

        long end = System.currentTimeMillis();
        MvLog.info(TAG, "load all consume:%s", end - start);
    }

    /**
     * Throws if there is no asset under skill_suggestion/, or if a version suffix is not a valid
     * float, such as a leftover temp.json becoming "temp". loadSkills catches this. The chosen
     * JSON's version is saved for CloudManager's next request.
     */
    private void dataSelection(Context context, String fileName) throws IOException {
        String jsonString;
        String filePath = context.getFilesDir().getCanonicalPath() + "/skill_json/" + fileName;
        AssetManager assetManager = context.getAssets();
        String[] jsonFile = assetManager.list("skill_suggestion/");

        if (StringUtils.isEmpty(MvIoUtils.readAllFromFile(filePath))) {
            MvLog.debug(TAG, "No json file in data");
            jsonString = MvIoUtils.readAllFromAsset(context, "skill_suggestion/" + jsonFile[0]);
        } else {
            // Strips the prefix and the .json extension to get the version, so
            // all_skill_item2.0.json gives 2.0.
            String dataVersion = fileName.replaceAll("all_skill_item", "").replaceFirst("\\.json", "");
            if (!StringUtils.isEmpty(dataVersion)) {
                float dataVersionNumber = Float.parseFloat(dataVersion);
                String assetsVersion = jsonFile[0].replaceAll("all_skill_item", "")
                        .replaceFirst("\\.json", "");
                float assetsVersionNumber = Float.parseFloat(assetsVersion);
                // On a tie the bundled asset wins. Example: asset 1.5 and data 2.0 reads the data
                // file, while asset 2.0 and data 2.0 reads the asset.
                if (assetsVersionNumber >= dataVersionNumber) {
                    jsonString = MvIoUtils.readAllFromAsset(context, "skill_suggestion/" + jsonFile[0]);
                    MvLog.debug(TAG, "Read assets json");
                } else {
                    MvLog.debug(TAG, "Read data json");
                    jsonString = MvIoUtils.readAllFromFile(filePath);
                }
            } else {
                MvLog.debug(TAG, "Read assets json");
                jsonString = MvIoUtils.readAllFromAsset(context, "skill_suggestion/" + jsonFile[0]);
            }
        }

        skillJsonBean = GsonUtils.toBean(jsonString, SkillJsonBean.class);
        mSkillArray = skillJsonBean.getSkills();

        SkillVersionStorageMgr.SKILL.putFloat(SKILL_SUGGESTION_VERSION, skillJsonBean.getVersion());
    }

    /**
     * 获取数据中转
     */
    public SkillJson[] prepareSkillArray() {
        // Waits at most 1000 ms and then returns whatever is set, which may still be null. Callers
        // check for null.
        if (mSkillArray == null) {
            MvLog.info(TAG, "prepareSkillArray not ready");
            synchronized (mLoadingLock) {
                try {
                    MvLog.info(TAG, "prepareSkillArray wait loading");
                    mLoadingLock.wait(1000);
                } catch (InterruptedException e) {
                    // no special process is needed when thread is interrupted
                }
            }
        }
        return mSkillArray;
    }

    /**
     * 根据类型获取数据
     */
    public List<ListSkillItem> getSkillByType(String type) {
        SkillJson[] skillJsonArray = prepareSkillArray();
        if (skillJsonArray != null) {
            for (SkillJson json : skillJsonArray) {
                if (StringUtils.equals(json.getSkillType(), type)) {
                    return json.getSkillItems();
                }
            }
        }

        MvLog.info(TAG, "getSkillByType:%s, not found", type);
        return ListUtils.empty();
    }

    /**
     * 返回支持的技能type
     *
     * @return type列表
     */
    public List<String> getSupportedSkillTypes() {
        SkillJson[] skillJsonArray = prepareSkillArray();
        List<String> types = new ArrayList<>();
        if (skillJsonArray != null) {
            for (SkillJson json : skillJsonArray) {
                boolean isSupport = true;

                // This type is offered only when SmartMediaUtil reports cloud support. Every type
                // also needs its own support flag set.
                if ("DIAGLOG_INTO_PIECES".equals(json.getSkillType())) {
                    isSupport = SmartMediaUtil.isCloudSupportDialogPieces();
                }

                if (json.isSupport() && isSupport) {
                    types.add(json.getSkillType());
                }
            }
        }
        return types;
    }

    /**
     * 加载搜索建议界面数据
     *
     * @return 技能建议数据列表
     */
    public ArrayList<ListSkillItem> loadSuggestionItem() {
        // Once the list is non-empty it is reused without reshuffling. If no items are found the
        // cache stays empty, and the next call rebuilds it.
        if (!mSuggestionSkills.isEmpty()) {
            MvLog.debug(TAG, "loadSuggestionItem, use cache");
            return mSuggestionSkills;
        }

        SkillJson[] skillJsonArray = prepareSkillArray();
        List<String> supportedTypes = getSupportedSkillTypes();

        if (skillJsonArray != null) {
            for (int i = 0; i < skillJsonArray.length; i++) {
                if (skillJsonArray[i].getSkillItems() != null
                    && supportedTypes.contains(skillJsonArray[i].getSkillType())) {
                    addSuggestionItem(skillJsonArray, i, mSuggestionSkills);
                }
            }
            // Shuffled once when the cache is filled, so the order stays stable until the process
            // restarts.
            Collections.shuffle(mSuggestionSkills);
        }
        return mSuggestionSkills;
    }

    /**
     * A NullPointerException, for example from a null skill type, is caught and logged. That
     * entry's items are then left out, but the loop in the caller keeps going.
     */
    private void addSuggestionItem(SkillJson[] skillJsonArray, int index, ArrayList<ListSkillItem> suggestionSkills) {
        try {
            if (SmartMediaUtil.isCloudSupportDialogPieces() &&
                skillJsonArray[index].getSkillType().equals("DIAGLOG_INTO_PIECES")) {
                suggestionSkills.addAll(skillJsonArray[index].getSkillItems());
            } else {
                suggestionSkills.addAll(skillJsonArray[index].getSkillItems());
            }
        } catch (NullPointerException e) {
            MvLog.error(TAG, "addSuggestionItem fail");
        }
    }
}
