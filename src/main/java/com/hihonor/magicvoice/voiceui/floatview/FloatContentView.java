/*
 * Hosts the card list of the floating voice window. It is a RecyclerView whose adapter and
 * long-press manager share mViewEntryItems, a list that ends in a zero-height footer entry. New
 * cards arrive through updateUi and pass to RecyclerViewPresenter, which inserts them ahead of the
 * footer, caches them in mHistoryViewEntries and measures them off the main thread. Earlier
 * conversations are read back through RecentTaskRecordManager and merged at the top, either on
 * construction, by pull-to-refresh or by scrolling to the first item. Layout-completion callbacks
 * decide when the surrounding bottom sheet must expand, while touch and long-press handlers drive
 * text selection and the copy, share and delete popup. onResume, onPause, recycle and
 * onViewDestroy register and release the message processor, pending height jobs and listeners, and
 * onClear saves cached cards as history records before the list is emptied.
 */
package com.hihonor.magicvoice.voiceui.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.DisplayAsrPayload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.widget.HwSwipeRefreshLayout;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.SpecificEventReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.util.CollectionUtil;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.InputMethodUtil;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.SmartMediaUtil;
import com.hihonor.magicvoice.startup.MagicFloatActivity;
import com.hihonor.magicvoice.startup.StartParams;
import com.hihonor.magicvoice.startup.StartRecognizeManager;
import com.hihonor.magicvoice.ui.dialog.AlertDialogBuilder;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;
import com.hihonor.magicvoice.voiceui.bean.chips.WelcomeData;
import com.hihonor.magicvoice.voiceui.common.util.GlideUtils;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.common.util.ViewEntryUtil;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.RecentTaskRecordManager;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb.RecentTaskDbManager;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb.RecentTaskRecord;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb.RecentTaskRequestListener;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.AllowTouchHwBottomSheet;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.DeletePopWindow;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowCountDownUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.IViewStateOutFunc;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.LongClickEventManager;
import com.hihonor.magicvoice.voiceui.mainui.fragment.content.AbstractContentUiMsgProcessor;
import com.hihonor.magicvoice.voiceui.mainui.fragment.content.ContentPresenter;
import com.hihonor.magicvoice.voiceui.mainui.fragment.content.ContentUiMsgProcessorImpl;
import com.hihonor.magicvoice.voiceui.mainui.presenter.content.ContentContract;
import com.hihonor.magicvoice.voiceui.mainui.view.IassistantMicManager;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.WelcomeViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.CardTemplateFactory;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.DialogCardViewHolder;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.OnCopyListener;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.markdown.MarkdownView;
import com.hihonor.magicvoice.voiceui.mainui.view.template.humanmsg.HumanMsgViewHolder;
import com.hihonor.magicvoice.voiceui.mainui.view.template.idiom.IdiomCardViewHolder;
import com.hihonor.magicvoice.voiceui.mainui.view.template.idiomslist.IdiomsListCardViewHolder;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.JsCardViewHolder;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.JsViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.MediaCreationHelper;
import com.hihonor.magicvoice.voiceui.mainui.view.template.poem.PoemCardViewHolder;
import com.hihonor.magicvoice.voiceui.mainui.view.template.poemlist.PoemsCardViewHolder;
import com.hihonor.magicvoice.voiceui.mainui.view.template.render.RenderBaikeCardViewHolder;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.IaRecyclerView;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.IaRecyclerViewAnimator;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.textselect.OnDeleteListener;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.textselect.SelectTextHelper;
import com.hihonor.magicvoice.voiceui.util.StreamTtsUtil;
import com.hihonor.magicvoice.voiceui.util.WelcomeCardUtil;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnOnOverScrollListener;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The type Float content view.
 *
 */
@SuppressLint({"ViewConstructor"})
public class FloatContentView extends LinearLayout implements IViewStateOutFunc, ContentContract.View {
    /**
     * base need show item size
     */
    private static final int BASE_NEED_SHOW_ITEM_SIZE = 1;

    // Backing list shared by reference with the adapter and the long-press manager, so every
    // insertion or removal here needs a matching adapter notification. After initDialogList its
    // last element is a footer entry of view type 0, and new cards go just before it.
    protected final ArrayList<ViewEntry> mViewEntryItems = new ArrayList<>(0);

    // Cards added in this session, in insertion order, which addRecord later writes to the history
    // store. Deleting a card also drops it from here so it is not saved.
    private final ArrayList<ViewEntry> mHistoryViewEntries = new ArrayList<>(4);

    /**
     * The M main activity.
     */
    private Activity mMainActivity;

    // Builds view holders and template entries. It is created in onCreateView before the adapter
    // and the message processor, which both receive it.
    protected CardTemplateFactory cardTemplateFactory;

    /**
     * The M recycler view adapter.
     */
    private IaRecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * The M recycler view.
     */
    protected IaRecyclerView mRecyclerView;

    /**
     * The M recycler view presenter.
     */
    protected RecyclerViewPresenter mRecyclerViewPresenter;

    /**
     * 内容UI层消息处理器
     */
    protected AbstractContentUiMsgProcessor msgProcessor;

    // Bottom sheet that wraps this view, supplied through setBottomSheet. While it is null, layout
    // callbacks skip expansion and handleUi skips the full-screen check.
    protected AllowTouchHwBottomSheet mBottomSheet;

    private View mRootView;

    // Entry the presenter treats as the active one; it is read and written only through the
    // contract getter and setter.
    private ViewEntry mCurrentEnableEntry;

    // Most recent entry placed by showViewEntry. stopDialogCardTask flags it to stop,
    // setStreamCardWebsiteData starts its search from it, and clearAndSaveRecord resets it to
    // null.
    private ViewEntry mLastAddedItem;

    // Long-press popup offering delete, copy and download-share. drawLayoutAgain recreates it, and
    // it is dismissed whenever the list starts to drag.
    private DeletePopWindow deletePopWindow;

    // Edit container and text field looked up in the main activity by initSmsEditView; both stay
    // null until then.
    private RelativeLayout mRelativeLayoutEdit;

    private EditText mMessageEdit;

    // Entry whose message text is being edited; setMessageEditText looks the edit views up again
    // only when a different entry is passed.
    private ViewEntry mCurrentEditEntry;

    // Holds every pending height-measurement subscription so that onViewDestroy can dispose all of
    // them at once.
    private CompositeDisposable mComDisposable = new CompositeDisposable();

    private final WindowManager.LayoutParams mLayoutParams;

    // Set by needAutoSmoothBottomOnce so that each completed layout scrolls to the end. Any touch
    // on the list, or a call to cancelAutoSmoothBottom, clears it.
    private boolean needAutoSmoothBottom;
    // Drives smooth scrolling to a target position. It is bound to the list in initRecyclerView,
    // cancelled by touches and destroyed in onViewDestroy.
    @SuppressLint("HandlerLeak")
    private final ScrollBottomManager scrollBottomManager = new ScrollBottomManager();

    // Loads and stores history records for this page type. Its first-reload flag decides whether
    // older records come from pull-to-refresh or from scrolling to the top.
    private final RecentTaskRecordManager recordManager;

    // True once a history request was sent. handleUi sends one while it is still false, and
    // onClear with needClear resets it so the next expansion asks again.
    private boolean hasRequestRecordCard = false;

    // Latched by notifyChangeToFullStatus. Once it is true, handleUi stops checking whether the
    // sheet must become full screen.
    private boolean hasTriggerFullScreen;

    // Pull-to-refresh wrapper around the list. Its callback loads older history, and
    // finishRefreshing ends its animation.
    private HwSwipeRefreshLayout refreshableView;

    // Gate on handleUi's automatic switch to full screen. A pull on the refresh layout while the
    // sheet is anchored turns it off; refreshNewContentList with welcome removal turns it back on.
    private boolean mNeedFullScreenDisplay = true;

    // Visible height of the list, measured when the sheet first becomes visible. handleUi falls
    // back to it while the list reports a height of 0.
    private int visHeight = 0;

    // Number of items the list may hold before the sheet must expand. It starts at 1, so only the
    // footer fits, and becomes 2 once the first history page arrives. It is volatile because a
    // posted runnable writes it and layout callbacks read it.
    private volatile int baseItemsSize = BASE_NEED_SHOW_ITEM_SIZE;

    // Makes showWelcomeCard fetch welcome data only on its first run; later runs use the entry
    // passed in.
    private boolean mHasRequestWelcomeData = false;

    // While false, deleteWelcomeCard leaves the welcome card in place. It is cleared after a tap
    // on a layout-50 welcome item.
    private boolean mNeedDeleteWelcomeCard = true;

    // Bottom area passed in by the window. Its height is subtracted from the screen height to give
    // the lower bound for text selection; bottomLayout below is the spacer inside this view's own
    // layout.
    private ViewGroup realBottomLayout;

    // Page type. Any value other than "Normal" gives the log tag a suffix and changes how layout
    // completion expands the sheet; the value is also stored with saved records.
    private String typePage;

    // True between the start and end of an over-scroll. While it is set, text selection stays
    // hidden when scrolling goes idle.
    private boolean mIsOverScroll;

