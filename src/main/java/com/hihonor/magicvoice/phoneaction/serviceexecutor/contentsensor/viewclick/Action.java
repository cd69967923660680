/*
 * Holds one UI action, built from a type name and an optional text parameter, and replays it later
 * on a target view. The constructor maps the type string onto EventType. An unknown, empty or null
 * name marks the action invalid, and exec then only logs a warning. exec posts the work to the
 * view's message queue so it runs on the UI thread. There, Click and LongClick act on a parent
 * found by ViewHelper, SetText replaces the text and can also fire a search editor action, and
 * OnEditorAction fires that editor action alone.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 动作执行
 *
 */
public class Action {
    private static final String TAG = "Action";

    enum EventType {
        Click,
        SetText,
        LongClick,
        ClickList,
        ClickGrid,
        SearchAndClick,
        ViewExist,
        GetView,
        OnEditorAction,
        Undefined
    }

    /**
     * Stays Undefined when the type name cannot be parsed.
     */
    private EventType mType = EventType.Undefined;
    /**
     * Only set for SetText, so for every other type it stays null and toString prints param=null.
     */
    private String mParam;
    private boolean mIsValid = true;
    private boolean mIsUseOnEditorAction = false;

    /**
     * Constructor
     *
     * @param strType view event type
     * @param param view param
     * @param isNeedOnEditorAction is need onEditorAction event
     */
    Action(String strType, String param, boolean isNeedOnEditorAction) {
        // An empty name is only logged here; valueOf below then throws IllegalArgumentException
        // for it, so the action still ends up invalid.
        if (TextUtils.isEmpty(strType)) {
            MvLog.warn(TAG, "Invalid input type");
        }
        try {
            // valueOf needs the exact constant name: "SetText" works, but "settext" marks the
            // action invalid. A null name raises NullPointerException, which is caught below.
            mType = EventType.valueOf(strType);
        } catch (IllegalArgumentException | NullPointerException e) {
            MvLog.error(TAG, "IllegalArgumentException");
            mIsValid = false;
        }
        if (!mIsValid) {
            return;
        }

        if (mType == EventType.SetText) {
            if (param == null) {
                // A missing parameter becomes an empty string, so setText always receives a
                // non-null value.
                param = "";
            }
            mParam = param;
            mIsUseOnEditorAction = isNeedOnEditorAction;
        }
    }

    public EventType getType() {
        return mType;
    }

    /**
     * execute Action
     *
     * @param view view
     */
    public void exec(final View view) {
        if (!mIsValid) {
            MvLog.warn(TAG, "Action is invalid");
            return;
        }

        // Posting defers the work to the view's UI thread, so exec returns before the action runs
        // and callers cannot see its outcome.
        view.post(new Runnable() {
            @Override
            public void run() {
                switch (mType) {
                    case Click:
                        View clickParent = ViewHelper.getClickableParent(view);
                        if (clickParent != null) {
                            clickParent.performClick();
                        }
                        break;
                    case LongClick:
                        View longClickParent = ViewHelper.getLongClickableParent(view);
                        if (longClickParent != null) {
                            longClickParent.performLongClick();
                        }
                        break;
                    case SetText:
                        if (view instanceof TextView) {
                            ((TextView) view).setText(mParam);
                            // IME_ACTION_SEARCH is sent as if the user pressed the keyboard's
                            // search key after the text was entered.
                            if (mIsUseOnEditorAction) {
                                MvLog.debug(TAG, "Action: run onEditorAction");
                                ((TextView) view).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                            }
                        } else {
                            MvLog.warn(TAG, "View is not textview, can't cal SetText");
                        }
                        break;
                    case OnEditorAction:
                        if (view instanceof TextView) {
                            MvLog.debug(TAG, "Action: run onEditorAction, type = " + mType);
                            ((TextView) view).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                        } else {
                            MvLog.warn(TAG, "View is not textview, can't cal onEditorAction");
                        }
                        break;
                    // ClickList, ClickGrid, SearchAndClick, ViewExist, GetView and Undefined reach
                    // here and do nothing when executed.
                    default:
                        break;
                }
            }
        });
    }

    public String toString() {
        return "type=" + mType + " " + "param=" + mParam;
    }
}
