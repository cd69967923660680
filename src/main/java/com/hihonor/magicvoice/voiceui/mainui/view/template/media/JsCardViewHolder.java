/*
 * Shows a quick-app JS card inside a conversation list row and connects that card to the voice
 * assistant. On bind, the holder reuses a live card parked in JsCardLruCache. Otherwise it builds
 * a new YoyoJsCardImpl, first installing a local rpk package on a pool thread when no version of
 * it is loaded yet. Creation is then posted back to the main handler. YoyoJsCardImpl wraps the SDK
 * Card: it sends the entry's parameters once rendering succeeds, and routes the card's messages by
 * their "type" field to activity launches, voice-context uploads, text recognition or a tab jump.
 * Video cards also show an operation bar whose like, download and share actions report results
 * back through main-handler posts.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceContext;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.common.util.Singletons;
import com.hihonor.magicvoice.file.FileDescriptionBinder;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.SpecificEventReport;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.util.CheckSdkTaskExecutor;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.OnDownloadShareListener;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.OnLikeChangeListener;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.SynthesisRelatedView;
import com.hihonor.magicvoice.voiceui.util.RpkConfig;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.hapjs.card.api.Card;
import org.hapjs.card.api.CardLifecycleCallback;
import org.hapjs.card.api.CardMessageCallback;
import org.hapjs.card.api.ICardListener;
import org.hapjs.card.api.IRenderListener;
import org.hapjs.card.api.InstallListener;
import org.hapjs.card.api.PackageListener;
import org.hapjs.card.sdk.CardClient;

/**
 * List row holder for JsViewEntry items. The jsViewEntry field, the card it carries and the
 * holder's views are shared by binding, layout sizing, scrolling and the video save flow, so every
 * path reads the entry last bound here.
 */
public class JsCardViewHolder extends BaseViewHolder implements OnDownloadShareListener, OnLikeChangeListener {
    private static final String TYPE_ACTION_CARD = "type";

    private static final String CARD_DATA = "cardData";

    private static final String PHOTO_PACKAGE = "com.hihonor.photos";

    /**
     * Error code from the save callback. When this code arrives, the share flow does not show
     * errMsg as a toast, while the download flow shows any non-empty errMsg.
     */
    private static final int EXTERNAL_CODE_SAVE_FILE_EXITS = -1102;

    private static final String WIDTH_CONTAINER = "containerWidth";

    private static final long DELAY_TIME = 3000L;

    private static final String YOYO_DATA = "yoyoData";

    private static final String INTENT_ACTION = "intentAction";

    private static final String INTENT_EXTRA = "intentExtra";

    private static final String INTENT_STR = "intent";

    private static final String EXTRA_KEY1 = "extraKey1";

    private static final String EXTRA_VALUE = "extraValue";

    private static final String EXTRA_KEY2 = "extraKey2";

    private static final String EXTRA_VALUE2 = "extraValue2";

    private static final String MEDIA_PERSON_TAGS = "personTags";

    private static final String VIEW_ENTRY_POSITION = "viewEntryPosition";

    private static final String VIEW_ENTRY_ISENABLED = "viewEntryIsEnabled";

    private static final String VIEW_ENTRY_CARD_TYPE = "viewEntryCardType";

    /**
     * When a card's intentAction equals this value, getIntent also sets an explicit component in
     * PHOTO_PACKAGE and a boolean extra.
     */
    private static final String GET_ALBUM_CONTENT = "android.intent.action.GET_ALBUM_CONTENT";

    private static final String RESULT_URI = "result-uri";

    private static final String RESULT_METHOD = "result-method";

    private static final String START_ACTIVITY_CATEGORY = "android.intent.category.DEFAULT";

    /**
     * Key in yoyoData whose presence makes getIntent write the value to a file and attach
     * file-descriptor binders to the launch intent.
     */
    private static final String NEED_FD_DESCRIPTION = "needFdValue";

    private static final String NAME_WRITE_FILE_DESCRIPTION = "writeFile";

    private static final String TAG = "JsCardViewHolder";

    private static final String CARD_SIZE_TYPE_LANDSCAPE = "landscape";

    private static final String CARD_SIZE_TYPE_PORTRAIT = "portrait";

    private static final String CLICK_ACTION_DOWNLOAD = "download";

    /**
     * Values of the "type" field in messages from the card, checked in order by
     * YoyoJsCardImpl.onMessage when the raw message has no intentAction.
     */
    private static final String ACTION_CARD_SHOW = "101";

    private static final String ACTION_CARD_UPLOAD_DM = "102";

    private static final String ACTION_CARD_GENERATION_VIDEO = "103";

    private static final String ACTION_SHOW_RECOMMENDATION_CARD = "104";

    private static final String ACTION_CHECK_SKILL = "105";

    private static final int VIDEO_EDITOR_REQUEST_CODE = 301;

    /**
     * Main-thread handler owned by this holder. It runs deferred card creation, scroll-to-bottom
     * and download UI updates, and detach clears all of its pending work at once.
     */
    private final EnhanceHandler handler = EnhanceHandler.createMainHandler("JsCardViewHolder_" + hashCode());

    private JsViewEntry jsViewEntry = null;

    /**
     * Set as soon as bindEntry accepts a JsViewEntry and cleared on detach, so a reattach without
     * a fresh bind re-binds the stored entry.
     */
    private boolean hasStartBind;

    /**
     * Pending card creation for the current bind. It stays set while an rpk install is in flight,
     * and createFastView clears it so a later install result does not create a second card.
     */
    private EnhanceRunnable createFastViewTask;

    private ViewGroup container;

    private LinearLayout linearLayout;

    private View mBgDeleteView;

    private SynthesisRelatedView operationView;

    /**
     * Read by onInstallSuccess, which runs from the install listener rather than from the attach
     * or detach callbacks. It stops creation from being posted for a holder that has left the
     * window.
     */
    private volatile boolean isDetached = false;

    private static final Object UPLOAD_LOCK = new Object();

    private ConversationViewInterface conversation;

    /**
     * Forwards card messages to the wrapper through a weak reference, so this registered callback
     * does not by itself keep the wrapper reachable. Messages that arrive after the wrapper is
     * collected are dropped.
     */
    private static class MyCardMessageCallback implements CardMessageCallback {
        private WeakReference<JsCardViewHolder.YoyoJsCardImpl> yoyoJsCardImpl;

        public MyCardMessageCallback(JsCardViewHolder.YoyoJsCardImpl yoyoJsCardImpl) {
            this.yoyoJsCardImpl = new WeakReference(yoyoJsCardImpl);
        }

        @Override
        public void onMessage(int code, String msg) {
            MvLog.info(TAG, "CardMessage Callback");
            if (null != yoyoJsCardImpl.get()) {
                yoyoJsCardImpl.get().onMessage(code, msg);
            }
        }
    }

    /**
     * Reacts to package events for the card's package. An update recovers the card, which marks
     * the entry for recreation; a removal is only logged.
     */
    private static class MyPackageListener implements PackageListener {
        private WeakReference<JsCardViewHolder.YoyoJsCardImpl> yoyoJsCardImpl;

        public MyPackageListener(JsCardViewHolder.YoyoJsCardImpl yoyoJsCardImpl) {
            this.yoyoJsCardImpl = new WeakReference(yoyoJsCardImpl);
        }

        @Override
        public void onPackageUpdated(String pkg, Card card) {
            MvLog.info(TAG, "JsCard onPackageUpdated");
            if (null != yoyoJsCardImpl.get()) {
                yoyoJsCardImpl.get().recoverCard();
            }
        }

        @Override
        public void onPackageRemoved(String pkg, Card card) {
            MvLog.info(TAG, "JsCard onPackageRemoved");
        }
    }

    /**
     * Progress and result callbacks for the video save request. The implementation in
     * buildPerformForVideoSave moves every UI change onto this holder's main handler.
     */
    public interface OnVideoDownloadResultListener {
        /**
         * 成功下载视频结果
         *
         * @param targetPath 视频目标地址
         * @param size       文件大小
         * @param errCode    错误码
         */
        void onDownloadSuccess(String targetPath, String size, String errMsg, int errCode);

        void onDownloadProcess(float progress);

        void onDownloadFail();
    }

