/*
 * Finds views in a hierarchy that satisfy a selector string of "(key:value)" entities. The
 * constructor parses the entities into mParamsMap, noting any ViewPath values and whether a '|'
 * asks for OR instead of AND matching. exec then either resolves each ViewPath under the root or
 * walks the visible tree, matching every view against the parameters. setField supplies the field
 * name used to read text from non-TextViews.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util.NodeUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

class SimpleSelector implements IvSelector {
    private static final String TAG = "SimpleSelector";
    private static final int CONSTANT_NUMBER = 1000;
    private static final String FUZZY_TEXT_NAME = "FuzzyText";

    /**
     * exec clears and returns this same map on each call, so a caller holding an earlier result
     * sees it replaced.
     */
    LinkedHashMap<View, String> mMatchViewMap = new LinkedHashMap<>();
    private int mNumber;
    /**
     * Keys are compared by identity and each key is a new substring, so repeated keys such as two
     * Text entities are kept as separate entries rather than overwriting each other.
     */
    private IdentityHashMap<String, String> mParamsMap = new IdentityHashMap<>();
    private boolean mIsValid = true;
    private boolean isUseOrRule = false; // 默认是与逻辑
    private boolean isHasViewPath = false;
    private ArrayList<String> mViewPaths = new ArrayList<>();
    private String mField;

    /**
     * SimpleSelector.
     *
     * @param selector String.
     */
    SimpleSelector(String selector) {
        if (TextUtils.isEmpty(selector)) {
            mIsValid = false;
            MvLog.warn(TAG, "Invalid input string");
            return;
        }
        parseSelector(selector);
        // Only a non-empty selector sets the number to 1; an empty one leaves it at 0 with
        // mIsValid false, so viewMatch returns null for every view.
        mNumber = 1;
    }

    /*
     * Parses "(key:value)" entities into mParamsMap; a '|' switches matching to OR logic.
     */
    private void parseSelector(String selector) {
        MvLog.warn(TAG, "parseSelector");
        int strLen = selector.length();
        boolean isFoundEntity = false;
        int startPos = 0;
        for (int ii = 0; ii < strLen; ++ii) {
            char chChar = selector.charAt(ii);
            // Outside an entity every character is examined; inside one only a ')' not preceded by
            // a backslash is, so '(' and '|' within a value are literal and "\)" does not end the
            // entity.
            if (!isFoundEntity
                    || (chChar == ')'
                    && (selector.charAt(ii - 1) != '\\' || chChar != ')'))) {
                switch (chChar) {
                    case '(':
                        startPos = ii;
                        isFoundEntity = true;
                        break;
                    case ')':
                        if (startPos < ii && isFoundEntity) {
                            String strEntity = selector.substring(startPos + 1, ii);
                            int firstColon = strEntity.indexOf(":");
                            // Entities with no colon or an empty key are dropped; for
                            // "(Text:a\)b)" the key is Text and the value is "a)b".
                            if (firstColon > 0) {
                                String keyStr = strEntity.substring(0, firstColon);
                                String valStr = strEntity.substring(firstColon + 1)
                                        .replace("\\)", ")");
                                // ViewPath values also stay in mParamsMap, but whenever any path
                                // exists exec uses the path list instead of viewMatch.
                                if (keyStr.contentEquals("ViewPath")) {
                                    isHasViewPath = true;
                                    mViewPaths.add(valStr);
                                }
                                mParamsMap.put(keyStr, valStr);
                            }
                            isFoundEntity = false;
                        }
                        break;
                    case '|':
                        isUseOrRule = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * In AND mode every parameter must yield a non-empty, matching view value, and the result
     * joins them in map order, e.g. Text:OK and Id:ok_btn give "(Text=OK)(Id=ok_btn)". Any miss or
     * unknown key returns null, as does an empty parameter map. In OR mode the first matching
     * parameter returns the raw view value, and no match gives null.
     */
    private String viewMatch(View view) {
        if (!mIsValid || view == null) {
            return null;
        }
        String retStr = null;
        Set<Map.Entry<String, String>> vSet = mParamsMap.entrySet();
        for (Map.Entry<String, String> entry : vSet) {
            String keyStr = entry.getKey();
            String valStr = entry.getValue();
            String viewValue = null;
            switch (keyStr) {
                case "Text":
                    viewValue = ViewHelper.getText(view, mField);
                    break;
                case "Desc":
                    viewValue = ViewHelper.getDescription(view);
                    break;
                case "Id":
                    viewValue = ViewHelper.getResourceId(view);
                    break;
                case "Class":
                    // getClass yields the class name only when the view is an instance of it, so
                    // matching compares that name with the value, ignoring case.
                    viewValue = ViewHelper.getClass(view, valStr);
                    break;
                case "FuzzyText":
                    viewValue = ViewHelper.getFuzzyText(view, mField);
                    break;
                default:
                    MvLog.warn(TAG, "get unknown key=" + keyStr);
                    viewValue = null;
                    break;
            }

            if (isUseOrRule) {
                if (isUseOrRuleValueOfView(keyStr, valStr, viewValue)) {
                    return viewValue;
                }
                continue;
            }

            if (TextUtils.isEmpty(viewValue)) {
                return null;
            }

            if (selectEquals(keyStr, viewValue, valStr)) {
                retStr = (retStr == null ? "" : retStr)
                        + String.format(Locale.ROOT, "(%s=%s)", keyStr, viewValue);
            } else {
                return null;
            }
        }

        if (isUseOrRule) {
            return null;
        }

        return retStr;
    }

    private boolean isUseOrRuleValueOfView(String keyStr, String valStr, String viewValue) {
        return !TextUtils.isEmpty(viewValue) && selectEquals(keyStr, viewValue, valStr);
    }

    /**
     * FuzzyText matches when the view value contains the value, case-sensitively; every other key
     * needs equality ignoring case.
     */
    private boolean selectEquals(String moduleKey, String viewValue, String valStr) {
        if (FUZZY_TEXT_NAME.equals(moduleKey)) {
            return viewValue.contains(valStr);
        } else {
            return viewValue.compareToIgnoreCase(valStr) == 0;
        }
    }

    /**
     * exec
     *
     * @param info View
     * @return LinkedHashMap<View, String>
     */
    @Override
    public LinkedHashMap<View, String> exec(View info) {
        MvLog.warn(TAG, "exec start." + info.getAccessibilityClassName().toString());
        mMatchViewMap.clear();
        MvLog.warn(TAG, "mParamsMap.size()=" + mParamsMap.size());
        // Each path is parsed as a JSON array and resolved from the root. In OR mode the first
        // view found ends the loop; in AND mode every view found is kept. Paths that fail to parse
        // are logged and skipped.
        if (isHasViewPath) {
            int len = mViewPaths.size();
            String viewPath = null;
            View targetView = null;
            for (int ii = 0; ii < len; ++ii) {
                viewPath = mViewPaths.get(ii);
                try {
                    targetView = NodeUtil.findViewByPath(info, new JSONArray(viewPath));
                    if (targetView != null) {
                        mMatchViewMap.put(targetView, viewPath);
                        if (isUseOrRule) {
                            break;
                        }
                    }
                } catch (JSONException e) {
                    MvLog.warn(TAG, "SimpleSelector.exec() get JSONException!");
                }
            }
        } else {
            processView(info);
        }
        return mMatchViewMap;
    }

    private void processView(View subview) {
        // An invisible or gone view is skipped along with its whole subtree; matches are recorded
        // in pre-order, which the linked map preserves.
        if (subview.getVisibility() != View.VISIBLE) {
            return;
        }

        String str = viewMatch(subview);
        if (str != null) {
            mMatchViewMap.put(subview, str);
        }

        if (subview instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) subview;
            int childCount = vGroup.getChildCount();
            for (int ii = 0; ii < childCount; ++ii) {
                processView(vGroup.getChildAt(ii));
            }
        }
    }

    /**
     * getNumber
     *
     * @return int
     */
    @Override
    public int getNumber() {
        return mNumber;
    }

    /**
     * setNumber
     *
     * @param number int
     */
    @Override
    public void setNumber(int number) {
        mNumber = number;
    }

    /**
     * setField
     *
     * @param field String
     */
    @Override
    public void setField(String field) {
        mField = field;
    }

    /**
     * getPriority
     *
     * @return int
     */
    @Override
    public int getPriority() {
        // Returns the same constant for every instance.
        return CONSTANT_NUMBER;
    }
}
