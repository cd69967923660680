/*
 * Renders the action row under a generated card: like, dislike and copy buttons, plus optional
 * download and share buttons that drive a modal progress dialog for saving or sharing a video.
 * setState decides which buttons show. Like and dislike clicks toggle Lottie frames and notify
 * OnLikeChangeListener. Download and share clicks build the dialog and hand the work to
 * OnDownloadShareListener, whose progress then arrives through setDownloadProgress or
 * setShareProgress and ends with a success or cancel call. The flags isDownloading, isShowDialog
 * and isCancel are shared by these calls and gate re-entry and the first showing of the dialog.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.util.SmartMediaUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.fullscreen.utils.ResUtil;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.MediaCreationHelper;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

public class SynthesisRelatedView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "SynthesisRelatedView";
    /**
     * Computed once when the class loads, from the application context; used as both the top and
     * bottom padding of the dialog layout.
     */
    private static final int PADDING_BOTTOM = DimenUtils.dp2px(IAssistantConfig.getInstance().getAppContext(), 20);
    private static final int DEFAULT_RET = -1;
    private static final int SHOW_FINISH_TIME_DELAY = 0;

    /**
     * Values accepted by setState; there is no constant 3, and any other value only updates
     * curState and click handling before reaching the default branch.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_WORKING = 1;
    public static final int STATE_FINISH_SHOWING = 2;
    public static final int STATE_PAUSE = 4;

    public static final int STATE_FINISH_MEDIA = 5;

    /**
     * Values passed to setLike and reported through OnLikeChangeListener; LIKE_DEFAULT means
     * neither button is selected.
     */
    public static final int LIKE_DEFAULT = 0;
    public static final int LIKE_YES = 1;

    public static final int LIKE_NO = 2;
    private int curState = STATE_IDLE;
    private LottieAnimationView thumbsupBtn;
    private LottieAnimationView thumbsdownBtn;
    private LottieAnimationView copyBtn;
    private FrameLayout downloadBtn;
    private FrameLayout shareBtn;
    private Context mContext;
    private OnLikeChangeListener onLikeChangeListener;
    private OnCopyListener onCopyListener;
    private LinearLayout copyshareLl;
    private OnDownloadShareListener onDownloadShareListener;
    private TextView mContentTextView;
    private TextView mProgressTextView;
    private ProgressBar mProgressBar;
    private AlertDialog mAlertDialog;
    /**
     * True from the first progress callback until success, cancel or reset; while set,
     * startDownload and startShare return without doing anything.
     */
    private boolean isDownloading;
    /**
     * Ensures the dialog is shown only once per operation, even though progress callbacks arrive
     * repeatedly.
     */
    private boolean isShowDialog = false;
    /**
     * Set by a cancel so that late progress callbacks cannot reopen the dialog; cleared only when
     * a new download or share starts.
     */
    private boolean isCancel = false;
    /**
     * Replaced by each createCustomDialog call, so the progress and content views always belong to
     * the latest dialog.
     */
    private View mCustomLayout = null;
    private ViewEntry viewEntry;

    public SynthesisRelatedView(Context context) {
        super(context);
        init(context);
    }

    public SynthesisRelatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SynthesisRelatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The dialog is later built on this floating activity rather than on the constructor's
        // context, so that activity must be available when a download or share starts.
        mContext = FloatWindowManager.getInstance().getMagicFloatActivity().get();
        LayoutInflater.from(context).inflate(R.layout.va_card_synthesis_related_view, this, true);
        copyshareLl = findViewById(R.id.dialog_copy_share);
        thumbsupBtn = findViewById(R.id.dialog_thumbsup_button);
        thumbsdownBtn = findViewById(R.id.dialog_thumbsdown_button);
        copyBtn = findViewById(R.id.dialog_copy_button);
        downloadBtn = findViewById(R.id.dialog_download_button);
        shareBtn = findViewById(R.id.dialog_share_button);

        // Gives the button row a blurred background with the large button corner radius.
        ViewUtil.setCardViewBgBlur(copyshareLl,
            ResUtil.getDimensionPixelSize(R.dimen.magic_corner_radius_button_large));

        thumbsupBtn.setOnClickListener(this);
        thumbsdownBtn.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);

        // Download and share appear only when this feature string is supported; otherwise they are
        // GONE and their click paths cannot be reached.
        if (SmartMediaUtil.isSupportButtonShow("android.hihonor.SMART_VIDEO_SAVE_AND_SHARE")) {
            downloadBtn.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.VISIBLE);
        } else {
            downloadBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 设置状态
     *
     * @param state state
     */
    public void setState(int state) {
        MvLog.debug(TAG, "setState curState = " + curState + ", state = " + state);
        curState = state;
        // Clears any listener and clickability on the container itself, so that only the child
        // buttons respond to taps.
        setOnClickListener(null);
        setClickable(false);

        // IDLE, WORKING and PAUSE hide the whole row. FINISH_SHOWING shows like, dislike and copy,
        // and FINISH_MEDIA shows the same without copy. Download and share keep the visibility set
        // in init.
        switch (state) {
            case STATE_IDLE: {
                copyshareLl.setVisibility(View.GONE);
                break;
            }
            case STATE_WORKING: {
                copyshareLl.setVisibility(View.GONE);
                break;
            }
            case STATE_FINISH_SHOWING: {
                copyshareLl.setVisibility(View.VISIBLE);
                thumbsupBtn.setVisibility(View.VISIBLE);
                thumbsdownBtn.setVisibility(View.VISIBLE);
                copyBtn.setVisibility(View.VISIBLE);
                break;
            }
            case STATE_FINISH_MEDIA: {
                copyshareLl.setVisibility(View.VISIBLE);
                thumbsupBtn.setVisibility(View.VISIBLE);
                thumbsdownBtn.setVisibility(View.VISIBLE);
                copyBtn.setVisibility(View.GONE);
                break;
            }
            case STATE_PAUSE: {
                copyshareLl.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 切换当前显示状态
     *
     * @param state 状态
     */
    public void updateState(int state) {
        MvLog.debug(TAG, "updateState state = " + state);
        // Adds nothing beyond a log line and then delegates to setState.
        setState(state);
    }

    /**
     * 设置当前喜好
     *
     * @param state 状态
     */
    public void setLike(int state) {
        // Progress 1 jumps the Lottie animation to its end frame, the selected look, and 0 jumps
        // it to its start frame. Content descriptions are left unchanged and no listener is
        // notified.
        if (state == LIKE_YES) {
            thumbsupBtn.setProgress(1);
            thumbsdownBtn.setProgress(0);
        } else if (state == LIKE_NO) {
            thumbsupBtn.setProgress(0);
            thumbsdownBtn.setProgress(1);
        } else {
            thumbsupBtn.setProgress(0);
            thumbsdownBtn.setProgress(0);
        }
    }

    /**
     * 设置喜好发生变化的监听
     *
     * @param listener 监听
     */
    public void setOnLikeChangeListener(OnLikeChangeListener listener) {
        onLikeChangeListener = listener;
    }

    /**
     * 设置复制监听
     *
     * @param listener 监听
     */
    public void setOnCopyListener(OnCopyListener listener) {
        onCopyListener = listener;
    }

    public void setOnDownloadShareListener(OnDownloadShareListener onDownloadShareListener) {
        this.onDownloadShareListener = onDownloadShareListener;
    }

    @Override
    public void onClick(View view) {
        // Like and dislike are exclusive: each click first resets the opposite button to frame 0
        // and restores its description.
        if (view.getId() == R.id.dialog_thumbsup_button) {
            MvLog.debug(TAG, "onClick trigger like");
            thumbsdownBtn.pauseAnimation();
            thumbsdownBtn.setProgress(0);
            thumbsdownBtn.setContentDescription(getResources().getString(R.string.content_description_btn_dislike));
            // Any non-zero progress, including partway through the animation, counts as selected.
            // For example, a second tap on an already liked button sets it back to 0 and reports
            // LIKE_DEFAULT, while a tap at 0 plays the animation and reports LIKE_YES.
            if (thumbsupBtn.getProgress() != 0) {
                thumbsupBtn.setProgress(0);
                thumbsupBtn.setContentDescription(getResources().getString(R.string.content_description_btn_like));
                onLikeChange(LIKE_DEFAULT);
            } else {
                thumbsupBtn.playAnimation();
                thumbsupBtn.setContentDescription(
                    getResources().getString(R.string.content_description_btn_cancel_like));
                onLikeChange(LIKE_YES);
            }
        } else if (view.getId() == R.id.dialog_thumbsdown_button) {
            MvLog.debug(TAG, "onClick trigger dislike");
            thumbsupBtn.pauseAnimation();
            thumbsupBtn.setProgress(0);
            thumbsupBtn.setContentDescription(getResources().getString(R.string.content_description_btn_like));
            // Mirrors the like branch: a selected dislike is cleared and reports LIKE_DEFAULT, and
            // an unselected one animates and reports LIKE_NO.
            if (thumbsdownBtn.getProgress() != 0) {
                thumbsdownBtn.setProgress(0);
                thumbsdownBtn.setContentDescription(getResources()
                    .getString(R.string.content_description_btn_dislike));
                onLikeChange(LIKE_DEFAULT);
            } else {
                thumbsdownBtn.playAnimation();
                thumbsdownBtn.setContentDescription(getResources()
                    .getString(R.string.content_description_btn_cancel_dislike));
                onLikeChange(LIKE_NO);
            }
        } else if (view.getId() == R.id.dialog_copy_button) {
            // The animation plays even when no copy listener is set.
            copyBtn.playAnimation();
            if (onCopyListener != null) {
                onCopyListener.onCopyResult();
            }
        } else if (view.getId() == R.id.dialog_download_button) {
            if (viewEntry != null) {
                MvLog.debug(TAG, "onClick download");
                // The report is skipped when no viewEntry is set, but the download starts either
                // way.
                CommonOperationReport.cardOperationReport("5", viewEntry.getReportCardData(), "2");
            }
            startDownload();
        } else if (view.getId() == R.id.dialog_share_button) {
            if (viewEntry != null) {
                MvLog.debug(TAG, "onClick share");
                CommonOperationReport.cardOperationReport("7", viewEntry.getReportCardData(), "2");
            }
            startShare();
        } else {
            MvLog.debug(TAG, "onClick view error");
        }
    }

    private void onLikeChange(int state) {
        if (onLikeChangeListener != null) {
            onLikeChangeListener.onLikeChange(state);
        }
    }

    /**
     * start Download.
     */
    public void startDownload() {
        // Blocks a second download or share while one is in progress.
        if (isDownloading) {
            MvLog.error(TAG, "startDownload: is downloading");
            return;
        }

        // Clears a cancel left from an earlier operation, so that this operation's progress can
        // show the dialog.
        isCancel = false;
        // The dialog is only created here; it is shown on the first progress callback. Without a
        // listener nothing happens.
        if (onDownloadShareListener != null) {
            mAlertDialog = createCustomDialog();
            onDownloadShareListener.onDownload();
        }
    }

    /**
     * set Download Progress.
     *
     * @param progress progress
     */
    public void setDownloadProgress(float progress) {
        // Only the first callback after a start shows the dialog. After a cancel, isCancel stays
        // set, so stray callbacks update the hidden progress views but never reopen it.
        if (!isShowDialog && !isCancel) {
            isDownloading = true;
            setContent(getContext().getString(R.string.title_saving_video_card));
            if (mAlertDialog != null) {
                mAlertDialog.show();
                isShowDialog = true;
            }
        }
        // Expects a fraction from 0 to 1, and the cast truncates: 0.456 becomes 45.
        setProgress((int) (progress * 100));
    }

    /**
     * set Download Success.
     */
    public void setDownloadSuccess() {
        // Dismisses the dialog and clears isDownloading and isShowDialog so the next operation can
        // show a fresh dialog.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        isDownloading = false;
        reset();
    }

    /**
     * start Share.
     */
    public void startShare() {
        if (isDownloading) {
            MvLog.error(TAG, "startShare: is downloading");
            return;
        }
        // Sharing needs READ_EXTERNAL_STORAGE; if ZiriUtil reports it is not granted, the method
        // returns before any dialog or listener call.
        String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!ZiriUtil.checkPermissions(IAssistantConfig.getInstance().getAppContext(), "MagicFloatActivity", perms,
            true, 0)) {
            MvLog.warn(TAG, "permission is not granted");
            return;
        }
        isCancel = false;
        if (onDownloadShareListener != null) {
            mAlertDialog = createCustomDialog();
            onDownloadShareListener.onShareResult();
        }
    }

    /**
     * set SharePrecess.
     *
     * @param progress progress
     */
    public void setShareProgress(float progress) {
        // Same gating as setDownloadProgress, but with the sharing title.
        if (!isShowDialog && !isCancel) {
            isDownloading = true;
            setContent(getContext().getString(R.string.title_sharing_video_card));
            if (mAlertDialog != null) {
                mAlertDialog.show();
                isShowDialog = true;
            }
        }
        setProgress((int) (progress * 100));
    }

    /**
     * set ShareSuccess.
     */
    public void setShareSuccess() {
        // Finishes a share the same way setDownloadSuccess finishes a download.
        isDownloading = false;
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        reset();
    }

    /**
     * set Download Cancel.
     */
    public void setDownloadCancel() {
        isDownloading = false;
        // Setting isCancel before dismissing keeps later progress callbacks from showing the
        // dialog again.
        isCancel = true;
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        reset();
        // Runs the media cancel step on a pooled thread under the task name "cancelSaveVideo", off
        // the UI thread.
        MultiThreadPool.getInstance()
            .execute(() -> MediaCreationHelper.getInstance().buildPerformForCancelVideoSave(), "cancelSaveVideo");
    }

    /**
     * reset.
     */
    public void reset() {
        // Leaves isCancel untouched, so a cancellation stays in force until the next startDownload
        // or startShare.
        isDownloading = false;
        isShowDialog = false;
    }

    private AlertDialog createCustomDialog() {
        AlertDialog progressDialog;
        // Themes the dialog on the floating activity's context.
        ContextThemeWrapper context = new ContextThemeWrapper(mContext, R.style.Theme_MagicLight_Dialog_Alert);
        mCustomLayout = LayoutInflater.from(context).inflate(R.layout.magic_loading_dialog_layout, null);
        // Non-cancelable, so outside touches and the default back handling do not close it; back
        // is handled in the key listener below.
        progressDialog = new AlertDialog.Builder(context, R.style.MyDarkDialogTheme)
            .setView(mCustomLayout)
            .setCancelable(false)
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back does the same cleanup as the cancel icon: dismiss, mark as cancelled,
                    // reset the flags and queue the cancel step.
                    if (keyCode == KeyEvent.KEYCODE_BACK && (dialog != null)) {
                        dialog.dismiss();
                        isCancel = true;
                        reset();
                        MultiThreadPool.getInstance()
                            .execute(() -> MediaCreationHelper.getInstance().buildPerformForCancelVideoSave(),
                                "cancelSaveVideo");
                    }
                    // Returning false leaves the key event unconsumed.
                    return false;
                }
            })
            .create();

        // Must run after mCustomLayout is inflated above, because it looks up the text and
        // progress views inside that layout.
        initProgressDialogView();
        return progressDialog;
    }

    private void initProgressDialogView() {
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.magicdarkAlertDialogStyle, typedValue, true);

        // Applies only vertical padding; horizontal padding is set to 0.
        mCustomLayout.setPadding(0, PADDING_BOTTOM, 0, PADDING_BOTTOM);

        mContentTextView = (TextView) mCustomLayout.findViewById(android.R.id.content);
        // The size is in raw pixels, so it does not scale with screen density or font settings.
        mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48);

        mProgressBar = (ProgressBar) mCustomLayout.findViewById(R.id.magic_progress_dialog_progress);
        mProgressTextView = (TextView) mCustomLayout.findViewById(R.id.magic_progress_dialog_number);
        mProgressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48);

        mContext.getApplicationContext().getTheme().resolveAttribute(
            android.R.attr.textColorSecondary, typedValue, true);
        final ImageView mCancelImageView = (ImageView) mCustomLayout.findViewById(R.id.magic_progress_dialog_cancel);

        // Content and percentage text both use the same black color.
        int contentColor = mContext.getColor(R.color.magic_black);
        int progressColor = mContext.getColor(R.color.magic_black);
        mContentTextView.setTextColor(contentColor);
        mProgressTextView.setTextColor(progressColor);

        // The cancel icon routes to setDownloadCancel whether the dialog was opened for a download
        // or for a share.
        mCancelImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelImageView != null) {
                    setDownloadCancel();
                }
            }
        });
        mCancelImageView.setEnabled(true);
    }

    public void setProgress(int progress) {
        // Does nothing until the first dialog has been built, because mProgressBar is null before
        // then. For example, 45 shows as "45%".
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
            String message = "" + progress + "%";
            mProgressTextView.setText(message);
        }
    }

    /**
     * Requires a dialog to have been created first, because mContentTextView is only assigned in
     * initProgressDialogView.
     */
    public void setContent(String message) {
        mContentTextView.setText(message);
    }

    /**
     * The entry is used only to supply card data for the download and share reports.
     */
    public void setViewEntry(ViewEntry viewEntry) {
        this.viewEntry = viewEntry;
    }
}