    // Sets the bottom gap under each list item from its view type and the next item's view type.
    // The footer type 0 gets 12dp; every other type gets a multiple of an 8dp unit.
    private final RecyclerView.ItemDecoration decor = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            if (adapter == null) {
                return;
            }
            int itemViewType = adapter.getItemViewType(pos);
            int nextItemViewType = adapter.getItemViewType(pos + 1);
            MvLog.debug(tag, "getItemOffsets, pos = %s, itemViewType = %s, nextItemViewType = %s",
                    pos, itemViewType, nextItemViewType);
            // Footer entries always get a 12dp gap below them, whatever follows.
            if (itemViewType == 0) {
                outRect.bottom = getContext().getResources().getDimensionPixelSize(R.dimen.cs_12_dp);
                return;
            }
            // A type-300 item followed by a footer gets no gap.
            if (itemViewType == 300 && nextItemViewType == 0) {
                outRect.bottom = 0;
                return;
            }
            // The gap starts at 0 and gains or loses one 8dp unit per rule. Type 5 followed by
            // type 1 gives 8dp, and type 1 followed by type 2 gives 8dp. Type 2 followed by 204
            // gives 0 - 8, which is clamped to 0.
            int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.cs_8_dp);
            int gap = 0;
            if (itemViewType != 1 && itemViewType != 2 && itemViewType != 204) {
                gap += dimensionPixelSize;
            }
            if (itemViewType == 1 && nextItemViewType != 1 && nextItemViewType != 204
                    && nextItemViewType != 212 && nextItemViewType != 300) {
                gap = gap + dimensionPixelSize;
            }
            if (itemViewType != 1
                    && (nextItemViewType == 300 || nextItemViewType == 204 || nextItemViewType == 212)) {
                gap = gap - dimensionPixelSize;
            }
            outRect.bottom = Math.max(gap, 0);
        }
    };

    // Last keyboard visibility reported to handleSoftStatusChange. A shown keyboard makes handleUi
    // request full screen and lets hideSoftInput act.
    private boolean isImeShow = false;

    // Log tag made unique per instance by the hash code; setSubTag appends "_sub" for secondary
    // pages.
    private String tag = "FloatContentView" + hashCode();

    // True while sound is being received. shouldStartRecognize refuses to start when it is false,
    // and isInPutProcess reports its inverse.
    private boolean isSoundState = true;

    // Set once showDialog has put any real card on screen; showWelcomeCard does nothing
    // afterwards.
    private boolean isRealCardShow;

    // Helper for the current long-press text selection, rebuilt on each text-card long press. Its
    // stored adapter position decides which touches dismiss it.
    private SelectTextHelper selectableTextHelper;

    /**
     * 流式回答中是否显示半屏
     */
    private boolean mShowHalfScreen;

    // Custom layout manager whose layout-completed callback drives sheet expansion. Measurement
    // caching is off, so item heights are measured again on each pass.
    private CustomLinearLayoutManager mLinearLayoutManager;

    // Set at the end of onCreateView and cleared in onViewDestroy; reLayoutContentView does
    // nothing while it is false.
    private boolean mIsInitContentView = false;

    /**
     * 卡片上屏标志位
     */
    private boolean mIsAdd = false;

    /**
     * 请求历史记录的起始时间
     */
    private long initTime = System.currentTimeMillis();

    // Animator shared by the adapter and the list. initViewEntryAnimator replaces it, and
    // onViewDestroy recycles it.
    private IaRecyclerViewAnimator mIaRecyclerViewAnimator;

    // Spacer at the bottom of this view's own layout; refreshContentBottomHeight sets its height.
    private ViewGroup bottomLayout;

    // Presenter of the content contract. initMsgProcessor creates it when none is set, and
    // onViewDestroy destroys it.
    private ContentContract.Presenter mPresenter;

    // Runs after every layout pass of the list once a posted runnable in initRecyclerView
    // registers it. It decides whether the bottom sheet must expand to show the items.
    private final CustomLinearLayoutManager.OnLayoutCompletedListener
            listener = new CustomLinearLayoutManager.OnLayoutCompletedListener() {

        /**
         * 列表项数超过基础展示数量时，需要展开
         */
        private boolean needExpand = false;

        @Override
        public void onLayoutCompleted(@Nullable RecyclerView.State state) {
            // While the auto-scroll request is armed, each layout pass caused by new content keeps
            // the list pinned to its end.
            if (needAutoSmoothBottom) {
                MvLog.debug(tag, "onLayoutCompleted needAutoSmoothBottom is true");
                postScrollToBottom();
            }
            // Pages other than "Normal" skip the item-count check and run handleUi without
            // expansion on every layout that has a state.
            if (!TextUtils.equals("Normal", typePage) && state != null) {
                handleUi(false);
                return;
            }
            if (mBottomSheet == null || state == null) {
                MvLog.debug(tag, "onLayoutCompleted mBottomSheet or state is null");
                return;
            }
            // needExpand only goes from false to true: once the item count has exceeded
            // baseItemsSize, it stays set for the life of the view. With baseItemsSize 1, a list
            // holding only the footer gives 1 > 1, which is false; after one card it gives 2 > 1,
            // which is true.
            if (!needExpand) {
                needExpand = state.getItemCount() > baseItemsSize;
            }
            // With the sheet already expanded, handleUi runs with false. Otherwise it runs with
            // true, and that value is handed to refreshBackgroundView.
            if (mBottomSheet.getSheetState() == HwBottomSheet.SheetState.EXPANDED) {
                if (needExpand) {
                    MvLog.debug(tag, "onLayoutCompleted has already expanded, remove listener");
                    handleUi(false);
                }
            } else {
                MvLog.debug(tag, "onLayoutCompleted needExpand = " + needExpand
                        + ", state = " + state + ", baseItemsSize = " + baseItemsSize);
                if (needExpand) {
                    handleUi(true);
                }
            }
        }
    };

    // Callbacks from the long-press popup and the text selection helper for delete, background
    // highlight and copy.
    private final OnDeleteListener deleteListener = new OnDeleteListener() {
        @Override
        public void onDeleteClick(int position, boolean isCard) {
            MvLog.info(tag, String.format("delete item， position=%s"
                    + ", mViewEntryItems.size()=%s", position, mViewEntryItems.size()));
            // Only positions inside the list open the confirmation dialog; the deletion itself
            // happens in the dialog's positive button.
            if (mViewEntryItems.size() > position) {
                showDeleteAlertDialog(position, isCard);
            }
        }
        @Override
        public void onDeleteShow(View view, boolean isShow) {
            View backgroundView = view.findViewById(R.id.bg_delete_view);
            if (null == backgroundView) {
                return;
            }
            //根据长按view设置活动背景
            backgroundView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onCopyClick(int position) {
            // Copy only reports a card operation. An out-of-range position or a null entry reports
            // nothing.
            if (position < 0 || mViewEntryItems.size() <= position) {
                return;
            }
            ViewEntry viewEntry = mViewEntryItems.get(position);
            if (viewEntry == null) {
                return;
            }
            CommonOperationReport.cardOperationReport("6",
                    viewEntry.getReportCardData(), "1");
        }
    };

    // Asks for confirmation before deleting the card at position; without a floating activity
    // nothing is shown. The title names a popup or a card according to isCard, and video cards get
    // a separate title. The confirm button passes the entry to
    // MediaCreationHelper.deleteVideoCard, closes the dialog and removes the entry through
    // deleteViewEntry.
    private void showDeleteAlertDialog(final int position, boolean isCard) {
        Optional<MagicFloatActivity> magicOpt = FloatWindowManager.getInstance().getMagicFloatActivity();
        if (!magicOpt.isPresent()) {
            return;
        }
        MagicFloatActivity mainActivity = magicOpt.get();
        View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.va_alertdialog_delete, null);
        // The holder is looked up before the dialog opens. It is null when the position is off
        // screen, and then the generic title is kept.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        HwTextView title = dialogView.findViewById(R.id.title_tv);
        String deleteCardText = mainActivity.getString(R.string.title_delete_card);
        String deletePopupText = mainActivity.getString(R.string.title_delete_popu);
        title.setText(mainActivity.getString(R.string.title_delete_dialog, !isCard ? deletePopupText : deleteCardText));
        if (holder instanceof JsCardViewHolder && ((JsCardViewHolder) holder).isVideoCard()) {
            title.setText(getContext().getString(R.string.title_delete_video_card));
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(mainActivity, 33951760);
        builder.setCustomTitle(dialogView)
                // 取消按钮
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, w) -> dialog.dismiss())
                // 确认按钮
                .setPositiveButton(R.string.va_float_delete, (dialog, which) -> {
            mRecyclerViewAdapter.getItem(position).ifPresent(curViewEntry -> {
                MediaCreationHelper.getInstance().deleteVideoCard(curViewEntry);
            });
            dialog.dismiss();
            deleteViewEntry(position);
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The positive button only exists once show() has run, so its red text colour is set
        // afterwards.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(Color.RED);
    }

    // Removes one entry from the list, reports the deletion, destroys the entry and drops it from
    // the unsaved history. It then tells the adapter about the single removal and deletes the
    // stored record. An out-of-range position is logged and ignored.
    private void deleteViewEntry(int position) {
        if (mViewEntryItems == null || position < 0 || position >= mViewEntryItems.size()) {
            MvLog.error(tag, "deleteViewEntry: mViewEntryItems is null or position is Illegal");
            return;
        }
        ViewEntry viewEntry = mViewEntryItems.remove(position);
        if (viewEntry == null) {
            MvLog.error(tag, "deleteViewEntry: viewEntry is null");
            return;
        }
        CommonOperationReport.cardOperationReport("4",
                viewEntry.getReportCardData(), "1");
        viewEntry.destroy();
        MvLog.info(tag,"delete item， viewEntry.getTemplateId()=" + viewEntry.getTemplateId());
        // Removing the entry from the pending history stops addRecord from saving the card again
        // after deletion.
        mHistoryViewEntries.remove(viewEntry);
        mRecyclerViewAdapter.notifyItemRemoved(position);
        recordManager.deleteRecord(viewEntry);
    }

    // Touch hook of the list. Any touch stops automatic scrolling and gives the list focus, and a
    // press away from the selected text dismisses the selection. The event is consumed only when
    // the long-press manager reports a long press on a position that invalidPosition accepts.
    private IaRecyclerView.OnVaTouchListener mOnVaTouchListenerMerge
            = new IaRecyclerView.OnVaTouchListener() {
        @Override
        public boolean onTouch(MotionEvent event) {
            mRecyclerView.setFocusable(true);
            mRecyclerView.setTouchFlag(true);
            needAutoSmoothBottom = false;
            scrollBottomManager.cancel();
            if (event == null) {
                return false;
            }
            MvLog.debug(tag, "mOnVATouchListenerMerge..." + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchToHideTextSelector(event);
            }
            boolean longClick = longClickEventManager.longClickHandleTouchEvent(event);
            if (longClick) {
                return !invalidPosition(longClickEventManager.getClickPosition());
            }
            return false;
        }
    };
    // Clears the selection unless the press lands inside the selected text view of the same item.
    // Markdown selection, held in a static helper, is always cleared on a press. A press outside
    // any item, or on a different adapter position, also clears it.
    private void touchToHideTextSelector(MotionEvent event) {
        float targetX = event.getX();
        float targetY = event.getY();

        // 如果selectHelper为空，选词功能可能未触发，且markdownhelper存在markdown组件未触发选词
        if (selectableTextHelper != null && selectableTextHelper.getPosition() != -1
                || MarkdownView.helper != null) {
            if (MarkdownView.helper != null) {
                // markdown分行组件销毁
                clearSelectWindow();
                return;
            }
            View childView = mRecyclerView.findChildViewUnder(targetX, targetY);
            if (childView == null) {
                MvLog.error(tag, "touch childView is null");
                clearSelectWindow();
                return;
            }

            int childAdapterPosition = mRecyclerView.getChildAdapterPosition(childView);

            // This point is reached only with a non-null selection helper, because the markdown
            // case returned above.
            if (childAdapterPosition != selectableTextHelper.getPosition()) {
                // 判断是否和已选位置相同
                clearSelectWindow();
                return;
            }

            // 如果超出范围，展示位置也要删除
            RecyclerView.ViewHolder viewHolder = mRecyclerView
                    .findViewHolderForAdapterPosition(childAdapterPosition);

            if (viewHolder instanceof BaseViewHolder) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;

                TextView selectedTextView = holder.getSelectedTextView();
                if (selectedTextView == null) {
                    return;
                }

                // Uses raw screen coordinates rather than the list-local ones taken above.
                if (!VaUtils.isContainPoint(selectedTextView, event.getRawX(), event.getRawY())) {
                    clearSelectWindow();
                }
            }
        }
    }
    // Created in initItemLongClick, which runs inside onCreateView before initContentView installs
    // the touch listener that reads it.
    private LongClickEventManager longClickEventManager;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param lp 窗口参数
     * @param bottomLayout 窗口底部操作区
     * @param typePage 二级页面
     */
    public FloatContentView(final Context context, final WindowManager.LayoutParams lp,
                            ViewGroup bottomLayout, String typePage) {
        // The page type is applied before init, so the record manager and log tag are ready when
        // onCreateView and onResume run. History is requested right after the view is built.
        super(context);
        mLayoutParams = lp;
        this.realBottomLayout = bottomLayout;
        this.typePage = typePage;
        recordManager = new RecentTaskRecordManager();
        recordManager.setTypePage(typePage);
        // Pages other than "Normal" log under a tag with a "_sub" suffix.
        if (!TextUtils.equals(typePage, "Normal")) {
            setSubTag();
        }
        setOrientation(LinearLayout.VERTICAL);
        init(context);
        // 默认自动请求缓存记录
        requestRecordCard();
    }

    /**
     * 使用默认页面类型的构造方法
     * @param context context
     * @param lp windowManager.layoutParams
     * @param bottomLayout ViewGroup
     */
    public FloatContentView(final Context context, final WindowManager.LayoutParams lp,
                            ViewGroup bottomLayout) {
        // Delegates with the "Normal" page type, which keeps the plain log tag.
        this(context, lp, bottomLayout, "Normal");
    }

    /**
     * 设置半屏
     *
     * @param showHalfScreen show half screen
     */
    public void setShowHalfScreen(boolean showHalfScreen) {
        // Also mirrored into the shared VoiceSession. updateUi drops every card while this is
        // false.
        mShowHalfScreen = showHalfScreen;
        VoiceSession.setIsHalfScreen(showHalfScreen);
    }

    // Inflates the layout into this view, builds the list and its helpers in onCreateView, then
    // calls onResume. onResume registers the message processor created at the end of onCreateView,
    // so onResume must come second.
    private void init(final Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        mRootView = layoutInflater.inflate(R.layout.va_float_content_view, this, true);
        onCreateView(mRootView, null);
        onResume();
    }

    // Defers to LinearLayout; the content is inflated from the constructor through init, not from
    // XML.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    // Looks up the list and the bottom spacer, then configures the pull-to-refresh layout before
    // any other list setup.
    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.lv_message_list);
        bottomLayout = view.findViewById(R.id.va_main_content_bottom);
        initRefreshableView();
        setContentWidth();
    }

    // Called from layout completion. It sets the window background for the given expansion,
    // requests history once, and shows a hidden sheet while measuring its visible height. Then,
    // unless full screen was already triggered or automatic full screen is off, it switches to
    // full screen when the content no longer fits.
    private void handleUi(boolean needExpand) {
        FloatWindowManager.getInstance().refreshBackgroundView(false, false, needExpand);
        if (!hasRequestRecordCard) {
            requestRecordCard();
        }
        if (mBottomSheet != null && mBottomSheet.getVisibility() != View.VISIBLE) {
            mBottomSheet.setVisibility(View.VISIBLE);
            refreshVisHeight();
        }
        CommonOperationReport.setExitFloatMode("2");
        if (isHasTriggerFullScreen()) {
            return;
        }
        if (mBottomSheet != null) {
            int firstPos = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastPos = mLinearLayoutManager.findLastVisibleItemPosition();
            boolean needFull = false;
            // More than one item is scrolled off the top and the last item is not yet visible, so
            // the content is longer than the sheet.
            if (firstPos > 1) {
                if (lastPos < mLinearLayoutManager.getItemCount() - 1) {
                    needFull = true;
                }
            }
            // Sums the heights of the attached children. With a 600px list and children of 250,
            // 250 and 150px, the sum is 650, so the list counts as over one screen.
            int childCount = mRecyclerView.getChildCount();
            int showViewHeight = 0;
            for (int i = 0; i < childCount; i++) {
                View childAt = mRecyclerView.getChildAt(i);
                showViewHeight += childAt.getHeight();
            }
            int recyclerViewHeight = mRecyclerView.getHeight();
            // Before the first layout the list reports a height of 0, so the height from
            // refreshVisHeight is used instead. If both are 0, isOverScreen stays false.
            int realHeight = recyclerViewHeight > 0 ? recyclerViewHeight : visHeight;
            MvLog.info(tag, "handleUi realHeight = %s," +
                    " visHeight = %s, recyclerViewHeight = %s, showViewHeight = %s",
                    realHeight, visHeight, recyclerViewHeight, showViewHeight);
            // 列表高度超过一屏幕
            boolean isOverScreen = realHeight > 0 && showViewHeight > realHeight;
            // A shown keyboard, or more than one item above the viewport, also forces full screen.
            if (isOverScreen || firstPos > 1 || isImeShow) {
                needFull = true;
            }
            if (mNeedFullScreenDisplay) {
                if (needFull && mBottomSheet != null) {
                    setFullScreen();
                    MvLog.debug(tag, "handleUi bottom sheet expanded");
                }
            }
        }
    }

    // Fetches the newest history records before initTime. Nothing is requested while the device is
    // locked, and hasRequestRecordCard then stays false so a later handleUi asks again.
    private void requestRecordCard() {
        boolean locked = KeyguardUtil.isKeyguardLocked();
        MvLog.info(tag, "requestRecordCard, keyguardLocked = %s", locked);
        if (locked) {
            return;
        }
        recordManager.getFrontTaskRecords(requestListener, initTime, "frontHistoryCard");
        hasRequestRecordCard = true;
    }

    // First applies any pending media-creation result, then re-binds the JS cards marked for
    // recovery.
    private void refreshJsCardIfNeed() {
        refreshJsCardForMediaCreationResult();
        refreshJsCardForRecover();
    }

    // Writes a finished media-creation result into the JS card it belongs to. A fresh JsonObject
    // is passed to parseUpdateCardPosition, which returns the target position, and the object's
    // string form after that call becomes the card's parameters. Positions outside 0 to itemCount
    // - 1 are ignored.
    private void refreshJsCardForMediaCreationResult() {
        if (MediaCreationHelper.getInstance().getResult() == null) {
            return;
        }
        MvLog.info(tag, "refreshJsCardForMediaCreationResult");
        JsonObject jsCardResult = new JsonObject();
        int jsCardPosition = MediaCreationHelper.getInstance().parseUpdateCardPosition(jsCardResult);
        MvLog.debug(tag, "jsCardPosition " + jsCardPosition);
        if (jsCardPosition < 0 || jsCardPosition > mRecyclerViewAdapter.getItemCount() - 1) {
            MvLog.info(tag, "invalidate jsCardPosition " + jsCardPosition);
            return;
        }
        mRecyclerViewAdapter.getItem(jsCardPosition).ifPresent(vh -> {
            if (vh instanceof JsViewEntry) {
                MvLog.info(tag, "do refreshJsCardForMediaCreationResult");
                JsViewEntry jsViewEntry = (JsViewEntry) vh;
                jsViewEntry.setJsParameters(jsCardResult.toString());
                MediaCreationHelper.getInstance().updateParaToJsView(
                        jsViewEntry, "jsParameters", jsCardResult.toString());
                MediaCreationHelper.getInstance().updateJsCardInfo(jsViewEntry);
                if (jsViewEntry.getShowCard() != null) {
                    jsViewEntry.getShowCard().setValid(false);
                }
                mRecyclerViewAdapter.notifyItemChanged(jsCardPosition);
                String cardType = jsViewEntry.getCardType();
                // Only a disabled entry with card type "0", a positive create time and a card has
                // its stored record rewritten. The record is keyed by the create time written as a
                // decimal string.
                if (!jsViewEntry.isEnabled() && "0".equals(cardType)) {
                    long createTime = jsViewEntry.getCreateTime();
                    UiConversationCard card = jsViewEntry.getCard();
                    if (createTime > 0 && card != null) {
                        MvLog.info(tag, "update videoCard bizDataRecord");
                        RecentTaskDbManager.getInstance().updateBizDataRecord(JsonUtil.beanToJson(card),
                                Long.toString(createTime));
                    }
                }
            }
        });
    }

    // Walks the adapter from the last position to the first and re-binds each JS entry flagged for
    // recovery; other entries are left untouched.
    private void refreshJsCardForRecover() {
        for (int i = mRecyclerViewAdapter.getItemCount() - 1; i >= 0; i--) {
            int itemPosition = i;
            mRecyclerViewAdapter.getItem(itemPosition).ifPresent(viewEntry -> {
                if (viewEntry instanceof JsViewEntry) {
                    JsViewEntry jsViewEntry = (JsViewEntry) viewEntry;
                    MvLog.info(tag, "jsViewEntry.isNeedRecover(): " + jsViewEntry.isNeedRecover());
                    if (jsViewEntry.isNeedRecover()) {
                        MvLog.info(tag, "do refreshJsCard");
                        mRecyclerViewAdapter.notifyItemChanged(itemPosition);
                    }
                }
            });
        }
    }

    // On foldable devices the check is posted to the list's message queue, and data is sent only
    // if the helper reports that card width must be updated. Other devices always send.
    private void sendYoYoWidthToJsCard() {
        if (FoldScreenManagerFwk.isFoldable() && mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (MediaCreationHelper.isNeedUpdateCardWidthFoldScreen()) {
                        sendDataToCard();
                    }
                }
            });
        } else {
            MvLog.info("ConversationViewInterface", "not fold");
            sendDataToCard();
        }
    }

    // Posts one pass over every adapter item, last to first, handing each entry to
    // MediaCreationHelper.sendDataToCard. Nothing happens until both the list and the adapter
    // exist.
    private void sendDataToCard() {
        if (mRecyclerView == null || mRecyclerViewAdapter == null) {
            return;
        }
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                for (int i = mRecyclerViewAdapter.getItemCount() - 1; i >= 0; i--) {
                    mRecyclerViewAdapter.getItem(i).ifPresent(vh -> MediaCreationHelper.sendDataToCard(vh));
                }
            }
        });
    }

    // Builds the list. The decoration is removed before it is added, so repeated calls never stack
    // two copies. The adapter receives the shared entry list and the current item width, and
    // initDialogList appends the footer and attaches the adapter. The cached microphone state, 1
    // by default, sets the initial screen-on behaviour.
    private void onCreateView(final View contentView, final Configuration configuration) {
        MvLog.debug(tag, "onCreateView");
        initView(contentView);
        initRecyclerView();
        // 关闭动画
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.removeItemDecoration(decor);
        mRecyclerView.addItemDecoration(decor);
        mRecyclerViewPresenter = new RecyclerViewPresenter();
        // The factory must exist before the adapter and the message processor, which are both
        // given it.
        cardTemplateFactory = new CardTemplateFactory(this);
        // new adapter
        mRecyclerViewAdapter = new IaRecyclerViewAdapter(mMainActivity,
                mViewEntryItems, mRecyclerViewPresenter.calcItemViewWidth(), cardTemplateFactory);
        cardTemplateFactory.init();
        initContentView();
        initDialogList();
        initViewEntryAnimator();
        mIsInitContentView = true;
        initMsgProcessor();
        voiceStateChanged(MemoryCache.get("micState", 1));
    }

    // Configures the list: faded edges, no extra view cache, and a layout manager without a
    // measurement cache. It then adds scrolling helpers, accessibility handling, scroll and
    // over-scroll listeners, and finally long-press handling.
    private void initRecyclerView() {
        // 添加渐变效果
        mRecyclerView.setVerticalFadingEdgeEnabled(true);
        mRecyclerView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.cs_40_dp));
        // 禁用缓存
        mRecyclerView.setItemViewCacheSize(0);
        mLinearLayoutManager = new CustomLinearLayoutManager(IAssistantConfig.getInstance().getAppContext());
        mLinearLayoutManager.setMeasurementCacheEnabled(false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        scrollBottomManager.init(mRecyclerView);
        // The layout listener is added in a posted runnable, so layout passes that run before the
        // queue reaches it do not trigger expansion.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mLinearLayoutManager.addOnLayoutCompletedListener(listener);
            }
        });
        // 禁用overscroll
        mRecyclerView.enableOverScroll(false);
        // 设置对accessibility事件进行拦截
        mRecyclerView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            // Every accessibility event the list initializes gets event type 0.
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                if (event != null) {
                    event.setEventType(0);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // An idle scroll state counts as the list being at rest. When it rests at the top
                // with older records remaining and the first reload done, the next history page
                // loads, starting before the earliest record already loaded.
                boolean isBottom = (newState == RecyclerView.SCROLL_STATE_IDLE);
                if (isBottom) {
                    if (mLinearLayoutManager.findFirstVisibleItemPosition() == 0 && !recordManager.isFirstReload()
                            && recordManager.hasFrontRecord()) {
                        MvLog.debug(tag, "onScrollStateChanged，getFrontTaskRecords");
                        recordManager.getFrontTaskRecords(requestListener,
                                recordManager.getFirstRecordTime(), "queryFrontRecord");
                    }
                    WelcomeCardUtil.onScrollStateIdle(mViewEntryItems, mLinearLayoutManager);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Dragging hides the adapter's text selectors and any open delete popup.
                    mRecyclerViewAdapter.hideTextSelector();
                    if (deletePopWindow != null && deletePopWindow.isShowing()) {
                        deletePopWindow.dismiss();
                    }
                }
                // Selection handles return only when scrolling stops outside an over-scroll.
                if (selectableTextHelper != null) {
                    selectableTextHelper.updateSelectStatus(isBottom && !mIsOverScroll);
                }
                if (MarkdownView.helper != null) {
                    MarkdownView.helper.updateSelectStatus(isBottom);
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mIsOverScroll && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    MvLog.debug("ConversationViewInterface", "onScrolled setTranslationY(0)");
                    mRecyclerView.setTranslationY(0);
                }
                // With two items or fewer, such as one card plus the footer, over-scroll is always
                // off.
                if (mRecyclerViewAdapter.getItemCount() <= 2) {
                    mRecyclerView.enableOverScroll(false);
                    return;
                }
                boolean loadingExist = getItemByType(211).isPresent();
                int pos = mLinearLayoutManager.findFirstVisibleItemPosition();
                // Over-scroll stays off in two cases: content remains below and dy is 0 or
                // negative, or the first visible position is 0 or less. Either case also needs a
                // loading item, older records or a non-zero first position. At position 0 with no
                // loading item and no older records, over-scroll is switched on.
                boolean notNeedOverScroll = (mRecyclerView.canScrollVertically(1) && dy <= 0) || pos <= 0;
                if (notNeedOverScroll && (loadingExist || recordManager.hasFrontRecord() || pos != 0)) {
                    if (mRecyclerView.isOverScrollEnable() && mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        mRecyclerView.enableOverScroll(false);
                    }
                    return;
                }
                if (!mRecyclerView.isOverScrollEnable()) {
                    mRecyclerView.enableOverScroll(true);
                }
            }
        });
        // Tracks over-scroll so the idle handler can keep text selection hidden during it; when
        // the over-scroll ends, selection shows again.
        mRecyclerView.setOverScrollListener(new HnOnOverScrollListener() {
            @Override
            public void onOverScrollStart() {
                mIsOverScroll = true;
            }

            @Override
            public void onOverScrolled(float v) {
            }

            @Override
            public void onOverScrollEnd() {
                mIsOverScroll = false;
                if (selectableTextHelper != null) {
                    selectableTextHelper.updateSelectStatus(true);
                }
            }
        });

        initItemLongClick();
    }
    // Receives history query results. Records are processed on the calling thread, and the list
    // update is posted to this view. Failure and exception only stop the refresh animation and let
    // the manager record the failure.
    private RecentTaskRequestListener requestListener = new RecentTaskRequestListener() {
        @Override
        public void onSuccess(List<RecentTaskRecord> records, String requestType) {
            MvLog.debug(tag, "RecentTaskRequestListener onSuccess,tag:" + requestType);
            if (recordManager == null) {
                MvLog.error(tag, "RecentTaskRecordManager is null");
                return;
            }
            recordManager.dealSuccessRecords(records, requestType);
            post(() -> {
                // Once the first page of history has arrived, the expansion threshold rises from 1
                // item to 2.
                if (StringUtils.compareEquals(requestType, "frontHistoryCard")) {
                    baseItemsSize = 2;
                    MvLog.info(tag, "RecentTaskRequestListener onSuccess baseItemsSize need increase");
                }
                finishRefreshing();
                loadRecords();
            });
        }

        @Override
        public void onFail(String requestType) {
            MvLog.debug(tag, "RecentTaskRequestListener onFail,tag:" + requestType);
            finishRefreshing();
            if (recordManager != null) {
                recordManager.dealFailRecord(requestType);
            }
        }

        @Override
        public void onException(String exceptionStr, String requestType) {
            MvLog.debug(tag, "RecentTaskRequestListener onException,tag:" + requestType);
            finishRefreshing();
            if (recordManager != null) {
                recordManager.dealFailRecord(requestType);
            }
        }
    };

    // Wires long-press handling. The manager detects the press, and a long press on a text view
    // opens text selection. Other cards open the popup: video cards get download-share, text-like
    // cards get copy, and the rest get delete only.
    private void initItemLongClick() {
        deletePopWindow = new DeletePopWindow(getContext());
        longClickEventManager = new LongClickEventManager(mRecyclerView, mViewEntryItems);
        longClickEventManager.setDeleteClickListener(deleteListener);
        longClickEventManager.setOnLongClickListener((rawX, rawY, floatView, position, showDelete) -> {
            MvLog.debug(tag,
                    String.format("longClickEventManager : rawX=%s, rawY=%s, position=%s", rawX, rawY, position));
            RecyclerView.ViewHolder fromHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
            // An empty list, an out-of-range position or a rejected template id opens nothing.
            if (invalidPosition(position)) {
                MvLog.info(tag, String.format("invalidPosition = %s", position));
                return;
            }
            // Items with a selectable text view get text selection instead of the popup.
            if (fromHolder instanceof BaseViewHolder && textCardLongClick((BaseViewHolder) fromHolder)) {
                MvLog.info(tag, "textCardLongClick,position = %s,itemViewType = %s",
                        position, ((BaseViewHolder) fromHolder).getItemViewType());
                return;
            }
            if (null == deletePopWindow) {
                deletePopWindow = new DeletePopWindow(getContext());
            }
            if (fromHolder instanceof JsCardViewHolder && ((JsCardViewHolder) fromHolder).isVideoCard()) {
                JsCardViewHolder cardViewHolder = (JsCardViewHolder) fromHolder;
                // Download-share is offered only when the smart media check reports support for
                // that button.
                if (SmartMediaUtil.isSupportButtonShow("android.hihonor.SMART_VIDEO_SAVE_AND_SHARE")) {
                    deletePopWindow.setDownloadShare(View.VISIBLE);
                    deletePopWindow.setOnDownloadShareListener(cardViewHolder);
                } else {
                    deletePopWindow.setDownloadShare(View.GONE);
                }
                deletePopWindow.setCopy(View.GONE);
                deletePopWindow.setOnCopyListener(null);
            } else if (isShowCopy(fromHolder)) {
                deletePopWindow.setDownloadShare(View.GONE);
                deletePopWindow.setCopy(View.VISIBLE);
                if (fromHolder instanceof OnCopyListener) {
                    deletePopWindow.setOnCopyListener((OnCopyListener) fromHolder);
                }
                deletePopWindow.setOnDownloadShareListener(null);
            } else {
                deletePopWindow.setDownloadShare(View.GONE);
                deletePopWindow.setCopy(View.GONE);
                deletePopWindow.setOnCopyListener(null);
                deletePopWindow.setOnDownloadShareListener(null);
            }
            deletePopWindow.setDeleteClickListener(deleteListener, floatView, position, showDelete);
            deletePopWindow.show(FloatContentView.this, rawX, rawY);
            // The entry is read after show(), at the position validated above.
            ViewEntry checkEntry = mViewEntryItems.get(position);
            deletePopWindow.setViewEntry(checkEntry);
        });
    }

    // Copy is offered only for these holder types.
    private boolean isShowCopy(RecyclerView.ViewHolder viewHolder) {
        return viewHolder instanceof DialogCardViewHolder
                || viewHolder instanceof RenderBaikeCardViewHolder
                || viewHolder instanceof PoemCardViewHolder
                || viewHolder instanceof PoemsCardViewHolder
                || viewHolder instanceof IdiomCardViewHolder
                || viewHolder instanceof IdiomsListCardViewHolder;
    }

    // Returns true for an empty list, a position outside the list, or an item whose template id is
    // 204, 211, 300 or 10101. Position 3 in a 3-item list is invalid; template id 2 at position 1
    // is valid.
    private boolean invalidPosition(int position) {
        if (CollectionUtil.isEmpty(mViewEntryItems)) {
            return true;
        }
        if (position >= 0 && position < mViewEntryItems.size()) {
            int templateId = mViewEntryItems.get(position).getTemplateId();
            if (templateId != 204
                    && templateId != 211
                    && templateId != 300
                    && templateId != 10101) {
                return false;
            }
            MvLog.debug(tag,
                    String.format("longClickEventManager : invalidPosition=%s, templateId=%s", position, templateId));
        }
        return true;
    }

    // Starts text selection on the holder's selectable text view and returns true, or returns
    // false when the holder has none. The selection is bounded above by the list's y position in
    // the window and below by the screen height minus the window's bottom area. A 2400px screen
    // with a 300px bottom area gives a limit of 2100px.
    private boolean textCardLongClick(BaseViewHolder viewHolder) {
        TextView selectedTextView = viewHolder.getSelectedTextView();
        if (selectedTextView == null) {
            return false;
        }
        // 重点：长按文本框先消除已有选择框
        clearSelectWindow();
        // The earlier selection and popup were cleared just above, so only one helper exists at a
        // time.
        int[] recyclerViewPosition = new int[2];
        mRecyclerView.getLocationInWindow(recyclerViewPosition);
        int screenHeight = ScreenUtil.getScreenHeight(getContext());
        int bottomLimit = screenHeight;
        if (realBottomLayout != null) {
            bottomLimit -= realBottomLayout.getHeight();
        }
        selectableTextHelper = new SelectTextHelper(selectedTextView, viewHolder.getAdapterPosition(),
                recyclerViewPosition[1], bottomLimit);
        // 展示删除按钮
        selectableTextHelper.isDeleteShow(true);
        if (viewHolder instanceof HumanMsgViewHolder) {
            selectableTextHelper.setSelectBgColor(R.color.magic_color_1_500);
        } else {
            // 其他布局
            selectableTextHelper.setSelectBgColor(R.color.magic_color_text_highlight);
        }
        selectableTextHelper.setDeleteListener(deleteListener);
        return true;
    }

    // True while a dialog card is still being produced. That is the case when its status text,
    // found through the "textView4" parameter field, is one of the four start or work states, or
    // else when the extra synthesis state equals 1.
    private boolean isLoadingDialogCard(ViewEntry viewEntry) {
        UiConversationCard conversationCard = viewEntry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = conversationCard.getTemplateAttrs();
        UiConversationCard.TemplateData templateData = conversationCard.getTemplateData();
        String textKey = templateAttrs.getParamsFields().get("textView4");
        String mStatus = templateData.getValue(textKey);

        MvLog.info(tag, "long click dialog card, mStatus = " + mStatus);

        if (!TextUtils.isEmpty(mStatus)) {
            switch (mStatus) {
                case "START_INIT":
                    return true;
                case "INITING":
                    return true;
                case "START_WORK":
                    return true;
                case "WORKING":
                    return true;
                default:
                    break;
            }
        }

        Bundle dataExtra = viewEntry.getExtraData();
        int synthesisState = dataExtra.getInt("extra_key_dialog_synthesis_state");
        MvLog.info(tag, "long click dialog card, synthesisState = " + synthesisState);
        return synthesisState == 1;
    }

    /**
     * 初始化消息处理器
     */
    protected void initMsgProcessor() {
        // Runs only while no presenter exists, so a repeated call keeps the first presenter and
        // processor. onResume later registers the processor with the dispatcher.
        if (mPresenter == null) {
            mPresenter = new ContentPresenter(this);
            msgProcessor = new ContentUiMsgProcessorImpl("FsContentUiMsgProcessor",
                    mPresenter, cardTemplateFactory);
        }
    }

    // Re-binds one JS card when the list is attached and the position lies inside 0 to itemCount -
    // 1; other entry kinds are ignored.
    @Override
    public void notifyJsCardChanged(int viewEntryPos) {
        if (mRecyclerView == null || !mRecyclerView.isAttachedToWindow()) {
            return;
        }
        final int itemCount = mRecyclerViewAdapter.getItemCount();
        if (viewEntryPos < 0 || viewEntryPos > itemCount - 1) {
            MvLog.info(tag, "do notifyJsCardChanged, invalid position: " + viewEntryPos);
            return;
        }
        mRecyclerViewAdapter.getItem(viewEntryPos).ifPresent(vh -> {
            if (vh instanceof JsViewEntry) {
                MvLog.info(tag, "do notifyJsCardChanged, position: " + viewEntryPos);
                mRecyclerViewAdapter.notifyItemChanged(viewEntryPos);
            }
        });
    }

    // Handles a tap on a welcome item. The recognition job is stopped, the SDK's recognition and
    // business are cancelled, and a microphone state of 2 or 3 is reset to 1. Layout 51 deletes
    // the welcome card and then starts text recognition with the tapped text. Layout 50 keeps the
    // card but empties its items and blocks later deletion. Other layouts return before any
    // report.
    @Override
    public void welcomeCardItemClick(WelcomeViewEntry welcomeViewEntry, int layoutType, int index, String text) {
        if (mRecyclerView == null || !mRecyclerView.isAttachedToWindow() || welcomeViewEntry == null) {
            MvLog.warn(tag, "mRecyclerView not attachedToWindow");
            return;
        }
        MvLog.info(tag, "welcomeCardItemClick cardType: %s=", layoutType);
        StartRecognizeManager.getInstance().stopRecognizeJob();
        PlatformAppMgr.SDK.cancelRecognizeAndBusiness();
        int micState = IassistantMicManager.getInstance().getMicState();
        if (micState == 2 || micState == 3) {
            IassistantMicManager.getInstance().updateMicState("chipsOnItemClick", 1, "0");
        }

        // The tapped model is read before the switch, because layout 50 clears the display list
        // below.
        UniModel data = Optional.of(welcomeViewEntry.getDisPlayItems())
                .map(displayItems -> displayItems.get(index)).orElse(null);
        switch (layoutType) {
            case 51:
                deleteWelcomeCard();
                PlatformAppMgr.RECOGNIZE.startTextRecognize(text);
                break;
            case 50:
                mNeedDeleteWelcomeCard = false;
                Optional.of(welcomeViewEntry.getDisPlayItems()).ifPresent(List::clear);
                getItemPosition(welcomeViewEntry).ifPresent(pos -> mRecyclerViewAdapter.notifyItemChanged(pos));
                PlatformAppMgr.RECOGNIZE.startTextRecognize(text);
                break;
            default:
                MvLog.warn(tag, "welcomeCardItemClick cardType: " + layoutType);
                return;
        }
        if (data != null) {
            WelcomeCardUtil.reportOnItemClick(data, index, String.valueOf(layoutType));
        }
    }

    // "BUTTON_TYPE_CHANGE" swaps the displayed welcome items in place and re-binds that item.
    // "BUTTON_TYPE_MORE" opens the recommendation tab, and any other type is ignored.
    @Override
    public void welcomeCardButtonClick(WelcomeViewEntry welcomeViewEntry, String type) {
        if (mRecyclerView == null || !mRecyclerView.isAttachedToWindow() || welcomeViewEntry == null) {
            MvLog.warn(tag, "mRecyclerView not attachedToWindow");
            return;
        }
        switch (type) {
            case "BUTTON_TYPE_CHANGE":
                WelcomeCardUtil.changeDisplayItems(welcomeViewEntry);
                getItemPosition(welcomeViewEntry).ifPresent(pos -> mRecyclerViewAdapter.notifyItemChanged(pos));
                break;
            case "BUTTON_TYPE_MORE":
                jumpToTabByType("defRecommend");
                break;
            default:
                break;
        }
    }

    /**
     * 删除欢迎语卡片
     *
     */
    public void deleteWelcomeCard() {
        // Deletes through deleteViewEntry, so the removal is reported and the stored record
        // removed. Nothing is deleted after a layout-50 tap has cleared mNeedDeleteWelcomeCard.
        WelcomeCardUtil.getWelcomeViewEntry(mViewEntryItems).ifPresent(viewEntry -> {
            if (mNeedDeleteWelcomeCard) {
                MvLog.debug("ConversationViewInterface", "delete welcomeCard");
                deleteViewEntry(mViewEntryItems.indexOf(viewEntry));
            }
        });
    }

    // Finds the entry by reference and returns its index, or empty when the entry is null or
    // absent.
    private Optional<Integer> getItemPosition(ViewEntry viewEntry) {
        if (mViewEntryItems != null && viewEntry != null) {
            for (ViewEntry value : mViewEntryItems) {
                if (value == viewEntry) {
                    return Optional.of(mViewEntryItems.indexOf(value));
                }
            }
        }
        return Optional.empty();
    }

    /**
     * 视图附加到窗口时回调
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        MvLog.info(tag, "onAttached2Window mShowHalfScreen = " + mShowHalfScreen);

    }

    /**
     * 视图从窗口移除时回调
     */
    @Override
    protected void onDetachedFromWindow() {
        MvLog.info(tag, "onDetached4Window");
        super.onDetachedFromWindow();
    }

    // Stores the height of the list's locally visible rectangle for handleUi's fallback.
    private void refreshVisHeight() {
        Rect outRect = new Rect();
        mRecyclerView.getLocalVisibleRect(outRect);
        visHeight = outRect.height();
        MvLog.info(tag, "initRecyclerView,visHeight = " + visHeight);
    }

    /**
     * view页面恢复后调用
     *
     * @param params 启动参数
     */
    public void onViewResume(StartParams params) {
        // Applies JS results first. History visibility then follows the lock state: with no params
        // it always updates; otherwise it updates only when the stored safe-mode flag differs from
        // the lock state. For example, safe mode true with the device unlocked gives true ^ false,
        // so safe mode is cleared and history shown.
        MvLog.info(tag, "onViewResume");
        refreshJsCardIfNeed();
        boolean keyguardLocked = KeyguardUtil.isKeyguardLocked();
        if (params == null) {
            setShouldShowHistory(!keyguardLocked);
        } else if (params.isNeedSafeMode() ^ keyguardLocked) {
            params.updateNeedSafeMode(keyguardLocked);
            setShouldShowHistory(!keyguardLocked);
        }
        WelcomeCardUtil.welcomeCardVisibleChanged(mViewEntryItems, true, "onViewResume");
    }

    /**
     * 宿主Activity执行了onStop
     */
    public void onActivityStop() {
        // Tells the welcome card it is no longer visible.
        MvLog.info(tag, "onActivityStop");
        WelcomeCardUtil.welcomeCardVisibleChanged(mViewEntryItems, false, "onActivityStop");
    }

    // Releases the animator and drops the reference, so a second call does nothing.
    private void recycleViewAnimator() {
        if (mIaRecyclerViewAnimator == null) {
            return;
        }
        mIaRecyclerViewAnimator.recycle();
        mIaRecyclerViewAnimator = null;
    }

    /**
     * view页面销毁时调用
     */
    public void onViewDestroy() {
        // Tears down long-lived work: the screen-on flag, the presenter, pending height jobs, the
        // layout listener, the scroll helper, the animator and image caches. The entries
        // themselves are not cleared here.
        MvLog.info(tag, "onDestroy");
        mIsInitContentView = false;
        ScreenUtil.keepScreenOff();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mComDisposable != null) {
            mComDisposable.dispose();
            mComDisposable.clear();
        }
        if (mLinearLayoutManager != null) {
            mLinearLayoutManager.removeOnLayoutCompletedListener(listener);
        }
        scrollBottomManager.destroy();
        recycleViewAnimator();
        GlideUtils.clearGlideCaches(IAssistantConfig.getInstance().getAppContext());
        WelcomeCardUtil.welcomeCardVisibleChanged(mViewEntryItems, false, "onViewDestroy");
    }

    /**
     * 清理卡片列表数据
     *
     * @param needClear 是否需要清空卡片列表
     * @param isActivityStop 是否从onStop中进入
     */
    public void onClear(boolean needClear, boolean isActivityStop) {
        // On stop, the database cache is cleared and the current history saved without touching
        // the list. Otherwise every entry except the footer is destroyed. With needClear, the list
        // is then cut down to the footer, the adapter refreshed and the history request flag
        // reset. In both cases the history is saved afterwards.
        MvLog.info(tag, "onClear, needClear = %s isActivityStop = %s", needClear, isActivityStop);
        if (mViewEntryItems == null || isActivityStop) {
            // onStop中清除， addRecord中会删除数据库缓存数据
            addRecord(isActivityStop);
            return;
        }
        // The loop keeps the last footer seen; without one, a cleared list is left empty.
        ViewEntry footer = null;
        for (ViewEntry viewEntry : mViewEntryItems) {
            // 保留footer，销毁其它卡片
            if (viewEntry.getViewType() == 0) {
                footer = viewEntry;
            } else {
                viewEntry.destroy();
            }
        }
        if (needClear) {
            mViewEntryItems.clear();
            if (footer != null) {
                mViewEntryItems.add(footer);
            }
            mRecyclerViewAdapter.notifyDataSetChanged();

            hasRequestRecordCard = false;
        }
        addRecord(isActivityStop);
    }

    // With hasAsync true, the SDK context is cleared on the calling thread; otherwise the call is
    // moved to the shared thread pool.
    public void clearContext(boolean hasAsync) {
        if (hasAsync) {
            PlatformAppMgr.SDK.clearContext();
        } else {
            MultiThreadPool.getInstance().execute(() -> PlatformAppMgr.SDK.clearContext(), "clearContext");
        }
    }

    /**
     * 保存历史卡片记录
     *
     * @param isActivityStop 是否从onStop中进入
     */
    private void addRecord(boolean isActivityStop) {
        // On stop, cached records are deleted before saving and the pending history is kept, so a
        // later call can save it again; other calls empty it after saving. Entries flagged
        // "viewEntryNeedIgnore" are skipped, and special template ids are stored in a replaced
        // form.
        if (isActivityStop) {
            RecentTaskDbManager.getInstance().deleteCacheRecord(null, null);
        }
        if (CollectionUtil.isEmpty(mHistoryViewEntries)) {
            return;
        }
        for (ViewEntry viewEntry : mHistoryViewEntries) {
            int templateId = viewEntry.getTemplateId();
            // 跳过不需要存储的viewEntry卡片
            if (viewEntry.getExtraData().getBoolean("viewEntryNeedIgnore")) {
                MvLog.info(tag, "ignore save entry,id:" + viewEntry.getTemplateId());
                continue;
            }
            if (isAddSpecialCard(templateId, viewEntry, isActivityStop)) {
                continue;
            }
            recordManager.saveRecentTaskRecord(viewEntry, isActivityStop);
        }
        reportLastHistory();
        if (!isActivityStop) {
            mHistoryViewEntries.clear();
        }
    }

    // Reports the shown part of the last cached card when it has view type 204 and streaming is
    // still displaying. The text comes from the template value named by the "textView1" parameter
    // and is cut at the shown index. For "Hello world" with index 5 the output is "Hello"; an
    // index of -1, or one at or past the length, reports nothing.
    private void reportLastHistory() {
        if (mHistoryViewEntries == null || mHistoryViewEntries.isEmpty()) {
            return;
        }
        if (!FloatWindowManager.getInstance().isStreamDisplaying()) {
            return;
        }
        ViewEntry lastViewEntry = mHistoryViewEntries.get(mHistoryViewEntries.size() - 1);
        if (lastViewEntry == null) {
            return;
        }
        if (lastViewEntry.getViewType() != 204) {
            return;
        }
        String key = Optional.of(lastViewEntry).map(ViewEntry::getCard)
                .map(UiConversationCard::getTemplateAttrs)
                .map(UiConversationCard.TemplateAttrs::getParamsFields)
                .map((param) -> param.get("textView1")).orElse("");
        String text = Optional.of(lastViewEntry).map(ViewEntry::getCard)
                .map(UiConversationCard::getTemplateData).map((td) -> td.getValue(key)).orElse("");
        int endIndex = Optional.of(lastViewEntry).map(ViewEntry::getExtraData)
                .map((t) -> t.getInt("extra_key_dialog_has_shown_index", -1)).orElse(-1);
        if (endIndex >= 0 && endIndex < text.length()) {
            SpecificEventReport.setOutput(text.substring(0, endIndex));
            SpecificEventReport.reportRobotContent();
        }
    }

    // Returns true when the card was stored here in place of the normal save. Template ids 300 and
    // 212 are replaced by a view type 2 robot message that carries a stop notice and keeps the
    // original create time. Template 199 is stored as a raw record with its card JSON, page type
    // and cached domain.
    private boolean isAddSpecialCard(int templateId, ViewEntry viewEntry, boolean isActivityStop) {
        if (templateId == 300) {
            MvLog.debug(tag, "loading card,store new robot card");
            //延时加载状态的回答给出停止回答
            DisplayCardPayload payload = DisplayCardBuilder.builder()
                    .setTemplateName("RobotMsgCard")
                    .setTemplateText(getContext().getString(R.string.loading_card_stop_return)).build();
            ViewEntry newRobotEntry = new ViewEntry(2,
                    payload.getCard().getTemplateName());
            newRobotEntry.setCreateTime(viewEntry.getCreateTime());
            newRobotEntry.setCard(payload.getCard());
            //储存卡片数据
            recordManager.saveRecentTaskRecord(newRobotEntry, isActivityStop);
            return true;
        } else if (templateId == 212) {
            MvLog.debug(tag, "calendar stream card,store new robot card");
            DisplayCardPayload payload = DisplayCardBuilder.builder()
                    .setTemplateName("RobotMsgCard")
                    .setTemplateText(getContext().getString(R.string.calendar_user_stop)).build();
            ViewEntry newRobotEntry = new ViewEntry(2,
                    payload.getCard().getTemplateName());
            newRobotEntry.setCreateTime(viewEntry.getCreateTime());
            newRobotEntry.setCard(payload.getCard());
            //储存卡片数据
            recordManager.saveRecentTaskRecord(newRobotEntry, isActivityStop);
            return true;
        } else if (templateId == 199) {
            RecentTaskRecord record = new RecentTaskRecord();
            record.setTime(viewEntry.getCreateTime());
            record.setType(199);
            record.setTypePage(this.typePage);
            record.setBizData(JsonUtil.beanToJson(viewEntry.getCard()));
            record.setDomain(MemoryCacheEnhance.get("YoYo_domain", ""));
            recordManager.saveRecord(record, isActivityStop);
            return true;
        }
        return false;
    }

    // Replaces the trailing footer with a fresh zero-height one, updates the adapter's maximum
    // item width and attaches the adapter. Removing first keeps a single footer across repeated
    // calls.
    private void initDialogList() {
        removeFooter();
        ViewEntry footer = new ViewEntry(0, "Footer");
        footer.setViewHeight(0);
        mViewEntryItems.add(footer);
        mRecyclerViewAdapter.setItemMaxWidth(mRecyclerViewPresenter.calcItemViewWidth());
        // set adapter
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
    }

    // Recycles any previous animator before binding a new one to both the adapter and the list.
    private void initViewEntryAnimator() {
        recycleViewAnimator();
        mIaRecyclerViewAnimator = new IaRecyclerViewAnimator(mRecyclerView);
        mRecyclerViewAdapter.setVaRecyclerViewAnimator(mIaRecyclerViewAnimator);
        mRecyclerView.setIaRecyclerViewAnimator(mIaRecyclerViewAnimator);
    }

    // Sets up pull-to-refresh with empty hint texts and a callback that loads older history.
    private void initRefreshableView() {
        refreshableView = findViewById(R.id.lv_message_swipe_layout);
        refreshableView.setPullDownText("");
        refreshableView.setCanRefreshText("");
        refreshableView.setCallback(new HwSwipeRefreshLayout.Callback() {
            // A pull while the sheet is anchored turns off automatic full screen. Swiping is
            // allowed only while older records remain and the first-reload flag is still set;
            // after that, older pages load by scrolling to the top.
            public boolean supportSwipeToRefresh() {
                if (mBottomSheet != null) {
                    if (mBottomSheet.getSheetState() == HwBottomSheet.SheetState.ANCHORED) {
                        mNeedFullScreenDisplay = false;
                    }
                }
                boolean canSwipe = recordManager.hasFrontRecord() && recordManager.isFirstReload();
                MvLog.info(tag, "hasFrontRecord:%s, isFirstReload:%s",
                        recordManager.hasFrontRecord(), recordManager.isFirstReload());
                return canSwipe;
            }

            public void onRefresh() {
                MvLog.debug(tag, "onRefresh，getFrontTaskRecords");
                //下拉加载历史卡片埋点
                CommonOperationReport.loadRecordReport(reportTypeName());
                // Older records are fetched from before the earliest record already loaded.
                recordManager.getFrontTaskRecords(requestListener,
                        recordManager.getFirstRecordTime(), "queryFrontRecord");
            }

            public void closeSwipeLayout() {
                MvLog.debug(tag, "closeSwipeLayout");
            }

            public boolean canSwipeToRefresh() {
                return true;
            }
        });
    }

    // Maps the page type to the numeric code used by the load report; an empty or unknown type
    // gives 1.
    private int reportTypeName() {
        if (TextUtils.isEmpty(typePage)) {
            return 1;
        }
        switch (typePage) {
            case "TEXT_CREATION":
                return 3;
            case "DIAGLOG_INTO_PIECES":
                return 6;
            case "QA":
                return 4;
            default:
                return 1;
        }
    }

    // True when the edit views were already found for this same entry.
    private boolean isSmsEditViewInitialized(ViewEntry viewEntry) {
        return mRelativeLayoutEdit != null && viewEntry == mCurrentEditEntry;
    }

    /**
     * 初始化SmsEditView
     *
     * @param viewEntry 卡片实体
     */
    public void initSmsEditView(ViewEntry viewEntry) {
        // Looks up the edit container and text field in the main activity and hooks the confirm
        // and cancel buttons, both of which only hide the keyboard. Without an activity nothing is
        // set up.
        if (mMainActivity == null) {
            MvLog.info(tag, "initSmsEditView activity is null");
            return;
        }
        mCurrentEditEntry = viewEntry;
        mRelativeLayoutEdit = mMainActivity.findViewById(R.id.rl_edit);
        mMessageEdit = mMainActivity.findViewById(R.id.et_edit);
        addSmsEditYesButtonListener();
        addSmsEditNoButtonListener();
    }

    // Delegates to the factory, and returns empty until onCreateView has built it.
    @Override
    public Optional<ViewEntry> getTemplateViewEntry(UiConversationCard uiConversationCard) {
        if (cardTemplateFactory != null) {
            return cardTemplateFactory.getTemplateViewEntry(uiConversationCard);
        }
        return Optional.empty();
    }

    @Override
    public void setOnVaTouchListener() {
        if (mRecyclerView != null) {
            setVaTouchListen();
        }
    }

    /**
     * 软键盘状态变化
     *
     * @param imeShown 键盘是否显示
     */
    @Override
    public void onSoftStatusChange(boolean imeShown) {
        MvLog.info(tag, "onSoftStatusChange ime shown : " + isImeShow + " to :" + imeShown);
    }

    // Recognition may start only while sound is being received. Even then it starts only when no
    // view page is shown or the window is in half-screen mode.
    @Override
    public boolean shouldStartRecognize() {
        if (!isSoundState) {
            MvLog.debug(tag, "shouldStartRecognize isSoundState = false");
            return false;
        }
        if (!FloatWindowManager.getInstance().isViewPageShown()) {
            MvLog.debug(tag, "shouldStartRecognize viewPager is not shown");
            return true;
        }
        boolean isFloatContentShow = FloatWindowManager.getInstance().isInHalfScreenMode();
        MvLog.debug(tag, "shouldStartRecognize isFloatContentShow = " + isFloatContentShow);
        if (isFloatContentShow) {
            return true;
        }
        return false;
    }

    /**
     * Add sms edit yes button listener
     */
    private void addSmsEditYesButtonListener() {
        if (mMainActivity == null) {
            MvLog.info(tag, "addSmsEditYesButtonListener activity is null");
            return;
        }
        Button yesButton = mMainActivity.findViewById(R.id.btn_edit_yes);
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideEditMessageSoftInput(false);
            }
        });
    }

    /**
     * Add sms edit no button listener
     */
    private void addSmsEditNoButtonListener() {
        if (mMainActivity == null) {
            MvLog.info(tag, "addSmsEditNoButtonListener activity is null");
            return;
        }
        Button noButton = mMainActivity.findViewById(R.id.btn_edit_no);
        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideEditMessageSoftInput(false);
            }
        });
    }

    /**
     * 用于短信编辑
     *
     * @param viewEntry 卡片实体
     * @param content 编辑内容
     */
    @Override
    public void setMessageEditText(ViewEntry viewEntry, String content) {
        // The edit views are looked up again only for a new entry. The text is then set, shown and
        // focused, and the cursor moves to the end (index 3 for "abc") before the keyboard is
        // requested.
        if (!isSmsEditViewInitialized(viewEntry)) {
            initSmsEditView(viewEntry);
        }
        mMessageEdit.setText(content);
        setEditVisible(true);
        mMessageEdit.requestFocus();
        mMessageEdit.setSelection(mMessageEdit.getText().toString().length());
        InputMethodUtil.showSoftInput(mMessageEdit, 2);
    }

    // Hides the keyboard only when the last reported state says it is shown.
    @Override
    public void hideSoftInput() {
        if (isImeShow) {
            InputMethodUtil.hideSoftInputFromWindow(this, 0);
        }
    }

    private void setEditVisible(boolean visible) {
        if (visible) {
            mRelativeLayoutEdit.setVisibility(VISIBLE);
        } else {
            mRelativeLayoutEdit.setVisibility(GONE);
        }
    }

    /**
     * Hide edit message soft input.
     *
     * @param isAnimation is play animation
     */
    @Override
    public void hideEditMessageSoftInput(boolean isAnimation) {
        if (null == mMessageEdit) {
            return;
        }
        InputMethodUtil.hideSoftInputFromWindow(mMessageEdit, 0);
    }

    /**
     * Handle soft status change.
     *
     * @param imeShown 键盘是否显示
     */
    @Override
    public void handleSoftStatusChange(boolean imeShown) {
        // A shown keyboard while this view is visible switches to full screen and then posts a
        // smooth scroll to the end.
        MvLog.info(tag, "handleSoftStatusChange isImeShow : " + isImeShow + " to :" + imeShown);
        if (isImeShow != imeShown) {
            isImeShow = imeShown;
        }
        if (imeShown && isShown()) {
            setFullScreen();
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.smoothScrollToBottom();
                }
            });
        }
    }

    // Posts an instant jump to the last adapter position, or to position 0 for an empty adapter.
    private void postScrollToBottom() {
        if (mRecyclerView == null || mRecyclerViewAdapter == null) {
            return;
        }
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                int lastAddedPosition = mRecyclerViewAdapter.getItemCount() - 1;
                mRecyclerView.scrollToPosition(Math.max(0, lastAddedPosition));
            }
        });
    }

    /**
     * Gets edit visible.
     *
     * @return the edit visible
     */
    @Override
    public int getEditVisible() {
        // Reports GONE until the edit views have been looked up.
        if (null == mRelativeLayoutEdit) {
            return GONE;
        }
        return mRelativeLayoutEdit.getVisibility();
    }

    /**
     * Show last item.
     */
    @Override
    public void showLastItem() {
        mRecyclerViewPresenter.scrollToLastItem();
    }

    // Tracks dispatcher registration, so onResume and recycle never register or unregister twice.
    private boolean msgProcessorRegister = false;

    // Main-thread handler for delayed recycling: message 1 unregisters listeners through recycle
    // and pauses every entry. onResume removes a pending message 1, so resuming within the delay
    // keeps the view active.
    @SuppressLint("HandlerLeak")
    private Handler contentMsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            MvLog.info(tag, "handleMessage, contentView msg.what = %s", msg.what);
            switch (msg.what) {
                case 1:
                    recycle();
                    if (mViewEntryItems != null) {
                        for (ViewEntry viewEntry : mViewEntryItems) {
                            if (viewEntry != null) {
                                viewEntry.pause();
                            }
                        }
                    }
                    break;
                default:
                    MvLog.info(tag, "do nothing");
            }
        }
    };

    /**
     * 当前view显示后调用
     */
    public void onResume() {
        // Cancels a pending delayed recycle, registers the message processor once, and resumes
        // every entry.
        MvLog.info(tag, "onResume msgProcessorRegister = %s", msgProcessorRegister);
        contentMsgHandler.removeMessages(1);
        if (!msgProcessorRegister) {
            PlatformAppMgr.DISPATCHER.registerMsgProcessor(msgProcessor);
            msgProcessorRegister = true;
        }
        if (mViewEntryItems != null) {
            for (ViewEntry viewEntry : mViewEntryItems) {
                viewEntry.resume();
            }
        }
    }


    /**
     * 暂停当前view，延时回收
     *
     * @param isEnableFloat 是否允许延迟回收
     */
    public void onPause(boolean isEnableFloat) {
        // The recycle is delayed 30000 ms only when isEnableFloat is true and one of the two proxy
        // keep-active flags is set. Otherwise it is sent with no delay, and it still runs later on
        // the main looper.
        long delay = ((AppAdapter.getInstance().isKeepAiQAProxyActive()
                || AppAdapter.getInstance().isKeepAiProxyActive()) && isEnableFloat) ? 30000 : 0;

        MvLog.info(tag, "onPause is call, isDestroy = %s, isDelay = %s", isEnableFloat, delay != 0);

        contentMsgHandler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * 当前view消失不显示时调用，主要用于解绑监听
     */
    public void recycle() {
        // Unregisters the processor if it is registered, stops any scroll in progress and releases
        // the processor's listeners.
        MvLog.info(tag, "recycle msgProcessorRegister = %s", msgProcessorRegister);
        if (msgProcessorRegister) {
            PlatformAppMgr.DISPATCHER.unRegisterMsgProcessor(msgProcessor);
            msgProcessorRegister = false;
        }
        if (null != mRecyclerView) {
            mRecyclerView.stopScroll();
        }
        if (msgProcessor != null) {
            msgProcessor.recycleListener();
        }
    }

    @Override
    public void updateUi(ViewEntry viewEntry, boolean isNewSession) {
        // Adds a card through the presenter. Nothing is shown unless half-screen display is on,
        // and view type 101 is ignored here. A new session resets the enabled item height.
        // showDialog then marks a real card as on screen and cancels the window removal timer,
        // even when the entry is null.
        MvLog.debug(tag, "updateUi isNewSession " + isNewSession);
        if (!mShowHalfScreen) {
            MvLog.warn(tag, "half screen not need show");
            return;
        }

        if (viewEntry != null && viewEntry.getViewType() == 101) {
            return;
        }
        if (isNewSession && mRecyclerView != null) {
            mRecyclerView.setCurrentEnabledItemHeight(0);
        }
        showDialog();
        if (viewEntry == null) {
            MvLog.warn(tag, "updateUi entry null");
            return;
        }
        MvLog.debug(tag, "update ui viewType: " + viewEntry.getViewType());
        // 前一张卡片同为该类型时不再添加
        if (viewEntry.getViewType() == 5
                && isSeparatorNeedReturn()) {
            return;
        }

        if (mViewEntryItems == null) {
            MvLog.debug(tag, "update ui but mViewEntryItems is null");
            return;
        }
        MvLog.debug(tag, "mViewEntryItems != null");
        // add entry to recyclerView
        mRecyclerViewPresenter.addItem(viewEntry, isNewSession);
    }

    // Checks the second-to-last item, the one just before the footer; in a 3-item list that is
    // index 1. A list of one item or fewer returns false.
    private boolean isSeparatorNeedReturn() {
        if (mViewEntryItems == null || mViewEntryItems.size() <= 1) {
            return false;
        }
        int count = mViewEntryItems.size() - 2;
        if (count < 0 || count >= mViewEntryItems.size()) {
            return false;
        }
        return mViewEntryItems.get(count).getViewType()
                == 5;
    }

    // A configuration change closes any selection or popup and resends width data to the JS cards.
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MvLog.debug(tag, "onConfigurationChanged");
        clearSelectWindow();
        sendYoYoWidthToJsCard();
    }

    /**
     * 播报状态发生变化
     *
     * @param type the type
     */
    @Override
    public void voiceStateChanged(int type) {
        // State 1 clears the ASR text and lets the screen turn off, and states 2 to 5 keep it on.
        // Any other value lets it turn off.
        MvLog.info(tag, "voiceStateChanged, type = " + type);
        switch (type) {
            case 1:
                clearAsrText();
                ScreenUtil.keepScreenOff();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                ScreenUtil.keepScreenOn(0);
                break;
            default:
                ScreenUtil.keepScreenOff();
                break;
        }
    }

    /**
     * 展示弹窗
     */
    @Override
    public void showDialog() {
        // Marking a real card as shown blocks later welcome cards.
        MvLog.info(tag, "showDialog");
        if (!isRealCardShow) {
            setRealCardShow(true);
        }
        MvLog.info(tag, "cancel remove float window timer");
        FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
    }

    /**
     * 当前生效的ViewEntry
     *
     * @return the current enabled view entry
     */
    @Override
    public ViewEntry getCurrentEnabledViewEntry() {
        return mCurrentEnableEntry;
    }

    @Override
    public void setCurrentEnabledViewEntry(ViewEntry viewEntry) {
        mCurrentEnableEntry = viewEntry;
    }

    @Override
    public Activity getMainActivity() {
        return mMainActivity;
    }


    @Override
    public IaRecyclerViewAdapter getIaListAdapter() {
        return mRecyclerViewAdapter;
    }

    @Override
    public ViewEntry getLastAddedItem() {
        return mLastAddedItem;
    }

    @Override
    public void setLastAddedItem(ViewEntry viewEntry) {
        this.mLastAddedItem = viewEntry;
    }

    @Override
    public List<ViewEntry> getViewEntryItems() {
        return mViewEntryItems;
    }

    @Override
    public List<ViewEntry> getWillStoreViewEntries() {
        return mHistoryViewEntries;
    }

    /**
     * 更新列表ui
     *
     * @param oldViewEntry old viewEntry
     * @param newViewEntry new viewEntry
     */
    @Override
    public void updateItem(ViewEntry oldViewEntry, ViewEntry newViewEntry) {
        mRecyclerViewAdapter.updateItem(oldViewEntry, newViewEntry);
    }

    @Override
    public void setAsrText(DisplayAsrPayload displayAsrPayload) {

    }

    @Override
    public void refreshFooter(boolean needAutoExpand) {
        // Only an auto-expand request scrolls. The smooth scroll to the last position is posted,
        // so the item count is read when the runnable runs.
        MvLog.debug(tag, "refreshFooter isScrollBottom = " + needAutoExpand);
        if (!needAutoExpand) {
            return;
        }
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerViewAdapter != null) {
                    int position = mRecyclerViewAdapter.getItemCount() - 1;
                    MvLog.debug(tag, "refreshFooter post call pos = " + position);
                    scrollBottomManager.smoothScrollByPos(position);
                } else {
                    MvLog.info(tag, "refreshFooter post call but adapter is null");
                }
            }
        });
    }

    /**
     * 去除计时
     */
    @Override
    public void cancelCountDownTimeOnce() {
        // The timer is cancelled on the shared thread pool rather than on the calling thread.
        MvLog.info(tag, "cancelCountDownTimeOnce");
        PlatformAppMgr.Tools.THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
            }
        }, "cancelCountDown");
    }

    @Override
    public void cancelAutoSmoothBottom() {
        // Disarms the scroll to the end that layout completion would otherwise perform.
        MvLog.info(tag, "cancelCountDownTimeOnce");
        needAutoSmoothBottom = false;
    }

    // The parameter shadows the log tag field, so logging uses this.tag. Without a floating window
    // view nothing happens.
    @Override
    public void jumpToTabByType(String tag) {
        FloatWindowView windowView = FloatWindowManager.getInstance().getFloatWindowView();
        MvLog.info(this.tag, "jumpToTabByType typePage = %s, windowView is null ? %s", tag, windowView != null);
        if (windowView != null) {
            windowView.jumpToTabByType(tag);
        }
    }

    @Override
    public void needAutoSmoothBottomOnce() {
        MvLog.info(tag, "needAutoSmoothBottomOnce");
        needAutoSmoothBottom = true;
    }

    // Always 0, as returned by the presenter.
    @Override
    public int getCurrentSessionHeight() {
        return mRecyclerViewPresenter.getCurrentSessionHeight();
    }

    // Replacing the presenter here does not rebuild msgProcessor, which keeps the presenter it was
    // created with.
    @Override
    public void setPresenter(ContentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    // Shows only while no real card is on screen and the view is shown. The first call fetches
    // welcome data and builds the entry itself, ignoring the argument, and returns with nothing
    // shown if no data comes back. Later calls use the argument. A missing entry falls back to the
    // default hint text.
    public void showWelcomeCard(WelcomeViewEntry welcomeViewEntry) {
        MvLog.info(tag, "showWelcomeCard, isRealCardShow = " + isRealCardShow
                + ", isViewAttach = " + isAttachedToWindow() + ", isShown() = " + isShown());
        if (isRealCardShow || !isShown()) {
            return;
        }
        MvLog.debug(tag, "mHasRequestWelcomeData: " + mHasRequestWelcomeData);
        if (!mHasRequestWelcomeData) {
            mHasRequestWelcomeData = true;
            MvLog.debug(tag, "requestWelcomeData");
            Optional<WelcomeData> data = WelcomeCardUtil.requestWelcomeData();
            if (!data.isPresent()) {
                return;
            }
            Optional<WelcomeViewEntry> welcomeEntryOpts = WelcomeCardUtil.createWelcomeViewEntry(data.get());
            if (welcomeEntryOpts.isPresent()) {
                welcomeViewEntry = welcomeEntryOpts.get();
            } else {
                welcomeViewEntry = null;
            }
        }
        if (welcomeViewEntry == null) {
            showWelcomeTextCard(getContext().getString(R.string.welcome_hint));
        } else {
            showWelcomeSkillCard(welcomeViewEntry);
        }
    }

    // Builds a plain robot message card of view type 2 for the text. It is flagged so addRecord
    // skips it, and half-screen is forced on so updateUi accepts it. Empty text shows nothing.
    private void showWelcomeTextCard(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ViewEntry viewEntry = new ViewEntry(2,
                "RobotMsgCard");
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("RobotMsgCard");
        UiConversationCard.TemplateData tData = new UiConversationCard.TemplateData();
        tData.setText(text);
        card.setTemplateData(tData);
        viewEntry.setCard(card);
        viewEntry.getExtraData().putBoolean("viewEntryNeedIgnore", true);
        setShowHalfScreen(true);
        updateUi(viewEntry, false);
    }

    // Layout 50 shows only the welcome entry. Layout 51 shows the entry's chat text as a robot
    // message, followed by the entry. Any other layout shows the default hint instead.
    private void showWelcomeSkillCard(WelcomeViewEntry welcomeViewEntry) {
        int layoutType = welcomeViewEntry.getWelcomeData().getLayoutType();
        MvLog.debug(tag, "showWelcomeSkillCard layoutType:" + layoutType);
        switch (layoutType) {
            case 50:
                setShowHalfScreen(true);
                updateUi(welcomeViewEntry, false);
                break;
            case 51:
                showWelcomeTextCard(welcomeViewEntry.getWelcomeData().getChat());
                setShowHalfScreen(true);
                updateUi(welcomeViewEntry, false);
                break;
            default:
                showWelcomeTextCard(getContext().getString(R.string.welcome_hint));
                break;
        }
    }

    /**
     * 子视图可见性变化
     *
     * @param isVisibility 是否可见
     */
    public void subViewVisibilityChanged(boolean isVisibility) {
        // A sub view covering this one pauses it without delay. When the sub view hides, this view
        // resumes and the window's sound state is refreshed.
        MvLog.info(tag, "subViewVisibilityChanged, isVisible = " + isVisibility);
        if (!isVisibility) {
            onResume();
            FloatWindowView windowView = FloatWindowManager.getInstance().getFloatWindowView();
            if (windowView != null) {
                windowView.changeWindowSound();
            }
        } else {
            onPause(false);
        }
    }

    @Override
    public boolean isInSoundReceiveStatus() {
        return isSoundState();
    }

    // Stops handleUi from checking for full screen again.
    public void notifyChangeToFullStatus() {
        hasTriggerFullScreen = true;
    }

    // True while sound is not being received.
    public boolean isInPutProcess() {
        return !isSoundState;
    }

    /**
     * 为子页面的tag追加后缀
     */
    public void setSubTag() {
        // Each call appends another suffix.
        tag += "_sub";
    }

    // Rebuilds the layout-dependent parts: the refresh callback, the footer and adapter binding, a
    // jump to the last item, a new popup, and the styles of every JS card.
    @Override
    public void drawLayoutAgain() {
        initRefreshableView();
        int itemCount = 0;
        if (mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.hideTextSelector();
            initDialogList();
            itemCount = mRecyclerViewAdapter.getItemCount();
        }
        if (itemCount > 0) {
            mRecyclerView.scrollToPosition(itemCount - 1);
        }
        if (null != deletePopWindow) {
            deletePopWindow.dismiss();
        }
        deletePopWindow = new DeletePopWindow(getContext());
        refreshJsCardStyles();
    }

    // Asks every shown JS card to refresh its styles, last to first; entries without a shown card
    // are skipped.
    private void refreshJsCardStyles() {
        if (CollectionUtil.isEmpty(mViewEntryItems)) {
            return;
        }
        for (int i = mViewEntryItems.size() - 1; i >= 0; i--) {
            ViewEntry viewEntry = mViewEntryItems.get(i);
            if (viewEntry instanceof JsViewEntry) {
                JsViewEntry jsViewEntry = (JsViewEntry) viewEntry;
                if (jsViewEntry.getShowCard() != null && jsViewEntry.getShowCard().getCard() != null) {
                    jsViewEntry.getShowCard().getCard().refreshStyles();
                }
            }
        }
    }

    /**
     * 恢复Js卡片
     */
    public void notifyRecoverJsCard() {
        // Every JS entry is flagged for recovery and loses its shown card, even while the list is
        // detached. The re-bind runs only when the list is attached; otherwise the flags wait for
        // the refresh in onViewResume.
        MvLog.info(tag, "notifyRecoverJsCard");
        invalidateJsCardState();
        if (mRecyclerView == null || !mRecyclerView.isAttachedToWindow()) {
            return;
        }
        MvLog.info(tag, "do refreshJsCardForRecover");
        refreshJsCardForRecover();
    }

    // Flags each JS entry for recovery and drops its shown card, so that refreshJsCardForRecover
    // re-binds it.
    private void invalidateJsCardState() {
        if (CollectionUtil.isEmpty(mViewEntryItems)) {
            return;
        }
        for (int i = mViewEntryItems.size() - 1; i >= 0; i--) {
            ViewEntry viewEntry = mViewEntryItems.get(i);
            if (viewEntry instanceof JsViewEntry) {
                JsViewEntry jsViewEntry = (JsViewEntry) viewEntry;
                jsViewEntry.setNeedRecover(true);
                jsViewEntry.setShowCard(null);
            }
        }
    }

    /**
     * 此方法应在onCreate方法中
     */
    public void initContentView() {
        // Makes the list visible and installs the merged touch listener.
        mRecyclerView.setVisibility(View.VISIBLE);
        // 设置touch监听
        setVaTouchListen();
        // contentview 宽度限制
        setContentWidth();
    }

    // Does nothing until onCreateView has finished. A reload replaces the footer, zeroes every
    // entry's stored height and reapplies the width limit.
    @Override
    public void reLayoutContentView(boolean needReLoad) {
        MvLog.debug(tag, "reLayoutContentView");
        if (!mIsInitContentView) {
            MvLog.debug(tag, "return, mIsInitContentView: " + mIsInitContentView);
            return;
        }
        if (needReLoad) {
            initDialogList();
            resetViewEntryHeight();
            // contentview 宽度限制
            setContentWidth();
        }
    }

    private void resetViewEntryHeight() {
        for (ViewEntry item : mViewEntryItems) {
            item.setViewHeight(0);
        }
    }

    // Destroys and removes the last item only if it is a footer of view type 0.
    private void removeFooter() {
        if (mViewEntryItems == null || mViewEntryItems.size() <= 0) {
            return;
        }
        ViewEntry footer = mViewEntryItems.get(mViewEntryItems.size() - 1);
        if (footer.getViewType() == 0) {
            mViewEntryItems.get(mViewEntryItems.size() - 1).destroy();
            mViewEntryItems.remove(mViewEntryItems.size() - 1);
        }
    }

    // Destroys and removes every entry whose view type is in the array, and returns true if any
    // was removed.
    private boolean removeItemsByType(int[] type) {
        if (mViewEntryItems == null) {
            return false;
        }
        List<ViewEntry> viewEntries = new ArrayList<>();
        for (ViewEntry value : mViewEntryItems) {
            for (int viewType : type) {
                if (viewType == value.getViewType()) {
                    viewEntries.add(value);
                    value.destroy();
                }
            }
        }
        if (!viewEntries.isEmpty()) {
            mViewEntryItems.removeAll(viewEntries);
            return true;
        }
        return false;
    }

    /**
     * 刷新列表，去欢迎语，去loading，disable所有卡片
     *
     * @param isNewSession 是否是新会话
     * @param shouldRemoveWelcomeCard 是否应该删除欢迎语卡片
     */
    @Override
    public void refreshNewContentList(final boolean isNewSession, boolean shouldRemoveWelcomeCard) {
        // mIsAdd is cleared on every call, so the next addItem refreshes the whole adapter. With
        // welcome removal requested, automatic full screen is re-enabled and every entry disabled.
        // For a new session, types 58 and 60 are removed, but only when a type 58 item exists.
        if (shouldRemoveWelcomeCard) {
            mNeedFullScreenDisplay = true;
            disableEntry();
        }
        mIsAdd = false;
        MvLog.debug(tag, "refreshNewContentList");
        if (!shouldRemoveWelcomeCard) {
            MvLog.debug(tag, "refreshNewContentList isNeedRefresh false return");
            return;
        }

        if (isNewSession) {
            List<ViewEntry> viewEntries = new ArrayList<>(0);
            getItemByType(58).ifPresent(viewEntries::add);
            // 存在欢迎语时才删除欢迎语
            if (!viewEntries.isEmpty()) {
                removeItemsByType(new int[]{58, 60});
            }
        }
    }

    // Returns the first non-null entry of the given view type.
    private Optional<ViewEntry> getItemByType(int viewType) {
        if (mViewEntryItems != null) {
            for (ViewEntry value : mViewEntryItems) {
                if (value != null && value.getViewType() == viewType) {
                    return Optional.of(value);
                }
            }
        }
        return Optional.empty();
    }

    // Disables every entry and makes each existing card view no longer clickable.
    private void disableEntry() {
        MvLog.debug(tag, "disableEntry");
        for (ViewEntry viewEntry : mViewEntryItems) {
            if (viewEntry == null) {
                MvLog.debug(tag, "viewEntry is null");
                continue;
            }
            viewEntry.disable();
            if (viewEntry.getCard() != null && viewEntry.getCard().getTemplateData() != null
                    && viewEntry.getCard().getTemplateData().getCardView() != null) {
                viewEntry.getCard().getTemplateData().getCardView().setClickable(false);
            }
        }
    }

    // Installs the merged touch listener on the list.
    protected void setVaTouchListen() {
        mRecyclerView.setOnVaTouchListener(mOnVaTouchListenerMerge);
    }

    /**
     * 设置是否已展示真实卡片
     *
     * @param realCardShow 是否已展示真实卡片
     */
    public void setRealCardShow(boolean realCardShow) {
        isRealCardShow = realCardShow;
    }

    // Tells the floating window to enter full screen, and expands the sheet when one is set.
    public void setFullScreen() {
        MvLog.info(tag, "setFullScreen, isSoundState = " + isSoundState);
        FloatWindowView floatWindowView = FloatWindowManager.getInstance().getFloatWindowView();
        if (floatWindowView != null) {
            floatWindowView.triggerFullscreenStatus("setFullScreen");
        }
        if (mBottomSheet != null) {
            mBottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        }
    }

    /**
     * 收音状态
     *
     * @param hasVoice 是否开始收音
     */
    public void setSoundState(boolean hasVoice) {
        // Also scrolls the list to the end, so the list must already exist.
        MvLog.info(tag, "setSoundState, soundState = " + hasVoice);
        isSoundState = hasVoice;
        mRecyclerView.smoothScrollToBottom();
    }

    /**
     * 当前收音状态
     * @return 是否处于收音状态
     */
    public boolean isSoundState() {
        return isSoundState;
    }

    /**
     * 保存当前悬浮窗Bottom Sheet
     *
     * @param hwBottomSheet 当前使用的悬浮窗Bottom Sheet
     */
    public void setBottomSheet(AllowTouchHwBottomSheet hwBottomSheet) {
        mBottomSheet = hwBottomSheet;
    }

    // Posts the end of the refresh animation to this view's message queue.
    private void finishRefreshing() {
        MvLog.debug(tag, "finishRefreshing");
        post(() -> refreshableView.startFinishRefreshingAnim());
    }

    // Starts a fresh conversation. It clears the SDK context, then saves and empties the list.
    // initTime moves to now, so the request that follows fetches records before this moment.
    // Finally the first-reload flag and the last added item are reset.
    public void clearAndSaveRecord(boolean hasAsync) {
        clearContext(hasAsync);
        // 清空所有卡片
        onClear(true, false);
        initTime = System.currentTimeMillis();
        requestRecordCard();
        recordManager.setFirstReload(true);
        mLastAddedItem = null;
    }

    // Hiding sets the first record time to 0. Showing starts a new request only when that time is
    // 0, which is the state hiding leaves.
    public void setShouldShowHistory(boolean shouldShow) {
        if (recordManager != null) {
            long firstRecordTime = recordManager.getFirstRecordTime();
            MvLog.info("ConversationViewInterface",
                    "setShouldShowHistory, firstRecordTime = %s, shouldShow = %s",
                    firstRecordTime, shouldShow);
            if (!shouldShow) {
                recordManager.setFirstRecordTime(0);
            } else if (firstRecordTime == 0) {
                initTime = System.currentTimeMillis();
                requestRecordCard();
            }
        }
    }

    // Merges the manager's history entries at the top. Any type 211 item is removed, and history
    // entries already in the list are dropped so none appears twice. The list becomes the history
    // followed by the current items: for history H1, H2 and a list A, footer, the result is H1,
    // H2, A, footer. On the first reload the adapter is refreshed and position 2 is scrolled to
    // the top; otherwise two items are reported as inserted at 0.
    private void loadRecords() {
        MvLog.debug(tag, "loadRecords");
        if (recordManager == null) {
            MvLog.warn(tag, "loadRecords viewEntries null return");
            return;
        }
        List<ViewEntry> cacheViewEntries = new ArrayList<>(0);
        cacheViewEntries.addAll(recordManager.getHistoryEntry());
        if (getItemByType(211).isPresent()) {
            removeItemsByType(new int[]{211});
        }
        mViewEntryItems.removeAll(cacheViewEntries);
        MvLog.debug(tag, "mViewEntryItems.size() :" + mViewEntryItems.size());
        int loadViewEntriesSize = cacheViewEntries.size();
        MvLog.debug(tag, "load viewEntries.size :" + loadViewEntriesSize);
        cacheViewEntries.addAll(mViewEntryItems);
        mViewEntryItems.clear();
        mViewEntryItems.addAll(cacheViewEntries);
        cacheViewEntries.clear();

        if (recordManager.isFirstReload()) {
            mRecyclerViewAdapter.vaNotifyDataSetChanged();
            // When the list holds only history, the offset is one less so it stays inside the
            // list; for 3 history entries and nothing else it is 2.
            int scrollOffset = mViewEntryItems.size() > loadViewEntriesSize ? loadViewEntriesSize :
                    loadViewEntriesSize - 1;
            MvLog.debug(tag, "scrollOffset:" + scrollOffset);
            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(scrollOffset, 0);
            } else {
                mRecyclerView.scrollToPosition(scrollOffset);
            }
        } else {
            mRecyclerViewAdapter.notifyItemRangeInserted(0, loadViewEntriesSize);
            mRecyclerViewAdapter.notifyItemRangeChanged(0, loadViewEntriesSize);
        }
        // The first-reload phase ends once no type 211 item remains.
        if (!getItemByType(211).isPresent()) {
            recordManager.setFirstReload(false);
        }
    }

    /**
     * 是否已经全屏展示
     *
     * @return 是否已经全屏展示
     */
    public boolean isHasTriggerFullScreen() {
        return hasTriggerFullScreen;
    }

    /**
     * 停止卡片任务
     */
    public void stopDialogCardTask() {
        // Flags the last added entry to stop and resets the shared streaming TTS data.
        MvLog.info(tag, "stopDialogCardTask");
        if (mLastAddedItem != null) {
            mLastAddedItem.setStop(true);
        }
        StreamTtsUtil.resetData();
    }

    /**
     * 收起选词框和长按删除弹窗
     */
    public void clearSelectWindow() {
        // The markdown helper is static and shared, so it is destroyed and set to null; the text
        // helper is destroyed but the field keeps it.
        if (selectableTextHelper != null) {
            selectableTextHelper.destroy();
        }
        if (MarkdownView.helper != null) {
            MarkdownView.helper.destroy();
            MarkdownView.helper = null;
        }
        if (deletePopWindow != null && deletePopWindow.isShowing()) {
            deletePopWindow.dismiss();
        }
    }

    /**
     * 刷新内容区底部高度
     *
     * @param bottomHeight 底部高度
     */
    public void refreshContentBottomHeight(int bottomHeight) {
        // Sets the height of the bottom spacer; nothing happens before the view is built.
        if (bottomLayout == null) {
            return;
        }
        ViewGroup.LayoutParams contentLayoutParams = bottomLayout.getLayoutParams();
        contentLayoutParams.height = bottomHeight;
        bottomLayout.setLayoutParams(contentLayoutParams);
    }

    /**
     * notifyDataSetChanged
     */
    public void notifyDataSetChanged() {
        if (mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新流式卡片中的网址数据信息
     *
     * @param websiteData 网址数据信息
     */
    public void setStreamCardWebsiteData(String websiteData) {
        // Stores website data on the type 204 card, which is either the last added entry or the
        // one just before it. If the last added entry sits at index 5 and has another type, index
        // 4 is checked. The card is then re-bound and the list scrolled to the end.
        MvLog.info("ConversationViewInterface", "setStreamCardWebsiteData");
        ViewEntry streamEntry = getLastAddedItem();
        if (streamEntry != null && streamEntry.getViewType() != 204) {
            Optional<Integer> posOptional = getItemPosition(streamEntry);
            // 最后添加的item不是流式卡片时，向前一个item添加网址数据信息
            if (posOptional.isPresent() && mViewEntryItems != null) {
                int pos = posOptional.get() - 1;
                if (pos >= 0 && pos < mViewEntryItems.size()) {
                    streamEntry = mViewEntryItems.get(pos);
                }
            }
        }
        if (streamEntry == null || streamEntry.getViewType() != 204) {
            MvLog.error("ConversationViewInterface", "the last two viewEntry not stream card");
            return;
        }

        UiConversationCard card = streamEntry.getCard();
        if (card == null) {
            return;
        }
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        if (templateData == null) {
            return;
        }
        templateData.setKeyValue("websiteInfo", websiteData);
        getItemPosition(streamEntry).ifPresent(pos -> {
            if (mRecyclerViewAdapter != null) {
                mRecyclerViewAdapter.notifyItemChanged(pos);
                postScrollToBottom();
            }
        });
    }

    /**
     * 内容区域设置宽度(半屏展示)
     */
    private void setContentWidth() {

    }

    @Override
    public void clearAsrText() {
    }

    @Override
    public void onNewSession() {

    }

    /**
     * 卡片列表展示器
     */
    protected class RecyclerViewPresenter {
        private static final String TAG = "RecyclerViewPresenter";

        /**
         * Queues new entries and inserts them into the shared list.
         */
        private final ShowViewEntryManager showViewEntryManager = new ShowViewEntryManager();

        /**
         * Measures an entry whose stored height is 0, using a fresh holder of its view type.
         * Entries already measured, or with no holder for their type, are left alone.
         */
        private void addEntry(ViewEntry viewEntry) {
            Context currentContext = getContext();
            if (viewEntry.getViewHeight() == 0 && currentContext != null) {
                MvLog.debug(tag, "add item");
                BaseViewHolder viewHolder =
                        cardTemplateFactory.getViewHolder(currentContext, null, viewEntry.getViewType());
                if (viewHolder == null) {
                    MvLog.debug(TAG, "viewHolder is null , viewType =" + viewEntry.getViewType());
                    return;
                }
                calcHeight(viewHolder, viewEntry);
            }
        }

        /**
         * 计算卡片高度
         *
         * @param viewHolder Item view hodler.
         * @param viewEntry the item viewEntry
         */
        private void calcHeight(BaseViewHolder viewHolder, ViewEntry viewEntry) {
            // Binds the entry to the detached holder, measures it on the single background
            // scheduler and delivers the height on the main thread. Each subscription goes into
            // mComDisposable, so onViewDestroy cancels measurements still in flight.
            MvLog.debug(TAG, "calcHeight");
            // 模拟复用情况
            viewEntry.setFromRecycler(false);
            viewHolder.bind(viewEntry);
            ReleaseSubscriber subscriber = new ReleaseSubscriber(mComDisposable, this, viewHolder, viewEntry);
            Disposable disposable = Flowable.create(new HeightCalculator(viewHolder),
                            BackpressureStrategy.BUFFER).subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber.onNext(), subscriber.onError());
            subscriber.setDisposableWeak(disposable);
            //加入CompositeDisposable，进行消费控制,保证生命周期一致
            mComDisposable.add(disposable);
        }

        /**
         * add item
         *
         * @param viewEntry the view entry
         * @param isNewSession 是否是新的会话
         */
        private void addItem(final ViewEntry viewEntry, boolean isNewSession) {
            // Closes any selection, and at the start of a new session saves and destroys the old
            // cards. The first add after refreshNewContentList refreshes the whole adapter. Then
            // the ASR correction mark is applied, the entry queued and the list scrolled to the
            // end.
            MvLog.debug(TAG, "addItem, type: " + viewEntry.getViewType()
                    + " isNewSession: " + isNewSession + ", mIsAdd = " + mIsAdd);
            MvLog.devDebugged(TAG, "addItem: %s", viewEntry.getCard().getTemplateData().getText());

            clearSelectWindow();
            if (isNewSession) {
                onClear(false, false);
            }
            boolean isAdd = mIsAdd;
            if (!isAdd) {
                mRecyclerViewAdapter.notifyDataSetChanged();
                showViewEntryManager.reset();
                mIsAdd = true;
                MvLog.info(TAG, "addItem, isAdd");
            }
            updateCorrectableEntrys(viewEntry);
            showViewEntryManager.addViewEntry(viewEntry);
            mRecyclerView.smoothScrollToBottom();
        }

        /**
         * For a view type 1 entry, clears the property map of the latest type 1 entry already in
         * the list. If the new entry's template data is correctable, it puts "last_asr_text" = "1"
         * into the new entry's map, creating the map when missing.
         */
        private void updateCorrectableEntrys(ViewEntry viewEntry) {
            if (viewEntry.getViewType() == 1) {
                // 清除上一张同类型卡片的datamap
                for (int i = mViewEntryItems.size() - 1; i >= 0; i--) {
                    ViewEntry entry = mViewEntryItems.get(i);
                    if (entry.getViewType() == 1) {
                        entry.setEntryPropertyMap(null);
                        break;
                    }
                }

                // 查询是否支持错别字修改
                UiConversationCard.TemplateData templateData = ViewEntryUtil.getTemplateData(viewEntry);
                if (templateData == null) {
                    return;
                }
                MvLog.debug(TAG, "isCorrectable = " + templateData.isCorrectable());
                if (templateData.isCorrectable()) {
                    Map<String, String> dataMap = viewEntry.getEntryPropertyMap();
                    if (dataMap == null) {
                        dataMap = new ArrayMap<>();
                        viewEntry.setEntryPropertyMap(dataMap);
                    }

                    dataMap.put("last_asr_text", "1");
                }
            }
        }

        /**
         * Smooth-scrolls to itemCount - 1, or to 0 for an empty adapter.
         */
        private void scrollToLastItem() {
            MvLog.debug(TAG, "scrollToLastItem");
            mRecyclerView.invalidate();
            int lastAddedPosition = mRecyclerViewAdapter.getItemCount();
            if (lastAddedPosition > 0) {
                --lastAddedPosition;
            } else {
                lastAddedPosition = 0;
            }
            mRecyclerView.smoothScrollToPosition(lastAddedPosition);
        }

        /*
         * Do notify data set changed after add item.
         *
         * @param viewEntry the view entry
         * @param viewHeight the view height
         */
        @SuppressWarnings("NewApi")
        void doNotifyDataSetChangedAfterAddItem(final ViewEntry viewEntry, final int viewHeight) {
            // Stores the measured height and scrolls to the end. For view types other than 1 and 2
            // it also records the show end time, result "1" and, when present, the size of the
            // data list, then reports the card as shown.
            if (mRecyclerView == null) {
                MvLog.info(TAG, "doNotifyDataSetChangedAfterAddItem but recyclerView is null");
                return;
            }
            viewEntry.setViewHeight(viewHeight);
            mRecyclerView.smoothScrollToBottom();
            // card show endtime
            int type = viewEntry.getViewType();
            if (type != 1
                    && type != 2) {
                MvLog.debug(TAG, "card show end with view_type=" + type);
                CommonOperationReport.setCardEndTime(System.currentTimeMillis());
                CommonOperationReport.setCardResult("1");
                if (viewEntry.getCard() != null && viewEntry.getCard().getTemplateData() != null
                        && viewEntry.getCard().getTemplateData().getDataList() != null) {
                    CommonOperationReport.setCardRecordNum(
                            viewEntry.getCard().getTemplateData().getDataList().size());
                }
                CommonOperationReport.showCardReport(viewEntry.getReportCardData());
            }
        }

        /*
         * Calc item view width with padding.
         *
         * @return the item view width with padding
         */
        @SuppressWarnings("NewApi")
        int calcItemViewWidth() {
            // Before the list is measured, the screen width is used. The paddings are then
            // subtracted, so 1080px with 24px on each side gives 1032px.
            if (mRecyclerView == null) { // null处理
                MvLog.info(TAG, "calcItemViewWidth but recyclerView is null");
                return 0;
            }
            int halfRecyclerWidth;
            if (mRecyclerView.getMeasuredWidth() == 0) {
                // measuredWidth为0时使用屏幕宽度
                halfRecyclerWidth = VaUtils.getScreenWidth();
            } else {
                halfRecyclerWidth = mRecyclerView.getMeasuredWidth();
            }
            MvLog.debug(TAG, "HeightCalculator actual recyclerViewWidth" + halfRecyclerWidth);
            return halfRecyclerWidth - mRecyclerView.getPaddingStart() - mRecyclerView.getPaddingEnd();
        }

        /*
         * destroy
         */
        void destroy() {
            // The reset is posted to the main handler rather than run on the calling thread.
            PlatformAppMgr.Tools.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    MvLog.debug(TAG, "destroy");
                    showViewEntryManager.reset();
                }
            });
        }

        /**
         * Always 0.
         */
        private int getCurrentSessionHeight() {
            return 0;
        }

        /**
         * 管理ViewEntry的展示操作
         */
        private class ShowViewEntryManager {
            /**
             * Delay and state constants; state starts at START_INIT, and reset returns it there.
             */
            private static final int DELAY_SHOW_TIME = 600;

            private static final int START_INIT = 0;

            private static final int TRIGGER_HUMAN = 1;

            private static final int TRIGGER_REACH_NON_HUMAN = 2;

            private static final int TRIGGER_DEAD_TIME = 3;

            private static final String DELAY_TAG = "RecyclerViewPresenter_ShowViewEntryManager";

            /**
             * Entries waiting to be inserted; each showViewEntry call inserts them and then
             * empties the list.
             */
            private final List<ViewEntry> viewEntries = new ArrayList<>(4);

            private int state = START_INIT;

            /**
             * Switches to the dead-time state and shows every pending entry; reset removes this
             * runnable from the main handler.
             */
            private final Runnable run = new Runnable() {
                @Override
                public void run() {
                    MvLog.debug(DELAY_TAG, "dead time, showViewEntry");
                    state = TRIGGER_DEAD_TIME;
                    showViewEntry(viewEntries);
                }
            };

            /**
             * Queues the entry and shows the queue at once; a null entry is ignored.
             */
            void addViewEntry(ViewEntry newViewEntry) {
                if (newViewEntry == null) {
                    MvLog.info(DELAY_TAG, "addViewEntry but viewEntry is null");
                    return;
                }
                viewEntries.add(newViewEntry);
                int viewType = newViewEntry.getViewType();
                MvLog.info(DELAY_TAG, "addViewEntry state = " + state + ", viewType = " + viewType);
                showViewEntry(viewEntries);
            }

            /**
             * Stamps the entry with the current time, which later becomes its stored record time,
             * and adds it to the history list.
             */
            private void cacheHistoryViewEntry(ViewEntry viewEntry) {
                MvLog.debug(DELAY_TAG, "cacheHistoryViewEntry viewType = " + viewEntry.getViewType());
                viewEntry.setCreateTime(System.currentTimeMillis());
                mHistoryViewEntries.add(viewEntry);
            }

            /**
             * Inserts each pending entry. View type 101 goes to the front of the list and is not
             * cached. Others go just before the last item, the footer, and are cached as history:
             * in a list A, footer the new entry lands at index 1, and in an empty list at 0. Each
             * entry becomes the last added item and is measured.
             */
            private void showViewEntry(List<ViewEntry> viewEntries) {
                MvLog.info(DELAY_TAG, "showViewEntry");
                for (ViewEntry langMoveManagerViewEntry : viewEntries) {
                    if (langMoveManagerViewEntry.getViewType() == 101) {
                        // A new ListIterator starts at index 0, so add inserts at the front.
                        mViewEntryItems.listIterator().add(langMoveManagerViewEntry);
                    } else {
                        int itemCount = mViewEntryItems.size();
                        int defaultAddPos = itemCount > 0 ? (itemCount - 1) : 0;
                        MvLog.info(DELAY_TAG, "showViewEntry insertIndex = " + defaultAddPos + ", size = " + itemCount);
                        mViewEntryItems.add(defaultAddPos, langMoveManagerViewEntry);
                        // 缓存历史卡片
                        cacheHistoryViewEntry(langMoveManagerViewEntry);
                    }
                    mLastAddedItem = langMoveManagerViewEntry;
                    addEntry(langMoveManagerViewEntry);
                }
                viewEntries.clear();
            }

            /**
             * Returns to START_INIT, drops pending entries and removes the delayed runnable.
             */
            void reset() {
                MvLog.debug(DELAY_TAG, "reset");
                state = START_INIT;
                viewEntries.clear();
                PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(run);
            }
        }

        /**
         * Measures a holder's height for the current item width and emits it once; calcHeight runs
         * it on the single scheduler.
         */
        private class HeightCalculator implements FlowableOnSubscribe<Integer> {
            private BaseViewHolder viewHolder;

            HeightCalculator(BaseViewHolder viewHolder) {
                this.viewHolder = viewHolder;
            }

            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                MvLog.debug("RecyclerViewPresenter", "viewHolder.calculateHeight(mRecyclerView.getMeasuredWidth()");
                if (emitter != null) {
                    int itemViewWidth = calcItemViewWidth();
                    int calculateHeight = viewHolder.calculateHeight(itemViewWidth);
                    emitter.onNext(calculateHeight);
                    emitter.onComplete();
                }
                // The holder reference is dropped after emitting, so the calculator no longer
                // keeps it alive.
                viewHolder = null;
            }
        }
    }

}
