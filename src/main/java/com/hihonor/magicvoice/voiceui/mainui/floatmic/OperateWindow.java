/*
 * Popup for the floating window's more menu, built once around a measured content view and shown
 * beside an anchor view. Tapping anywhere on the content dismisses the popup, reports the click,
 * starts the assistant and removes the float window through FloatWindowManager. drawAgain
 * refreshes the background and text colour in place without rebuilding the popup.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;

/**
 * 悬浮窗更多操作弹窗
 *
 */
public class OperateWindow {

    private static final String TAG = "OperateWindow";

    private int mWidth;

    private int mHeight;

    private View contentView;

    private HwPopupWindow mWindow;

    /**
     * Buffer reused by show for the anchor's window coordinates.
     */
    private int[] mTempCoors = new int[2];

    public OperateWindow(Context mContext) {
        this.contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_more_windows, null);
        // Unspecified specs give the content's natural size. mWidth and mHeight are fixed here and
        // used by show to offset the popup.
        this.contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.mWidth = this.contentView.getMeasuredWidth();
        this.mHeight = this.contentView.getMeasuredHeight();
        this.mWindow = new HwPopupWindow(this.contentView, -2, -2, false);
        this.mWindow.setClippingEnabled(false);
        this.mWindow.setFocusable(false);
        this.mWindow.setOutsideTouchable(true);
        this.contentView.setOnClickListener(view -> {
            MvLog.info(TAG, "OperateWindow onClick");
            OperateWindow.this.dismiss();
            CommonOperationReport.clickDialogueButtonReport(3);
            ModeUtils.startAssistant(contentView.getContext(), true);
            MvLog.info(TAG, "quitApp OperateWindow onClick");
            FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
        });
    }

    public void drawAgain() {
        if (this.contentView == null || this.contentView.getContext() == null) {
            return;
        }
        // The drawable and colour are looked up again from the view's context, so the popup
        // reflects the resources current at call time.
        this.contentView.setBackground(AppCompatResources.getDrawable(this.contentView.getContext(),
                R.drawable.card_bg_menu));
        HnTextView textView = this.contentView.findViewById(R.id.va_float_more_setting);
        if (textView != null) {
            textView.setTextColor(this.contentView.getContext().getColor(R.color.magic_color_text_primary));
        }
    }

    public void show(View view) {
        view.getLocationInWindow(this.mTempCoors);
        MvLog.info(TAG, "OperateWindow show " + this.mTempCoors);
        // x = anchor left − popup width + 24dp, and y = anchor top + popup height − 6dp. For
        // example, an anchor at (900, 200), a 300x120 popup, 24dp = 72px and 6dp = 18px give (672,
        // 302).
        this.mWindow.showAtLocation(view, 0,
                (this.mTempCoors[0] - this.mWidth)
                        + view.getContext().getResources().getDimensionPixelSize(R.dimen.cs_24_dp),
                (this.mTempCoors[1] + this.mHeight)
                        - view.getContext().getResources().getDimensionPixelSize(R.dimen.cs_6_dp));
    }

    public void dismiss() {
        this.mWindow.dismiss();
    }

    public boolean isShowing() {
        return this.mWindow.isShowing();
    }
}
