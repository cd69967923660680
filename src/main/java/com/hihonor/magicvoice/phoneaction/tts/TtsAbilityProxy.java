/*
 * Routes text-to-speech requests from several registered clients to one local engine, and sends
 * each engine event back to the client that asked for that utterance. textToSpeak records an
 * utterance id, its owning client id and its extras. It then applies the busy, UI and empty-text
 * checks. If they pass, it speaks at once or caches the text until TtsListenerImpl.onInit arrives
 * or a two-second timer fails it. The listener finds the owner through utteranceId2ClientId and
 * clientId2Callback, and copies start, finish and empty-text errors to the NORTH_INTERFACE client
 * when that is a different callback. Lookups that find no callback return a logging fallback
 * instead of null.
 */
package com.hihonor.magicvoice.phoneaction.tts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.UuidUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.tts.local.LocalTtsAbility;
import com.hihonor.magicvoice.phoneaction.utils.CommonUtils;
import com.hihonor.magicvoice.phoneaction.utils.FixedLinkedHashMap;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.tts.TtsAbilityInterface;
import com.hihonor.magicvoice.phonebase.tts.TtsListenerInterface;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FakeFloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class TtsAbilityProxy implements TtsAbilityInterface {
    private static final int MAX_TTS_BUNDLE_COUNT = 20;
    /**
     * Milliseconds textToSpeak waits for engine init before the cached request is failed with code
     * 1; it is both duration and tick interval, and only onFinish does work.
     */
    private static final long SPEAK_TIME_OUT = 2000;
    private static final String TAG = "TtsAbilityProxy";
    /**
     * Guards the write of the utteranceId key into bundles that getTtsBundle hands out from the
     * shared map.
     */
    private static final Object TTS_RESOURCE_LOCK = new Object();

    /**
     * Text and intent of a speak request waiting for the engine. onInit replays them, and they are
     * cleared by onInit, the timer, an init error or destroy. Because they are volatile, writes
     * from textToSpeak are visible to callbacks running on another thread.
     */
    private volatile Intent cachedTtsParam;
    private volatile String cachedTtsText;
    /**
     * Id of the last request that passed every check in textToSpeak. The cached replay, the timer,
     * progress events and the stop and cancel methods all route through it rather than through the
     * engine's id.
     */
    private volatile String currentUtteranceId;
    /**
     * Set by onInit and reset by destroy and destroyEngine; it decides whether the north interface
     * hears onInit and whether textToSpeak caches or speaks.
     */
    private volatile boolean isInitTtsEngineFinished = false;

    /**
     * Client id to callback, filled by registerCallback and reached from an utterance through
     * utteranceId2ClientId.
     */
    private final Map<String, TtsAbilityInterface.Callback> clientId2Callback;
    private final LinkedHashMap<String, Bundle> utteranceId2TtsBundle;
    /**
     * Utterance id to requesting client id, written on every textToSpeak call, including rejected
     * ones, so their errors reach the right client.
     */
    private final Map<String, String> utteranceId2ClientId;
    /**
     * Logging-only callback returned whenever no real callback matches; recreated by destroy and
     * destroyEngine.
     */
    private TtsAbilityInterface.Callback pseudoCallback;
    private final BaseTtsAbility ttsAbility;
    /**
     * Intent of the last request that passed the busy check; isAllowSpeak and cancelSpeakIfNeed
     * read its support_back_speak flag.
     */
    private Intent mSpeakIntent = null;

    private final CountDownTimer speakTimer = new CountDownTimer(SPEAK_TIME_OUT, SPEAK_TIME_OUT) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            MvLog.debug("TtsAbilityProxy", "speakTimer onFinish");
            if (hasCachedTts()) {
                queryCallback(currentUtteranceId).onTtsError(1, "init fail",
                        getTtsBundle(currentUtteranceId));
                cachedTtsText = "";
                cachedTtsParam = null;
            }
        }
    };

    class TtsListenerImpl implements TtsListenerInterface {
        private static final int ENGINE_TYPE = 2;

        private static final String TAG = "TtsListenerImpl";

        private static final String ZH_CN = "zh-CN";

        TtsListenerImpl() {
        }

        @Override
        public void onInit() {
            MvLog.info(TAG, "TTS onInit initTtsEngine success");
            // The north interface hears onInit only on the first init after construction, destroy
            // or destroyEngine; later onInit calls skip this but still replay the cache.
            if (!isInitTtsEngineFinished) {
                TtsAbilityInterface.Callback callback = getNorthInterfaceCallback();
                if (callback != null) {
                    callback.onInit();
                }
            }
            isInitTtsEngineFinished = true;
            // Cancelled before the replay so the timer cannot fail a request that is about to be
            // spoken.
            speakTimer.cancel();
            if (hasCachedTts()) {
                MvLog.debug(TAG, "hasCachedTts:" + cachedTtsText);
                // Only the latest pending request is kept. A second request passing the checks
                // before init replaces text, intent and currentUtteranceId.
                ttsAbility.textToSpeak(cachedTtsText, currentUtteranceId, cachedTtsParam);
            }
            // Cleared even when nothing was cached, so a stale value cannot be replayed by a later
            // onInit.
            cachedTtsText = "";
            cachedTtsParam = null;
        }

        @Override
        public void onTtsComplete(String utteranceId) {
            MvLog.info(TAG, "TTS onTtsComplete");

            // Routed by the engine's utteranceId to the owning client. The north interface gets a
            // copy only when it is a different callback, so a client registered as both is not
            // notified twice.
            TtsAbilityInterface.Callback callback = queryCallback(utteranceId);
            callback.onTtsFinish(getTtsBundle(utteranceId));
            TtsAbilityInterface.Callback northInterfaceCallback = getNorthInterfaceCallback();

            if (northInterfaceCallback != null && !callback.equals(northInterfaceCallback)) {
                northInterfaceCallback.onTtsFinish(getTtsBundle(utteranceId));
            }
        }

        @Override
        public void onTtsStart(String utteranceId) {
            MvLog.info(TAG, "TTS onTtsStart");

            TtsAbilityInterface.Callback callback = queryCallback(utteranceId);
            callback.onTtsStart(getTtsBundle(utteranceId));
            TtsAbilityInterface.Callback northInterfaceCallback = getNorthInterfaceCallback();

            if (northInterfaceCallback != null && !callback.equals(northInterfaceCallback)) {
                northInterfaceCallback.onTtsStart(getTtsBundle(utteranceId));
            }
        }

        @Override
        public void onTtsError(int errorCode, String errorMsg, String utteranceId) {
            MvLog.warn(TAG,
                    String.format(Locale.ROOT, "onTtsError::%s#%s#%s", errorCode, errorMsg,
                            utteranceId));

            // Code 1 is the init failure. A request still cached is failed through its own client
            // here, as well as the routing by the event's utteranceId below.
            if (errorCode == 1 && hasCachedTts()) {
                queryCallback(currentUtteranceId).onTtsError(errorCode, errorMsg,
                        getTtsBundle(currentUtteranceId));
                speakTimer.cancel();
                cachedTtsText = "";
                cachedTtsParam = null;
            }
            // With no utterance id there is no owner to look up, so the error goes only to the
            // north interface; the fault report is sent in both branches.
            if (TextUtils.isEmpty(utteranceId)) {
                MvLog.info(TAG, "utteranceId is empty");
                FaultEventReportAbility.getInstance()
                        .reportTtsPlayError(ZH_CN, (long) ENGINE_TYPE, errorCode, errorMsg);
                TtsAbilityInterface.Callback callback = getNorthInterfaceCallback();
                if (callback != null) {
                    callback.onTtsError(errorCode, errorMsg, getTtsBundle(utteranceId));
                }
                return;
            }
            FaultEventReportAbility.getInstance()
                    .reportTtsPlayError(ZH_CN, (long) ENGINE_TYPE, errorCode, errorMsg);
            TtsAbilityInterface.Callback queryCallback = queryCallback(utteranceId);
            queryCallback.onTtsError(errorCode, errorMsg, getTtsBundle(utteranceId));
        }

        @Override
        public void onTtsProgressChanged(String utteranceId, int progress) {
            MvLog.debug(TAG, "onTtsProgressChanged");
            // Routed by currentUtteranceId, not by the utteranceId argument.
            queryCallback(currentUtteranceId).onTtsProgressChanged(getTtsBundle(currentUtteranceId),
                    progress);
        }
    }

    @Override
    public void initTts(boolean isForceInit) {
        // Tearing down first resets isInitTtsEngineFinished, so the next onInit notifies the north
        // interface again; registrations and any cached request are kept.
        destroyEngine();
        ttsAbility.initTts(isForceInit);
    }

    /**
     * Wires the local engine to a TtsListenerImpl and registers the built-in callback under
     * INTENTION_EXECUTOR, the client id queryClientId falls back to.
     */
    public TtsAbilityProxy() {
        this.clientId2Callback = new HashMap<>();
        this.utteranceId2ClientId = new HashMap<>();
        // Holds per-utterance extras for getTtsBundle, at most MAX_TTS_BUNDLE_COUNT of them.
        this.utteranceId2TtsBundle = new FixedLinkedHashMap<>(MAX_TTS_BUNDLE_COUNT);
        MvLog.info(TAG, "TtsAbilityProxy");
        this.pseudoCallback = createPseudoCallback();
        Context context = IAssistantConfig.getInstance().getAppContext();
        this.ttsAbility = new LocalTtsAbility(context, new TtsListenerImpl());
        registerCallback(new TtsAbilityCallbackImpl(), "INTENTION_EXECUTOR");
    }

    private TtsAbilityInterface.Callback createPseudoCallback() {
        return new TtsAbilityInterface.Callback() {
            @Override
            public void onInit() {
                MvLog.warn(TtsAbilityProxy.TAG, "unexpected method call onInit()");
            }

            @Override
            public void onTtsStart(Bundle bundle) {
                MvLog.warn(TtsAbilityProxy.TAG, "unexpected method call onTtsStart()");
            }

            @Override
            public void onTtsFinish(Bundle bundle) {
                MvLog.warn(TtsAbilityProxy.TAG, "unexpected method call onTtsFinish()");
            }

            @Override
            public void onTtsInterrupted(Bundle bundle) {
                MvLog.warn(TtsAbilityProxy.TAG, "unexpected method call onTtsInterrupted()");
            }

            @Override
            public void onCanceled(Bundle bundle) {
                MvLog.warn(TtsAbilityProxy.TAG, "unexpected method call onCanceled()");
            }

            @Override
            public void onTtsError(int errorCode, String errorMsg, Bundle bundle) {
                MvLog.warn(TtsAbilityProxy.TAG, "unexpected method call onTtsError()");
            }

            @Override
            public void onTtsProgressChanged(Bundle bundle, int progress) {
                MvLog.debug(TtsAbilityProxy.TAG, "unexpected method call onTtsProgressChanged");
            }
        };
    }

    @Override
    public boolean isInitEngineFinished() {
        return this.isInitTtsEngineFinished;
    }

    public void initConnector() {
        MvLog.info(TAG, "initConnector start");
    }

    @Override
    public void initTtsEngine(Intent intent) {
        MvLog.info(TAG, "initTtsEngine start");
        VoiceKitContext.getInstance().setParam("tts_init_params", intent);
        this.ttsAbility.initEngine(intent);
    }

    @Override
    public void prepare() {
        MvLog.info(TAG, "prepare start");
        this.ttsAbility.prepare();
    }

    @Override
    public void registerCallback(TtsAbilityInterface.Callback callback, String clientId) {
        // Null callbacks are dropped, so a NORTH_INTERFACE key always maps to a real callback;
        // registering an existing clientId replaces its callback.
        if (callback == null) {
            MvLog.warn(TAG, "registerLister null");
            return;
        }
        MvLog.info(TAG, "registerCallback: " + clientId);
        this.clientId2Callback.put(clientId, callback);
    }

    @Override
    public void textToSpeak(String text, String utteranceId, Intent intent, boolean isForced) {
        MvLog.devDebugged(TAG, "textToSpeak: %s", text);
        // Stops the timer of an earlier cached request; it starts again only if this request is
        // cached below.
        this.speakTimer.cancel();
        String makeUtteranceId = makeUtteranceId(utteranceId, intent);
        String queryClientId = queryClientId(intent);
        // Owner and extras are recorded before any check, so the rejection errors below reach the
        // right client with its extras.
        this.utteranceId2ClientId.put(makeUtteranceId, queryClientId);
        this.utteranceId2TtsBundle
                .put(makeUtteranceId, Optional.ofNullable(intent).map(Intent::getExtras).orElse(new Bundle()));
        // Every rejection below uses error code 2. Forced requests skip only this busy check and
        // the empty-text check.
        if (!isForced && isSpeaking()) {
            MvLog.info(TAG, "is already speaking, ignore " + makeUtteranceId);
            queryCallback(makeUtteranceId).onTtsError(2, currentUtteranceId + "is already speaking",
                    getTtsBundle(makeUtteranceId));
            return;
        }

        // Set before isAllowSpeak, which reads its support_back_speak flag; requests rejected from
        // here on still leave it set.
        mSpeakIntent = intent;
        if (!isAllowSpeak()) {
            MvLog.info(TAG, "isAllowSpeak false, ignore speak  " + makeUtteranceId);
            queryCallback(makeUtteranceId).onTtsError(2, currentUtteranceId + " isAllowSpeak false",
                    getTtsBundle(makeUtteranceId));
            return;
        }

        FloatWindowView floatWindowView = FloatWindowManager.getInstance().getFloatWindowView();
        // Rejects only when a float window exists and is outside a dialogue; with no float window
        // this check passes.
        if (floatWindowView != null && !floatWindowView.isInDialogue()) {
            MvLog.info(TAG, "is not in dialogue window\uff0cignore speak  " + makeUtteranceId);
            queryCallback(makeUtteranceId).onTtsError(2, currentUtteranceId + "is not in dialogue window", getTtsBundle(makeUtteranceId));
            return;
        }

        MvLog.info(TAG, "isTtsAllowed: tts for " + makeUtteranceId + " is allowed");

        // Updated only after the checks, so rejected requests do not redirect cancel, progress or
        // replay.
        currentUtteranceId = makeUtteranceId;

        // The empty-text error also goes to the north interface when it is a different callback.
        if (!isForced && TextUtils.isEmpty(text)) {
            MvLog.error(TAG, "text is empty");
            TtsAbilityInterface.Callback queryCallback = queryCallback(makeUtteranceId);
            queryCallback.onTtsError(2, "text is null", getTtsBundle(makeUtteranceId));
            TtsAbilityInterface.Callback northInterfaceCallback = getNorthInterfaceCallback();
            if (northInterfaceCallback != null && !queryCallback.equals(northInterfaceCallback)) {
                northInterfaceCallback.onTtsError(2, "text is null", getTtsBundle(makeUtteranceId));
                return;
            }
            return;
        }
        // Three outcomes. Before init, the request is cached and the timeout started. With the
        // engine bound, it is spoken now. Otherwise it is cached and the service rebound, with no
        // timer started.
        if (!isInitTtsEngineFinished) {
            MvLog.info(TAG, "textToSpeak init is not finished");
            cachedTtsText = text;
            cachedTtsParam = intent;
            speakTimer.start();
        } else if (ttsAbility.isTtsBind()) {
            ttsAbility.textToSpeak(text, makeUtteranceId, intent);
        } else {
            cachedTtsText = text;
            cachedTtsParam = intent;
            ttsAbility.reBindTtsService();
        }
    }

    private TtsAbilityInterface.Callback getNorthInterfaceCallback() {
        // Falls back to the logging callback when no NORTH_INTERFACE client is registered, so
        // callers never get null.
        TtsAbilityInterface.Callback callback = this.pseudoCallback;
        if (this.clientId2Callback.containsKey("NORTH_INTERFACE")) {
            MvLog.info(TAG, "contains");
            callback = this.clientId2Callback.get("NORTH_INTERFACE");
            MvLog.info(TAG, "northInterfaceCallback is " + callback);
        }
        return callback;
    }

    private boolean isAllowSpeak() {
        boolean isSupportBackSpeak = mSpeakIntent != null
                && mSpeakIntent.getBooleanExtra("support_back_speak", false);
        boolean isFloatShow = CommonUtils.isMagicVoiceTtsUi()
                || FakeFloatWindowManager.getInstance().isHasShown();
        MvLog.debug(TAG, "isSupportBackSpeak: %s, isMagicFloatActivityRunTop: %s",
                isSupportBackSpeak, isFloatShow);
        // Speech needs the TTS UI or fake float window shown, or the back-speak flag, and the mic
        // not in use. For example, back-speak true with the mic in use gives false.
        return (isFloatShow || isSupportBackSpeak) && !VoiceuiUtil.isInMicUsing();
    }


    private Bundle getTtsBundle(String utteranceId) {
        // Returns the stored extras bundle itself, so the utteranceId key also stays in the map's
        // entry; unknown or evicted ids get a fresh bundle.
        Bundle bundle = Optional.ofNullable(this.utteranceId2TtsBundle.get(utteranceId)).orElse(new Bundle());
        synchronized (TTS_RESOURCE_LOCK) {
            bundle.putString("utteranceId", utteranceId);
        }
        return bundle;
    }

    private boolean hasCachedTts() {
        MvLog.debug(TAG, "hasCachedTTS: " + cachedTtsText + ", cachedTtsParam: " + (cachedTtsParam != null) + ", currentUtteranceId: " + currentUtteranceId);
        // Text and utterance id must be present, and an empty string counts as absent.
        return !TextUtils.isEmpty(cachedTtsText) && !TextUtils.isEmpty(currentUtteranceId);
    }

    /**
     * Precedence is the explicit argument, then the intent's utteranceId extra, then a fresh UUID.
     * For example, a null argument with intent extra "u1" gives "u1".
     */
    private String makeUtteranceId(String utteranceId, Intent intent) {
        if (!TextUtils.isEmpty(utteranceId)) {
            return utteranceId;
        }
        if (intent == null) {
            return UuidUtils.getUuid();
        }
        String stringExtra = intent.getStringExtra("utteranceId");
        return !TextUtils.isEmpty(stringExtra) ? stringExtra : UuidUtils.getUuid();
    }

    private String queryClientId(Intent intent) {
        // A missing intent or clientId extra falls back to INTENTION_EXECUTOR, the client the
        // constructor registers.
        if (intent == null || !intent.hasExtra("clientId")) {
            return "INTENTION_EXECUTOR";
        }
        MvLog.info(TAG, "valid clientId");
        return intent.getStringExtra("clientId");
    }

    private TtsAbilityInterface.Callback queryCallback(String utteranceId) {
        // An unknown utteranceId yields a null clientId; any lookup that finds no callback ends in
        // the logging fallback, so callers invoke the result without checks.
        String clientId = this.utteranceId2ClientId.get(utteranceId);
        TtsAbilityInterface.Callback callback = this.clientId2Callback.get(clientId);
        if (callback == null) {
            MvLog.error(TAG, "callback is null");
            return this.pseudoCallback;
        }
        return callback;
    }

    @Override
    public void stopSpeak() {
        // Acts only while the engine reports speaking, and reports onTtsInterrupted; the cancel
        // methods report onCanceled instead.
        if (isSpeaking()) {
            this.ttsAbility.cancel();
            queryCallback(currentUtteranceId).onTtsInterrupted(getTtsBundle(currentUtteranceId));
        }
    }

    @Override
    public void cancelSpeakIfNeed() {
        // Requests flagged for back speak keep playing here; cancelSpeak stops them regardless.
        boolean isSupportBackSpeak = mSpeakIntent != null
                && mSpeakIntent.getBooleanExtra("support_back_speak", false);
        if (isSupportBackSpeak) {
            MvLog.info(TAG, "SUPPORT_BACK_SPEAK not cancelSpeak");
        } else {
            this.ttsAbility.cancel();
            queryCallback(currentUtteranceId).onCanceled(getTtsBundle(currentUtteranceId));
        }
    }

    @Override
    public void cancelSpeak() {
        // Unconditional: the current utterance's client gets onCanceled even if nothing was
        // playing.
        this.ttsAbility.cancel();
        queryCallback(currentUtteranceId).onCanceled(getTtsBundle(currentUtteranceId));

    }

    @Override
    public boolean isSpeaking() {
        return this.ttsAbility.isSpeaking();
    }

    @Override
    public void destroy() {
        // Full reset. Unlike destroyEngine, it also drops every registration, including the
        // constructor's INTENTION_EXECUTOR callback, along with the utterance maps, the timer and
        // any cached request. Events then reach the fallback until callbacks are registered again.
        this.ttsAbility.destroy();
        this.isInitTtsEngineFinished = false;
        this.pseudoCallback = createPseudoCallback();
        this.utteranceId2ClientId.clear();
        this.clientId2Callback.clear();
        this.utteranceId2TtsBundle.clear();
        this.speakTimer.cancel();
        this.currentUtteranceId = "";
        this.cachedTtsText = "";
        this.cachedTtsParam = null;
        this.mSpeakIntent = null;
        MvLog.info(TAG, "destroy isInitTtsEngineFinished " + this.isInitTtsEngineFinished);
    }

    @Override
    public void destroyEngine() {
        // Resets only the engine, init flag and fallback; registrations, utterance maps, the timer
        // and any cached request are kept.
        this.ttsAbility.destroy();
        this.isInitTtsEngineFinished = false;
        this.pseudoCallback = createPseudoCallback();
        MvLog.info(TAG, "destroyEngine isInitTtsEngineFinished " + this.isInitTtsEngineFinished);
    }
}
