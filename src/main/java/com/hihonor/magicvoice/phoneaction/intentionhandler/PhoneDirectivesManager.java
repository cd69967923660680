/*
 * Inspects the directives of one voice turn before they run and builds a list of extra
 * PreDirectives to insert: a full-screen display request, network, location, app-permission and
 * device-support checks, an interrupt marker, an unlock step, a spoken acknowledgement and a fake
 * float. preCheckDirectives is the only public entry point; it parses the recognizer result and
 * dialog status from two JSON payloads with GsonUtils, runs a few side effects, then calls the
 * generate helpers in a fixed order and concatenates what they return. Most decisions look up a
 * directive's header key, or the recognizer's intent id, sub-domain id or intent name, in the
 * static tables below. The only instance field, lastSkillToken, carries the previous turn's skill
 * token into the next call, and the caller's directive list is edited in place.
 */
package com.hihonor.magicvoice.phoneaction.intentionhandler;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.ListUtils;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen.UnlockScreenDirectiveHelper;
import com.hihonor.magicvoice.phoneaction.payload.common.DialogStatus;
import com.hihonor.magicvoice.phoneaction.tts.CustomToneRecommend;
import com.hihonor.magicvoice.phonebase.bean.nlp.NlpRecognizer;
import com.hihonor.magicvoice.phonebase.intentionexecutor.DirectivesManagerInterface;
import com.hihonor.magicvoice.phonebase.intentionexecutor.PreDirective;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.AppMapper;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.LocationService;
import com.hihonor.magicvoice.phonebase.util.PositionUtil;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhoneDirectivesManager implements DirectivesManagerInterface {
    /**
     * Header keys in "Namespace.Name" form; they fill the location, application and network tables
     * further down so those tables and the constants stay in step.
     */
    private static final String ACTION_NAME_KEY_CHECKAPP_EXIST = "Command.CheckAppExist";

    private static final String ACTION_NAME_KEY_CHECKSYSTEMAPP_EXIST = "Command.CheckSystemAppExist";

    private static final String ACTION_NAME_KEY_EXITAPP = "Command.ExitApp";

    private static final String ACTION_NAME_KEY_NAVIGATION_LOCATION_QUERY = "Navigation.LocationQuery";

    private static final String ACTION_NAME_KEY_NAVIGATION_ROUTE_QUERY = "Navigation.RouteQuery";

    private static final String ACTION_NAME_KEY_NAVIGATION_TRANS_QUERY = "Navigation.TranspotationQuery";

    private static final String ACTION_NAME_KEY_POI_SELECT = "GeoInformation.POISelect";

    private static final String ACTION_NAME_KEY_PRE_RESPONSE_UNLOCK = "Navigation.PreResponseAndUnlock";

    private static final String ACTION_NAME_KEY_PRE_RESPONSE = "Navigation.PreResponse";

    private static final String ACTION_NAME_KEY_QUERYAPP_INFO = "Command.QueryAppInfo";

    private static final String ACTION_NAME_KEY_REDIRECT_QUERY = "Navigation.RedirectQuery";

    private static final String ACTION_NAME_KEY_START_NAVIGATION = "Navigation.StartNavigation";

    private static final String ACTION_NAME_SPEAK = "Speak";

    /**
     * Removed from the incoming list in preCheckDirectives, and also used as the anchor key that
     * the speak-OK directives are inserted after.
     */
    private static final String DISPLAY_ASR_HEADER_KEY = "UserInteraction.DisplayASR";

    /**
     * Permission checked with checkSelfPermission in addCheckDirectives; when it is denied,
     * app-query directives trigger an ApplicationPermissionCheck.
     */
    private static final String GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";

    private static final String JSON_KEY_TEXT = "text";

    private static final String NAME_SPACE_HI_ASSISTANT = "HiAssistant";

    private static final String NAME_SPACE_USER_INTERACTION = "UserInteraction";

    /**
     * Intent id that forces a location check on a turn that is not the last one, even when no
     * location-related directive is present.
     */
    private static final String NAVIGATE_INTENT_ID = "1007100400010000";

    private static final String TAG = "PhoneDirectivesManager";

    /**
     * Value of a payload's "templateType" field that blocks the DisplayFullScreen directive for
     * the whole turn.
     */
    private static final String TEXT_LIST_TEMPLATE = "text_list_template";

    /**
     * Recognizer intent names for which a CheckStreamStatus directive triggers a
     * CustomToneRecommend init in preCheckCustomToneRecommendIfNeed.
     */
    private static final Set<String> DISPLAY_CUSTOM_TONE_RECOMMEND_SET = new HashSet<String>() {
        {
            add("LISTEN_STORY");
            add("HUMOROUS");
        }
    };

    /**
     * Intent ids that never get DisplayFullScreen unless the recognizer's normal value is "tv";
     * the static block below also merges every SETTING_JUMP_INTENTS id into this set.
     */
    private static final Set<String> CANNOT_DISPLAY_FULLSCREEN_INTENT_IDS = new HashSet<String>() {
        {
            add("2001100400180000");
            add("2001100400190000");
            add("2001100400200000");
            add("2001100400210000");
            add("2001100400220000");
            add("2001100400140000");
            add("2001100400150000");
            add("2001100400120000");
            add("2001100400170000");
            add("2001100300020000");
            add("2001100300030000");
            add("2001100300040000");
            add("2001100300050000");
            add("2001100100060000");
            add("2001100200090000");
            add("2001100400550000");
            add("2001100400540000");
            add("2001100400570000");
            add("2001100400580000");
            add("2001100400590000");
            add("2001100400600000");
            add("2001100400610000");
            add("2001100400620000");
            add("2001100400630000");
            add("2001100400640000");
            add("2001100400650000");
            add("2001100400670000");
            add("2001100400660000");
        }
    };

    /**
     * Sub-domain ids that block full screen only while MemoryCache holds true under
     * "isTopFullscreen"; outside that state they have no effect.
     */
    private static final Set<String> CANNOT_DISPLAY_FULLSCREEN_SUB_DOMAIN_IN_TOP_FULLSCREEN_SET = new HashSet<>() {
        {
            add("10011013");
            add("10011011");
            add("10021012");
            add("10021036");
            add("10021021");
            add("10021004");
            add("10021024");
            add("10031004");
        }
    };

    /**
     * Header keys that request DisplayFullScreen; one match is enough, but any match in
     * CANCEL_DISPLAY_FULLSCREEN_DIRECTIVE_SET overrides it.
     */
    private static final HashSet<String> NEED_DISPLAY_FULLSCREEN_DIRECTIVE_SET = new HashSet<String>() {
        {
            add("System.RequestHonorLogin");
            add("UserInteraction.DisplayHWCard");
            add("UserInteraction.DisplayASR");
            add("UserInteraction.DisplayText");
            add("Communication.ContactSelect");
            add("Communication.EmergencyCard");
            add("Communication.PhoneNumberSelect");
            add("Communication.SmsConfirm");
            add("GeoInformation.POISelect");
            add("Media.AudioVideo.MediaCardData");
            add("Reminder.AlarmCreate");
            add("Reminder.AlarmDelete");
            add("Reminder.AlarmDisable");
            add("Reminder.AlarmDisplay");
            add("Reminder.AlarmEnable");
            add("Reminder.AlarmInfoQuery");
            add("Reminder.AlarmQuery");
            add("Setting.Action");
            add("Setting.Common");
            add("Timer.TimerCreate");
            add("Timer.TimerDisplay");
            add("Timer.TimerInfoQuery");
            add("Timer.TimerPause");
            add("Timer.TimerReset");
            add("Timer.TimerRestart");
            add("Timer.TimerResume");
            add("Command.Messenger");
            add("Media.SelectAvatar"); // 选择模板
            add("Media.MediaCreation"); // 生成草稿

            add("Media.MaterialGeneration");
            add("Media.MaterialSearch");
        }
    };

    /**
     * Header keys that suppress full screen for the whole turn; a single match wins over any
     * number of matches in NEED_DISPLAY_FULLSCREEN_DIRECTIVE_SET. Repeated entries collapse
     * because this is a set.
     */
    private static final HashSet<String> CANCEL_DISPLAY_FULLSCREEN_DIRECTIVE_SET = new HashSet<String>() {
        {
            // 音乐播放指令
            addAll(Arrays.asList("Media.Music.Pause", "Media.Music.Resume", "Media.Music.Replay"));
            addAll(Arrays.asList("Media.Music.Stop", "Media.Music.Previous", "Media.Music.Next"));
            addAll(Arrays.asList("Media.Music.Switch", "Media.Music.Collect", "Media.Music.Discollect"));
            addAll(Arrays.asList("Media.Music.SingleLoop", "Media.Music.ListLoop", "Media.Music.Normal"));
            addAll(Arrays.asList("Media.Music.Shuffle", "Media.Music.SearchCollection", "Media.Music.SearchLocal"));
            addAll(Arrays.asList("Media.Music.SearchDownload", "Media.Music.SearchHistory"));
            addAll(Arrays.asList("Media.Music.PlayPersonalRadio", "Media.Music.PlayRecommend", "Media.Music.Play"));
            addAll(Arrays.asList("Media.Music.Search", "Media.Instruction", "Media.Music.QueryMedia"));
            addAll(Arrays.asList("Media.Music.QueryMediaInfo", "Media.Voice.Pause", "Media.Voice.Resume"));

            // 有声书指令
            addAll(Arrays.asList("Media.Voice.Replay", "Media.Voice.Stop", "Media.Voice.Previous"));
            addAll(Arrays.asList("Media.Voice.Next", "Media.Voice.Switch", "Media.Voice.SearchHistory"));
            addAll(Arrays.asList("Media.Voice.Play", "Media.Voice.Search", "Media.Video.Play"));

            // 视频指令
            addAll(Arrays.asList("Media.Video.Replay", "Media.Video.Pause", "Media.Video.Resume"));
            addAll(Arrays.asList("Media.Video.Stop", "Media.Video.Collect", "Media.Video.Discollect"));
            addAll(Arrays.asList("Media.Video.Previous", "Media.Video.Next", "Media.Video.Switch"));
            addAll(Arrays.asList("Media.Video.SearchHistory", "Media.Video.SearchCollection", "Media.Video.PlayHistory"));
            addAll(Arrays.asList("Media.Video.PlayCollection", "Media.Video.HalfScreen", "Media.Video.FullScreen"));
            addAll(Arrays.asList("Media.Video.FastForward", "Media.Video.Rewind", "Media.Video.Seek"));
            addAll(Arrays.asList("Media.Video.Rate", "Media.Video.Search", "Media.Video.Close"));
            addAll(Arrays.asList("Media.Video.Choose", "Media.Video.ClarityUp", "Media.Video.ClarityDown"));
            addAll(Arrays.asList("Media.Video.ClaritySet", "Media.Video.Like", "Media.Video.CancelLike"));
            addAll(Arrays.asList("Media.Video.Subscribe", "Media.Video.Unsubscribe", "Media.AudioVideo.Pause"));
            // 音视频公共指令
            addAll(Arrays.asList("Media.AudioVideo.Resume", "Media.AudioVideo.Replay", "Media.AudioVideo.Stop"));
            addAll(Arrays.asList("Media.AudioVideo.Previous", "Media.AudioVideo.Next", "Media.AudioVideo.Switch"));
            addAll(Arrays.asList("Media.AudioVideo.Collect", "Media.AudioVideo.Discollect", "Media.News.Play"));
            // 新闻播报
            addAll(Arrays.asList("Media.News.Pause", "Media.News.Resume", "Media.News.Replay"));
            addAll(Arrays.asList("Media.News.Stop", "Media.News.Previous", "Media.News.Next"));
            addAll(Arrays.asList("Media.News.Switch", "ModeSetting.DriveMode", "Command.Deeplink"));
            // app调起场景
            addAll(Arrays.asList("Command.AppJump", "Interaction.Applink", "Navigation.TranspotationQuery"));
            addAll(Arrays.asList("Navigation.LocationQuery", "Navigation.PreferenceUpdate", "Navigation.AlongWayQuery"));
            addAll(Arrays.asList("Navigation.HowLongQuery", "Navigation.HowFarQuery", "Navigation.VolumeMute"));
            addAll(Arrays.asList("Navigation.MapZoom", "Navigation.TrafficStatus", "Navigation.FullRoute"));
            addAll(Arrays.asList("Navigation.GoBack", "Navigation.NaviExit", "Navigation.StartNavigation"));
            addAll(Arrays.asList("Navigation.RouteQuery", "Navigation.BroadCastMode", "Navigation.RadarDetector"));
            addAll(Arrays.asList("Navigation.VolumeAdjust", "Navigation.NavigationAppCheckInfo", "Navigation.NavigationAppSelectResult"));
            addAll(Arrays.asList("Navigation.PreResponseAndUnlock", "Navigation.PreResponse", "Navigation.RedirectQuery"));
            addAll(Arrays.asList("Media.Voice.MediaCardData", "Gallery.Search", "UserInteraction.WebView"));
            addAll(Arrays.asList("Command.LearnSkill", "Command.OpenApp", "Command.ReturnApp"));
            addAll(Arrays.asList("Command.SimulatingClick", "UserInteraction.SimulatingClickSpeak", "Command.CheckSimulatingClickAbility"));
            addAll(Arrays.asList("Command.QueryAppInfo", "Command.Wechat", "Command.StartAppMainActivity", "Media.Music.Close"));
            addAll(Arrays.asList("Media.Voice.Close", "Media.News.Close", "Media.AudioVideo.Close"));
            addAll(Arrays.asList("Command.ExeNativeSkill", "Reminder.AlarmRingControl", "Reminder.JumpToAlarm"));
            addAll(Arrays.asList("Settings.CommonJump", "Command.JumpExpress", "Command.ThirdDeeplink"));
            addAll(Arrays.asList("Command.SimulatingClick", "Command.ClickSelectDoubleOpen"));
            add("Command.CtripDeeplink");
            add("Weather.LocationPermissionCheck");
        }
    };

    /**
     * If any directive carries one of these keys, no SupportInterrupt directive is added for the
     * turn.
     */
    private static final HashSet<String> NOT_INTTERRUPT_DIRECTIVES = new HashSet<String>() {
        {
            add("UserInteraction.Speak");
            add("UserInteraction.Indication");
            add("ModeSetting.DriveMode");
        }
    };

    /**
     * Any match here makes generateSpeakOkDirectives add a DisplayText plus Speak pair carrying
     * the response_front_speak_ok string.
     */
    private static final HashSet<String> NEED_SPEAK_FIRST_DIRECTIVE_SET = new HashSet<String>() {
        {
            // 音乐播放指令
            add("Media.Music.Pause");
            add("Media.Music.Resume");
            add("Media.Music.Replay");
            add("Media.Music.Stop");
            add("Media.Music.Previous");
            add("Media.Music.Next");
            add("Media.Music.Switch");
            add("Media.Music.Collect");
            add("Media.Music.Discollect");
            add("Media.Music.SingleLoop");
            add("Media.Music.ListLoop");
            add("Media.Music.Normal");
            add("Media.Music.Shuffle");
            add("Media.Music.SearchCollection");
            add("Media.Music.SearchLocal");
            add("Media.Music.SearchDownload");
            add("Media.Music.SearchHistory");
            add("Media.Music.PlayPersonalRadio");
            add("Media.Music.PlayRecommend");
            add("Media.Music.Play");
            add("Media.Music.Search");

            // 有声书指令
            add("Media.Voice.Pause");
            add("Media.Voice.Resume");
            add("Media.Voice.Replay");
            add("Media.Voice.Stop");
            add("Media.Voice.Previous");
            add("Media.Voice.Next");
            add("Media.Voice.Switch");
            add("Media.Voice.SearchHistory");
            add("Media.Voice.Search");
            add("Media.Voice.Play");

            // 新闻播报
            add("Media.News.Pause");
            add("Media.News.Resume");
            add("Media.News.Replay");
            add("Media.News.Stop");
            add("Media.News.Previous");
            add("Media.News.Next");
            add("Media.News.Switch");
            add("Media.News.Play");
        }
    };

    /**
     * A match here adds a ShowFakeFloat directive anchored before Command.StartAppMainActivity.
     */
    private static final HashSet<String> NEED_FAKE_FLOAT_DIRECTIVE_SET = new HashSet<String>() {
        {
            add("Command.StartAppMainActivity");
        }
    };

    /**
     * Intent ids for which generateInterruptDirectives returns nothing; they are also merged into
     * CANNOT_DISPLAY_FULLSCREEN_INTENT_IDS, so these intents skip full screen too.
     */
    private static final HashSet<String> SETTING_JUMP_INTENTS = new HashSet<>() {
        {
            addAll(Arrays.asList("2001100500001000", "2001100500002000", "2001100500003000", "2001100500004000"));
            addAll(Arrays.asList("2001100500030000", "2001100500070000", "2001100500090000", "2001100500130000"));
            addAll(Arrays.asList("2001100500140000", "2001100500150000", "2001100500180000", "2001100500210000"));
            addAll(Arrays.asList("2001100500240000", "2001100500270000", "2001100500300000", "2001100500310000"));
            addAll(Arrays.asList("2001100500340000", "2001100500350000", "2001100500390000", "2001100500400000"));
            addAll(Arrays.asList("2001100500410000", "2001100500420000", "2001100500430000", "2001100500440000"));
            addAll(Arrays.asList("2001100500450000", "2001100500460000", "2001100500490000"));
            addAll(Arrays.asList("2001100500500000", "2001100500510000", "2001100500520000"));
            addAll(Arrays.asList("2001100500540000", "2001100500570000", "2001100500580000"));
            addAll(Arrays.asList("2001100500590000", "2001100500600000", "2001100500630000"));
            addAll(Arrays.asList("2001100500640000", "2001100500650000", "2001100500660000"));
            addAll(Arrays.asList("2001100500670000", "2001100500700000", "2001100500730000"));
            addAll(Arrays.asList("2001100500760000", "2001100500810000", "2001100500820000"));
            addAll(Arrays.asList("2001100500830000", "2001100500840000", "2001100500850000"));
            addAll(Arrays.asList("2001100500880000", "2001100500910000", "2001100500940000"));
            addAll(Arrays.asList("2001100500970000", "2001100500980000", "2001100500990000"));
            addAll(Arrays.asList("2001100501020000", "2001100501030000", "2001100501040000"));
            addAll(Arrays.asList("2001100501050000", "2001100501060000", "2001100501070000"));
            addAll(Arrays.asList("2001100501080000", "2001100501090000", "2001100501120000"));
            addAll(Arrays.asList("2001100501140000", "2001100501150000", "2001100501160000"));
            addAll(Arrays.asList("2001100501170000", "2001100501220000", "2001100501230000"));
            addAll(Arrays.asList("2001100501240000", "2001100501270000", "2001100501300000"));
            addAll(Arrays.asList("2001100501360000", "2001100501370000", "2001100501380000"));
            addAll(Arrays.asList("2001100501390000", "2001100501400000", "2001100501410000"));
            addAll(Arrays.asList("2001100501420000", "2001100501430000", "2001100501440000"));
            addAll(Arrays.asList("2001100501450000", "2001100501460000", "2001100501470000"));
            addAll(Arrays.asList("2001100501480000", "2001100501490000", "2001100501500000"));
            addAll(Arrays.asList("2001100501510000", "2001100501520000", "2001100501530000"));
            addAll(Arrays.asList("2001100501540000", "2001100501550000", "2001100501560000"));
            addAll(Arrays.asList("2001100501570000", "2001100501580000", "2001100501590000"));
            addAll(Arrays.asList("2001100501760000", "2001100501890000", "2001100501910000"));
            addAll(Arrays.asList("2001100501920000", "2001100501930000", "2001100501940000"));
            addAll(Arrays.asList("2001100501950000", "2001100501960000", "2001100501600000"));
            addAll(Arrays.asList("2001100501610000", "2001100501840000", "2001100501850000"));
            addAll(Arrays.asList("2001100501200000", "2001100501210000", "2001100501970000", "2001100501980000"));
        }
    };

    /**
     * Maps a device-check name to the intent names that need it; the keys must match
     * DEVICE_SUPPORT_TTS_TEXT_MAP so that every hit finds its message. No intent name appears
     * under two keys, so at most one entry can match.
     */
    private static final Map<String, List<String>> DEVICE_SUPPORT_INTENT_MAP = new HashMap<String, List<String>>() {
        {
            put("FreeWakeup", new ArrayList<String>() {
                {
                    add("TURN_ON_CLOSE_TALK_WAKEUP");
                    add("TURN_OFF_CLOSE_TALK_WAKEUP");
                }
            });
            put("TalkWakeup", new ArrayList<String>() {
                {
                    add("TURN_ON_VOICE_ASSISTANT_TALK_WAKEUP");
                    add("TURN_OFF_VOICE_ASSISTANT_TALK_WAKEUP");
                }
            });
            put("CALL", new ArrayList<String>() {
                {
                    add("CALL");
                    add("CALL_REDIAL");
                    add("CALL_BACK");
                }
            });
        }
    };

    /**
     * Messages for the DeviceSupportCheck payload, read once from the app context's string
     * resources when the class is initialised, so that context must already be set by then.
     */
    private static final Map<String, String> DEVICE_SUPPORT_TTS_TEXT_MAP = new HashMap<String, String>() {
        {
            put("FreeWakeup", IAssistantConfig.getInstance().getAppContext().getString(R.string.device_not_support_free_wakeup));
            put("TalkWakeup", IAssistantConfig.getInstance().getAppContext().getString(R.string.device_not_support_talk_wakeup));
            put("CALL", IAssistantConfig.getInstance().getAppContext().getString(R.string.device_not_support_call));
        }
    };

    static {
        // Static initialisers run in source order, so SETTING_JUMP_INTENTS is already filled when
        // it is copied here; moving this block above that field would copy an unset reference.
        CANNOT_DISPLAY_FULLSCREEN_INTENT_IDS.addAll(SETTING_JUMP_INTENTS);
    }

    /**
     * Header keys that need a LocationPermissionCheck when the app lacks location permission or
     * location service is off.
     */
    private static final HashSet<String> LOCATION_PERMISSION_DIRECTIVE_SET = new HashSet<String>() {
        {
            add(ACTION_NAME_KEY_NAVIGATION_TRANS_QUERY);
            add(ACTION_NAME_KEY_NAVIGATION_LOCATION_QUERY);
            add(ACTION_NAME_KEY_START_NAVIGATION);
            add(ACTION_NAME_KEY_NAVIGATION_ROUTE_QUERY);
            add("Navigation.CurPositionQuery");
            add("GeoInformation.POISearch");
            add(ACTION_NAME_KEY_POI_SELECT);
            add("Navigation.NavigationAppSelectCard");
            add(ACTION_NAME_KEY_PRE_RESPONSE_UNLOCK);
            add(ACTION_NAME_KEY_PRE_RESPONSE);
            add(ACTION_NAME_KEY_REDIRECT_QUERY);
        }
    };

    /**
     * Header keys that need an ApplicationPermissionCheck when GET_INSTALLED_APPS is denied.
     */
    private static final HashSet<String> APPLICATION_PERMISSION_DIRECTIVE_SET = new HashSet<String>() {
        {
            add(ACTION_NAME_KEY_CHECKAPP_EXIST);
            add(ACTION_NAME_KEY_QUERYAPP_INFO);
            add(ACTION_NAME_KEY_EXITAPP);
            add(ACTION_NAME_KEY_CHECKSYSTEMAPP_EXIST);
        }
    };

    /**
     * Header keys that get an offline notice (DisplayText, Speak, DialogFinished) when no network
     * is available.
     */
    private static final HashSet<String> NETWORK_CHECK_DIRECTIVE_SET = new HashSet<String>() {
        {
            add(ACTION_NAME_KEY_NAVIGATION_TRANS_QUERY);
            add(ACTION_NAME_KEY_NAVIGATION_LOCATION_QUERY);
            add("Navigation.AlongWayQuery");
            add("Navigation.HowLongQuery");
            add("Navigation.HowFarQuery");
            add(ACTION_NAME_KEY_START_NAVIGATION);
            add(ACTION_NAME_KEY_NAVIGATION_ROUTE_QUERY);
            add("Navigation.BroadCastMode");
            add("Navigation.RadarDetector");
            add(ACTION_NAME_KEY_PRE_RESPONSE_UNLOCK);
            add(ACTION_NAME_KEY_PRE_RESPONSE);
            add(ACTION_NAME_KEY_REDIRECT_QUERY);
            add("Navigation.CurPositionQuery");
            add("Navigation.NaviRoadInfoQuery");
            add("GeoInformation.POISearch");
            add("GeoInformation.POISelect");
            add("Navigation.NavigationAppSelectCard");
            add("UserInteraction.WebViewShow");
        }
    };

    /**
     * Skill token of the previous turn; it starts empty and is rewritten at the end of each call
     * that reaches the main path, so a turn whose token differs clears the previous floating card.
     */
    private String lastSkillToken = "";

    /**
     * Returns directives to insert, never the input list itself; an empty result means nothing is
     * added. Early returns for empty input, vision mode or a lone DialogFinished leave
     * lastSkillToken unchanged.
     */
    @Override
    public List<PreDirective> preCheckDirectives(Payload nlpPayload, Payload nluPayload,
            List<HeaderPayload> directives) {
        // Null or empty input returns before anything is read, so the later stream calls on
        // directives never see a null list.
        MvLog.debug(TAG, "preCheckDirectives");
        if (directives == null || directives.isEmpty()) {
            MvLog.warn(TAG, "Directive is empty");
            return Collections.emptyList();
        }

        // In vision mode nothing is checked and no side effects run, including the alarm-ring
        // message and the float removal.
        if (VoiceSession.isVisionMode()) {
            // 视觉模式中，暂不处理指令判定，直接执行
            return Collections.emptyList();
        }

        // A turn holding only a DialogFinished directive gets no checks; with two or more
        // directives this rule does not apply.
        if (directives.size() == 1 && TextUtils.equals(directives.get(0).getHeaderKey(),
                "UserInteraction.DialogFinished")) {
            // 只有一个DialogFinished指令时不插入检测指令
            MvLog.warn(TAG, "Only DialogFinished found");
            return Collections.emptyList();
        }

        // 去掉DisplayASR指令
        directives.removeIf((payload) -> payload.getHeaderKey().equals(DISPLAY_ASR_HEADER_KEY));

        List<PreDirective> checkList = new ArrayList<>();

        // 根据端侧识别结果插入对应意图的检测指令
        NlpRecognizer nlpRecognizer = getNlpRecognizer(nlpPayload);
        // The ASR text is stored in a static field of DialogContextUtil, where other code can read
        // the last user input.
        if (nlpRecognizer != null) {
            DialogContextUtil.lastInputContent = nlpRecognizer.getAsrText();
        }
        // May be null when the NLU payload is missing; every later use of dialogSta either checks
        // for null or passes it to helpers that do.
        DialogStatus dialogSta = genDialogStatus(nluPayload);
        // These two run before any list building and only cause side effects (a tone-recommend
        // init and an alarm-disable message); neither adds to checkList.
        preCheckCustomToneRecommendIfNeed(nlpRecognizer, directives);
        disableAlarmRingIfNeed(nlpRecognizer);

        // DisplayFullScreen and float removal exclude each other: the float content view is
        // removed only when no full-screen directive was produced and the skill token changed or
        // the recognized app maps to one of two fixed packages.
        List<PreDirective> fullScreenDirectives = generateDisplayFullScreenDirectives(nlpRecognizer, directives);
        // Full-screen directives go first in checkList, ahead of every check directive added
        // below.
        if (!ListUtils.isEmpty(fullScreenDirectives)) {
            MvLog.info(TAG, "add FullScreenDirectives..");
            checkList.addAll(fullScreenDirectives);
        } else if (dialogSta != null && isNeedRemoveFullScreen(dialogSta, nlpRecognizer)) {
            // 把上一次飞屏的卡片view remove
            MvLog.info(TAG, "need remove full screen, dialogSta.getSkillToken:" + dialogSta.getSkillToken());
            FloatWindowManager.getInstance().removeFloatContentView();
        }

        // Appends in this order: network notice, location check, app-permission check, device
        // check, SupportInterrupt, unlock, speak OK, fake float. The network, location and
        // app-permission groups are added only when the device state calls for them.
        addCheckDirectives(checkList, dialogSta, nlpRecognizer, directives);
        // Stores an empty string when the NLU payload is missing, so the next turn with any
        // non-empty token counts as a token change.
        lastSkillToken = dialogSta != null ? dialogSta.getSkillToken() : "";
        return checkList;
    }

    /**
     * 添加检查指令
     *
     * @param checkList 存放检查指令的列表
     * @param dialogSta 对话状态信息
     * @param nlpRecognizer 自然语言处理识别器
     * @param directives 指令列表
     */
    private void addCheckDirectives(List<PreDirective> checkList, DialogStatus dialogSta,
        NlpRecognizer nlpRecognizer, List<HeaderPayload> directives) {
        // 联网检测指令
        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            // Added only when some directive is in NETWORK_CHECK_DIRECTIVE_SET, yet the fault
            // event below is reported on every offline turn, whether or not anything was added.
            checkList.addAll(generateNetworkCheckDirective(directives));
            FaultEventReportAbility.getInstance()
                .reportCommandExecuteError(300007, "navigation net error");
        }

        // 定位检测指令
        if (!LocationService.getInstance().hasPermission()
            || !PositionUtil.getInstance().isLocationServiceOn(IAssistantConfig.getInstance().getAppContext())) {
            // Runs when either location permission is missing or the location service is off; the
            // helper still decides whether this turn needs the check.
            checkList.addAll(generateLocationPermissionCheckDirective(nlpRecognizer, dialogSta, directives));
        }

        // 应用权限检测指令
        if (IAssistantConfig.getInstance().getAppContext().checkSelfPermission(GET_INSTALLED_APPS) == PackageManager.PERMISSION_DENIED) {
            // Compared with PERMISSION_DENIED, so only an explicit denial triggers the check.
            checkList.addAll(generateApplicationPermissionCheckDirective(nlpRecognizer, dialogSta, directives));
        }

        // 设备支持检测指令
        checkList.addAll(generateDeviceCheckDirectives(nlpRecognizer));

        // 本地Interrupt检测
        checkList.addAll(generateInterruptDirectives(nlpRecognizer, directives));

        // 按需解锁指令
        checkList.addAll(generateUnlockDirectives(nlpRecognizer, dialogSta, directives));

        // 播报OK指令
        checkList.addAll(generateSpeakOkDirectives(nlpRecognizer, directives));

        // ShowFakeFloat指令
        checkList.addAll(generateShowFakeFloatDirectives(directives));
    }

    /**
     * Does nothing unless the recognizer's intent name is in DISPLAY_CUSTOM_TONE_RECOMMEND_SET.
     * Otherwise each CheckStreamStatus directive creates and inits its own CustomToneRecommend.
     */
    private void preCheckCustomToneRecommendIfNeed(NlpRecognizer nlpRecognizer, List<HeaderPayload> directives) {
        if (nlpRecognizer == null || !DISPLAY_CUSTOM_TONE_RECOMMEND_SET.contains(nlpRecognizer.getIntentName())) {
            return;
        }
        MvLog.debug(TAG, "preCheckCustomToneRecommend");
        // The lambda always returns false, so anyMatch walks the whole list and acts as a for-each
        // over the CheckStreamStatus directives; two such directives mean two init calls.
        directives.stream().filter(headerPayload -> headerPayload != null && headerPayload.getHeader() != null && "CheckStreamStatus".equals(headerPayload.getHeader().getName())).anyMatch(headerPayload -> {
            CustomToneRecommend customToneRecommend = new CustomToneRecommend();
            customToneRecommend.init();
            return false;
        });
    }

    /**
     * True when the skill token changed since the last turn or the recognized app maps to one of
     * two fixed packages. Example: last "A", now "B" gives true; last "A", now null also gives
     * true, because "A".equals(null) is false.
     */
    private boolean isNeedRemoveFullScreen(DialogStatus dialogSta, NlpRecognizer nlpRecognizer) {
        MvLog.info(TAG, "lastSkillToken: " + lastSkillToken);
        return (dialogSta != null && lastSkillToken != null && !lastSkillToken.equals(dialogSta.getSkillToken()))
            || isNeedRemoveFullScreen(nlpRecognizer);
    }

    /**
     * Maps the recognizer's normal value to a package name through AppMapper and tests it against
     * two fixed package names; a null recognizer gives false.
     */
    private boolean isNeedRemoveFullScreen(NlpRecognizer nlpRecognizer) {
        if (nlpRecognizer == null) {
            return false;
        }
        // 识别结果对应微信、QQ时需要移除飞屏
        String appName = nlpRecognizer.getNormalValue();
        String pkgName = AppMapper.getPackageNameByAppName(IAssistantConfig.getInstance().getVoiceContext(), appName);
        MvLog.info(TAG, "normalValue:" + appName + ", pkgName:" + pkgName);
        return "com.tencent.mm".equals(pkgName)
            || "com.tencent.mobileqq".equals(pkgName);
    }

    /**
     * Adds at most one directive: the unlock directive from UnlockScreenDirectiveHelper, and only
     * while the keyguard is locked and the helper finds one for this turn. A null recognizer or an
     * unlocked screen returns an empty list.
     */
    private List<PreDirective> generateUnlockDirectives(NlpRecognizer nlpRecognizer, DialogStatus dialogSta,
        List<HeaderPayload> directives) {
        MvLog.info(TAG, "enter generateUnlockDirectives");
        if (nlpRecognizer == null) {
            MvLog.info(TAG, "nlpRecognizer = null");
            return Collections.emptyList();
        }
        List<PreDirective> preDirectiveList = new ArrayList<>();
        boolean isKeyguardLocked = ScreenUtil.isKeyguardLocked();
        MvLog.info(TAG, "isKeyguardLocked:" + isKeyguardLocked);
        if (isKeyguardLocked) { // 锁屏状态下
            // The helper gets the recognizer, the dialog status and the directives; returning null
            // means no unlock is needed for this turn.
            HeaderPayload unlockScreenDirective = UnlockScreenDirectiveHelper.detectUnlockScreenDirective(nlpRecognizer,
                dialogSta, directives);
            if (unlockScreenDirective != null) {
                preDirectiveList.add(PreDirective.build(unlockScreenDirective));
            }
        }
        MvLog.info(TAG, "add directives size:" + preDirectiveList.size());
        return preDirectiveList;
    }

    /**
     * Converts the NLP payload's JSON into an NlpRecognizer; a null payload gives null, and
     * callers treat null as "no recognition result".
     */
    private NlpRecognizer getNlpRecognizer(Payload nlpPayload) {
        if (nlpPayload == null) {
            return null;
        }
        NlpRecognizer nlpRecognizer = GsonUtils.toBean(nlpPayload.getJsonObject(), NlpRecognizer.class);
        if (nlpRecognizer != null) {
            MvLog.info(TAG, "getNlpRecognizer:[" + nlpRecognizer.getSubDomainName() + ", "
                + nlpRecognizer.getIntentName() + ", " + nlpRecognizer.getIntentId() + "]");
        }
        return nlpRecognizer;
    }

    /**
     * Same as getNlpRecognizer for the NLU payload; null in gives null out.
     */
    private DialogStatus genDialogStatus(Payload dialogPayload) {
        if (dialogPayload == null) {
            return null;
        }
        return GsonUtils.toBean(dialogPayload.getJsonObject(), DialogStatus.class);
    }

    /**
     * Returns without sending anything when there is no recognizer or its intent id is empty.
     */
    private void disableAlarmRingIfNeed(NlpRecognizer nlpRecognizer) {
        if (nlpRecognizer == null || TextUtils.isEmpty(nlpRecognizer.getIntentId())) {
            return;
        }
        // Any recognized intent other than CLOSE_RING and DELAY_RING sends
        // DISABLE_ALARM_NO_RESPONSE to the phone-action unit; those two are left for their own
        // handlers.
        String intentName = nlpRecognizer.getIntentName();
        // 命中关闭闹钟、延迟闹钟时不处理
        if (!"CLOSE_RING".equals(intentName) && !"DELAY_RING".equals(intentName)) {
            // 任意语音识别后关闭闹钟
            VaMessage message = new VaMessage(VaEvent.DISABLE_ALARM_NO_RESPONSE);
            // askMessage is used here with its return value ignored; preCheckDirectives continues
            // either way.
            VaMessageBus.askMessage(VaUnitName.PHONE_ACTION, message);
        }
    }

    /**
     * Returns one SupportInterrupt directive, or none. Example: a setting-jump intent id gives
     * none; otherwise a turn containing UserInteraction.Speak gives none, and a turn with only
     * Media.Music.Play gives one.
     */
    private List<PreDirective> generateInterruptDirectives(NlpRecognizer nlpRecognizer,
        List<HeaderPayload> directives) {
        // A null recognizer passes this gate, so the interrupt decision then rests only on the
        // directives.
        if (nlpRecognizer != null && SETTING_JUMP_INTENTS.contains(nlpRecognizer.getIntentId())) {
            MvLog.info(TAG, "No need add Local Interrupt directive: " + nlpRecognizer.getIntentId());
            return Collections.emptyList();
        }
        List<PreDirective> preDirectiveList = new ArrayList<>();
        // isNeedLocalInterrupt is true only when no directive carries a NOT_INTTERRUPT_DIRECTIVES
        // key.
        if (isNeedLocalInterrupt(directives)) {
            MvLog.info(TAG, "Need add Local Interrupt directive");
            preDirectiveList.add(createPreDirective("SupportInterrupt", NAME_SPACE_HI_ASSISTANT));
        }
        return preDirectiveList;
    }

    /**
     * Filters in order: blocked intent id (except when the normal value is "tv"), a blocked
     * sub-domain while a full-screen app is on top, any text_list_template payload, any cancel-set
     * key; only after all pass does one need-set key add DisplayFullScreen.
     */
    private List<PreDirective> generateDisplayFullScreenDirectives(NlpRecognizer nlpRecognizer,
        List<HeaderPayload> directives) {
        // Example: an intent id from CANNOT_DISPLAY_FULLSCREEN_INTENT_IDS with normal value "tv"
        // skips this return and goes on to the later tests.
        if (nlpRecognizer != null && CANNOT_DISPLAY_FULLSCREEN_INTENT_IDS.contains(nlpRecognizer.getIntentId())
            && !"tv".equals(nlpRecognizer.getNormalValue())) {
            MvLog.info(TAG, "No need display fullscreen intent: " + nlpRecognizer.getIntentId());
            return Collections.emptyList();
        }
        // MemoryCache falls back to false, so the sub-domain test only applies while
        // "isTopFullscreen" has been stored as true.
        if (MemoryCache.get("isTopFullscreen", false) && nlpRecognizer != null
            && CANNOT_DISPLAY_FULLSCREEN_SUB_DOMAIN_IN_TOP_FULLSCREEN_SET.contains(nlpRecognizer.getSubDomainId())) {
            MvLog.info(TAG, "No need display in top fullscreen intent: " + nlpRecognizer.getSubDomainId());
            return Collections.emptyList();
        }
        // One text_list_template payload anywhere in the turn blocks full screen, even when
        // another directive is in the need set.
        if (!ListUtils.isEmpty(directives)) {
            for (HeaderPayload headerPayload : directives) {
                // 判断是否为text_list_template类型，该类型不飞屏
                if (headerPayload != null && headerPayload.getPayload() != null
                    && headerPayload.getPayload().getJsonObject() != null) {
                    // Null directives, missing payloads and missing JSON are skipped; a missing
                    // templateType field gives null and is ignored.
                    JsonElement templateType = headerPayload.getPayload().getJsonObject().get("templateType");
                    if (templateType != null && TEXT_LIST_TEMPLATE.equals(templateType.getAsString())) {
                        MvLog.info(TAG, "TEXT_LIST_TEMPLATE is not need FullScreen");
                        return Collections.emptyList();
                    }
                }
            }
        }
        // Any single cancel-set key ends the check with an empty list, whatever else the turn
        // contains.
        if (directives.stream().anyMatch(this::isCancelDisplayFullScreen)) {
            // 命中CANCEL_DISPLAY_FULLSCREEN_DIRECTIVE_SET指令时不飞屏
            MvLog.info(TAG, "match CANCEL_DISPLAY_FULLSCREEN_DIRECTIVE_SET，add remove intent");
            return Collections.emptyList();
        }
        List<PreDirective> preDirectiveList = new ArrayList<>();
        // Re-checks the cancel set before looking for a need-set key, so isDisplayFullScreenFound
        // gives the right answer even when called without the step above.
        if (isDisplayFullScreenFound(directives)) {
            MvLog.info(TAG, "Need display fullscreen");
            preDirectiveList.add(createPreDirective("DisplayFullScreen", NAME_SPACE_HI_ASSISTANT));
        }
        return preDirectiveList;
    }

    /**
     * True when no directive carries a NOT_INTTERRUPT_DIRECTIVES key; an empty list gives true.
     * Null directives and null headers never match.
     */
    private boolean isNeedLocalInterrupt(List<HeaderPayload> directives) {
        return !directives.stream()
                .anyMatch(header -> header != null && header.getHeader() != null
                        && NOT_INTTERRUPT_DIRECTIVES.contains(header.getHeaderKey()));
    }

    // 判断是否需要显示全屏
    private boolean isDisplayFullScreenFound(List<HeaderPayload> directiveList) {
        // Both streams walk the full list; a cancel-set key anywhere gives false even when a
        // need-set key comes first.
        return directiveList.stream().noneMatch(this::isCancelDisplayFullScreen)
                && directiveList.stream()
                .anyMatch(directive -> isDisplayFullScreen(directive));
    }

    // 是否为不飞屏的指令
    private boolean isCancelDisplayFullScreen(HeaderPayload directive) {
        // Null directives and directives without a header count as not cancelling.
        return directive != null && directive.getHeader() != null
                && CANCEL_DISPLAY_FULLSCREEN_DIRECTIVE_SET.contains(directive.getHeaderKey());
    }

    /**
     * Null directives and directives without a header never request full screen.
     */
    private boolean isDisplayFullScreen(HeaderPayload directive) {
        return directive != null && directive.getHeader() != null
                && NEED_DISPLAY_FULLSCREEN_DIRECTIVE_SET.contains(directive.getHeaderKey());
    }

    /**
     * Builds a directive with the given name and namespace and an empty Payload. Callers such as
     * generateSpeakOkDirectives add properties to that payload's JSON object directly, so they
     * rely on a new Payload having one.
     */
    private PreDirective createPreDirective(String name, String namespace) {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header(name, namespace));
        headerPayload.setPayload(new Payload());
        return PreDirective.build(headerPayload);
    }

    /**
     * Builds a SinglePermissionCheck directive whose payload names the permission under
     * "checkName" and the message under "displayAndTtsText"; it returns the raw HeaderPayload, not
     * a PreDirective.
     */
    private HeaderPayload generatePermissionCheckDirective(String permissionName, String toastText) {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("SinglePermissionCheck", NAME_SPACE_HI_ASSISTANT));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("checkName", permissionName);
        jsonObject.addProperty("displayAndTtsText", toastText);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    /**
     * Scans DEVICE_SUPPORT_INTENT_MAP for the recognizer's intent name and stops at the first hit,
     * so the list holds zero or one DeviceSupportCheck. Example: intent name "CALL_BACK" matches
     * key "CALL" and uses that key's message.
     */
    private List<PreDirective> generateDeviceCheckDirectives(NlpRecognizer nlpRecognizer) {
        if (nlpRecognizer == null) {
            return Collections.emptyList();
        }
        List<PreDirective> preDirectiveList = new ArrayList<>();
        // HashMap iteration order is not fixed, but each intent name sits under only one key, so
        // the result does not depend on the order.
        for (Map.Entry<String, List<String>> entry : DEVICE_SUPPORT_INTENT_MAP.entrySet()) {
            MvLog.info(TAG, "key: " + entry.getKey() + ", value: " + entry.getValue());
            if (entry.getValue().contains(nlpRecognizer.getIntentName())) {
                MvLog.info(TAG, nlpRecognizer.getIntentName() + " need add device check directive");
                // The message is looked up with the same key, so a key added to
                // DEVICE_SUPPORT_INTENT_MAP without an entry here would put a null text into the
                // payload.
                String ttsText = DEVICE_SUPPORT_TTS_TEXT_MAP.get(entry.getKey());
                preDirectiveList.add(generateDeviceCheckDirective(entry.getKey(), ttsText));
                break;
            }
        }
        MvLog.info(TAG, "generateDeviceCheckDirectives add directives size:" + preDirectiveList.size());
        return preDirectiveList;
    }

    /**
     * Same payload shape as generatePermissionCheckDirective, but with the DeviceSupportCheck
     * header and wrapped as a PreDirective.
     */
    private PreDirective generateDeviceCheckDirective(String permissionName, String toastText) {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("DeviceSupportCheck", NAME_SPACE_HI_ASSISTANT));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("checkName", permissionName);
        jsonObject.addProperty("displayAndTtsText", toastText);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        return PreDirective.build(headerPayload);
    }

    /**
     * Adds a DisplayText and then a Speak, both carrying response_front_speak_ok and both anchored
     * after DisplayASR, so the acknowledgement is shown and spoken before the media command. The
     * recognizer argument is not read.
     */
    private List<PreDirective> generateSpeakOkDirectives(NlpRecognizer nlpRecognizer, List<HeaderPayload> directives) {
        List<PreDirective> preDirectiveList = new ArrayList<>();
        if (isNeedAddSpeakOk(directives)) {
            MvLog.info(TAG, "addSpeakOkDirective");
            String speakOk =
                    IAssistantConfig.getInstance().getAppContext().getString(R.string.response_front_speak_ok);
            // DisplayText指令插在DisplayASR之后
            PreDirective dispartyText = createPreDirective("DisplayText", NAME_SPACE_USER_INTERACTION);
            // The same resource string goes into both directives so the shown text and the spoken
            // text match.
            dispartyText.getHeaderPayload().getPayload().getJsonObject().addProperty(JSON_KEY_TEXT, speakOk);
            // The anchor is a header key, not a directive instance; where the directive goes when
            // no such key is present is up to PreDirective's consumer.
            dispartyText.setAfterDirective(DISPLAY_ASR_HEADER_KEY);
            preDirectiveList.add(dispartyText);

            // 播报指令插在DisplayASR之后
            PreDirective speakOkDirective = createPreDirective(ACTION_NAME_SPEAK, NAME_SPACE_USER_INTERACTION);
            speakOkDirective.getHeaderPayload().getPayload().getJsonObject().addProperty(JSON_KEY_TEXT, speakOk);
            speakOkDirective.setAfterDirective(DISPLAY_ASR_HEADER_KEY);
            preDirectiveList.add(speakOkDirective);
        }
        return preDirectiveList;
    }

    /**
     * Returns one ShowFakeFloat directive anchored before Command.StartAppMainActivity when that
     * command is present, otherwise an empty list.
     */
    private List<PreDirective> generateShowFakeFloatDirectives(List<HeaderPayload> directives) {
        List<PreDirective> preDirectiveList = new ArrayList<>();
        if (isNeedShowFakeFloat(directives)) {
            // ShowFakeFloat插在StartAppMainActivity之前
            MvLog.info(TAG, "generateShowFakeFloatDirectives add one");
            PreDirective fakeFloatDirective = createPreDirective("ShowFakeFloat", NAME_SPACE_HI_ASSISTANT);
            // The anchor matches the only entry in NEED_FAKE_FLOAT_DIRECTIVE_SET, so the directive
            // that triggered the float is always the one it is placed before.
            fakeFloatDirective.setBeforeDirective("Command.StartAppMainActivity");
            preDirectiveList.add(fakeFloatDirective);
        }
        return preDirectiveList;
    }

    /**
     * True when any non-null directive with a header has a key in NEED_FAKE_FLOAT_DIRECTIVE_SET.
     */
    private boolean isNeedShowFakeFloat(List<HeaderPayload> directives) {
        return directives.stream().anyMatch(directive -> directive != null && directive.getHeader() != null
            && NEED_FAKE_FLOAT_DIRECTIVE_SET.contains(directive.getHeaderKey()));
    }

    /**
     * Produces the offline notice only for network-dependent directives: DisplayText and Speak
     * carrying response_network_required, then DialogFinished. None of them sets an anchor.
     */
    private List<PreDirective> generateNetworkCheckDirective(List<HeaderPayload> directives) {
        List<PreDirective> preDirectiveList = new ArrayList<>();
        MvLog.info(TAG, "generateNetworkCheckDirective");
        if (isNeedAddNetworkCheck(directives)) {
            MvLog.info(TAG, "isNeedAddNetworkCheck");
            String response = IAssistantConfig.getInstance().getAppContext().getString(R.string.response_network_required);

            PreDirective displayText = createPreDirective("DisplayText", NAME_SPACE_USER_INTERACTION);
            displayText.getHeaderPayload().getPayload().getJsonObject().addProperty(JSON_KEY_TEXT, response);
            preDirectiveList.add(displayText);

            PreDirective speakDirective = createPreDirective(ACTION_NAME_SPEAK, NAME_SPACE_USER_INTERACTION);
            speakDirective.getHeaderPayload().getPayload().getJsonObject().addProperty(JSON_KEY_TEXT, response);
            preDirectiveList.add(speakDirective);

            // The closing DialogFinished stops the dialog, so the turn ends after the offline
            // notice rather than waiting for more input.
            PreDirective dialogFinishedDirective = generateDialogFinishedDirective();
            preDirectiveList.add(dialogFinishedDirective);
        }
        return preDirectiveList;
    }

    /**
     * Produces, in order, any unlock directive, a Navigation.LocationPermissionCheck with an empty
     * JSON payload, and a DialogFinished; otherwise an empty list.
     */
    private List<PreDirective> generateLocationPermissionCheckDirective(NlpRecognizer nlpRecognizer,
        DialogStatus dialogSta, List<HeaderPayload> directives) {
        List<PreDirective> preDirectiveList = new ArrayList<>();
        MvLog.info(TAG, "generateLocationPermissionCheckDirective");
        // Either condition is enough. Example: no location directive, dialogSta not on its last
        // turn and intent id equal to NAVIGATE_INTENT_ID still adds the check; a null dialogSta or
        // recognizer leaves only the directive test.
        if (isNeedAddPermissionCheck(directives)
            || (dialogSta != null && !dialogSta.isLastTurn() && nlpRecognizer != null
            && NAVIGATE_INTENT_ID.equals(nlpRecognizer.getIntentId()))) {
            PreDirective preDirective = createPreDirective("LocationPermissionCheck", "Navigation");
            JsonObject jsonObject = new JsonObject();
            Payload payload = new Payload();
            payload.setJsonObject(jsonObject);
            preDirective.getHeaderPayload().setPayload(payload);

            MvLog.info(TAG, "isNeedAddPermissionCheck");

            // Unlock comes first so the screen can be unlocked before the permission check.
            // addCheckDirectives also calls generateUnlockDirectives later, so a locked screen can
            // yield an unlock directive from each call.
            List<PreDirective> unlockDirectives = generateUnlockDirectives(nlpRecognizer, dialogSta, directives);
            preDirectiveList.addAll(unlockDirectives);

            // The payload was replaced with a new empty JSON object just above, so the check
            // directive carries no fields.
            preDirectiveList.add(preDirective);

            PreDirective dialogFinishedDirective = generateDialogFinishedDirective();
            preDirectiveList.add(dialogFinishedDirective);
        }
        return preDirectiveList;
    }

    /**
     * Same three-step layout as the location check, with a Command.ApplicationPermissionCheck; the
     * only trigger is a directive in APPLICATION_PERMISSION_DIRECTIVE_SET.
     */
    private List<PreDirective> generateApplicationPermissionCheckDirective(NlpRecognizer nlpRecognizer,
        DialogStatus dialogSta, List<HeaderPayload> directives) {
        List<PreDirective> preDirectiveList = new ArrayList<>();
        MvLog.info(TAG, "generateApplicationPermissionCheckDirective");
        // Unlike the location check, dialog status and intent id play no part in this decision.
        if (isNeedAddApplicationPermissionCheck(directives)) {
            PreDirective preDirective = createPreDirective("ApplicationPermissionCheck", "Command");
            JsonObject jsonObject = new JsonObject();
            Payload payload = new Payload();
            payload.setJsonObject(jsonObject);
            preDirective.getHeaderPayload().setPayload(payload);

            MvLog.info(TAG, "isNeedAddDangerousPermissionCheck");

            // As in the location path, a locked screen gets an unlock directive ahead of the check
            // and again from the later generateUnlockDirectives call.
            List<PreDirective> unlockDirectives = generateUnlockDirectives(nlpRecognizer, dialogSta, directives);
            preDirectiveList.addAll(unlockDirectives);

            preDirectiveList.add(preDirective);

            PreDirective dialogFinishedDirective = generateDialogFinishedDirective();
            preDirectiveList.add(dialogFinishedDirective);
        }
        return preDirectiveList;
    }

    /**
     * Builds the DialogFinished directive used to end a turn after a check or notice; its payload
     * replaces the default empty one.
     */
    private PreDirective generateDialogFinishedDirective() {
        MvLog.info(TAG, "generateDialogFinishedDirective");
        JsonObject jsonObject = new JsonObject();
        // The flags stop the dialog, skip reporting and turn off continuous listening, so nothing
        // more is recorded after the check.
        jsonObject.addProperty("isStopDialog", true);
        jsonObject.addProperty("isNeedReport", false);
        jsonObject.addProperty("isContinuousListening", false);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        PreDirective dialogFinishedDirective = createPreDirective("DialogFinished", NAME_SPACE_USER_INTERACTION);
        dialogFinishedDirective.getHeaderPayload().setPayload(payload);
        return dialogFinishedDirective;
    }


    /**
     * True when any non-null directive with a header has a key in NEED_SPEAK_FIRST_DIRECTIVE_SET.
     */
    private boolean isNeedAddSpeakOk(List<HeaderPayload> directives) {
        return directives.stream()
            .anyMatch(directive -> directive != null && directive.getHeader() != null
                && NEED_SPEAK_FIRST_DIRECTIVE_SET.contains(directive.getHeaderKey()));
    }

    /**
     * True when any non-null directive with a header has a key in
     * LOCATION_PERMISSION_DIRECTIVE_SET.
     */
    private boolean isNeedAddPermissionCheck(List<HeaderPayload> directives) {
        return directives.stream()
                .anyMatch(directive -> directive != null && directive.getHeader() != null
                        && LOCATION_PERMISSION_DIRECTIVE_SET.contains(directive.getHeaderKey()));
    }

    /**
     * True when any non-null directive with a header has a key in
     * APPLICATION_PERMISSION_DIRECTIVE_SET.
     */
    private boolean isNeedAddApplicationPermissionCheck(List<HeaderPayload> directives) {
        return directives.stream()
                .anyMatch(directive -> directive != null && directive.getHeader() != null
                        && APPLICATION_PERMISSION_DIRECTIVE_SET.contains(directive.getHeaderKey()));
    }

    /**
     * True when any non-null directive with a header has a key in NETWORK_CHECK_DIRECTIVE_SET.
     */
    private boolean isNeedAddNetworkCheck(List<HeaderPayload> directives) {
        return directives.stream()
                .anyMatch(directive -> directive != null && directive.getHeader() != null
                        && NETWORK_CHECK_DIRECTIVE_SET.contains(directive.getHeaderKey()));
    }
}
