/*
 * A popup menu offering copy, download, share and delete actions. Each item's click calls its
 * listener when one is set and then dismisses the popup. Copy, download and share start hidden
 * until setCopy or setDownloadShare show them. show places the popup horizontally centred on the
 * given x, kept within the screen, and above the given y. Every dismissal reports
 * onDeleteShow(view, false) to the delete listener when one is set.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.util.VaConstants;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.OnCopyListener;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.OnDownloadShareListener;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.textselect.OnDeleteListener;

public class DeletePopWindow extends HwPopupWindow {

    private OnCopyListener onCopyListener;
    private HnTextView mTvCopy;
    private HnTextView mTvDownload;
    private HnTextView mTvShare;

    private HnTextView mTvDelete;

    private View view;

    private int position;

    private OnDeleteListener listener;

    private boolean isCard;

    private ViewEntry viewEntry;

    private OnDownloadShareListener onDownloadShareListener;

    /**
     * Inflated with no parent, so its size comes only from the measure pass done in setCopy.
     */
    public DeletePopWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_operate_windows, null);
        mTvCopy = contentView.findViewById(R.id.tv_copy);
        mTvDownload = contentView.findViewById(R.id.tv_download);
        mTvDownload.setVisibility(View.GONE);
        mTvShare = contentView.findViewById(R.id.tv_share);
        mTvShare.setVisibility(View.GONE);
        mTvDelete = contentView.findViewById(R.id.tv_delete);
        mTvDelete.setTypeface(VaConstants.TYPEFACE_HWCHINESE_MEDIUM);
        mTvCopy.setOnClickListener((v) -> {
            if (onCopyListener != null) {
                onCopyListener.onCopyResult();
            }
            dismiss();
        });
        mTvDownload.setOnClickListener(v -> {
            // The report and the download only happen when both a listener and a viewEntry have
            // been set; the popup is dismissed either way.
            if (onDownloadShareListener != null && viewEntry != null) {
                CommonOperationReport.cardOperationReport("5", viewEntry.getReportCardData(), "1");
                onDownloadShareListener.startDownload();
            }
            dismiss();
        });
        mTvShare.setOnClickListener(v -> {
            if (onDownloadShareListener != null && viewEntry != null) {
                CommonOperationReport.cardOperationReport("7", viewEntry.getReportCardData(), "1");
                onDownloadShareListener.startShare();
            }
            dismiss();
        });
        // position, isCard and view come from the last setDeleteClickListener call.
        mTvDelete.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onDeleteClick(position, isCard);
            }
            dismiss();
        });
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(8.0f);
        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(false);
        // Not focusable and touchable outside, so a touch outside dismisses the popup without
        // taking focus from the window below.
        setFocusable(false);
        setOutsideTouchable(true);
        // Besides hiding copy, this measures the content so show has a size to work with.
        setCopy(View.GONE);
    }

    /**
     * Uses the size from the last setCopy measure; measuredWidth holds half the popup width. For
     * example, with a screen width of 1080 and a popup width of 400, x=100 clamps to 0, x=1000
     * gives 680, and x=500 gives 300. The top is y minus 1.5 times the height, so a height of 100
     * at y=800 gives 650.
     */
    public void show(View anchorView, int xAxis, int yAxis) {
        View contentView = getContentView();
        int measuredWidth = contentView.getMeasuredWidth() / 2;
        int measuredHeight = contentView.getMeasuredHeight();
        int screenWidth = ScreenUtils.getScreenWidth(IAssistantConfig.getInstance().getAppContext());
        int rightXAxis = 0;
        if (xAxis < measuredWidth) {
            rightXAxis = 0;
        } else if (screenWidth - xAxis < measuredWidth) {
            rightXAxis = screenWidth - measuredWidth * 2;
        } else {
            rightXAxis = xAxis - measuredWidth;
        }
        showAtLocation(anchorView, Gravity.NO_GRAVITY, rightXAxis, (int) (yAxis - measuredHeight * 1.5));
    }

    public void setOnCopyListener(OnCopyListener listener) {
        this.onCopyListener = listener;
    }

    public void setOnDownloadShareListener(OnDownloadShareListener listener) {
        this.onDownloadShareListener = listener;
    }

    /**
     * This also runs after every item click, so the delete listener always hears that the popup is
     * gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDeleteShow(view, false);
        }
    }

    /**
     * Stores the context that the delete click and dismiss hand back to the listener.
     */
    public void setDeleteClickListener(OnDeleteListener listener, View view, int position, boolean isCard) {
        this.listener = listener;
        this.view = view;
        this.position = position;
        this.isCard = isCard;
    }

    /**
     * Re-measures with unspecified specs so that show's position reflects whether copy is visible.
     */
    public void setCopy(int visibility) {
        if (mTvCopy != null) {
            mTvCopy.setVisibility(visibility);
            View contentView = getContentView();
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(width, height);
        }
    }

    /**
     * Download and share are always shown or hidden together.
     */
    public void setDownloadShare(int visible) {
        if (mTvDownload != null) {
            mTvDownload.setVisibility(visible);
        }
        if (mTvShare != null) {
            mTvShare.setVisibility(visible);
        }
    }

    public void setViewEntry(ViewEntry viewEntry) {
        this.viewEntry = viewEntry;
    }
}
