/*
 * Highlights a TextView's whole text with a background span and shows two draggable cursor handles
 * plus a popup with copy and delete actions. isDeleteShow runs init, which makes the text
 * spannable, registers a detach listener and posts showSelectView so it runs after layout.
 * Dragging a handle maps the touch point to a text offset through TextViewLayoutUtil, reselects
 * the text and swaps the handles' sides when they cross. The handles, the popup and the listener
 * share selectionInfo, span and position. destroy clears them and sets position to INIT_POSITION,
 * which turns updateSelectStatus into a no-op.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget.textselect;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.VaConstants;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.voiceui.R;

public class SelectTextHelper {
    /**
     * Sentinel meaning no item is bound; destroy sets it, and updateSelectStatus returns early on
     * it.
     */
    public static final int INIT_POSITION = -1;

    private static final String TAG = SelectTextHelper.class.getSimpleName();

    private static final int DEFAULT_SHOW_DURATION = 100;

    /**
     * Handle diameter in dp, converted to px in the constructor; for example, 24 dp at density 3
     * gives 72 px, so the circle radius is 36.
     */
    private static final int cursorHandleSizeInDp = 24;

    private OperateWindow operateWindow;

    private CursorHandle startHandle, endHandle;

    private SelectionInfo selectionInfo = new SelectionInfo();

    private boolean isHide = true;

    /**
     * The delete action is shown only when this is true and the whole text is selected.
     */
    private boolean isShowDelete;

    private TextView textView;

    private BackgroundColorSpan span;

    private Context mContext;

    private int cursorHandleColor;

    private int cursorHandleSize = 0;

    private Spannable spannable;

    private int selectedColor;

    /**
     * Window y bounds: handles outside them are not shown, and the popup is pushed down to the top
     * bound or skipped below the bottom bound.
     */
    private int topLimit;

    private int bottomLimit;

    private OnDeleteListener mDeleteListener;

    /**
     * Index handed back in the copy and delete callbacks.
     */
    private int position;

    /**
     * True from a handle's ACTION_DOWN until its ACTION_UP or ACTION_CANCEL.
     */
    private boolean isActionDownWithSelectText = false;

    private boolean isHideWhenScroll;

    private boolean isDetachListenerAdded = false;

    /**
     * Constructor
     *
     * @param view the textview
     */
    public SelectTextHelper(TextView view, int index, int top, int bottom) {
        textView = view;
        mContext = view.getContext();
        // This must be set before any CursorHandle exists, because the handle's circleRadius field
        // initializer reads it.
        cursorHandleSize = DimenUtils.dp2px(mContext, cursorHandleSizeInDp);
        position = index;
        topLimit = top;
        bottomLimit = bottom;
    }

    /**
     * is Delete Show
     *
     * @param isShowDelete bool
     */
    public void isDeleteShow(boolean isShowDelete) {
        // Every call runs init again; the detach listener and the operate window are created only
        // once.
        this.isShowDelete = isShowDelete;
        init();
    }

    private void init() {
        // Read on every init; a handle takes its paint color only when it is constructed, so
        // existing handles keep the old color.
        cursorHandleColor = mContext.getColor(R.color.magic_activated);
        selectedColor = mContext.getColor(R.color.magic_color_text_highlight);
        // 使textview的text变成可操作的spannable
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        // Detaching the text view tears down the popups and the highlight. The listener is added
        // once and never removed.
        if (!isDetachListenerAdded) {
            // The flag is set first so repeated init calls never add a second listener.
            isDetachListenerAdded = true;
            textView.addOnAttachStateChangeListener(
                    new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {}

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            MvLog.debug(TAG, "textView onViewDetachedFromWindow");
                            destroy();
                        }
                    });
        }
        // Recreated here after destroy has nulled it.
        if (operateWindow == null) {
            operateWindow = new OperateWindow(mContext);
        }

        // 延迟到textview建立layout之后再调用showSelectView()
        textView.post(
                this::showSelectView);
    }

    /**
     * Clears the text and removes the span but keeps mStart and mEnd. The span is nulled so the
     * next selectText builds a new one with the current selectedColor.
     */
    private void resetSelectInfo() {
        selectionInfo.mSelectionContent = null;
        if (spannable != null && span != null) {
            spannable.removeSpan(span);
            span = null;
        }
    }

    private void hideSelectView() {
        isHide = true;
        if (startHandle != null) {
            startHandle.dismiss();
        }
        if (endHandle != null) {
            endHandle.dismiss();
        }
        if (operateWindow != null) {
            operateWindow.dismiss();
        }
    }

    /**
     * Hides and resets any previous selection first, so a repeated call starts clean. spannable is
     * replaced only when the current text is Spannable.
     */
    private void showSelectView() {
        MvLog.info(TAG, "showSelectView()");
        hideSelectView();
        resetSelectInfo();
        isHide = false;
        if (startHandle == null) {
            startHandle = new CursorHandle(true);
        }
        if (endHandle == null) {
            endHandle = new CursorHandle(false);
        }
        if (textView.getText() instanceof Spannable) {
            spannable = (Spannable) textView.getText();
        }
        if (spannable == null) {
            return;
        }
        // 默认选中区域
        selectText(0, textView.getText().length());

        // 更新游标位置
        showCursorHandle(startHandle);
        // Both handles are placed from the range set by the select-all call above.
        showCursorHandle(endHandle);

        if (operateWindow == null) {
            operateWindow = new OperateWindow(mContext);
        }
        operateWindow.show();
    }

    /**
     * Places a handle at its offset: x from getPrimaryHorizontal and y at the bottom of that
     * offset's line, in view coordinates. show adds the window offset. Nothing is shown if layout
     * is null.
     */
    private void showCursorHandle(CursorHandle cursorHandle) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return;
        }
        int offset;
        if (cursorHandle.isLeft) {
            offset = selectionInfo.mStart;
        } else {
            offset = selectionInfo.mEnd;
        }
        int line = layout.getLineForOffset(offset);
        cursorHandle.show((int) layout.getPrimaryHorizontal(offset), layout.getLineBottom(line));
    }

    /**
     * -1 keeps the current bound, and a reversed range is swapped: with mStart 2 and mEnd 8,
     * selectText(10, -1) gives 10 and 8, which becomes 8..10. Setting the existing span again
     * moves it. Offsets past the text length make subSequence throw.
     */
    private void selectText(int startPos, int endPos) {
        if (startPos != -1) {
            selectionInfo.mStart = startPos;
        }
        if (endPos != -1) {
            selectionInfo.mEnd = endPos;
        }
        if (selectionInfo.mStart > selectionInfo.mEnd) {
            int temp = selectionInfo.mStart;
            selectionInfo.mStart = selectionInfo.mEnd;
            selectionInfo.mEnd = temp;
        }
        if (spannable != null) {
            if (span == null) {
                span = new BackgroundColorSpan(selectedColor);
            }
            selectionInfo.mSelectionContent =
                    spannable.subSequence(selectionInfo.mStart, selectionInfo.mEnd).toString();
            spannable.setSpan(span, selectionInfo.mStart, selectionInfo.mEnd,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * setDeleteListener
     *
     * @param deleteListener listener
     */
    public void setDeleteListener(OnDeleteListener deleteListener) {
        mDeleteListener = deleteListener;
    }

    /**
     * Runs from the detach listener, copy and delete. The span is removed before the popups are
     * dismissed, and the references are dropped so the next showSelectView or init creates new
     * ones.
     */
    public void destroy() {
        resetSelectInfo();
        hideSelectView();
        operateWindow = null;
        startHandle = null;
        endHandle = null;
        position = INIT_POSITION;
    }

    /**
     * get position
     *
     * @return position
     */
    public int getPosition() {
        return position;
    }

    /**
     * updateSelectStatus
     *
     * @param isIdle bool
     */
    public void updateSelectStatus(boolean isIdle) {
        // Returns when destroyed or before showSelectView has created the handles.
        if (position == SelectTextHelper.INIT_POSITION
                || operateWindow == null
                || startHandle == null
                || endHandle == null) {
            return;
        }

        MvLog.debug(TAG, "updateSelectStatus, isIdle : " + isIdle);
        // A non-idle state hides everything. An idle state redraws the handles and popup at the
        // current selection, subject to the same top and bottom limits.
        if (!isIdle) {
            // 非空闲状态，需要隐藏
            operateWindow.dismiss();
            startHandle.dismiss();
            endHandle.dismiss();
        } else {
            // 空闲状态，需要恢复显示
            showCursorHandle(startHandle);
            showCursorHandle(endHandle);
            operateWindow.show();
        }
    }

    /**
     * Chooses by the current isLeft flag, not by field name, because after the handles cross,
     * startHandle may be the right-hand handle.
     */
    private CursorHandle getCursorHandle(boolean isLeft) {
        return startHandle.isLeft == isLeft ? startHandle : endHandle;
    }

    /**
     * Only affects a span created later, that is, after resetSelectInfo has dropped the current
     * one.
     */
    public void setSelectBgColor(int resId) {
        selectedColor = mContext.getColor(resId);
    }

    /**
     * Copy/delete popup placed above the selection's first line.
     */
    private class OperateWindow {
        private HwPopupWindow window;

        private int[] tempCoors = new int[2];

        private HnTextView tvCopy;

        private HnTextView tvDelete;

        private View contentView;

        private int mWidth;

        private int mHeight;

        public OperateWindow(Context context) {
            // Measured unconstrained to get the natural size before showing. Height is kept, while
            // width is measured again in show because the delete button's visibility changes it.
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_operate_windows, null);
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mHeight = contentView.getMeasuredHeight();
            mWidth = contentView.getMeasuredWidth();
            window = new HwPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            window.setClippingEnabled(false);
            window.setFocusable(false);

            tvCopy = contentView.findViewById(R.id.tv_copy);
            tvCopy.setTypeface(VaConstants.TYPEFACE_HWCHINESE_MEDIUM);
            // The selected string is used as both the clip label and the clip text.
            tvCopy.setOnClickListener(
                    view -> {
                        ClipboardManager clipboard =
                                (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip =
                                ClipData.newPlainText(
                                        selectionInfo.mSelectionContent, selectionInfo.mSelectionContent);
                        // 将数据添加到剪贴板
                        clipboard.setPrimaryClip(clip);
                        if (mDeleteListener != null) {
                            mDeleteListener.onCopyClick(position);
                        }
                        destroy();
                    });

            tvDelete = contentView.findViewById(R.id.tv_delete);
            tvDelete.setTypeface(VaConstants.TYPEFACE_HWCHINESE_MEDIUM);
            tvDelete.setOnClickListener(
                    view -> {
                        if (mDeleteListener != null) {
                            // The registered flag is always passed as false from here.
                            mDeleteListener.onDeleteClick(position, false);
                        }
                        destroy();
                    });
        }

        public void show() {
            // TextUtils.equals compares characters, so the Spannable text matches the String
            // content only when the whole text is selected.
            if (TextUtils.equals(textView.getText(), selectionInfo.mSelectionContent) && isShowDelete) {
                tvDelete.setVisibility(View.VISIBLE);
            } else {
                tvDelete.setVisibility(View.GONE);
            }

            // Measured again because the delete button may have just changed visibility.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mWidth = contentView.getMeasuredWidth();
            textView.getLocationInWindow(tempCoors);
            Layout layout = textView.getLayout();
            if (layout == null) {
                return;
            }
            int posX;
            int posY;
            // On a single line, the popup is centered between the start and end x. For example,
            // window x 40, start 100, end 300 and width 200 give 40 + (400 - 200) / 2 = 140.
            if (layout.getLineForOffset(selectionInfo.mStart) == layout.getLineForOffset(
                    selectionInfo.mEnd)) {
                posX =
                        (int)
                                (tempCoors[0]
                                        + (layout.getPrimaryHorizontal(selectionInfo.mStart)
                                        + layout.getPrimaryHorizontal(selectionInfo.mEnd)
                                        - mWidth)
                                        / 2f);
            } else {
                // 选中内容跨行时，相对TextView居中显示
                posX = tempCoors[0] + (textView.getMeasuredWidth() - mWidth) / 2;
            }
            // The popup's bottom edge sits on the top of the start offset's line.
            posY = layout.getLineTop(layout.getLineForOffset(selectionInfo.mStart)) + tempCoors[1]
                    - mHeight;

            // A popup off the left edge is pinned to x = 16.
            posX = posX <= 0 ? 16 : posX;
            // For example, topLimit 300 and height 120 give 180. A higher posY is pushed down to
            // 180.
            int topLimitPosY = topLimit - mHeight;
            // 浮窗图标展示在topLimitPosY的上方时，y坐标由posY改为topLimitPosY
            if (posY < topLimitPosY) {
                MvLog.debug(
                        TAG,
                        String.format("posY limit, posY from %s to %s", posY, topLimitPosY));
                posY = topLimitPosY;
            }
            // 浮窗图标展示在bottomLimitPosY的下方时，不展示浮窗图标
            int bottomLimitPosY = bottomLimit - mHeight;
            // Below the bottom bound, the popup is not shown at all, and nothing else dismisses
            // one already showing.
            if (posY > bottomLimitPosY) {
                MvLog.debug(TAG,
                        String.format("posY > bottomLimit : %s", bottomLimitPosY));
                return;
            }

            // Keeps a 16 px margin from the right edge of the screen.
            if (posX + mWidth > ScreenUtil.getScreenWidth(mContext)) {
                posX = ScreenUtil.getScreenWidth(mContext) - mWidth - 16;
            }
            window.showAtLocation(textView, Gravity.NO_GRAVITY, posX, posY);
        }

        public void dismiss() {
            window.dismiss();
        }

        public boolean isShowing() {
            return window.isShowing();
        }
    }

    /**
     * A handle is a View drawn inside its own popup; the padding around the circle enlarges the
     * area that can be touched.
     */
    private class CursorHandle extends View {
        private HwPopupWindow popupWindow;

        private Paint paint;

        private int mWidth;

        private int mHeight;

        private int circleRadius = cursorHandleSize / 2;

        private int[] mTempCoors = new int[2];

        private boolean isLeft;

        private int mAdjustX;

        private int mAdjustY;

        /**
         * Bounds captured at drag start; the other end stays anchored here while this handle
         * moves.
         */
        private int mBeforeDragStart;

        private int mBeforeDragEnd;

        /**
         * In px. It widens the popup on both sides, and the draw and offset math below subtract it
         * back.
         */
        private int padding = 25;

        public CursorHandle(boolean isLeft) {
            super(SelectTextHelper.this.mContext);
            this.isLeft = isLeft;
            mWidth = circleRadius * 2;
            mHeight = circleRadius * 2;

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(cursorHandleColor);
            popupWindow = new HwPopupWindow(this);
            popupWindow.setClippingEnabled(false);
            popupWindow.setFocusable(false);
            // With radius 36, the popup is 72 + 50 = 122 wide and 72 + 12 = 84 high.
            popupWindow.setWidth(mWidth + padding * 2);
            popupWindow.setHeight(mHeight + padding / 2);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A quarter square fills one top corner of the circle to make a point. The left handle
            // fills the top-right corner, ending at 2r + padding, which the left offset of mWidth
            // + padding in show moves onto the text x. The right handle fills the top-left corner
            // at padding.
            if (isLeft) {
                canvas.drawRect(
                        circleRadius + padding, 0, circleRadius * 2 + padding, circleRadius, paint);
            } else {
                canvas.drawRect(padding, 0, padding + circleRadius, circleRadius, paint);
            }
            canvas.drawCircle(padding + circleRadius, circleRadius, circleRadius, paint);
        }

        /**
         * Flips the handle's side and redraws its pointed corner.
         */
        private void changeDirection() {
            isLeft = !isLeft;
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mBeforeDragStart = selectionInfo.mStart;
                    mBeforeDragEnd = selectionInfo.mEnd;

                    // Stores the touch point inside the handle so dragging keeps the grab
                    // position.
                    mAdjustX = (int) event.getX();
                    mAdjustY = (int) event.getY();
                    isActionDownWithSelectText = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    isActionDownWithSelectText = true;
                    // 拖动游标时，需要隐藏浮窗图标
                    operateWindow.dismiss();
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    MvLog.debug(TAG,
                            String.format(
                                    "rawX=%s,rawY=%s,mAdjustX=%s,mAdjustY=%s,mWidth=%s,mHeight=%s",
                                    rawX, rawY, mAdjustX, mAdjustY, mWidth, mHeight));
                    // Target point: the raw touch plus the grab offset minus the handle size.
                    update(rawX + mAdjustX - mWidth, rawY + mAdjustY - mHeight);
                    break;

                // The popup reappears after a drag ends, whether by ACTION_UP or ACTION_CANCEL.
                case MotionEvent.ACTION_UP:
                    operateWindow.show();
                    isActionDownWithSelectText = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    operateWindow.show();
                    isActionDownWithSelectText = false;
                    break;

                default:
                    break;
            }

            // Consumes every event so the MOVE and UP events that follow still arrive.
            return true;
        }

        private void dismiss() {
            popupWindow.dismiss();
        }

        /**
         * Converts the point to text-view coordinates and asks for an offset in single-line mode.
         * A -1 result (no layout) passes -1 to selectText, which keeps the bounds.
         */
        private void update(int x, int y) {
            textView.getLocationInWindow(mTempCoors);
            int oldOffset;
            if (isLeft) {
                oldOffset = selectionInfo.mStart;
            } else {
                oldOffset = selectionInfo.mEnd;
            }

            int offset = TextViewLayoutUtil.getHysteresisOffset(textView, x - mTempCoors[0],
                    y - mTempCoors[1], oldOffset, false);
            MvLog.debug(
                    TAG, "update,offset:" + offset + "   oldOffset:" + oldOffset);
            if (offset != oldOffset) {
                resetSelectInfo();
                if (isLeft) {
                    // The left handle has passed the anchored end, so the handles swap roles. For
                    // example, with 5..12 and a drag to 15, the selection becomes 12..15, this
                    // handle turns right and the other turns left at 12. The anchor moves to 12,
                    // so later moves in this drag use the right-handle branch.
                    if (offset > mBeforeDragEnd) {
                        CursorHandle handle = getCursorHandle(false);
                        mBeforeDragStart = mBeforeDragEnd;
                        handle.changeDirection();
                        changeDirection();
                        selectText(mBeforeDragEnd, offset);
                        handle.updateCursorHandle();
                    } else {
                        selectText(offset, -1);
                    }
                    updateCursorHandle();
                } else {
                    // Mirror case: the right handle has passed the anchored start, so the handles
                    // swap and the old start becomes the new end.
                    if (offset < mBeforeDragStart) {
                        CursorHandle handle = getCursorHandle(true);
                        changeDirection();
                        handle.changeDirection();
                        mBeforeDragEnd = mBeforeDragStart;
                        selectText(offset, mBeforeDragStart);
                        handle.updateCursorHandle();
                    } else {
                        selectText(mBeforeDragStart, offset);
                    }
                    updateCursorHandle();
                }
            }
        }

        /**
         * Moves an already shown popup; -1 keeps its size. Unlike show, no top or bottom limit is
         * checked here.
         */
        private void updateCursorHandle() {
            textView.getLocationInWindow(mTempCoors);
            Layout layout = textView.getLayout();
            if (layout == null) {
                return;
            }
            int line;
            if (isLeft) {
                line = layout.getLineForOffset(selectionInfo.mStart);
                popupWindow.update(
                        (int) layout.getPrimaryHorizontal(selectionInfo.mStart) - mWidth + getExtraX(),
                        layout.getLineBottom(line) + getExtraY(), -1, -1);
            } else {
                line = layout.getLineForOffset(selectionInfo.mEnd);
                popupWindow.update(
                        (int) layout.getPrimaryHorizontal(selectionInfo.mEnd) + getExtraX(),
                        layout.getLineBottom(line) + getExtraY(), -1, -1);
            }
        }

        /**
         * A left handle is shifted left by its width so its point lands on the offset. Out of
         * limits it returns without showing, so a dismissed handle stays hidden.
         */
        private void show(int x, int y) {
            textView.getLocationInWindow(mTempCoors);
            int posX = x - (isLeft ? mWidth : 0) + getExtraX();
            int posY = y + getExtraY();
            if (posY < topLimit || posY > bottomLimit) {
                // 游标超出上下限时不展示
                MvLog.debug(TAG,
                        String.format("locationY:%s, topLimit:%s, bottomLimit:%s", posY, topLimit,
                                bottomLimit));
                return;
            }
            popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, posX, posY);
        }

        /**
         * Converts view-local x to window x and subtracts padding so the drawn circle lines up,
         * not the popup edge.
         */
        private int getExtraX() {
            return mTempCoors[0] - padding + textView.getPaddingLeft();
        }

        /**
         * Converts view-local y to window y, including the text view's top padding.
         */
        private int getExtraY() {
            return mTempCoors[1] + textView.getPaddingTop();
        }
    }
}
