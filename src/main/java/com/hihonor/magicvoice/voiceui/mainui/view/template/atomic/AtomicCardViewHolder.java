/*
 * Shows an embedded external view inside a conversation card, either live through a SurfaceView or
 * as a still bitmap. bindEntry reads the first template bundle for a PerformResult, a service key
 * and a size. If the stored width differs from the computed host width, it tells the embedded view
 * to resize. Enabled entries then get a fresh SurfaceView and disabled ones a snapshot image. The
 * SurfaceView's callbacks paint a themed background on creation and attach the embedded surface
 * package on change. Its attach listener sends the host token and display to the service while no
 * embedded view exists, and touches are forwarded through AtomicServiceManager. performResult,
 * atomicServiceKey and surfaceView are written by bindEntry and read later by listeners and posted
 * tasks, so they always reflect the most recent bind.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.atomic;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceControlViewHost;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.appclip.PerformResult;
import com.hihonor.android.view.SurfaceControlViewHostEx;
import com.hihonor.android.widget.ImageView;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicServiceManager;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicServiceUtil;
import com.hihonor.magicvoice.phonebase.atomicservice.PerformResultCallBackManager;
import com.hihonor.magicvoice.phonebase.util.CommandUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

/**
 * 原子化服务卡片ViewHolder实现
 *
 */
public class AtomicCardViewHolder extends BaseViewHolder {

    private static final String TAG = "AtomicCardViewHolder";

    private ViewGroup surfaceViewContainer;

    private ImageView imageView;

    private ViewGroup imageContainer;

    /**
     * Replaced with a new instance on each enabled bind; the posted task in sendSurfaceToken reads
     * whichever instance is current when it runs.
     */
    private SurfaceView surfaceView;

    private PerformResult performResult;

    /**
     * Bound to the main looper so the surface-token work runs on the UI thread, where the
     * SurfaceView's token and display are read.
     */
    private Handler handler;

    private PerformResultCallBackManager performResultCallBackManager;

    /**
     * Passed as the key to executeAppClip for both forwarded touches and surface tokens.
     */
    private String atomicServiceKey;

    AtomicCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        MvLog.debug(TAG, "AtomicCardViewHolder");
        // initView must run before any bind because bindEntry and the listeners use the views,
        // handler and callback manager it sets.
        initView();
    }

    private void initView() {
        MvLog.info(TAG, "initView");
        surfaceViewContainer = itemView.findViewById(R.id.atomic_card_surface_view_container);
        imageView = itemView.findViewById(R.id.atomic_card_img);
        imageContainer = itemView.findViewById(R.id.atomic_card_img_container);
        handler = new Handler(Looper.getMainLooper());
        performResultCallBackManager = PerformResultCallBackManager.getInstance();
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        MvLog.info(TAG, "bindEntry");
        if (checkCardInvalid(entry)) {
            // An invalid card changes nothing, so the views keep whatever the previous bind
            // showed.
            return;
        }
        Bundle bundle = entry.getCard().getTemplateData().getDataList().get(0);
        performResult = bundle.getParcelable("ATOMIC_PERFORM_RESULT");
        // Both fields are stored before the null check, so after a null performResult the
        // listeners skip work through their own performResult checks.
        atomicServiceKey = bundle.getString("atomic_service");
        if (null == performResult) {
            MvLog.error(TAG, "performResult is null!");
            return;
        }
        int height = bundle.getInt("ATOMIC_HEIGHT");
        int width = bundle.getInt("ATOMIC_WIDTH");
        MvLog.debug(TAG, "width:" + width);
        int currentWidth = ViewUtil.computeEmbeddedViewWidth(mItemView.getContext());
        MvLog.debug(TAG, "currentWidth:" + currentWidth);
        // For example, stored width 1000 and computed width 984 notify the embedded view with 984
        // and the same height. Writing 984 back into the bundle means a later rebind of the same
        // entry skips the notification.
        if (isNeedChangeWidth(width, currentWidth)) {
            MvLog.info(TAG, "need to change card width！");
            // 通知三方卡片改变视图宽度
            SurfaceControlViewHostEx.SurfacePackageEx.notifySizeChanged(performResult.embeddedView, currentWidth, height);
            bundle.putInt("ATOMIC_WIDTH", currentWidth);
        }
        if (entry.isEnabled()) {
            handleSurfaceView(height, currentWidth);
        } else {
            surfaceViewContainer.setVisibility(View.GONE);
            // Removing the children drops any SurfaceView left from an earlier enabled bind of
            // this holder.
            surfaceViewContainer.removeAllViews();

            imageContainer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams imageParams = imageContainer.getLayoutParams();
            imageParams.width = currentWidth;
            imageParams.height = height;
            imageContainer.setLayoutParams(imageParams);
            // The snapshot is taken at currentWidth by height, the same size just given to the
            // image container.
            imageView.setImageBitmap(SurfaceControlViewHostEx.SurfacePackageEx.getSnapshotWithSurfacePackage(mItemView.getContext(), performResult.embeddedView, currentWidth, height));
        }
    }

    private void handleSurfaceView(int height, int width) {
        MvLog.info(TAG, "handleSurfaceView");
        surfaceViewContainer.setVisibility(View.VISIBLE);

        imageContainer.setVisibility(View.GONE);
        // Clearing first keeps a single SurfaceView in the container when the holder is bound
        // again.
        surfaceViewContainer.removeAllViews();

        // 使用方主动创建surfaceView
        surfaceView = new SurfaceView(itemView.getContext());
        // 该类处于在所有嵌入内容之上，但在嵌入内容的UI元素(如弹出视图)之下的Z轴顺序。
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.setOnTouchListener(touchL);
        // The attach listener is added before addView so it is in place when the view joins the
        // window.
        surfaceView.addOnAttachStateChangeListener(attachL);
        MvLog.debug(TAG, "bindEntry height:" + height);
        surfaceViewContainer.addView(surfaceView, new ViewGroup.LayoutParams(width, height));
        // The callbacks must be added before the surface is created, or the background paint and
        // the package attach would be missed.
        handleSurfaceViewCallBack(surfaceView);
        if (performResult.embeddedView != null) {
            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
            layoutParams.width = width;
            MvLog.debug(TAG, "surfaceView width：" + layoutParams.width);
            layoutParams.height = height;
            MvLog.debug(TAG, "surfaceView height:" + layoutParams.height);
            surfaceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Each touch is consumed by returning true and still calls performClick. The event is
     * forwarded only while a perform-result callback is registered.
     */
    private final View.OnTouchListener touchL = (v, evt) -> {
        MvLog.debug(TAG, "event x=" + evt.getX() + " y=" + evt.getY());
        if (performResultCallBackManager.getPerformResultCallback() != null) {
            Message msg = com.hihonor.magicvoice.voiceui.mainui.view.template.atomic.Messages.obtainTouchEvent(evt);
            AtomicServiceManager.getInstance().executeAppClip(atomicServiceKey, buildMotionEventBundle(msg),
                    performResultCallBackManager.getPerformResultCallback());
        }
        v.performClick();
        return true;
    };

    private final View.OnAttachStateChangeListener attachL = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // The host token is sent only while no embedded view exists yet.
            if (performResultCallBackManager != null && performResult != null && performResult.embeddedView == null) {
                sendSurfaceToken();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (performResult != null && performResult.embeddedView != null) {
                MvLog.debug(TAG, "surfaceView release");
            }
        }
    };

    private void onSurfaceChanged(SurfaceView surfaceView) {
        MvLog.debug(TAG, "surfaceViewChanged height：" + surfaceView.getHeight());
        if (performResult != null && performResult.embeddedView != null) {
            MvLog.info(TAG, "magicVoice show interactive card");
            // On API 31 and above, a new SurfacePackage built from embeddedView is attached; below
            // that, embeddedView is passed directly.
            if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                surfaceView.setChildSurfacePackage(new SurfaceControlViewHost.SurfacePackage(performResult.embeddedView));
            } else {
                surfaceView.setChildSurfacePackage(performResult.embeddedView);
            }
        }
    }

    /**
     * Does nothing for a null canvas and only logs unlock errors, so the finally block in
     * onSurfaceCreated never throws from here.
     */
    private void finalUnlockCanvas(Canvas canvas, SurfaceHolder surfaceHolder) {
        if (canvas == null) {
            return;
        }
        try {
            surfaceHolder.unlockCanvasAndPost(canvas);
        } catch (IllegalArgumentException | IllegalStateException | IllegalMonitorStateException e) {
            MvLog.debug(TAG, "update task unlockCanvasAndPost: " + e.getClass());
        }
    }

    private void onSurfaceCreated(SurfaceHolder surfaceHolder, SurfaceView surfaceView) {
        MvLog.debug(TAG, "surfaceViewCreate height：" + surfaceViewContainer.getHeight());

        Canvas canvas = null;
        try {
            canvas = surfaceView.getHolder().lockCanvas();
            if (canvas == null) {
                return;
            }

            // Theme-matching fill (the dark dialog color in dark mode, otherwise the launcher card
            // color) is drawn into the surface before onSurfaceChanged attaches the embedded
            // package.
            int sBgColor;
            if (IaUtils.isDarkModeOn()) {
                sBgColor = R.color.magic_dialog_bg_dark;
            } else {
                sBgColor = R.color.magic_launchercard_bg_devices_end;
            }

            canvas.drawColor(surfaceView.getResources().getColor(sBgColor));
        } catch (IllegalArgumentException | IllegalStateException e) {
            MvLog.debug(TAG, "surfaceViewCreate lockCanvas: " + e.getClass());
        } finally {
            finalUnlockCanvas(canvas, surfaceHolder);
        }
    }

    private void sendSurfaceToken() {
        // Checks run when the posted task executes, not when it is posted, so a SurfaceView that
        // was cleared or is off any display is skipped.
        handler.post(() -> {
            if (surfaceView == null || surfaceView.getDisplay() == null) {
                return;
            }
            Message msg = com.hihonor.magicvoice.voiceui.mainui.view.template.atomic.Messages.obtainSurfaceDisplay(surfaceView.getHostToken(),
                    surfaceView.getDisplay().getDisplayId(), surfaceView.getWidth(), surfaceView.getHeight());
            AtomicServiceManager.getInstance().executeAppClip(atomicServiceKey, buildMotionEventBundle(msg),
                    performResultCallBackManager.getPerformResultCallback());
        });
    }

    /**
     * Used for touch and surface messages alike, and writes into the message's own data bundle
     * rather than a copy.
     */
    private Bundle buildMotionEventBundle(Message msg) {
        Bundle data = msg.getData();

        boolean hasSessionId = AtomicServiceUtil.getInstance().haveSessionId("calendar_sessionId");
        // If no "calendar_sessionId" is stored, sessionId falls back to 1.
        if (hasSessionId) {
            data.putInt("sessionId",
                    CommandUtils.safeLongToInt(AtomicServiceUtil.getInstance().getSessionId("calendar_sessionId")));
        } else {
            MvLog.info(TAG, "no sessionId");
            data.putInt("sessionId", 1);
        }

        data.putInt("command", 1);
        data.putInt("host_type", 1);
        data.putInt("embeddedview_width", ViewUtil.computeEmbeddedViewWidth(mItemView.getContext()));
        // Height is sent as WRAP_CONTENT (-2), and width is recomputed from the current context on
        // each message.
        data.putInt("embeddedview_height", ViewGroup.LayoutParams.WRAP_CONTENT);

        return data;
    }

    private void handleSurfaceViewCallBack(SurfaceView surfaceView) {
        // The callback captures the surfaceView parameter, so it always acts on the SurfaceView it
        // was added to, even after the field is replaced.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                MvLog.info(TAG, "surfaceViewCreate");
                onSurfaceCreated(surfaceHolder, surfaceView);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                onSurfaceChanged(surfaceView);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                MvLog.info(TAG, "surfaceDestroyed");
            }
        });
    }

    /**
     * 判断卡片容器宽度与适配器宽度是否一致
     *
     * @param cardWidth   卡片模板传递过来的容器宽度
     * @param adaterWidth 适配器宽度
     * @return true,卡片容器宽度与适配器宽度不一致,false,卡片容器宽度与适配器宽度一致
     */
    private boolean isNeedChangeWidth(int cardWidth, int adaterWidth) {
        // Any difference, larger or smaller, counts: 1000 vs 984 gives true, 984 vs 984 gives
        // false.
        return cardWidth != adaterWidth;
    }
}
