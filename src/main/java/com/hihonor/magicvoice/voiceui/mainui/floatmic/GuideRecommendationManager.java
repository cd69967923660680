/*
 * Picks up to three guide tip strings for the app in front, using data loaded once from
 * recommendation.json when the singleton is built. The data maps package names to categories and
 * categories to tip arrays, and holds four rule lists. A lookup resolves the package's category,
 * or falls back to KEY_NONSUPPORT when it has none. It then drops tips that rules mark as needing
 * something the device lacks, retries with the KEY_NONSUPPORT tips if nothing is left, and draws
 * three at random. Each lookup overwrites mPackageName, which getCurrentTopActivityPackageName
 * later reads, and separate checks report whether drive mode or PC cast mode rules out the guide
 * card.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.VoiceTelephoneManager;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.CmdConfigParser;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideRecommendationManager {
    /**
     * key of apps without their own recommendation category
     */
    public static final String KEY_NONSUPPORT = "nonsupport";

    /**
     * key of keyguard
     */
    public static final String KEY_KEYGUARD = "keyguard";

    private static final String TAG = "GuideRecommendationManager";
    private static final int DEFAULT_MAP_CAPACITY = 16;
    private static final int DEFAULT_LIST_CAPACITY = 10;
    /**
     * Upper bound on returned tips; a filtered array shorter than this is returned whole, in
     * config order, with no random draw.
     */
    private static final int MAX_SHOW_NUM = 3;
    private static final int TONY_CUSTOM_TIPS_SIZE_INVALID = 2;

    private static final String PATH = "recommendation/recommendation.json";

    /**
     * Keys are package names as returned by PackageUtil.getCurrentPackageName at load time; a
     * package listed under two categories keeps only the later one.
     */
    private HashMap<String, String> mGuideRecommendationMap = new HashMap<>(DEFAULT_MAP_CAPACITY);
    /**
     * A category appearing twice in the config keeps only the tips of its later entry.
     */
    private HashMap<String, String[]> mRecommendationResMap = new HashMap<>(DEFAULT_MAP_CAPACITY);
    /**
     * Each of these four lists is consulted only when its device condition fails, except
     * mDriveModelRules, which filters whenever a rule matches.
     */
    private ArrayList<Rule> mContentSensorRules = new ArrayList<>(DEFAULT_LIST_CAPACITY);
    private ArrayList<Rule> mDriveModelRules = new ArrayList<>(DEFAULT_LIST_CAPACITY);
    private ArrayList<Rule> mCanCallRules = new ArrayList<>(DEFAULT_LIST_CAPACITY);
    private ArrayList<String> mTonyCustomTips = new ArrayList<>(DEFAULT_LIST_CAPACITY);
    private ArrayList<Rule> mSupportHiVisionRules = new ArrayList<>(DEFAULT_LIST_CAPACITY);
    /**
     * Null until the first lookup.
     */
    private String mPackageName;

    /**
     * Loading runs here exactly once; if it fails, the maps stay empty and every lookup yields an
     * empty list.
     */
    private GuideRecommendationManager() {
        initJsonData();
    }

    /**
     * singleton of GuideRecommendationManager
     *
     * @return singleton
     */
    static GuideRecommendationManager getInstance() {
        // The holder class is initialised on first access, so the config is parsed lazily and only
        // once, under the JVM's class-initialisation lock.
        return GuideRecommendationManagerHolder.instance;
    }

    /**
     * Get the current guiding recommendation tips.
     *
     * @return current guiding recommendation tips.
     */
    public List<String> getGuideRecommendationTips() {
        return getGuideRecommendationTips(DmVaUtils.getTopActivityPackageNameExcludeHiVoice());
    }

    /**
     * Get the tips for the given package.
     *
     * @param packageName activity package name.
     * @return tips for the package.
     */
    public List<String> getGuideRecommendationTips(String packageName) {
        // Stored before the category check so the field tracks the last lookup; it is replaced by
        // KEY_NONSUPPORT when the package has no category.
        mPackageName = packageName;
        String regimentation;
        regimentation = mGuideRecommendationMap.get(packageName);
        MvLog.info(TAG, "current top package name: " + packageName + ", regimentation: " + regimentation);
        // Covers both an unknown package and a null package, since HashMap.get returns null for
        // either here.
        if (TextUtils.isEmpty(regimentation)) {
            MvLog.info(TAG, "current top activity is null");
            mPackageName = KEY_NONSUPPORT;
            regimentation = KEY_NONSUPPORT;
        }

        String[] tipsResIdArrays = mRecommendationResMap.get(regimentation);
        MvLog.debug(TAG, "regimentationTips: " + Arrays.toString(tipsResIdArrays));

        tipsResIdArrays = filterTipsByRules(mPackageName, tipsResIdArrays);
        MvLog.debug(TAG, "filteredRegimentationTips: " + Arrays.toString(tipsResIdArrays));

        // Example: a category whose two tips are both removed falls back to the KEY_NONSUPPORT
        // tips. These are filtered with KEY_NONSUPPORT as the package, so only rules naming that
        // key or "*" apply, while mPackageName keeps the original package.
        if (tipsResIdArrays.length < 1) {
            if (!KEY_NONSUPPORT.equals(regimentation)) {
                tipsResIdArrays = filterTipsByRules(KEY_NONSUPPORT, mRecommendationResMap.get(KEY_NONSUPPORT));
            } else {
                MvLog.warn(TAG, "default tips all filtered!");
            }
        }

        // Never more than three entries; may be empty if even the default tips are all filtered.
        List<String> tipsResIdRandoms = getThreeTipsRandom(tipsResIdArrays);
        MvLog.info(TAG, "tipsResIdRandoms =" + tipsResIdRandoms.toString());
        return tipsResIdRandoms;
    }

    /**
     * Returns an empty array for a null input, so callers never see null.
     */
    private String[] filterTipsByRules(String packageName, String[] regimentationTips) {
        MvLog.info(TAG, "enter filterTipsByRules");
        if (regimentationTips == null) {
            return new String[0];
        }
        ArrayList<String> filteredTips = new ArrayList<>(DEFAULT_LIST_CAPACITY);

        // Device state is read once per call rather than once per tip.
        boolean isSensorRunning = PackageUtil.isContentSensorPkgForVaExist();
        boolean isCanCal = VoiceTelephoneManager.getInstance().isSupportSimCard();
        boolean isHiVisionSupported = PackageUtil.isAppInstalled(
                IAssistantConfig.getInstance().getAppContext(), "com.hihonor.scanner");

        // Checks run in order and stop at the first that removes the tip, so only one reason is
        // logged. For example, with no SIM support, a tip matching both a canCall rule and a
        // hiVision rule is logged as a canCall removal.
        for (String tip : regimentationTips) {
            if (!isSensorRunning && needFilteredByRule(packageName, tip, mContentSensorRules)) {
                MvLog.info(TAG, "filtered by content sensor rule!");
            } else if (needFilteredByRule(packageName, tip, mDriveModelRules)) {
                MvLog.info(TAG, "filtered by drive mode rule!");
            } else if (!isCanCal && needFilteredByRule(packageName, tip, mCanCallRules)) {
                MvLog.info(TAG, "filtered by can call rule!");
            } else if (!isHiVisionSupported && needFilteredByRule(packageName, tip, mSupportHiVisionRules)) {
                MvLog.info(TAG, "filtered by support hivision rule!");
            } else if (!IaUtils.isEmuiEleven() && TextUtils.equals(tip,
                    IAssistantConfig.getInstance().getAppContext().getResources()
                            .getString(R.string.subtitle_help_title))) {
                MvLog.debug(TAG, "below 11.0 not support AI!");
            } else {
                filteredTips.add(tip);
            }
        }

        return filteredTips.toArray(new String[filteredTips.size()]);
    }

    /**
     * A rule matches only when both of its lists are present and each contains the value or "*". A
     * rule whose tips list is null, for example packages ["*"] with no tips, never matches.
     */
    private boolean needFilteredByRule(String packageName, String tip, ArrayList<Rule> rules) {
        for (Rule rule : rules) {
            if (((rule.packages != null) && (rule.packages.contains(packageName) || rule.packages.contains("*")))
                    && ((rule.tips != null) && (rule.tips.contains(tip) || rule.tips.contains("*")))) {
                MvLog.debug(TAG, "filtered pkgName: " + packageName + ", tips: " + tip);
                return true;
            }
        }
        return false;
    }

    /**
     * Callers always pass a non-null array, because filterTipsByRules never returns null.
     */
    private List<String> getThreeTipsRandom(String[] tipsArray) {
        if (tipsArray.length < MAX_SHOW_NUM) {
            MvLog.debug(TAG, "getThreeTipsRandom input is null or length less than 3");
            // Arrays.asList gives a fixed-size view backed by the array, not a copy.
            return Arrays.asList(tipsArray);
        }

        List<Integer> randomNums = new ArrayList<>(MAX_SHOW_NUM);
        Set<Integer> mSet = new HashSet<>(DEFAULT_MAP_CAPACITY);
        SecureRandom mRandom = new SecureRandom();
        int num;
        // Rejection sampling: a repeated index is discarded and redrawn. The loop ends because the
        // array has at least three entries, and the result keeps draw order.
        while (mSet.size() < MAX_SHOW_NUM) {
            num = mRandom.nextInt(tipsArray.length);
            if (!mSet.contains(num)) {
                randomNums.add(num);
                mSet.add(num);
            }
        }
        ArrayList<String> randomTips = new ArrayList<>(DEFAULT_LIST_CAPACITY);
        for (Integer i : randomNums) {
            randomTips.add(tipsArray[i]);
        }

        return randomTips;
    }

    /**
     * Get the package name used for the last tips lookup.
     *
     * @return that package name, or KEY_NONSUPPORT if it is not in the recommendation configuration
     */
    public String getCurrentTopActivityPackageName() {
        return mPackageName;
    }

    private void initJsonData() {
        // A null result leaves all maps and rule lists empty.
        JSONObject jsonObject = CmdConfigParser.getJson(PATH, new Bundle());
        if (jsonObject == null) {
            return;
        }

        JSONArray recommendation;
        MvLog.debug(TAG, "initJsonData jsonObject: " + jsonObject);
        // A missing top-level key aborts the rest: without "recommendation", neither rules nor
        // custom tips load; without "rules", custom tips are skipped. Errors inside each parse
        // method are caught there and do not stop the later ones.
        try {
            recommendation = jsonObject.getJSONArray("recommendation");
            MvLog.debug(TAG, "initJsonData recommendation: " + recommendation);
            parseRecommendation(recommendation);
            parseRules(jsonObject.getJSONObject("rules"));
            parseCustoms(jsonObject.getJSONObject("custom"));
        } catch (JSONException e) {
            MvLog.error(TAG, "initJsonData json data init fail");
        }
    }

    private void parseCustoms(JSONObject custom) {
        JSONArray array;
        try {
            JSONObject tony = custom.getJSONObject("tony");
            array = tony.getJSONArray("tips");
            for (int i = 0, length = array.length(); i < length; i++) {
                mTonyCustomTips.add(array.getString(i));
            }
        } catch (JSONException e) {
            MvLog.error(TAG, "custom chips data init fail");
        }
    }

    private void parseRecommendation(JSONArray recommendation) {
        JSONObject recommendationJson;
        try {
            // An error at one entry stops the loop; earlier categories stay loaded. Tips are
            // stored before packages are parsed, so a category can have tips but no packages
            // mapped to it.
            for (int i = 0, length = recommendation.length(); i < length; i++) {
                recommendationJson = recommendation.getJSONObject(i);
                String regimentation = recommendationJson.getString("category");
                String[] tipsTmp = parserTips(recommendationJson.getJSONArray("tips"));
                mRecommendationResMap.put(regimentation, tipsTmp);
                parserPackages(recommendationJson.getJSONArray("packages"), regimentation);
            }
        } catch (JSONException e) {
            MvLog.error(TAG, "parseRecommendation json data init fail");
        }
    }

    private void parseRules(JSONObject rules) {
        // Cleared first so a repeated parse cannot append duplicate rules.
        mContentSensorRules.clear();
        mDriveModelRules.clear();
        mCanCallRules.clear();
        mSupportHiVisionRules.clear();
        // Each key is parsed independently, so a missing "driveMode" array still lets "canCall"
        // and "hiVision" load.
        parseRuleDetail(rules, "contentSensor", mContentSensorRules);
        parseRuleDetail(rules, "driveMode", mDriveModelRules);
        parseRuleDetail(rules, "canCall", mCanCallRules);
        parseRuleDetail(rules, "hiVision", mSupportHiVisionRules);
    }

    private void parseRuleDetail(JSONObject rules, String key, ArrayList<Rule> rulesArray) {
        try {
            JSONArray ruleArray = rules.getJSONArray(key);
            if (ruleArray == null) {
                return;
            }

            // Both "packages" and "tips" keys are required per rule; a missing key stops the
            // remaining rules under this key.
            for (int i = 0, length = ruleArray.length(); i < length; i++) {
                Rule ruleItem = new Rule();
                JSONObject ruleObject = ruleArray.getJSONObject(i);
                String[] packages = parserTips(ruleObject.getJSONArray("packages"));
                if (packages.length > 0) {
                    ruleItem.packages = Arrays.asList(packages);
                }
                String[] tips = parserTips(ruleObject.getJSONArray("tips"));
                if (tips.length > 0) {
                    ruleItem.tips = Arrays.asList(tips);
                }
                // A rule with both lists empty is skipped, while a rule with only one list is kept
                // even though needFilteredByRule can never match it.
                if (!(ruleItem.packages == null && ruleItem.tips == null)) {
                    rulesArray.add(ruleItem);
                }
            }
        } catch (JSONException e) {
            MvLog.error(TAG, "parseRuleDetail json data init fail");
        }
    }

    /**
     * Each list is null when its config array was empty.
     */
    private static class Rule {
        List<String> packages;
        List<String> tips;
    }

    private static class GuideRecommendationManagerHolder {
        private static GuideRecommendationManager instance = new GuideRecommendationManager();
    }

    private String[] parserTips(JSONArray tipsArray) {
        if (tipsArray == null) {
            MvLog.info(TAG, "parser Tips fail, input is null");
            return new String[0];
        }

        // Sized from the JSON array; if reading stops at a failing index, that slot and all later
        // slots remain null.
        String[] tips = new String[tipsArray.length()];

        try {
            for (int i = 0; i < tips.length; i++) {
                tips[i] = tipsArray.getString(i);
            }
        } catch (JSONException e) {
            MvLog.error(TAG, "parser json tips fail");
        }

        return tips;
    }

    private void parserPackages(JSONArray packagesArray, String regimentation) {
        if (packagesArray == null || TextUtils.isEmpty(regimentation)) {
            MvLog.error(TAG, "parser package fail");
            return;
        }

        String packageName;
        try {
            for (int i = 0, length = packagesArray.length(); i < length; i++) {
                packageName = packagesArray.getString(i);
                // The normalised name, not the raw config string, becomes the map key that
                // getGuideRecommendationTips looks up.
                packageName = PackageUtil.getCurrentPackageName(packageName);
                mGuideRecommendationMap.put(packageName, regimentation);
            }
        } catch (JSONException e) {
            MvLog.error(TAG, "parser json packages fail");
        }
    }

    /**
     * Should guide card show or not.
     *
     * @return need show guid card.
     */
    public boolean isNeedShowGuideRecommendation() {
        // This is simply the negation of isUnderNoNeedShownScene.
        if (isUnderNoNeedShownScene()) {
            MvLog.info(TAG, "driveMode and no network, so no need show guide card");
            return false;
        }
        return true;
    }

    /**
     * Whether the current scene (drive mode or pc cast mode) needs no guide card.
     *
     * @return true if no guide card should be shown.
     */
    public boolean isUnderNoNeedShownScene() {
        // Either condition is enough on its own; drive mode is checked first.
        if (IaUtils.isInDriveMode()) {
            MvLog.info(TAG, "isUnderNoNeedShownScene drive mode");
            return true;
        }
        if (VaUtils.isPcCastModeSet()) {
            MvLog.info(TAG, "isUnderNoNeedShownScene pc cast mode");
            return true;
        }
        return false;
    }
}
