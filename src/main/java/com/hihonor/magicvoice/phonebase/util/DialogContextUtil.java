/*
 * Builds the "client_context" JSON that goes out with a voice recognition request, and offers
 * helpers that wrap one payload as a context, event or header/payload entry. getClientContextPara
 * copies the caller's Intent and parses any existing "client_context" extra into a
 * RecognizeContext. It passes that object through a fixed chain of generate* steps, each adding or
 * replacing one entry, and writes the JSON back into the same extra. The setContextProperty
 * overloads are the shared merge step: find an entry by name and namespace, create it if absent,
 * write the payload, and append only if not already listed. Inputs come from static caches
 * (MemoryCache, MemoryCacheEnhance, VoiceSession), system services and the app Context held by
 * IAssistantConfig.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Xml;

import androidx.core.app.ActivityCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.RecognizeContext;
import com.hihonor.aipluginengine.voiceservice.common.VoiceContext;
import com.hihonor.aipluginengine.voiceservice.common.VoiceEvent;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.common.GpsInfoRequest;
import com.hihonor.magicvoice.phonebase.bean.common.LocationInfoBean;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DialogContextUtil {
    public static String lastInputContent = "";
    private static final String TAG = DialogContextUtil.class.getSimpleName();
    private static final int LOCATION_SIZE = 2;
    private static final int PRECISION = 3;
    /**
     * Property key for the app owning the active media session; setClientContextAppProperty also
     * adds an "isPlaying" flag when this is the key.
     */
    private static final String CLIENT_CONTEXT_PLAYER_APP = "playerApp";

    /**
     * Customization file name, resolved under the "xml/" directory by getCustomizedFileName and
     * read only by initCloneAppsFromCust.
     */
    private static final String CLONE_APP_LIST = "hn_clone_app_list.xml";

    /**
     * Namespace shared by the ClientContext, SkillLabelInfo, CloneAppList and PermissionsList
     * entries.
     */
    private static final String SYSTEM = "System";

    private DialogContextUtil() {
    }

    /**
     * Header takes name before namespace, so the arguments are swapped on the way in. The result
     * is the JSON of a VoiceContext whose list holds just this one entry, with jsonObject set as
     * the payload as given.
     */
    public static String buildVoiceContext(String namespace, String name, JsonObject jsonObject) {
        MvLog.info(TAG, "buildVoiceContext called");
        Header header = new Header(name, namespace);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(headerPayload);
        return GsonUtils.toJson(voiceContext);
    }

    /**
     * Same envelope as buildVoiceContext, but the single entry goes into a VoiceEvent's events
     * list, so the JSON has the event shape.
     */
    public static String buildVoiceEvent(String namespace, String name, JsonObject jsonObject) {
        MvLog.info(TAG, "buildVoiceEvent called");
        Header header = new Header(name, namespace);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        return GsonUtils.toJson(voiceEvent);
    }

    /**
     * Returns the entry unserialized, so a caller can add it to its own context or event list.
     */
    public static HeaderPayload buildHeaderPayload(String namespace, String name,
                                                   JsonObject jsonObject) {
        MvLog.info(TAG, "buildHeaderPayload called");
        Header header = new Header(name, namespace);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    /**
     * Reads the current client context from VoiceKitContext under "client_context", with an empty
     * string when nothing is stored, then defers to the string overload.
     */
    public static Optional<JsonElement> getContextProperty(String namespace, String name,
                                                           String property) {
        String clientContext = VoiceKitContext.getInstance().get(
                "client_context", String.class).orElse("");
        return getContextProperty(clientContext, namespace, name, property);
    }

    public static Optional<JsonElement> getContextProperty(String clientContextString,
                                                           String namespace, String name, String property) {
        // Each step yields an empty Optional if it produces null: a null string, no entry with
        // this name and namespace, or a payload without the property. A present result is the
        // stored JsonElement itself, so changes to it reach the parsed object and not the source
        // string.
        return Optional.ofNullable(clientContextString)
                .map(clientString -> GsonUtils.toBean(clientString, RecognizeContext.class))
                .map(recognizeContext -> recognizeContext.getContextsPayload(name, namespace))
                .map(headerPayload -> headerPayload.getPayload().getJsonObject())
                .filter(payloadObject -> payloadObject.has(property))
                .map(payloadObject -> payloadObject.get(property));
    }

    public static String setContextProperty(String clientContextString, String namespace,
                                            String name, String property, JsonElement jsonElement) {
        // A null string, or one that parses to null, falls back to an empty RecognizeContext, so
        // the merge always has a target and the result is always JSON text.
        RecognizeContext context =
                Optional.ofNullable(clientContextString)
                        .map(clientString -> GsonUtils.toBean(clientString, RecognizeContext.class))
                        .orElse(new RecognizeContext());
        return GsonUtils.toJson(setContextProperty(context, namespace, name, property,
                jsonElement));
    }

    /**
     * Shared merge step. The entry is looked up by name and namespace and created with a fresh
     * Header if missing. JsonObject.add replaces any value already under the key, so other
     * properties of the entry survive. The contains check keeps a found entry from being appended
     * again. Example: setting "flightMode" to true and then false on one context leaves one
     * System/ClientContext entry with flightMode false.
     */
    public static RecognizeContext setContextProperty(RecognizeContext recognizeContext,
                                                      String namespace, String name, String property, JsonElement jsonElement) {
        RecognizeContext context = Optional.ofNullable(recognizeContext)
                .orElse(new RecognizeContext());
        HeaderPayload headerPayload = context.getContextsPayload(name, namespace);
        if (headerPayload == null) {
            headerPayload = new HeaderPayload();
            headerPayload.setHeader(new Header(name, namespace));
        }
        headerPayload.getPayload().getJsonObject().add(property, jsonElement);
        if (!context.getContexts().contains(headerPayload)) {
            context.getContexts().add(headerPayload);
        }
        return context;
    }

    /**
     * Unlike the single-property overload, this swaps in the whole payload object, so properties
     * written earlier to the same entry are dropped. Callers that build a fresh JsonObject per
     * request (alarm info, LLM info, position) rely on this to replace last turn's data.
     */
    public static RecognizeContext setContextProperty(RecognizeContext recognizeContext,
                                                      String namespace, String name, JsonObject jsonObject) {
        RecognizeContext context = Optional.ofNullable(recognizeContext)
                .orElse(new RecognizeContext());
        HeaderPayload headerPayload = context.getContextsPayload(name, namespace);
        if (headerPayload == null) {
            headerPayload = new HeaderPayload();
            headerPayload.setHeader(new Header(name, namespace));
        }
        headerPayload.getPayload().setJsonObject(jsonObject);
        if (!context.getContexts().contains(headerPayload)) {
            context.getContexts().add(headerPayload);
        }
        return context;
    }

    /**
     * The voice app itself is skipped in the top-activity lookup. With no package the context
     * comes back unchanged.
     */
    private static RecognizeContext generateForegroundAppInfo(RecognizeContext recognizeContext) {
        String packageName = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        RecognizeContext context = recognizeContext;
        if (!TextUtils.isEmpty(packageName)) {
            context = setClientContextAppProperty(recognizeContext,
                    "foregroundApp", packageName);
        }
        return context;
    }

    /**
     * Builds {name, packageName, version}, with empty strings when the app name or version lookup
     * returns empty. It is stored under System/ClientContext as a property named appName, so the
     * foreground app and the player app sit side by side as separate properties.
     */
    private static RecognizeContext setClientContextAppProperty(RecognizeContext recognizeContext,
                                                                String appName, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return recognizeContext;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        JsonObject packageIntroduction = new JsonObject();
        String foregroundAppName = PackageUtil.getApplicationName(context, packageName);
        String version = PackageUtil.getAppVersion(context, packageName);
        packageIntroduction.addProperty("name",
                TextUtils.isEmpty(foregroundAppName) ? "" : foregroundAppName);
        packageIntroduction.addProperty("packageName", packageName);
        packageIntroduction.addProperty("version",
                TextUtils.isEmpty(version) ? "" : version);
        if (VoiceSession.isVisionMode()) {
            // visibleId and pkgName feed only the log line below. The object added to the payload
            // is the whole session visible-recognition object.
            JsonObject visibleRecognition = VoiceSession.getVisibleRecognition();
            String visibleId = Optional.ofNullable(visibleRecognition.get("visibleId"))
                    .map(visibleIdElement -> visibleIdElement.getAsString())
                    .orElse("");
            String pkgName = Optional.ofNullable(visibleRecognition.get("foregroundPackageName"))
                    .map(pkgNameElement -> pkgNameElement.getAsString())
                    .orElse("");
            MvLog.info(TAG, "pkgName is " + pkgName + " visibleId is " + visibleId);
            // The visible-recognition object is attached only for the foreground app, never for
            // the player app, even in vision mode.
            if ("foregroundApp".equals(appName) && !visibleRecognition.isJsonNull()) {
                packageIntroduction.add("visibleRecognition", visibleRecognition);
            }
        }

        if (CLIENT_CONTEXT_PLAYER_APP.equals(appName)) {
            Context appContext = IAssistantConfig.getInstance().getAppContext();
            // For the player app, records whether that package's media session is playing now.
            packageIntroduction.addProperty("isPlaying",
                    VoiceMediaSessionManager.getInstance().isActiveMediaSessionPlaying(appContext,
                            packageName));
        }
        MvLog.debug(TAG, "packageName: " + packageName + ", property: " + appName);
        return DialogContextUtil.setContextProperty(recognizeContext, SYSTEM,
                "ClientContext", appName, packageIntroduction);
    }

    /**
     * The caller's Intent is copied, so its extras are left untouched. Steps run in order on one
     * RecognizeContext and each can overwrite a property set before it or carried in the incoming
     * extra. generateAlarmRingState consumes its cache key, so a second call reports isAlarmRing
     * only if the cache was set again.
     */
    public static Intent getClientContextPara(Intent intent) {
        Intent newIntent = intent == null ? new Intent() : new Intent(intent);
        RecognizeContext recognizeContext = initRecognizeContext(newIntent);
        recognizeContext = addClientContext(recognizeContext, "screenReaderMode",
                IaUtils.isScreenReaderEnabled());
        recognizeContext = generateForegroundAppInfo(recognizeContext);
        recognizeContext = generateMusicContext(recognizeContext);
        recognizeContext = generateAlarmRingState(recognizeContext);
        recognizeContext = generateAlarmClockInfo(recognizeContext);
        recognizeContext = generateLockStatus(recognizeContext);
        recognizeContext = generateSmartCallStatus(recognizeContext);
        recognizeContext = generateAirPlanModeStatus(recognizeContext);
        recognizeContext = generateStartMode(recognizeContext);
        recognizeContext = generateSimulatingClick(recognizeContext);
        recognizeContext = generatePermissionMode(recognizeContext);
        recognizeContext = generateDialogueType(recognizeContext);
        recognizeContext = generatePosition(recognizeContext);
        recognizeContext = NavigationUtil.getNaviContext(recognizeContext);
        recognizeContext = generateCloneAppList(recognizeContext);
        recognizeContext = generateLlmInfo(recognizeContext);
        recognizeContext = generateCelebrateContext(recognizeContext);

        // The vision-mode flags are written last, so they override any same-named properties from
        // the incoming extra or earlier steps.
        if (VoiceSession.isVisionMode()) {
            recognizeContext = setContextProperty(recognizeContext, SYSTEM,
                    "ClientContext", "isVisionMode",
                    new JsonPrimitive(true));
            recognizeContext = setContextProperty(recognizeContext, SYSTEM,
                    "ClientContext", "isOpenAsrAec",
                    new JsonPrimitive(true));
            recognizeContext = setContextProperty(recognizeContext, SYSTEM,
                    "ClientContext", "isCheckRecordTimeout",
                    new JsonPrimitive(false));
            recognizeContext = setContextProperty(recognizeContext, SYSTEM,
                    "ClientContext", "aecMode", new JsonPrimitive("1"));
        }
        // Written back under the key initRecognizeContext read from, so a later call merges on top
        // of this result.
        newIntent.putExtra("client_context",
                GsonUtils.toJson(recognizeContext));
        return newIntent;
    }

    private static RecognizeContext initRecognizeContext(Intent intent) {
        // With no extra the build starts from an empty context; otherwise the existing string is
        // parsed and kept as the base.
        return intent.hasExtra("client_context") ?
                GsonUtils.toBean(
                        intent.getStringExtra("client_context"),
                        RecognizeContext.class) : new RecognizeContext();
    }


    /**
     * The timer covers the media-session lookup and the property building, and is only logged.
     */
    private static RecognizeContext generateMusicContext(RecognizeContext recognizeContext) {
        long startTime = System.currentTimeMillis();
        Context context = IAssistantConfig.getInstance().getAppContext();
        String playerAppPackageName = VoiceMediaSessionManager.getInstance().getPackageFromActiveMediaSession(context);
        MvLog.debug(TAG, "playerAppPackageName:" + playerAppPackageName);
        RecognizeContext context1 = recognizeContext;
        if (!TextUtils.isEmpty(playerAppPackageName)) {
            context1 =
                    setClientContextAppProperty(recognizeContext,
                            CLIENT_CONTEXT_PLAYER_APP, playerAppPackageName);
        }
        long endTime = System.currentTimeMillis();
        MvLog.info(TAG, "music context cost " + (endTime - startTime));
        return context1;
    }

    /**
     * add recognizeContext
     *
     * @param recognizeContext recognizeContext
     * @param key              key
     * @param val              val
     */
    private static RecognizeContext addClientContext(RecognizeContext recognizeContext, String key,
                                                     boolean val) {
        // Boolean flags go under System/ClientContext with the key as given.
        return setContextProperty(recognizeContext, DialogContextUtil.SYSTEM,
                "ClientContext", key, new JsonPrimitive(val));
    }


    /**
     * One-shot flag: it is sent only when the cache has the key, and the key is removed right
     * after writing. A second build in a row omits isAlarmRing unless it was cached again.
     */
    private static RecognizeContext generateAlarmRingState(RecognizeContext recognizeContext) {
        if (!MemoryCache.hasKey("isAlarmRing")) {
            MvLog.info(TAG, "no isAlarmRing cache, no need collect!");
            return recognizeContext;
        }
        Boolean isAlarmRing = MemoryCache.get("isAlarmRing", false);
        MvLog.debug(TAG, "isAlarmRing: " + isAlarmRing);
        RecognizeContext context =
                setContextProperty(recognizeContext, SYSTEM, "ClientContext",
                        "isAlarmRing", new JsonPrimitive(isAlarmRing));
        MemoryCache.remove("isAlarmRing");
        return context;
    }

    /**
     * Replaces the whole Reminder/CurrentAlarmInfo payload each time, passing 0 to the cache as
     * the fallback count.
     */
    public static RecognizeContext generateAlarmClockInfo(RecognizeContext recognizeContext) {
        JsonObject payloadObject = new JsonObject();
        payloadObject.addProperty("CurrentAlarmCount",
                MemoryCache.get("lastTurnClockInfoCount", 0));
        return setContextProperty(recognizeContext, "Reminder", "CurrentAlarmInfo", payloadObject);
    }

    /**
     * screenLockerStatus mirrors isKeyguardLocked, so it is false when the keyguard service can't
     * be resolved.
     */
    public static RecognizeContext generateLockStatus(RecognizeContext context) {
        return setContextProperty(context, SYSTEM, "ClientContext",
                "screenLockerStatus",
                new JsonPrimitive(isKeyguardLocked()));
    }

    public static RecognizeContext generateStartMode(RecognizeContext context) {
        // Stores the string label from startMode(), not the raw config number.
        return setContextProperty(context, SYSTEM, "ClientContext",
                "startMode", new JsonPrimitive(startMode()));
    }

    public static RecognizeContext generateAirPlanModeStatus(RecognizeContext context) {
        return setContextProperty(context, SYSTEM, "ClientContext",
                "flightMode",
                new JsonPrimitive(IaUtils.isAirPlanModeOn()));
    }

    /**
     * The ClientLlmInfo payload is rebuilt each call: taskId is always present (empty string as
     * fallback), and personVoiceControl is added only when the cache holds a value, converted by
     * JsonUtil.getJsonArray.
     */
    public static RecognizeContext generateLlmInfo(RecognizeContext context) {
        JsonObject payloadObject = new JsonObject();
        String taskId = MemoryCacheEnhance.get("YoYo_taskId", "");
        payloadObject.addProperty("taskId", taskId);
        if (MemoryCacheEnhance.get("personVoiceControl", null) != null) {
            payloadObject.add("personVoiceControl",
                    JsonUtil.getJsonArray(
                            MemoryCacheEnhance.get("personVoiceControl", null)));
        }
        return setContextProperty(context, "LlmInfo", "ClientLlmInfo", payloadObject);
    }

    public static RecognizeContext generateSmartCallStatus(RecognizeContext context) {
        return setContextProperty(context, SYSTEM, "ClientContext",
                "isSmartCall",
                new JsonPrimitive(IaUtils.getSmartCallState()));
    }

    /**
     * Is Keyguard Locked
     *
     * @return is Keyguard Locked
     */
    public static boolean isKeyguardLocked() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // The service is taken as Object and narrowed through IaUtils.getTargetInstance; if it
        // isn't a KeyguardManager the result falls back to unlocked (false).
        Object object = context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLocked =
                IaUtils.getTargetInstance(object, KeyguardManager.class).map(keyguardManager -> keyguardManager.isKeyguardLocked()).orElse(false);
        MvLog.info(TAG, "isLocked = " + isLocked);
        return isLocked;
    }

    public static String startMode() {
        int startModeNumber = MagicVoiceConfig.getInstance().getStartMode();
        // Only the value 4 maps to "wakeup"; every other value, for example 0, gives
        // "wakeupOriginal".
        String startModeTag = startModeNumber == 4 ?
                "wakeup" : "wakeupOriginal";
        MvLog.info(TAG, "startModeNumber = " + startModeNumber + " startMode: " + startModeTag);
        return startModeTag;
    }

    private static RecognizeContext generateSimulatingClick(RecognizeContext recognizeContext) {
        // An entry is added only when the cached object is non-null and not "{}" once serialized.
        // This method does not remove the cache entry, so the same result goes into every build
        // while it stays cached.
        JsonObject jsonObject = MemoryCache.get("SimulatingClickResultToDm",
                new JsonObject());
        RecognizeContext context = recognizeContext;
        if (jsonObject != null && !"{}".equals(jsonObject.toString())) {
            context =
                    setContextProperty(recognizeContext, "Command",
                            "SimulatingClick", jsonObject);
        }
        MvLog.debug(TAG, "SimulatingClickVoiceContext : "
                + GsonUtils.toJson(context));
        return context;
    }

    /**
     * generate PermissionMode
     *
     * @param recognizeContext recognizeContext
     * @return recognizeContext
     */
    public static RecognizeContext generatePermissionMode(RecognizeContext recognizeContext) {
        // Delegates to setPermissionProperty, which attaches a fresh PermissionsList snapshot.
        return setPermissionProperty(recognizeContext);
    }

    /**
     * Built by hand rather than through setContextProperty: a new SkillLabelInfo entry is appended
     * unless an equal HeaderPayload is already in the list, so matching rests on HeaderPayload
     * equality, not a name and namespace lookup. Example: scene "QA" with no cloud support gives
     * currentLabel "label_qa" and notSupportLabels ["label_llm_media"]. The array is empty when
     * the cloud supports it.
     */
    public static RecognizeContext generateDialogueType(RecognizeContext recognizeContext) {
        JsonObject payloadObject = new JsonObject();
        String dialogPieces = MemoryCacheEnhance.get("recognizeScene", "Normal");
        String currentLabel = getCurrentLabel(dialogPieces);
        payloadObject.addProperty("currentLabel", currentLabel);
        JsonArray unSupportLabels = new JsonArray();
        if (!SmartMediaUtil.isCloudSupportDialogPieces()) {
            unSupportLabels.add("label_llm_media");
        }
        payloadObject.add("notSupportLabels", unSupportLabels);
        Header header = new Header("SkillLabelInfo", "System");
        Payload payload = new Payload();
        payload.setJsonObject(payloadObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        if (!recognizeContext.getContexts().contains(headerPayload)) {
            recognizeContext.getContexts().add(headerPayload);
        }
        return recognizeContext;
    }

    /**
     * Maps the cached scene to a label. Any other value, including the "Normal" default, gives
     * "label_normal".
     */
    private static String getCurrentLabel(String dialogPieces) {
        String currentLabel;
        switch (dialogPieces) {
            case "DIAGLOG_INTO_PIECES":
                currentLabel = "label_llm_media";
                break;
            case "QA":
                currentLabel = "label_qa";
                break;
            case "TEXT_CREATION":
                currentLabel = "label_text_creation";
                break;
            default:
                currentLabel = "label_normal";
                break;
        }
        return currentLabel;
    }

    /**
     * Same hand-built pattern as generateDialogueType: a CloneAppList entry holding getCloneApps()
     * is appended unless an equal entry is already present.
     */
    public static RecognizeContext generateCloneAppList(RecognizeContext recognizeContext) {
        JsonArray jsonArray = getCloneApps();

        Header header = new Header("CloneAppList", "System");
        Payload payload = new Payload();
        JsonObject payloadObject = new JsonObject();

        payloadObject.add("cloneAppsList", jsonArray);
        payload.setJsonObject(payloadObject);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        if (!recognizeContext.getContexts().contains(headerPayload)) {
            recognizeContext.getContexts().add(headerPayload);
        }
        return recognizeContext;
    }

    /**
     * Collects launcher packages from cloned user profiles, leaving out packages in wl. It returns
     * an empty array when the user service is missing or isn't a UserManager.
     */
    public static JsonArray getCloneApps() {
        JsonArray jsonArray = new JsonArray();

        List<String> wl = Arrays.asList("com.eg.android.AlipayGphone");
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            return jsonArray;
        }
        if (userManager instanceof UserManager) {
            List<UserInfoEx> users = UserManagerEx.getUsers((UserManager) userManager);
            for (UserInfoEx ui : users) {
                int id = ui.getUserInfoId();
                MvLog.debug(TAG, "UserInfoId = " + id);
                // Only cloned profiles are queried. Each launcher activity found for that user id
                // adds its package, so a package with several launcher activities appears once per
                // activity.
                if (ui.isClonedProfile()) {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    List<ResolveInfo> ril =
                            PackageManagerEx.queryIntentActivitiesAsUser(context.getPackageManager(),
                                    i, PackageManager.GET_META_DATA, id);

                    for (ResolveInfo ri : ril) {
                        if (wl.contains(ri.activityInfo.packageName)) {
                            continue;
                        }
                        MvLog.debug(TAG, "ri.activityInfo.packageName = " + ri.activityInfo.packageName);
                        jsonArray.add(ri.activityInfo.packageName);
                    }
                }
            }
        }
        return jsonArray;
    }

    public static RecognizeContext setPermissionProperty(RecognizeContext recognizeContext) {
        // A null context is replaced by an empty one. The fresh permission entry is appended
        // unless an equal one is already listed.
        RecognizeContext context = Optional.ofNullable(recognizeContext).orElse(new RecognizeContext());
        HeaderPayload headerPayload = getAppPermissionList();
        if (!context.getContexts().contains(headerPayload)) {
            context.getContexts().add(headerPayload);
        }
        return context;
    }

    public static HeaderPayload getAppPermissionList() {
        MvLog.info(TAG, "enter getAppPermissionList");
        // Ten runtime permissions are checked; each becomes a boolean property named by its
        // permission string.
        String[] permissions = {Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_PHONE_STATE
        };

        JsonObject payloadObject = new JsonObject();

        for (int i = 0; i < permissions.length; i++) {
            String key = permissions[i];
            // True only when this app holds the permission, for example
            // "android.permission.CALL_PHONE": true.
            payloadObject.addProperty(key, ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(), key)
                    == PackageManager.PERMISSION_GRANTED);
        }

        Header header = new Header("PermissionsList", "System");
        Payload payload = new Payload();
        payload.setJsonObject(payloadObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    /**
     * Both location sources are queried up front, even when the first succeeds. The cached async
     * location wins if it has both coordinates. Otherwise the location-manager fix is used, and
     * otherwise empty coordinates go out with the coarse-location error code.
     */
    private static RecognizeContext generatePosition(RecognizeContext context) {
        LocationInfoBean locationInfoBean = PlatformAppMgr.State.LOCATION.getLocationAsyncFromMap().orElse(null);
        LocationInfoBean locationByLocationManager =
                PositionUtil.getInstance().getLngAndLatByLocManager(IAssistantConfig.getInstance().getAppContext());
        String longitude;
        String latitude;
        int errorCode;
        GpsInfoRequest.GpsInfoUpload gpsInfoUpload;
        if (locationInfoBean != null && !TextUtils.isEmpty(locationInfoBean.getLatitude()) && !TextUtils.isEmpty(locationInfoBean.getLongitude())) {
            // 高德定位成功,取高德的经纬度
            longitude = locationInfoBean.getLongitude();
            latitude = locationInfoBean.getLatitude();
            // Only coordinates from the cached async location go through
            // LocationInfoUtil.convertLocationString; the location-manager values are sent as they
            // are.
            longitude = LocationInfoUtil.convertLocationString(longitude);
            latitude = LocationInfoUtil.convertLocationString(latitude);
            gpsInfoUpload = new GpsInfoRequest.GpsInfoUpload(longitude,
                    latitude, 0);
            MvLog.info(TAG, "gao de get location success!");
        } else if (locationByLocationManager != null && !TextUtils.isEmpty(locationByLocationManager.getLatitude()) && !TextUtils.isEmpty(locationByLocationManager.getLongitude())) {
            // 取系统的经纬度
            longitude = locationByLocationManager.getLongitude();
            latitude = locationByLocationManager.getLatitude();
            gpsInfoUpload = new GpsInfoRequest.GpsInfoUpload(longitude,
                    latitude, 0);
            MvLog.info(TAG, "locationManager get location success!");
        } else {
            errorCode = PlatformAppMgr.State.LOCATION.getErrorCodeForCoarseLocation();
            MvLog.info(TAG, "requestLocation failed errorCode=" + errorCode);
            gpsInfoUpload = new GpsInfoRequest.GpsInfoUpload("",
                    "", errorCode);
        }
        // Coordinates are masked by AnonymizeUtils before logging.
        MvLog.info(TAG,
                "lng=" + AnonymizeUtils.getSecureString(gpsInfoUpload.getLongitude()) +
                        ",lat=" + AnonymizeUtils.getSecureString(gpsInfoUpload.getLatitude()));

        // Resulting payload shape:
        // {"position":{"longitude","latitude","locationSystem"},"errorCode":n}, with errorCode 0
        // on either success path. It replaces the whole GeoInformation/PositionInfo entry.
        JsonObject payloadObject = new JsonObject();
        payloadObject.addProperty("longitude", gpsInfoUpload.getLongitude());
        payloadObject.addProperty("latitude", gpsInfoUpload.getLatitude());
        payloadObject.addProperty("locationSystem", gpsInfoUpload.getLocationSystem());
        JsonObject positionObject = new JsonObject();
        positionObject.add("position", payloadObject);
        positionObject.addProperty("errorCode", gpsInfoUpload.getErrorCode());

        return setContextProperty(context, "GeoInformation", "PositionInfo",
                positionObject);
    }

    /**
     * Looks up "xml/" plus the file name through HwCfgFilePolicy with the given opType.
     * NoClassDefFoundError is an Error, not an Exception, so it needs its own catch for when that
     * class is absent at runtime. Any failure, like a null name, returns null, so callers must
     * check for null before use.
     */
    public static File getCustomizedFileName(String filename, int opType) {
        if (filename == null) {
            return null;
        }
        File file = null;
        try {
            file = HwCfgFilePolicy.getCfgFile("xml/" + filename, opType);
        } catch (NoClassDefFoundError e) {
            MvLog.error(TAG, "HwCfgFilePolicy NoClassDefFoundError");
        } catch (Exception e) {
            MvLog.error(TAG, "getCustomizedFileName get layout file exception");
        }
        return file;
    }

    /**
     * Runs only when the system property "msc.config.support_clone_app" is true, falling back to
     * false. It reads package names from the customization XML, skipping empty names and packages
     * in wl. A parse or read error is logged and the names gathered so far are returned, so the
     * array can be partial.
     */
    public static JsonArray initCloneAppsFromCust() {
        InputStream inputStream = null;
        JsonArray jsonArray = new JsonArray();
        List<String> wl = Arrays.asList("com.eg.android.AlipayGphone");
        if (!SystemPropertiesEx.getBoolean("msc.config.support_clone_app", false)) {
            return jsonArray;
        }
        File filePath = getCustomizedFileName(CLONE_APP_LIST, 0);
        if (filePath == null || !filePath.exists()) {
            MvLog.info(TAG, "hn_clone_app_list.xml does not exists.");
            return jsonArray;
        }
        try {
            inputStream = new FileInputStream(filePath);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, null);
            // The first next() moves past START_DOCUMENT. The loop ends at END_DOCUMENT, and only
            // <package> start tags are looked at, for example <package name="a.b"/> adds "a.b".
            int eventType = xmlPullParser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("package".equals(xmlPullParser.getName())) {
                            String appName =
                                    xmlPullParser
                                            .getAttributeValue(null, "name");
                            if (!TextUtils.isEmpty(appName) && !wl.contains(appName.intern())) {
                                jsonArray.add(appName.intern());
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
            MvLog.info(TAG, "jsonArray size \uff1a" + jsonArray.size());
        } catch (FileNotFoundException e) {
            MvLog.error(TAG, "initCloneAppsFromCust read error");
        } catch (XmlPullParserException e) {
            MvLog.error(TAG, "initCloneAppsFromCust parse xml fail ");
        } catch (IOException ioException) {
            MvLog.error(TAG, "initCloneAppsFromCust ");
        } finally {
            // The stream is closed in finally so it is released whether parsing finished or
            // failed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    MvLog.error(TAG, "initCloneAppsFromCust:- IOE while closing stream");
                }
            }
        }
        return jsonArray;
    }

    private static RecognizeContext generateCelebrateContext(RecognizeContext recognizeContext) {
        // Stores CelebrateUtil's screen type under System/ClientContext as "screenType".
        return setContextProperty(recognizeContext, SYSTEM, "ClientContext",
                "screenType", new JsonPrimitive(CelebrateUtil.getScreenType()));
    }
}
