/*
 * Decides which skill intents may run on the locked screen, using a table loaded from a JSON
 * asset. The table maps each skill token to a set of intent names and is filled lazily by the
 * first query that finds it empty. Each item's intent string is split on ';' and trimmed. A skill
 * whose set contains "all" accepts any intent, and a skill missing from the table accepts none.
 * The table is static, so every caller shares it.
 */
package com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.voiceui.common.util.FileUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * LockedScreenSupportedIntentsManager
 */
public class LockedScreenSupportedIntentsManager {
    /**
     * LockedScreenSupportedIntentsManager
     */
    private static final String TAG = "LockedScreenSupportedIntentsManager";
    /**
     * Separator between intent names inside one item's intent list string.
     */
    private static final String SKILLS_SPLITTER = ";";

    private static final String SUPPORTED_INTENTS_SKILLS = "supportedIntentsOfSkills.json";

    /**
     * Keyed by skill token; each value is the set of intent names allowed on the locked screen for
     * that skill.
     */
    private static final Map<String, Set<String>>
            supportedIntentsOfSkills = new HashMap<>();

    /**
     * Checks whether the intent of the skill may be executed on the locked screen.
     *
     * @param skillToken skillToken
     * @param intentName intentName
     * @return true if the skill allows all intents or this intent
     */
    public static boolean isSupportedIntent(String skillToken, String intentName) {
        // An empty table stands for not loaded, so if the asset yields no items the file is read
        // again on every query.
        if (supportedIntentsOfSkills.isEmpty()) {
            initUnlockWhiteData();
        }
        Set<String> intents = supportedIntentsOfSkills.get(skillToken);
        if (intents == null) {
            return false;
        }
        // E.g. a set {"all"} returns true for any intent, and a set {"A", "B"} returns true for
        // "B" and false for "C".
        return intents.contains("all") || intents.contains(intentName);
    }

    /**
     * initUnlockWhiteData from json
     */
    public static void initUnlockWhiteData() {
        String result = FileUtil.getContentsFromAssets(IAssistantConfig.getInstance().getAppContext(),
                SUPPORTED_INTENTS_SKILLS, "UTF-8");
        List<UnlockWhiteDataItem> jsonObject = JsonUtil.fromJsonArray(result, UnlockWhiteDataItem.class);
        MvLog.info(TAG, "assert" + jsonObject.toString());
        for (UnlockWhiteDataItem item : jsonObject) {
            String intentList = item.getIntentList();
            // A later item with the same skill token replaces the earlier set instead of merging
            // with it.
            supportedIntentsOfSkills.put(item.getSkillToken(), new HashSet<>(getIntentList(intentList)));
        }


    }

    /**
     * 获取intent列表
     *
     * @param skillIntents skillIntents
     * @return list
     */
    private static List<String> getIntentList(String skillIntents) {
        // E.g. "A; B ;C" gives ["A", "B", "C"], and an empty string gives a single empty name.
        return Arrays.stream(skillIntents.split(SKILLS_SPLITTER)).map(String::trim).collect(Collectors.toList());
    }
}