    public JsCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.initView();
    }

    /**
     * Looks up the row's views once per holder. This holder is registered as the like listener and
     * the download/share listener, so those clicks come back to onLikeChange, onDownload and
     * onShareResult.
     */
    private void initView() {
        MvLog.debug(TAG, "initView, hashCode:" + this.hashCode());
        this.container = this.itemView.findViewById(R.id.media_container_ll);
        mBgDeleteView = this.itemView.findViewById(R.id.bg_delete_view);
        this.linearLayout = this.itemView.findViewById(R.id.media_js_view);
        this.operationView = this.itemView.findViewById(R.id.media_option_view);
        this.operationView.setState(5);
        this.operationView.setOnLikeChangeListener(this);
        this.operationView.setOnDownloadShareListener(this);
    }

    /**
     * A detach resets hasStartBind but keeps jsViewEntry. Reattaching the same row therefore
     * re-runs bindEntry, which takes the parked card back out of the LRU cache.
     */
    @Override
    public void onHolderAttachedToWindow() {
        MvLog.debug(TAG, "onHolderAttachedToWindow, hashCode:%s", this.hashCode());
        super.onHolderAttachedToWindow();
        this.isDetached = false;
        if (!this.hasStartBind && this.jsViewEntry != null) {
            this.bindEntry(this.jsViewEntry);
        }

    }

    /**
     * Parks the live card instead of destroying it. Pending posts are dropped first, the entry
     * forgets its card, and the container is emptied. The card's holder link is cut so its
     * callbacks cannot reach this recycled holder, and the card is then stored in JsCardLruCache
     * under the entry's jsCardId.
     */
    @Override
    public void onHolderDetachedFromWindow() {
        MvLog.debug(TAG, "onHolderDetachedFromWindow, hashCode:%s", this.hashCode());
        super.onHolderDetachedFromWindow();
        this.isDetached = true;
        this.hasStartBind = false;
        this.handler.removeCallbacksAndMessages();
        YoyoJsCardImpl jsCard = this.jsViewEntry.getShowCard();
        this.jsViewEntry.setShowCard(null);
        this.clear();
        if (jsCard != null) {
            MvLog.info(TAG, "storage jsCard in JsCardLruCache");
            jsCard.setHolder(null);
            Singletons.of(JsCardLruCache.class).put(this.jsViewEntry.getJsCardId(), jsCard);
        }

    }

    /**
     * Rebinds the row to an entry. The card is reused only when it is valid, not destroyed, has a
     * view, and the entry is not flagged for recovery; any other case goes through createCard.
     * Background and operation-bar state are set on every call.
     */
    @Override
    public void bindEntry(ViewEntry viewEntry) {
        if (!(viewEntry instanceof JsViewEntry)) {
            MvLog.info(TAG, "viewEntry is not JsViewEntry");
        } else {
            this.hasStartBind = true;
            MvLog.info(TAG, "bindEntry: " + viewEntry + ", position: " + viewEntry.getPosition());
            this.jsViewEntry = (JsViewEntry) viewEntry;
            // Taking the card out with remove rather than get means a parked card belongs to a
            // single entry at a time. A later detach puts it back.
            if (this.jsViewEntry.getShowCard() == null) {
                YoyoJsCardImpl card = Singletons.of(JsCardLruCache.class).remove(this.jsViewEntry.getJsCardId());
                this.jsViewEntry.setShowCard(card);
            }

            // Only enabled video cards (card type "0") show the operation bar. Its like state
            // comes from extra_key_is_like in the entry's extra data, defaulting to 0, which
            // onLikeChange keeps up to date.
            if (this.isVideoCard() && viewEntry.isEnabled()) {
                this.operationView.setVisibility(View.VISIBLE);
                this.operationView.setViewEntry(viewEntry);
                this.operationView.setLike(this.jsViewEntry.getExtraData().getInt("extra_key_is_like", 0));
            } else {
                this.operationView.setVisibility(View.GONE);
                this.operationView.setViewEntry(null);
            }

            // isCardValid becomes true only when every link is present: wrapper flagged valid,
            // Card not null and not destroyed, and a non-null view. Any missing link leaves it
            // false and forces a new card.
            boolean isCardValid = false;
            View cardView = null;
            Card card;
            YoyoJsCardImpl showCard = this.jsViewEntry.getShowCard();
            if (showCard != null && showCard.isValid()) {
                card = showCard.getCard();
                if (card != null && !card.isDestroyed()) {
                    cardView = card.getView();
                    if (cardView != null) {
                        isCardValid = true;
                    }
                }
            }

            boolean isNeedRecover = this.jsViewEntry.isNeedRecover();
            MvLog.info(TAG, "isCardValid: " + isCardValid + ", isNeedRecover: " + isNeedRecover);
            if (isNeedChangeCardBg(this.jsViewEntry.getCardType())) {
                this.container.setBackgroundResource(R.drawable.card_bg_recommendationcard);
                this.mBgDeleteView.setBackgroundResource(R.drawable.voiceui_card_recommend_bg_pressed);
                ViewUtil.setCardViewBgBlur(container, true, false);
            } else {
                this.container.setBackgroundResource(R.drawable.card_bg);
                this.mBgDeleteView.setBackgroundResource(R.drawable.voiceui_card_bg_pressed);
                ViewUtil.setCardViewBgBlur(container, false, false);
            }

            // On the reuse path the card is re-pointed at this holder and entry before layout, so
            // later callbacks such as recoverCard and aspect-ratio updates reach this row.
            if (isCardValid && !isNeedRecover) {
                MvLog.info(TAG, "viewEntry is: " + this.jsViewEntry.getJsPackageName());
                if (!this.jsViewEntry.isEnabled()) {
                    this.jsViewEntry.disableJsCard();
                }

                showCard.setHolder(this);
                showCard.setJsViewEntryReference(this.jsViewEntry);
                this.resetLayoutParams(cardView, this.jsViewEntry.getCardSize());
                card = showCard.getCard();
                card.onShow();
            } else {
                this.createCard(this.jsViewEntry);
            }
        }

    }

    /**
     * Card types "4" and "5" get the recommendation background and pressed state; every other
     * type, including null, gets the default card background.
     */
    private boolean isNeedChangeCardBg(String cardType) {
        MvLog.info(TAG, "isNeedChangeCardBg");
        return TextUtils.equals(cardType, "4") || TextUtils.equals(cardType, "5");
    }


    private void clear() {
        MvLog.info(TAG, "remove all view");
        this.container.removeAllViews();
    }

    /**
     * True only for a bound entry whose card type equals "0"; a holder with no entry is never a
     * video card.
     */
    public boolean isVideoCard() {
        return this.jsViewEntry == null ? false : "0".equals(this.jsViewEntry.getCardType());
    }

    /**
     * Screen attribute and orientation are read now, at request time, and stored on the entry once
     * the card exists. If the rpk must be installed and a file uri is known, installation runs on
     * the thread pool and creation waits for onInstallSuccess. Otherwise the creation task runs
     * immediately on the calling thread.
     */
    private void createCard(JsViewEntry jsViewEntry) {

        MvLog.info(TAG, "createCard");
        this.container.removeAllViews();
        int screenAttribute = IaUtils.getScreenAttribute();
        boolean isLandscape = IaUtils.isLandscape();
        this.createFastViewTask = new EnhanceRunnable("createFastView") {
            @Override
            public void doRun() {
                JsCardViewHolder.this.createFastView(jsViewEntry, screenAttribute, isLandscape);
            }
        };
        if (this.checkLoadJsRpk(jsViewEntry.getJsPackageName())) {
            String fileUri = Singletons.of(RpkConfig.class).getFileUri(jsViewEntry.getJsPackageName());
            if (TextUtils.isEmpty(fileUri)) {
                MvLog.warn(TAG, "rpkFileUri is empty");
                this.createFastViewTask.run();
            } else {
                PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
                    this.loadJsRpk(jsViewEntry.getJsPackageName(), fileUri);
                }, "loadJsRpk");
            }
        } else {
            this.createFastViewTask.run();
        }

    }

    /**
     * Decides from the loaded version code whether the package still has to be installed. For
     * example, version 0 or -1 gives true and version 3 gives false. An empty package name gives
     * false, so creation goes ahead without an install.
     */
    private boolean checkLoadJsRpk(String pkgName) {
        MvLog.debug(TAG, "checkLoadJsRpk");
        boolean needLoadJs = false;
        if (TextUtils.isEmpty(pkgName)) {
            MvLog.warn(TAG, "pkgName is empty, can not loadJsRpk");
            return false;
        } else {
            int version = Singletons.of(RpkConfig.class).getLoadedAppVersionCode(pkgName);
            needLoadJs = version <= 0;
            MvLog.info(TAG, "pkgName:%s, version:%s", new Object[]{pkgName, version});
            return needLoadJs;
        }
    }

    /**
     * Installs the rpk at the given file uri through CardClient. If no client exists, no install
     * starts and createFastViewTask stays pending.
     */
    private void loadJsRpk(String packageName, String rpk) {
        MvLog.info(TAG, "loadJsRpk: " + packageName);
        CardClient client = CardClient.getCardClient();
        if (client != null) {
            MvLog.info(TAG, "install local rpk");
            client.install(packageName, rpk, new JsCardViewHolder.MyCardInstallListener(this));
        }

    }

    /**
     * Runs the deferred creation on the main handler, but only while the task is still pending and
     * the holder is attached. Detach also clears the handler, so a post that was already queued is
     * dropped.
     */
    private void onInstallSuccess() {
        MvLog.debug(TAG, "onInstallSuccess, createFastViewTask:%s,isDetached:%s", new Object[]{this.createFastViewTask, this.isDetached});
        if (this.createFastViewTask != null && !this.isDetached) {
            this.handler.post(this.createFastViewTask);
        }

    }

    /**
     * Clearing the task first turns any later install result into a no-op for this bind.
     * setNeedRecover(false) lets the next bindEntry reuse this card instead of building another
     * one.
     */
    private void createFastView(JsViewEntry jsViewEntry, int screenAttribute, boolean isLandscape) {
        this.createFastViewTask = null;
        YoyoJsCardImpl jsCard = this.showCard(jsViewEntry);
        if (jsCard == null) {
            MvLog.error(TAG, "JS showCard is null");
        } else {
            jsViewEntry.setShowCard(jsCard);
            jsViewEntry.setScreenAttribute(screenAttribute);
            jsViewEntry.setIsLandscape(isLandscape);
            jsViewEntry.setNeedRecover(false);
            Card card = jsCard.getCard();
            if (card != null) {
                this.resetLayoutParams(card.getView(), jsViewEntry.getCardSize());
                card.onShow();
            }

        }

    }

    /**
     * Returns null when the card engine is not initialised. Enabled entries are flagged to scroll
     * to the bottom, and resetLayoutParams and scrollBottom consume that one-time flag after
     * sizing.
     */
    private YoyoJsCardImpl showCard(JsViewEntry jsViewEntry) {
        if (CardClient.getCardClient() == null) {
            MvLog.error(TAG, "quickEngine is not init successful");
            return null;
        } else {
            MvLog.info(TAG, "need to showCard");
            if (jsViewEntry.isEnabled()) {
                MvLog.info(TAG, "jsViewEntry.isEnabled");
                jsViewEntry.setScrollBottom(true);
            }

            // The wrapper receives the application context rather than the row's context, and its
            // Card may still be null if the client could not create one. createFastView checks for
            // that.
            YoyoJsCardImpl jsCard = new YoyoJsCardImpl(jsViewEntry, this.context.getApplicationContext(), this.conversation);
            jsCard.setHolder(this);
            jsCard.setValid(true);
            MvLog.info(TAG, "JSCard is success");
            return jsCard;
        }
    }

    /**
     * The conversation is used for tab jumps, for change notifications after a card is recovered,
     * and for footer refreshes when scrolling to the bottom.
     */
    public void setConversation(ConversationViewInterface conversation) {
        this.conversation = conversation;
    }

    @Override
    public void startDownload() {
        if (this.operationView == null) {
            MvLog.error(TAG, "startDownload: operationView is null");
        } else {
            this.operationView.startDownload();
        }

    }

    @Override
    public void startShare() {
        if (this.operationView == null) {
            MvLog.error(TAG, "startShare: operationView is null");
        } else {
            this.operationView.startShare();
        }

    }

    /**
     * The save request runs on a worker thread. Results and progress come back through the
     * listener, which posts the UI changes to this holder's handler.
     */
    @Override
    public void onDownload() {
        MvLog.debug(TAG, "download button clicked");
        MultiThreadPool.getInstance().execute(() -> buildPerformForVideoSave(CLICK_ACTION_DOWNLOAD), "downloadClick");//下载操作
    }

    @Override
    public void onShareResult() {
        MvLog.debug(TAG, "share button clicked");
        MultiThreadPool.getInstance().execute(() -> buildPerformForVideoSave("share"), "shareClick");//分享操作
    }

    /**
     * Stores the new like state where bindEntry reads it back. State 1 sends report code "8" and
     * state 2 sends "9"; any other value is only stored.
     */
    @Override
    public void onLikeChange(int state) {
        if (this.jsViewEntry != null) {
            this.jsViewEntry.getExtraData().putInt("extra_key_is_like", state);
            if (state == 1) {
                CommonOperationReport.cardOperationReport("8", this.jsViewEntry.getReportCardData(), "2");
            } else if (state == 2) {
                CommonOperationReport.cardOperationReport("9", this.jsViewEntry.getReportCardData(), "2");
            }

        }
    }

    /**
     * Returns the element as a float when it is a JSON primitive that parses. For example, 1.5 or
     * "1.5" gives 1.5, while null, an object, an array or "abc" gives defaultValue.
     */
    private static float getFloat(JsonElement element, float defaultValue) {
        if (element instanceof JsonPrimitive) {
            try {
                return element.getAsFloat();
            } catch (NumberFormatException e) {
                MvLog.warn(TAG, "get float format error");
            }
        }

        return defaultValue;
    }

    /**
     * An invalid card triggers recoverCard, which flags the entry so the next bind creates a new
     * card.
     */
    private static class MyCardListener implements ICardListener {
        private WeakReference<JsCardViewHolder.YoyoJsCardImpl> yoyoJsCardImpl;

        public MyCardListener(JsCardViewHolder.YoyoJsCardImpl yoyoJsCardImpl) {
            this.yoyoJsCardImpl = new WeakReference(yoyoJsCardImpl);
        }

        @Override
        public void onCardInvalid(Card item) {
            MvLog.info(TAG, "onCardInvalid");
            if (null != yoyoJsCardImpl.get()) {
                yoyoJsCardImpl.get().recoverCard();
            }
        }
    }

    /**
     * A successful render sends the entry's data into the card. Each of the three failure
     * callbacks records card result "0" and returns false.
     */
    private static class MyRenderListener implements IRenderListener {
        private WeakReference<JsCardViewHolder.YoyoJsCardImpl> yoyoJsCardImpl;

        public MyRenderListener(JsCardViewHolder.YoyoJsCardImpl yoyoJsCardImpl) {
            this.yoyoJsCardImpl = new WeakReference(yoyoJsCardImpl);
        }

        @Override
        public void onRenderSuccess() {
            MvLog.info(TAG, "IRenderListener onRenderSuccess");
            if (null != yoyoJsCardImpl.get()) {
                yoyoJsCardImpl.get().updateCardData();
            }
        }

        @Override
        public boolean onRenderProgress() {
            MvLog.info(TAG, "IRenderListener onRenderProgress");
            return false;
        }

        @Override
        public void onRenderException(int errorCode, String errorMessage) {
            MvLog.info(TAG, "IRenderListener onRenderException errorCode = " + errorCode + ",message = " + errorMessage);
            CommonOperationReport.setCardResult("0");
        }

        @Override
        public boolean onRenderFailed(int errorCode, String errorMessage) {
            MvLog.info(TAG, "IRenderListener onRenderFailed" + errorCode + ",message = " + errorMessage);
            CommonOperationReport.setCardResult("0");
            return false;
        }

        @Override
        public boolean onRenderFailedEx(int errorCode, String message) {
            MvLog.info(TAG, "onRenderFailedEx" + errorCode + ", message = " + message);
            CommonOperationReport.setCardResult("0");
            return false;
        }
    }

    /**
     * Holds the holder weakly, so an install that finishes after the row is gone does not keep the
     * holder alive. The version code is reloaded either way, so the next checkLoadJsRpk sees the
     * installed package.
     */
    private static class MyCardInstallListener implements InstallListener {
        private WeakReference<JsCardViewHolder> holderWeakReference;

        public MyCardInstallListener(JsCardViewHolder holder) {
            this.holderWeakReference = new WeakReference(holder);
        }

        /**
         * This overload calls onInstallSuccess whenever the holder is still reachable, whatever
         * resultCode and errorCode are.
         */
        @Override
        public void onInstallResult(String pkg, int resultCode, int errorCode) {
            MvLog.info(TAG, "onInstallResult, pkg: " + pkg + ", resultCode: " + resultCode + ", errorCode: " + errorCode);
            if (null != this.holderWeakReference.get()) {
                this.holderWeakReference.get().onInstallSuccess();
            }

            Singletons.of(RpkConfig.class).reloadAppVersionCode(pkg);
        }

        @Override
        public void onInstallResult(String pkg, int resultCode) {
        }
    }

    /**
     * Resends card data after the card engine destroys and recreates the card. onDestroy sets the
     * flag only while the wrapper is alive, and the next onCreateFinish sends data once and clears
     * it.
     */
    private static class MyCardLifecycleCallback implements CardLifecycleCallback {
        private WeakReference<JsCardViewHolder.YoyoJsCardImpl> yoyoJsCardImpl;
        private boolean isFromDestroy;

        public MyCardLifecycleCallback(JsCardViewHolder.YoyoJsCardImpl yoyoJsCardImpl) {
            this.isFromDestroy = false;
            this.yoyoJsCardImpl = new WeakReference(yoyoJsCardImpl);
        }

        @Override
        public void onCreateFinish() {
            MvLog.info(TAG, "JsCard onCreateFinish");
            if (this.isFromDestroy && null != yoyoJsCardImpl.get()) {
                yoyoJsCardImpl.get().updateCardData();
                this.isFromDestroy = false;
            }

        }

        @Override
        public void onDestroy() {
            MvLog.info(TAG, "JsCard onDestroy");
            if (null != yoyoJsCardImpl.get()) {
                this.isFromDestroy = true;
            }

        }
    }

    /**
     * Owns one SDK Card together with its five listeners. The listeners refer back to the wrapper
     * only weakly, while the wrapper keeps them reachable through its own fields. The holder link
     * is strong and is cut on detach, recovery and release; the entry and the conversation are
     * held weakly.
     */
    public static class YoyoJsCardImpl {
        private ICardListener cardListener;
        private IRenderListener iRenderListener;
        private CardLifecycleCallback cardLifecycleCallback;
        private CardMessageCallback cardMessageCallback;
        private PackageListener packageListener;
        private JsCardViewHolder holder;
        private boolean isValid = true;
        private Card card;
        private WeakReference<JsViewEntry> jsViewEntryReference;
        private WeakReference<ConversationViewInterface> conversationRef;
        private Context context;

        /**
         * If the client, the context or the created card is missing, only a warning is logged and
         * card, listeners, entry reference and context all stay null. Otherwise auto-destroy is
         * turned off before the url loads, so the wrapper controls the card's end of life, and the
         * listeners are attached after load.
         */
        public YoyoJsCardImpl(JsViewEntry jsViewEntry, Context context, ConversationViewInterface conversationViewInterface) {
            CardClient client = CardClient.getCardClient();
            if (client != null && context != null) {
                this.card = client.createCardOnWindow(context);
                if (this.card == null) {
                    MvLog.warn(TAG, "card is null");
                } else {
                    this.card.setAutoDestroy(false);
                    MvLog.info(TAG, "load url: " + jsViewEntry.getJsUrl());
                    this.card.load(jsViewEntry.getJsUrl());
                    this.card.changeVisibilityManually(true);
                    this.initCardListener();
                    MvLog.info(TAG, "getCardClient to create card");
                    this.jsViewEntryReference = new WeakReference(jsViewEntry);
                    this.conversationRef = new WeakReference(conversationViewInterface);
                    this.context = context;
                }
            } else {
                MvLog.warn(TAG, "CardClient.getCardClient or context is null");
            }

        }

        public void setHolder(JsCardViewHolder holder) {
            this.holder = holder;
        }

        public void setJsViewEntryReference(JsViewEntry jsViewEntry) {
            this.jsViewEntryReference = new WeakReference(jsViewEntry);
        }

        public Card getCard() {
            return this.card;
        }

        public void setCard(Card card) {
            this.card = card;
        }

        public boolean isValid() {
            return this.isValid;
        }

        public void setValid(boolean valid) {
            this.isValid = valid;
        }

        /**
         * Expects jsParameters to hold an object under cardData. The width fields are added into
         * that nested object, and the whole parameter object is then sent with code 0. When
         * cardData is absent, nothing is sent.
         */
        public void sendDataToCard(JsViewEntry jsViewEntry) {
            JsonObject jsonData = JsonUtil.parseJson(jsViewEntry.getJsParameters());
            if (jsonData.get(CARD_DATA) == null) {
                MvLog.warn(TAG, "yoyoData is null, jsViewEntry: " + jsViewEntry);
            } else {
                JsonObject cardData = jsonData.get(CARD_DATA).getAsJsonObject();

                String packageName = jsViewEntry.getJsPackageName();
                this.addCardWidth(cardData, packageName);

                this.card.sendMessage(0, jsonData.toString());
                MvLog.debug(TAG, "send cardData message to JS!!! and JsParameters() is:" + jsViewEntry.getJsParameters());
            }
        }

        /**
         * On foldable devices, the width just measured replaces the stored width for the current
         * display mode, and both stored widths are sent with the mode. Example: mode 1, stored
         * expand 0, stored folded 600, measured 720 gives expand 720 (also saved), folded 600 and
         * foldState 1. On other devices only containerWidth and foldState -1 are sent.
         */
        private void addCardWidth(JsonObject cardData, String packageName) {
            int foldState;
            int cardWidth;
            int containerWidthExpand;
            int containerWidthFolded;
            if (FoldScreenManagerFwk.isFoldable()) {//可折叠
                cardWidth = MediaCreationHelper.newJsCardViewWidth(context);
                containerWidthExpand = JsCardStorageMgr.INSTRUCTION_SHARE.getInt("containerWidthExpand", 0);
                containerWidthFolded = JsCardStorageMgr.INSTRUCTION_SHARE.getInt("containerWidthFolded", 0);

                foldState = FoldScreenManagerFwk.getDisplayMode();
                if (foldState == 1 && containerWidthExpand != cardWidth) {
                    containerWidthExpand = cardWidth;
                    JsCardStorageMgr.INSTRUCTION_SHARE.putInt("containerWidthExpand", cardWidth);
                } else if (foldState == 2 && containerWidthFolded != cardWidth) {
                    containerWidthFolded = cardWidth;
                    JsCardStorageMgr.INSTRUCTION_SHARE.putInt("containerWidthFolded", cardWidth);
                } else {
                    MvLog.info(TAG, "get foldState failed");
                }
                cardData.addProperty("containerWidthExpand", containerWidthExpand);//折叠屏展开卡宽
                cardData.addProperty("containerWidthFolded", containerWidthFolded);//折叠屏折叠卡宽
                cardData.addProperty("foldState", foldState);//是否折叠
                MvLog.info(TAG, "containerWidthExpand is: %s, containerWidthFolded is: %s, foldState is: %s",
                        containerWidthExpand, containerWidthFolded, foldState);
            } else {//非折叠屏
                cardWidth = MediaCreationHelper.getJsCardViewWidth(packageName);
                cardData.addProperty(WIDTH_CONTAINER, cardWidth);
                cardData.addProperty("foldState", -1);
            }
        }

        /**
         * Creates one listener of each kind around this wrapper and registers it on the card. It
         * runs only after the card has been created and loaded.
         */
        public void initCardListener() {
            this.cardListener = new JsCardViewHolder.MyCardListener(this);
            this.card.setCardListener(this.cardListener);
            this.iRenderListener = new JsCardViewHolder.MyRenderListener(this);
            this.card.setRenderListener(this.iRenderListener);
            this.cardMessageCallback = new JsCardViewHolder.MyCardMessageCallback(this);
            this.card.setMessageCallback(this.cardMessageCallback);
            this.cardLifecycleCallback = new JsCardViewHolder.MyCardLifecycleCallback(this);
            this.card.setLifecycleCallback(this.cardLifecycleCallback);
            this.packageListener = new JsCardViewHolder.MyPackageListener(this);
            this.card.setPackageListener(this.packageListener);
        }


        /**
         * Called on render success and after a recreate. Data always goes first; a disabled entry
         * is then sent "destroy" straight after it.
         */
        public void updateCardData() {

            JsViewEntry jsViewEntry = JsCardViewHolder.YoyoJsCardImpl.this.jsViewEntryReference.get();
            if (jsViewEntry != null && JsCardViewHolder.YoyoJsCardImpl.this.card != null) {
                JsCardViewHolder.YoyoJsCardImpl.this.sendDataToCard(jsViewEntry);
                MvLog.info(TAG, "jsViewEntry.isEnabled(): " + jsViewEntry.isEnabled());
                if (!jsViewEntry.isEnabled()) {
                    JsCardViewHolder.YoyoJsCardImpl.this.card.sendMessage(0, "destroy");
                }
            } else {
                MvLog.warn(TAG, "onRenderSuccess() jsViewEntry or card is null");
            }

        }

        /**
         * Routes a message from the card. A raw message containing intentAction launches an
         * activity and cancels recognition. Otherwise the "type" field picks one of the five
         * actions, and an unknown type is only logged. Every action path except the card-show path
         * and the SDK-not-ready paths ends with a click report.
         */
        public void onMessage(int code, String message) {
            MvLog.info(TAG, "get message from JS Card");
            JsonObject cardCallback = JsonUtil.parseJson(message);
            MvLog.debug(TAG, "cardCallback is: " + cardCallback);
            JsViewEntry jsViewEntry = JsCardViewHolder.YoyoJsCardImpl.this.jsViewEntryReference.get();
            if (message.contains("intentAction")) {
                MvLog.info(TAG, "start activity!!!");
                JsCardViewHolder.startActivity(message, jsViewEntry);
                JsCardViewHolder.cancelRecognize();
                this.cardClickReport(jsViewEntry);
            } else if (JsCardViewHolder.ACTION_CARD_SHOW.equals(cardCallback.get(TYPE_ACTION_CARD).getAsString())) {
                MvLog.info(TAG, "show card view on YOYO!");
                Card card1 = JsCardViewHolder.YoyoJsCardImpl.this.card;
                if (card1 != null) {
                    card1.onShow();
                }

                this.updateJsViewAspectRatio(jsViewEntry, cardCallback);
                JsCardViewHolder.updateVoiceContext(cardCallback);
            } else if (JsCardViewHolder.ACTION_CARD_UPLOAD_DM.equals(cardCallback.get(TYPE_ACTION_CARD).getAsString())) {
                MvLog.info(TAG, "upload message to DM! isSdkReady: " + PlatformAppMgr.SDK.isSdkReady());
                MediaCreationHelper.sendLoadingCardToUi();
                if (!PlatformAppMgr.SDK.isSdkReady()) {
                    FaultEventReportAbility.getInstance().reportCommandExecuteError(300019, "AiSdkNoReadyInPersonCardClick");
                    MediaCreationHelper.getInstance().generateExceptionResult(JsCardViewHolder.YoyoJsCardImpl.this.context.getString(R.string.ai_sdk_no_ready));
                } else {
                    this.setCancelSelectTagIdStr(cardCallback);
                    new CheckSdkTaskExecutor().execute(() -> {
                        JsCardViewHolder.uploadCardMsgToDm(cardCallback);
                    });
                    if (jsViewEntry != null) {
                        JsCardViewHolder.updateCardDataToJsView(cardCallback, jsViewEntry);
                    }

                    // Posting with zero delay to the card view's queue sends "destroy" after the
                    // current message has been handled, instead of from inside the card's own
                    // callback.
                    JsCardViewHolder.YoyoJsCardImpl.this.card.getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MvLog.info(JsCardViewHolder.TAG, "upload message to DM! destroy in post");
                            JsCardViewHolder.YoyoJsCardImpl.this.card.sendMessage(0, "destroy");
                        }
                    }, 0L);
                    this.cardClickReport(jsViewEntry);
                }
            } else if (JsCardViewHolder.ACTION_CARD_GENERATION_VIDEO.equals(cardCallback.get(TYPE_ACTION_CARD).getAsString())) {
                MvLog.info(JsCardViewHolder.TAG, "upload generate video message to DM!");
                MediaCreationHelper.sendLoadingCardToUi();
                VoiceSession.setIsAiNeedIntercept(false);
                if (!PlatformAppMgr.SDK.isSdkReady()) {
                    FaultEventReportAbility.getInstance().reportCommandExecuteError(300020, "AiSdkNoReadyInMaterialCardClick");
                    MediaCreationHelper.getInstance().generateExceptionResult(JsCardViewHolder.YoyoJsCardImpl.this.context.getString(R.string.ai_sdk_no_ready));
                } else {
                    new CheckSdkTaskExecutor().execute(() -> {
                        JsCardViewHolder.updateGenerateMediaMsgToDm();
                    });
                    this.cardClickReport(jsViewEntry);
                    SpecificEventReport.resetRobotContent();
                    SpecificEventReport.setInputType("4");
                }
            } else if (JsCardViewHolder.ACTION_SHOW_RECOMMENDATION_CARD.equals(cardCallback.get(TYPE_ACTION_CARD).getAsString())) {
                this.startStatementRecognize(cardCallback);
                this.cardClickReport(jsViewEntry);
            } else if (JsCardViewHolder.ACTION_CHECK_SKILL.equals(cardCallback.get(TYPE_ACTION_CARD).getAsString())) {
                this.jumpToMediaTab();
                this.cardClickReport(jsViewEntry);
            } else {
                MvLog.info(JsCardViewHolder.TAG, "cardCallback type error,type is unknown!");
            }

        }

        /**
         * Takes the ratio from jsViewAspectRatio, or else derives it from jsViewHeight divided by
         * the package's card width. Example: height 300 and width 360 give about 0.833. When the
         * ratio differs from the entry's, it is saved to the entry and the layout is reset on the
         * main thread, provided a holder is still attached.
         */
        private void updateJsViewAspectRatio(JsViewEntry jsViewEntry, JsonObject cardCallback) {
            if (jsViewEntry != null && cardCallback != null) {
                float jsViewAspectRatio = JsCardViewHolder.getFloat(cardCallback.get("jsViewAspectRatio"), 0.0F);
                if (jsViewAspectRatio <= 0.0F) {
                    float jsViewHeight = JsCardViewHolder.getFloat(cardCallback.get("jsViewHeight"), 0.0F);
                    int jsWidth = MediaCreationHelper.getJsCardViewWidth(jsViewEntry.getJsPackageName());
                    MvLog.info(JsCardViewHolder.TAG, "jsViewHeight is: " + jsViewHeight);
                    if (jsViewHeight > 0.0F && jsWidth > 0) {
                        jsViewAspectRatio = jsViewHeight / (float) jsWidth;
                    }
                }

                if (jsViewAspectRatio != jsViewEntry.getJsViewAspectRatio()) {
                    MvLog.info(JsCardViewHolder.TAG, "jsViewAspectRatio is: " + jsViewAspectRatio);
                    MediaCreationHelper.getInstance().updateParaToJsView(jsViewEntry, "jsViewAspectRatio", String.valueOf(jsViewAspectRatio));
                    PlatformAppMgr.Tools.MAIN_HANDLER.post(new EnhanceRunnable("resetLayoutParams") {
                        @Override
                        public void doRun() {
                            if (JsCardViewHolder.YoyoJsCardImpl.this.holder != null && JsCardViewHolder.YoyoJsCardImpl.this.card != null && jsViewEntry != null) {
                                JsCardViewHolder.YoyoJsCardImpl.this.holder.resetLayoutParams(JsCardViewHolder.YoyoJsCardImpl.this.card.getView(), jsViewEntry.getCardSize());
                            }

                        }
                    });
                }

            } else {
                MvLog.info(JsCardViewHolder.TAG, "jsViewEntry is null or cardCallback is null");
            }
        }

        /**
         * Finds tags that the cached material result marked selected but that are missing from
         * msg.tagId, and stores them in msg as cancelSelectTagId. Example: selected A, B, C and
         * tagId "A,C" give "B". The match is exact string equality, so "A, C" would not match C
         * because of its leading space.
         */
        private void setCancelSelectTagIdStr(JsonObject cardCallback) {
            String materialJsonStr = MemoryCacheEnhance.get("materialGenerationResult", "");
            if (TextUtils.isEmpty(materialJsonStr)) {
                MvLog.info(JsCardViewHolder.TAG, "materialGenerationResult Cache is Empty");
                return;
            }
            JsonObject materialJsonObject = JsonUtil.parseJson(materialJsonStr);
            if (materialJsonObject != null && materialJsonObject.get("cardData") != null) {
                JsonObject materialJsonObjectCard = materialJsonObject.get("cardData").getAsJsonObject();
                JsonElement materialJsonArray = materialJsonObjectCard.get("personTags");
                if (materialJsonArray == null) {
                    MvLog.info(JsCardViewHolder.TAG, "cardDataObject not contains personTags");
                    return;
                }
                JsonArray personJsonArray = materialJsonArray.getAsJsonArray();
                JsonElement msgJsonObj = cardCallback.get("msg");
                if (msgJsonObj == null) {
                    MvLog.info(JsCardViewHolder.TAG, "cardCallback not contains msg");
                    return;
                }
                JsonObject msgJsonObject = msgJsonObj.getAsJsonObject();
                JsonElement jsonMsgTagIds = msgJsonObject.get("tagId");
                if (jsonMsgTagIds == null) {
                    MvLog.info(JsCardViewHolder.TAG, "jsonMsgTagIds not contains tagId");
                    return;
                }
                String jsonMsgTagIdStr = jsonMsgTagIds.getAsString();
                List<String> tagIdList = Arrays.asList(jsonMsgTagIdStr.split(","));
                StringBuilder tagIdStr = new StringBuilder("");
                for (int i = 0; i < personJsonArray.size(); i++) {
                    if (personJsonArray.get(i) != null) {
                        JsonObject tagIdObj = personJsonArray.get(i).getAsJsonObject();
                        if (tagIdObj.get("selected") == null || tagIdObj.get("tag_id") == null) {
                            MvLog.info(JsCardViewHolder.TAG, "msgJsonObject not contains selected or tag_id");
                        } else if (tagIdObj.get("selected").getAsBoolean()) {
                            String selectTagId = tagIdObj.get("tag_id").getAsString();
                            if (!tagIdList.contains(selectTagId)) {
                                if (tagIdStr.length() <= 0) {
                                    tagIdStr.append(selectTagId);
                                } else {
                                    tagIdStr.append(",");
                                    tagIdStr.append(selectTagId);
                                }
                            }
                        }
                    }
                }
                msgJsonObject.addProperty("cancelSelectTagId", tagIdStr.toString());
            } else {
                MvLog.info(JsCardViewHolder.TAG, "materialGenerationResult is not JsonData or not contains cardData");
            }
        }

        /**
         * Reports a card click with codes "1" and "3" when an entry is known; without an entry
         * nothing is reported.
         */
        private void cardClickReport(JsViewEntry jsV) {
            if (jsV != null) {
                CommonOperationReport.cardOperationReport("1", jsV.getReportCardData(), "3");
            }
        }

        /**
         * Asks the conversation, if it still exists, to switch to the DIAGLOG_INTO_PIECES tab.
         */
        private void jumpToMediaTab() {
            ConversationViewInterface conversationInterface = conversationRef.get();
            if (conversationInterface != null) {
                conversationInterface.jumpToTabByType("DIAGLOG_INTO_PIECES");
            } else {
                MvLog.info(TAG, "jumpToMediaTab, but conversation is null");
            }
        }

        /**
         * Does nothing without cardData or a float window. When the window's synthetic state is 0,
         * only onAiSyntheticProgressing is posted to the main thread. Otherwise the parsed
         * statement is sent as recognition text, with sentenceId, sentenceSource and sentenceExtra
         * copied only when they are present and not JSON null.
         */
        private void startStatementRecognize(JsonObject cardCallback) {
            if (cardCallback.get("cardData") != null) {
                FloatWindowView view = FloatWindowManager.getInstance().getFloatWindowView();
                if (view == null) {
                    MvLog.info(TAG, "startStatementRecognize view is null");
                    return;
                }
                int engineRobotSyntheticState = view.getSyntheticState();
                if (engineRobotSyntheticState == 0) {
                    PlatformAppMgr.Tools.MAIN_HANDLER.post(new EnhanceRunnable("stopStatement") {
                        @Override
                        public void doRun() {
                            MvLog.info(TAG, "stopStatement running");
                            view.onAiSyntheticProgressing();
                        }
                    });
                } else {
                    JsonObject cardData = cardCallback.get("cardData").getAsJsonObject();
                    RecommendStatementResult json = MediaCreationHelper.getInstance().analysisSatementData(cardData);
                    view.sendRobotMsgToUI();
                    Intent intent = new Intent();
                    intent.putExtra("text", json.getStatement());
                    JsonObject sentenceInfo = new JsonObject();
                    JsonElement sentenceIdElement = cardData.get("sentenceId");
                    if (sentenceIdElement != null && !sentenceIdElement.isJsonNull()) {
                        sentenceInfo.addProperty("sentenceId", sentenceIdElement.getAsString());
                    }
                    JsonElement sentenceSource = cardData.get("sentenceSource");
                    if (sentenceSource != null && !sentenceSource.isJsonNull()) {
                        sentenceInfo.addProperty("sentenceSource", sentenceSource.getAsString());
                    }
                    JsonElement sentenceExtra = cardData.get("sentenceExtra");
                    if (sentenceExtra != null && !sentenceExtra.isJsonNull()) {
                        sentenceInfo.addProperty("sentenceExtra", sentenceExtra.getAsString());
                    }

                    MediaCreationHelper.generateSentenceInfo(intent, sentenceInfo);
                    PlatformAppMgr.RECOGNIZE.startTextRecognize(intent);
                }

            }
        }

        /**
         * Makes the entry drop this card and flag itself for recovery, so its next bind builds a
         * new card. The holder then notifies the conversation to rebind that position. Clearing
         * the entry reference afterwards makes later data updates and messages on this wrapper
         * find no entry.
         */
        public void recoverCard() {
            MvLog.info(JsCardViewHolder.TAG, "JsCard recoverCard");
            JsViewEntry jsViewEntry = JsCardViewHolder.YoyoJsCardImpl.this.jsViewEntryReference.get();
            if (jsViewEntry != null) {
                jsViewEntry.setShowCard((YoyoJsCardImpl) null);
                jsViewEntry.setNeedRecover(true);
            }

            if (this.holder != null) {
                this.holder.notifyChanged();
                this.holder = null;
            }

            this.jsViewEntryReference.clear();
        }

        /**
         * Detaches the wrapper from its entry, drops the listeners, hides the card and removes it
         * from the client. Card and holder are then cleared, so getCard returns null from then on.
         */
        public void release() {
            MvLog.info(JsCardViewHolder.TAG, "JsCard release");
            JsViewEntry jsViewEntry = JsCardViewHolder.YoyoJsCardImpl.this.jsViewEntryReference.get();
            if (jsViewEntry != null) {
                jsViewEntry.setShowCard((YoyoJsCardImpl) null);
            }

            this.cardListener = null;
            this.iRenderListener = null;
            this.cardMessageCallback = null;
            this.cardLifecycleCallback = null;
            this.packageListener = null;
            if (this.card != null) {
                this.card.onHide();
            }

            CardClient.getCardClient().removeCard(this.card);
            this.card = null;
            this.holder = null;
        }
    }

    /**
     * Builds the launch intent from the message's yoyoData object and tags it with the entry's
     * position, enabled state and card type, plus the result provider uri and method. When the
     * target check fails, the intent is cached under pendingIntent instead of being launched.
     * Otherwise it starts from the float activity, and the startMediaActivity flag is set only
     * after that start call returns.
     */
    public static void startActivity(String cardStr, JsViewEntry jsViewEntry) {
        Gson gson = new Gson();
        JsonObject obj = gson.fromJson(cardStr, JsonObject.class);
        MvLog.debug(TAG, "msgJson is: " + obj);
        JsonElement jsonElement = obj.get(YOYO_DATA);
        if (jsonElement == null) {
            MvLog.info(TAG, "yoyoData is null");
        } else {
            Intent jumpActivity = getIntent(jsonElement);
            if (jsViewEntry != null) {
                jumpActivity.putExtra(VIEW_ENTRY_POSITION, jsViewEntry.getPosition());
                jumpActivity.putExtra(VIEW_ENTRY_ISENABLED, jsViewEntry.isEnabled());
                jumpActivity.putExtra(VIEW_ENTRY_CARD_TYPE, jsViewEntry.getCardType());
                MvLog.info(TAG, "current viewEntry position is:%s,isEnabled:%s,getCardType:%s", new Object[]{jsViewEntry.getPosition(), jsViewEntry.isEnabled(), jsViewEntry.getCardType()});
            }

            String uri = "content://com.hihonor.magicvoice.provider.MediaCreationProvider";
            jumpActivity.putExtra(RESULT_URI, uri);
            jumpActivity.putExtra(RESULT_METHOD, "onChooseResult");
            if (!checkActivityValid(jumpActivity)) {
                MvLog.info(TAG, "checkActivityValid fail");
                MemoryCacheEnhance.put("pendingIntent", jumpActivity);
            } else {
                try {
                    Optional<Activity> floatActivity = IaActivityManager.getInstance().getFloatActivity();
                    if (floatActivity.isPresent()) {
                        floatActivity.get().startActivity(jumpActivity);
                        MemoryCache.put("startMediaActivity", Boolean.TRUE);
                        MvLog.info(TAG, "start media activity flag = true, intent = " + jumpActivity.getAction());
                    } else {
                        MvLog.warn(TAG, "floatActivity is not present");
                    }
                } catch (ActivityNotFoundException e) {
                    MvLog.error(TAG, "Can not find activity");
                } catch (SecurityException e) {
                    MvLog.error(TAG, "Find security exception.");
                }

            }
        }
    }

    /**
     * Only actions containing the video editor package string require the editor to be installed;
     * every other action, including an empty one, passes.
     */
    private static boolean checkActivityValid(Intent jumpActivity) {
        String action = jumpActivity.getAction();
        if (!TextUtils.isEmpty(action) && action.contains("com.hihonor.videoeditor")) {
            return MediaCreationHelper.getInstance().checkVideoEditorInstalled();
        } else {
            return true;
        }
    }


    /**
     * Each missing field becomes an empty string and is still passed to setAction and putExtra.
     * With needFdValue, its text is written to fileDescription.txt, writeFileDescription.txt is
     * created with null data, and both are attached as binders under file and writeFile.
     */
    private static Intent getIntent(JsonElement yoyoElement) {
        Intent jumpActivity = new Intent();
        jumpActivity.addCategory(START_ACTIVITY_CATEGORY);
        String intentActionName = yoyoElement.getAsJsonObject().get(INTENT_ACTION) != null ? yoyoElement.getAsJsonObject().get(INTENT_ACTION).getAsString() : "";
        String intentExtraName = yoyoElement.getAsJsonObject().get(INTENT_EXTRA) != null ? yoyoElement.getAsJsonObject().get(INTENT_EXTRA).getAsString() : "";
        String intentStr = yoyoElement.getAsJsonObject().get(INTENT_STR) != null ? yoyoElement.getAsJsonObject().get(INTENT_STR).getAsString() : "";
        String sourceName1 = yoyoElement.getAsJsonObject().get(EXTRA_KEY1) != null ? yoyoElement.getAsJsonObject().get(EXTRA_KEY1).getAsString() : "";
        String sourceValue1 = yoyoElement.getAsJsonObject().get(EXTRA_VALUE) != null ? yoyoElement.getAsJsonObject().get(EXTRA_VALUE).getAsString() : "";
        String sourceName2 = yoyoElement.getAsJsonObject().get(EXTRA_KEY2) != null ? yoyoElement.getAsJsonObject().get(EXTRA_KEY2).getAsString() : "";
        String sourceValue2 = yoyoElement.getAsJsonObject().get(EXTRA_VALUE2) != null ? yoyoElement.getAsJsonObject().get(EXTRA_VALUE2).getAsString() : "";
        if (yoyoElement.getAsJsonObject().get(NEED_FD_DESCRIPTION) != null) {
            String fdExtra = yoyoElement.getAsJsonObject().get(NEED_FD_DESCRIPTION).getAsString();
            String fdPath = IAssistantConfig.getInstance().getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/fileDescription.txt";
            File fileDescription = MediaCreationHelper.writeDataToFile(fdPath, fdExtra);
            String writeFilePath = IAssistantConfig.getInstance().getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/writeFileDescription.txt";
            File writeFileDescription= MediaCreationHelper.writeDataToFile(writeFilePath, null);
            Bundle bundle = new Bundle();
            bundle.putBinder("file", new FileDescriptionBinder(fileDescription).asBinder());
            bundle.putBinder(NAME_WRITE_FILE_DESCRIPTION, new FileDescriptionBinder(writeFileDescription).asBinder());
            jumpActivity.putExtras(bundle);
        }

        MvLog.debug(TAG, "actionName is: " + intentActionName + "; sourceName1 is: " + sourceName1 + "; sourceValue1 is: " + sourceValue1 + "; sourceName2 is: " + sourceName2 + "; sourceValue2 is: " + sourceValue2);
        // Only the album action gets an explicit component, built from PHOTO_PACKAGE and the class
        // named in "intent", plus the boolean extra named by intentExtra.
        if (GET_ALBUM_CONTENT.equals(intentActionName)) {
            jumpActivity.setComponent(new ComponentName(PHOTO_PACKAGE, intentStr));
            jumpActivity.putExtra(intentExtraName, true);
        }

        jumpActivity.setAction(intentActionName);
        jumpActivity.putExtra(sourceName1, sourceValue1);
        jumpActivity.putExtra(sourceName2, sourceValue2);
        return jumpActivity;
    }

    /**
     * Caches two forms of the card's personTags: the full array under personTags, and a reduced
     * array under personVoiceControl. Example: [{"tag_id":"7","tag_name":"T","selected":true}]
     * reduces to [{"tag_id":"7","tag_name":"T"}]. A missing or empty array leaves both cache
     * entries untouched.
     */
    private static void updateVoiceContext(JsonObject cardCallback) {
        JsonElement msgJsonElement = cardCallback.get(MEDIA_PERSON_TAGS);
        if (msgJsonElement == null) {
            MvLog.warn(TAG, "personTags is null");
        } else {
            JsonArray msgJsons = msgJsonElement.getAsJsonArray();
            if (msgJsons.isEmpty()) {
                MvLog.error(TAG, "personTags is empty");
            } else {
                MvLog.debug(TAG, "personTags is: " + msgJsons);
                JsonArray personVoiceControlArray = new JsonArray();
                Iterator<JsonElement> iterator = msgJsons.iterator();

                while (iterator.hasNext()) {
                    JsonObject personObj = (JsonObject) iterator.next();
                    JsonObject personVoiceControl = new JsonObject();
                    if (personObj.get("tag_id") != null) {
                        personVoiceControl.addProperty("tag_id", personObj.get("tag_id").getAsString());
                        MvLog.debug(TAG, "tag_id is:" + personObj.get("tag_id").getAsString());
                    }

                    if (personObj.get("tag_name") != null) {
                        personVoiceControl.addProperty("tag_name", personObj.get("tag_name").getAsString());
                        MvLog.debug(TAG, "tag_name is:" + personObj.get("tag_name").getAsString());
                    }

                    personVoiceControlArray.add(personVoiceControl);
                }

                MemoryCacheEnhance.put("personVoiceControl", JsonUtil.getGson().toJson(personVoiceControlArray));
                MvLog.debug(TAG, "personVoiceControlArray is:" + personVoiceControlArray);
                MemoryCacheEnhance.put(MEDIA_PERSON_TAGS, JsonUtil.getGson().toJson(msgJsons));
            }
        }
    }

    /**
     * Sends two payloads in order: LlmInfo carrying the cached task id, then SelectAvatar carrying
     * the callback's msg, which may include cancelSelectTagId. The media session is renewed before
     * the context update, and the dialog start time is recorded after it.
     */
    private static void uploadCardMsgToDm(JsonObject cardCallback) {
        MvLog.info(TAG, "uploadCardMsgToDm");
        JsonObject llmInfoData = new JsonObject();
        llmInfoData.addProperty("taskId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        HeaderPayload yoyoLlmInfoPayload1 = DialogContextUtil.buildHeaderPayload("LlmInfo", "ClientLlmInfo", llmInfoData);
        HeaderPayload personTagsPayload = DialogContextUtil.buildHeaderPayload("LlmUserInteraction", "SelectAvatar", cardCallback.get("msg").getAsJsonObject());
        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(yoyoLlmInfoPayload1);
        voiceContext.getVoiceContexts().add(personTagsPayload);
        MvLog.debug(TAG, "voiceContext is: " + voiceContext);
        MediaCreationHelper.getInstance().renewSessionForMedia();
        PlatformAppMgr.SDK.updateVoiceContext(GsonUtils.toJson(voiceContext));
        CommonOperationReport.setDialogStartTime(System.currentTimeMillis());
    }

    /**
     * Same sequence as uploadCardMsgToDm, except that the second payload is GenerateMedia with an
     * empty object.
     */
    private static void updateGenerateMediaMsgToDm() {
        MvLog.info(TAG, "updateGenerateMediaMsgToDm");
        JsonObject llmInfoData = new JsonObject();
        llmInfoData.addProperty("taskId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        HeaderPayload yoyoLlmInfoPayload1 = DialogContextUtil.buildHeaderPayload("LlmInfo", "ClientLlmInfo", llmInfoData);
        HeaderPayload personTagsPayload1 = DialogContextUtil.buildHeaderPayload("LlmUserInteraction", "GenerateMedia", new JsonObject());
        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(yoyoLlmInfoPayload1);
        voiceContext.getVoiceContexts().add(personTagsPayload1);
        MvLog.debug(TAG, "voiceContext is: " + voiceContext);
        MediaCreationHelper.getInstance().renewSessionForMedia();
        PlatformAppMgr.SDK.updateVoiceContext(GsonUtils.toJson(voiceContext));
        CommonOperationReport.setDialogStartTime(System.currentTimeMillis());
    }

    /**
     * Asks the conversation to rebind this entry's position, which is how a recovered card gets
     * recreated through bindEntry.
     */
    private void notifyChanged() {
        if (this.mItemView == null || this.jsViewEntry == null) {
            MvLog.warn(TAG, "have value is null");
        } else {
            if (this.conversation != null) {
                this.conversation.notifyJsCardChanged(this.jsViewEntry.getPosition());
            }

        }
    }

    /**
     * Requires the item view, container, card view and linear layout, each with layout params. A
     * view can have only one parent, so the card view is detached from its old one before it is
     * added here. An unknown non-empty cardSize keeps the current size.
     */
    private void resetLayoutParams(View cardView, String cardSize) {
        if (this.mItemView != null && this.container != null && this.container.getLayoutParams() != null && cardView != null && this.linearLayout != null && this.linearLayout.getLayoutParams() != null) {
            this.container.removeAllViews();
            android.view.ViewGroup.LayoutParams lp = this.linearLayout.getLayoutParams();
            if (cardView.getParent() != null) {
                ViewParent parent = cardView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(cardView);
                }
            }
            if (TextUtils.isEmpty(cardSize)) {
                MvLog.info(TAG, "cardSize is isEmpty");
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Height follows the aspect ratio at the package card width. Example: ratio 0.5
                // and width 360 give dp2px(180); a ratio of 0 keeps WRAP_CONTENT.
                if (this.jsViewEntry.getJsViewAspectRatio() > 0.0F) {
                    MvLog.info(TAG, "JsViewAspectRatio is: " + this.jsViewEntry.getJsViewAspectRatio());
                    lp.height = DimenUtils.dp2px(this.context, (int) (this.jsViewEntry.getJsViewAspectRatio() * (float) MediaCreationHelper.getJsCardViewWidth(this.jsViewEntry.getJsPackageName())));
                }
            } else if (CARD_SIZE_TYPE_LANDSCAPE.equals(cardSize)) {
                lp.height = this.context.getResources().getDimensionPixelSize(R.dimen.media_landscape_height);
                lp.width = this.context.getResources().getDimensionPixelSize(R.dimen.media_landscape_width);
            } else if (CARD_SIZE_TYPE_PORTRAIT.equals(cardSize)) {
                lp.height = this.context.getResources().getDimensionPixelSize(R.dimen.media_portrait_height);
                lp.width = this.context.getResources().getDimensionPixelSize(R.dimen.media_portrait_width);
            }

            // lp.height > 0 excludes WRAP_CONTENT (-2) and MATCH_PARENT (-1), so only a fixed
            // pixel height triggers the scroll, and only for an enabled entry still flagged to
            // scroll.
            boolean needScrollToBottom = this.jsViewEntry.isEnabled() && lp.height > 0 && this.jsViewEntry.isScrollBottom();
            if (needScrollToBottom) {
                this.scrollBottom();
            }

            MvLog.info(TAG, "lp.height is: %s; lp.width is: %s; needScrollToBottom: %s", lp.height, lp.width, needScrollToBottom);
            this.linearLayout.setLayoutParams(lp);
            this.container.addView(cardView);
        } else {
            MvLog.warn(TAG, "container or linearLayout is null");
        }

    }

    private static void cancelRecognize() {
        MvLog.info(TAG, "media play, cancelRecognize");
        PlatformAppMgr.SDK.cancelRecognize();
    }

    /**
     * Posted with zero delay, so it runs after the new layout params are applied. Enabled state is
     * re-checked at run time, and the flag is cleared in every case where the entry exists, making
     * the footer refresh happen at most once per flag.
     */
    private void scrollBottom() {
        this.handler.postDelayed(new EnhanceRunnable("js_refresh2Bottom") {
            @Override
            public void doRun() {
                if (JsCardViewHolder.this.mItemView != null && JsCardViewHolder.this.jsViewEntry != null) {
                    boolean isScrollBottom = JsCardViewHolder.this.jsViewEntry.isEnabled();
                    MvLog.info(JsCardViewHolder.TAG, "scrollBottom enabled = %b", isScrollBottom);
                    if (JsCardViewHolder.this.conversation != null && isScrollBottom) {
                        JsCardViewHolder.this.conversation.refreshFooter(JsCardViewHolder.this.jsViewEntry.isScrollBottom());
                    }

                    JsCardViewHolder.this.jsViewEntry.setScrollBottom(false);
                } else {
                    MvLog.warn(JsCardViewHolder.TAG, "have value is null");
                }

            }
        }, 0L);
    }

    /**
     * Sends the save request and branches on the click type. Download and share each update their
     * own bar state, but a failure resets the bar either way. On success, share also opens the
     * chooser, and both paths write the returned path and size into the entry under the keys that
     * genPerformBundleForVideoSave reads.
     */
    private void buildPerformForVideoSave(String clickActionType) {
        Bundle updateBundle = this.genPerformBundleForVideoSave();//封装下载所需参数
        MediaCreationHelper.getInstance().sendToMediaAtomicService(updateBundle, new JsCardViewHolder.OnVideoDownloadResultListener() {//下载执行操作
            @Override
            public void onDownloadSuccess(String targetPath, String size, String errMsg, int errCode) {
                MvLog.info(JsCardViewHolder.TAG, "video download success");
                if (JsCardViewHolder.CLICK_ACTION_DOWNLOAD.equals(clickActionType)) {
                    JsCardViewHolder.this.handler.post(new EnhanceRunnable("setDownloadSuccess") {
                        @Override
                        public void doRun() {
                            JsCardViewHolder.this.operationView.setDownloadSuccess();
                            if (!TextUtils.isEmpty(errMsg)) {
                                Toast.makeText(JsCardViewHolder.this.context, errMsg, Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } else {
                    JsCardViewHolder.this.handler.post(new EnhanceRunnable("setShareSuccess") {
                        @Override
                        public void doRun() {
                            JsCardViewHolder.this.operationView.setShareSuccess();
                            if (errCode != EXTERNAL_CODE_SAVE_FILE_EXITS && !TextUtils.isEmpty(errMsg)) {
                                Toast.makeText(JsCardViewHolder.this.context, errMsg, Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    // This call runs on the callback's thread, not through the handler.
                    JsCardViewHolder.this.share(targetPath);
                }

                MediaCreationHelper.getInstance().updateParaToJsView(JsCardViewHolder.this.jsViewEntry, "videoFilePath", targetPath);
                MediaCreationHelper.getInstance().updateParaToJsView(JsCardViewHolder.this.jsViewEntry, "videoFileSize", size);
            }

            @Override
            public void onDownloadProcess(float progress) {
                MvLog.info(JsCardViewHolder.TAG, "progress is: " + progress);
                if (JsCardViewHolder.CLICK_ACTION_DOWNLOAD.equals(clickActionType)) {
                    JsCardViewHolder.this.handler.post(new EnhanceRunnable("setDownloadProgress") {
                        @Override
                        public void doRun() {
                            JsCardViewHolder.this.operationView.setDownloadProgress(progress);
                        }
                    });
                } else {
                    JsCardViewHolder.this.handler.post(new EnhanceRunnable("setShareProgress") {
                        @Override
                        public void doRun() {
                            JsCardViewHolder.this.operationView.setShareProgress(progress);
                        }
                    });
                }

            }

            @Override
            public void onDownloadFail() {
                MvLog.info(JsCardViewHolder.TAG, "video download fail");
                JsCardViewHolder.this.handler.post(new EnhanceRunnable("downloadFail") {
                    @Override
                    public void doRun() {
                        JsCardViewHolder.this.operationView.setDownloadCancel();
                        JsCardViewHolder.this.operationView.reset();
                    }
                });
            }
        });
    }

    //下载信息的封装
    private Bundle genPerformBundleForVideoSave() {
        // Passes the export path and size from the card's template data when present, the cached
        // task id as sessionId, the save command, and a binder for the file obtained from
        // MediaCreationHelper.
        File file = MediaCreationHelper.getInstance().genFileForFd(this.jsViewEntry).get();
        Bundle performBundle = new Bundle();
        if (this.jsViewEntry != null) {
            UiConversationCard card = this.jsViewEntry.getCard();
            if (card != null) {
                UiConversationCard.TemplateData templateData = card.getTemplateData();
                if (templateData != null) {
                    String videoFilePath = templateData.getValue("videoFilePath");
                    String videoFileSize = templateData.getValue("videoFileSize");
                    performBundle.putString("KEY_EXPORT_VIDEO_PATH", videoFilePath);
                    performBundle.putString("KEY_EXPORT_VIDEO_SIZE", videoFileSize);
                }
            }
        }

        performBundle.putString("sessionId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        performBundle.putString("command", "com.hihonor.intent.utilities.video.save");
        performBundle.putBinder("file", new FileDescriptionBinder(file).asBinder());
        MvLog.debug(TAG, "VideoSave performBundle is : " + performBundle);
        return performBundle;
    }

    //执行分享操作
    private void share(String videoFilePath) {
        // Turns a file path into a MediaStore video content uri by querying the _ID whose _data
        // equals the path; when several rows match, the last one wins. The chooser is started from
        // the application context, which requires FLAG_ACTIVITY_NEW_TASK, and read permission is
        // granted for the uri.
        if (TextUtils.isEmpty(videoFilePath)) {
            MvLog.warn(TAG, "videoFilePath is null");
        } else {
            //videoFilePath为视频保存路径
            String idVideoFilePath = "";
            // 1、创建分享Intent
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("video/*");

            // 2、 获取id 路径
            ContentResolver contentResolver = this.context.getContentResolver();
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, "_data=?", new String[]{videoFilePath}, (String) null);

            while (cursor.moveToNext()) {
                idVideoFilePath = cursor.getString(0);
                MvLog.info(TAG, "idVideoFilePath is: " + idVideoFilePath);
            }
            cursor.close();

            // 3、拼接视频的URI
            Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, idVideoFilePath);

            // 4、设置分享的视频
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // 5、创建选择器
            Intent chooserIntent = Intent.createChooser(shareIntent, "Share");
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 6、启动分享
            IAssistantConfig.getInstance().getAppContext().startActivity(chooserIntent);
        }

    }

    /**
     * When personTags is present, the whole callback is wrapped under cardData and stored as
     * jsParameters. That is the shape sendDataToCard reads, so the next send replays the card's
     * own selection.
     */
    private static void updateCardDataToJsView(JsonObject cardCallback, JsViewEntry jsViewEntry) {
        JsonElement msgJsonElement = cardCallback.get("personTags");
        if (msgJsonElement == null) {
            MvLog.warn(TAG, "personTags is null");
        } else {
            JsonObject cardData = new JsonObject();
            cardData.add(CARD_DATA, cardCallback);
            jsViewEntry.setJsParameters(cardData.toString());
            MediaCreationHelper.getInstance().updateParaToJsView(jsViewEntry, "jsParameters", cardData.toString());
        }
    }
}
