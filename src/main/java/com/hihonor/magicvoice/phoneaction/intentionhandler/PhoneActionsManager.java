/*
 * Builds the lookup from action names to reflective Methods by calling collectActions on each
 * action group class and merging the results into one HashMap. init must run before
 * getActionMethods, which otherwise returns null. Each call to init replaces the map with a fresh
 * one. Groups are merged in a fixed order, and putAll overwrites existing keys, so when two groups
 * yield the same key the Method from the group merged later is kept.
 */
package com.hihonor.magicvoice.phoneaction.intentionhandler;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.actions.CalendarActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.CelebrateActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.ClockActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.CommandActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.CommonSettingActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.CommunicationActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.ContentSensorActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.CtripServiceActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.FindPhoneActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.GallerySearchActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.LensActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.ManualViewActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.MediaActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.MusicActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.NavigationActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.OtherActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.ProfileActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.SettingsActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.ShortcutServiceActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.ThirdPartyActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.VideoActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.common.CommonActionGroup;
import com.hihonor.magicvoice.phoneaction.actions.common.LocalActionGroup;
import com.hihonor.magicvoice.phonebase.action.ActionsManagerInterface;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PhoneActionsManager implements ActionsManagerInterface {
    private static final String TAG = "ActionsManager";

    /**
     * Filled only by init; getActionMethods hands out this same map object, so changes made by a
     * caller are seen here too.
     */
    private Map<String, Method> methodMap;

    @Override
    public void init() {
        // A new map on each call means actions from an earlier init do not remain.
        methodMap = new HashMap<>();
        MvLog.debug(TAG, "start init PhoneActionsManager");
        // Order decides duplicates: if CommonActionGroup and CelebrateActionGroup both yielded a
        // key, the CelebrateActionGroup method would be kept, since it is merged last.
        methodMap.putAll(collectActions(CommonActionGroup.class));
        methodMap.putAll(collectActions(SettingsActionGroup.class));
        methodMap.putAll(collectActions(LocalActionGroup.class));
        methodMap.putAll(collectActions(OtherActionGroup.class));
        methodMap.putAll(collectActions(CommonSettingActionGroup.class));
        methodMap.putAll(collectActions(ContentSensorActionGroup.class));
        methodMap.putAll(collectActions(MusicActionGroup.class));
        methodMap.putAll(collectActions(ManualViewActionGroup.class));
        methodMap.putAll(collectActions(ClockActionGroup.class));
        methodMap.putAll(collectActions(CommunicationActionGroup.class));
        methodMap.putAll(collectActions(ProfileActionGroup.class));
        methodMap.putAll(collectActions(GallerySearchActionGroup.class));
        methodMap.putAll(collectActions(NavigationActionGroup.class));
        methodMap.putAll(collectActions(CommandActionGroup.class));
        methodMap.putAll(collectActions(VideoActionGroup.class));
        methodMap.putAll(collectActions(ThirdPartyActionGroup.class));
        methodMap.putAll(collectActions(ShortcutServiceActionGroup.class));
        methodMap.putAll(collectActions(FindPhoneActionGroup.class));
        methodMap.putAll(collectActions(LensActionGroup.class));
        methodMap.putAll(collectActions(CalendarActionGroup.class));
        methodMap.putAll(collectActions(MediaActionGroup.class));
        methodMap.putAll(collectActions(CtripServiceActionGroup.class));
        methodMap.putAll(collectActions(CelebrateActionGroup.class));
    }

    @Override
    public Map<String, Method> getActionMethods() {
        // Returns the live map, not a copy; it is null until init has run.
        return methodMap;
    }
}
