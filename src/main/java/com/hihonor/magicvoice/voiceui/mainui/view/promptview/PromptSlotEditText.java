/*
 * Edit text that treats each run from a START_SIGN character to the next END_SIGN character as a
 * prompt slot and paints a rounded background behind it. On each draw, measureSpan finds the
 * slots, measureRoute turns each into one rectangle (same line) or a pair of line rectangles
 * (wrapped), and onDraw fills them before the text, outlining the slot that holds the cursor.
 * CustomTextWatcher keeps slots whole: removing a lone start marker is undone, and removing an end
 * marker deletes the whole slot. setSelectionFromOut arms the next non-empty setText to focus and
 * place the cursor, which TextRunnable does after a post.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.promptview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 提词槽
 *
 */
public class PromptSlotEditText extends CustomEditText {

    public static final String START_SIGN = "\u00A0";

    public static final String END_SIGN = "\u2006";

    private static final String TAG = "PromptSlotEditText";
    /**
     * Width in pixels below which a slot rectangle counts as empty: it is skipped in onDraw and
     * triggers the wrap correction in measureRoute.
     */
    private final int MIN_WIDTH = 10;

    private CustomTextWatcher customTextWatcher;
    private TextPaint bgPaint;
    private TextPaint strokePaint;
    private Paint whiteBgPaint;

    /**
     * Slot ranges rebuilt from the text on each measureSpan; each end is one past its end marker.
     */
    private List<PromptLocation> spanList = new ArrayList<>();
    /**
     * 多行的集合
     */
    private List<List<RoutePathPoint>> multipleRouteList = new ArrayList<>();

    /**
     * 单行的集合
     */
    private List<RoutePathPoint> singleRouteList = new ArrayList<>();

    /**
     * While true, a non-empty setText focuses the view and posts a TextRunnable; the runnable
     * clears it, so later setText calls leave the cursor alone until setSelectionFromOut sets it
     * again.
     */
    private boolean firstSet = true;

    /**
     * Cursor target for the next TextRunnable; 0 or the full text length means just before the
     * first END_SIGN.
     */
    private int length = 0;

    public PromptSlotEditText(Context context) {
        super(context);
        multipleRouteList = new ArrayList<>();
        singleRouteList = new ArrayList<>();
        length = 0;
        init();
    }

    public PromptSlotEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PromptSlotEditText(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The watcher is created in init during construction, so this only replaces the listener it
     * forwards events to.
     */
    public void setWatcherListener(TextWatcherListener listener) {
        if (customTextWatcher != null) {
            customTextWatcher.setWatcherListener(listener);
        }
    }

    /**
     * Pairs each START_SIGN with the first END_SIGN after it and stores the range up to end + 1,
     * then resumes the start search after that end, so a start marker inside a slot is skipped.
     * Example: start marker at 3 and end marker at 9 give the location (3, 10); the next search
     * finds no start, start becomes -1 and the loop stops.
     */
    private void addSpan(String text) {
        int start = text.indexOf(START_SIGN);
        int end = text.indexOf(END_SIGN, start + 1);
        if (start >= 0 && end >= 0) {
            spanList.add(new PromptLocation(start, end + 1));
        }
        while (start >= 0 && end >= 0 && end > start) {
            start = text.indexOf(START_SIGN, end + 1);
            end = text.indexOf(END_SIGN, start + 1);
            if (start >= 0 && end >= 0) {
                spanList.add(new PromptLocation(start, end + 1));
            }
        }
    }

    /**
     * Rebuilds all slot geometry from scratch; the lists are cleared first, so text without both
     * markers, or a view with no layout yet, leaves nothing to draw.
     */
    private void measureSpan() {
        spanList.clear();
        singleRouteList.clear();
        multipleRouteList.clear();

        String text = this.getText().toString();

        if (TextUtils.isEmpty(text) || !text.contains(START_SIGN) || !text.contains(END_SIGN)) {
            return;
        }
        addSpan(text);

        final Layout layout = this.getLayout();
        if (layout == null) {
            return;
        }
        int count = getLineCount();
        for (PromptLocation promptLocation : spanList) {
            measureRoute(promptLocation, count, layout);
        }
    }

    /**
     * Turns one slot into pixel rectangles in view coordinates by adding padding to layout
     * positions; right edges are pulled in by setting_margin_1, the same size as the stroke width.
     * A slot on one line gives one rectangle in singleRouteList; a wrapped slot gives a first-line
     * and a last-line rectangle, normally stored as a pair in multipleRouteList.
     */
    private void measureRoute(PromptLocation span, int count, Layout layout) {
        int start = span.start;
        int end = span.end;
        int startLineTemp = layout.getLineForOffset(start);
        int endLineTemp = layout.getLineForOffset(end);
        // isEffective is true when the slot crosses lines, so this branch handles a slot on a
        // single line.
        if (!isEffective(startLineTemp, endLineTemp)) {

            float startLeft = layout.getPrimaryHorizontal(start) + this.getPaddingLeft();
            float endRight = layout.getPrimaryHorizontal(end) + this.getPaddingLeft()
                    - getResources().getDimensionPixelSize(R.dimen.setting_margin_1);
            int top = layout.getLineTop(startLineTemp) + this.getPaddingTop();

            int bottom = layout.getLineBottom(endLineTemp) + this.getPaddingTop();
            // 不是最后一行时，去掉多加的行间隙
            bottom = endLineTemp < (count - 1) ? (int) (bottom - this.getLineSpacingExtra())
                    : bottom;
            RoutePathPoint point = new RoutePathPoint(startLeft, top, endRight, bottom);
            point.location = span;
            singleRouteList.add(point);
        } else {
            // Wrapped slot: the first rectangle runs from the start marker to the right content
            // edge of the start line, the second from the end line's left edge to just after the
            // end marker.
            List<RoutePathPoint> lines = new ArrayList<>();

            int startLine = startLineTemp;
            int startLineStart = layout.getLineStart(startLine);
            int startLineEnd = layout.getLineEnd(startLine);
            float startLeft = layout.getPrimaryHorizontal(start) + this.getPaddingLeft();

            float endRight = this.getWidth() - this.getPaddingRight()
                    - getResources().getDimensionPixelSize(R.dimen.setting_margin_1);
            int top = layout.getLineTop(startLine) + this.getPaddingTop();
            int bottom1 = layout.getLineBottom(startLine) + this.getPaddingTop();

            // The start line is never the last line here, so its extra line spacing is always
            // removed.
            RoutePathPoint point = new RoutePathPoint(startLeft, top, endRight,
                    bottom1 - this.getLineSpacingExtra());
            point.location = span;

            int endLine = endLineTemp;
            int endLineStart = layout.getLineStart(endLine);
            int endLineEnd = layout.getLineEnd(endLine);
            startLeft = layout.getPrimaryHorizontal(endLineStart) + this.getPaddingLeft();
            endRight = layout.getPrimaryHorizontal(span.end) + this.getPaddingLeft()
                    - getResources().getDimensionPixelSize(R.dimen.setting_margin_1);
            top = layout.getLineTop(endLine) + this.getPaddingTop();
            bottom1 = layout.getLineBottom(endLine) + this.getPaddingTop();
            // 如果换行了，但是实际显示内容只有一个字，并且在后面一行，控制只在前面一行添加背景
            if ((endRight - startLeft) < MIN_WIDTH && (endLine - startLine) > 1) {
                // Falls back to the line holding the character before end; top and bottom move up
                // one line height and the right edge copies the first rectangle's, e.g. an end
                // rectangle 6 px wide on a slot spanning three lines is redrawn one line higher.
                int newEndLine = layout.getLineForOffset(end - 1);
                endLine = newEndLine;
                endRight = point.right;
                top -= getLineHeight();
                bottom1 -= getLineHeight();
            }
            // Trims the spacing below the end line unless it is the last line, matching the
            // single-line case.
            bottom1 = (endLine != count - 1 && endLine < count)
                    ? (int) (bottom1 - this.getLineSpacingExtra()) : bottom1;

            RoutePathPoint endPoint = new RoutePathPoint(startLeft, top, endRight, bottom1);
            endPoint.location = span;
            // On exactly two lines with no horizontal overlap (the first rectangle starts at or
            // right of where the second ends), the two are drawn as separate line boxes instead of
            // one joined shape.
            if (point.left >= endRight) {
                if ((endLine - startLine) == 1) {
                    singleRouteList.add(point);
                    singleRouteList.add(endPoint);
                    return;
                }
            }
            // Extends the first rectangle down and the second up by half the spacing; on adjacent
            // lines both edges land on the same y, so the joined path has no gap.
            point.bottom += (this.getLineSpacingExtra() / 2);
            lines.add(point);

            endPoint.top -= (this.getLineSpacingExtra() / 2);
            lines.add(endPoint);

            multipleRouteList.add(lines);

        }
    }

    /**
     * 获取多行提词槽的背景
     */
    private Path getTwoLinePath(RoutePathPoint startPoint, RoutePathPoint endPoint) {
        // Traces one outline: along the first line's top, down the first rectangle's right edge to
        // the last line, along the last line, then up the last rectangle's left edge, so lines in
        // between are covered from endPoint.left to startPoint.right.
        Path path = new Path();
        path.moveTo(startPoint.left, startPoint.top);
        path.lineTo(startPoint.right, startPoint.top);
        path.lineTo(startPoint.right, endPoint.top);
        path.lineTo(endPoint.right, endPoint.top);
        path.lineTo(endPoint.right, endPoint.bottom);
        path.lineTo(endPoint.left, endPoint.bottom);
        path.lineTo(endPoint.left, startPoint.bottom);
        path.lineTo(startPoint.left, startPoint.bottom);
        path.close();
        return path;
    }

    /**
     * 获取单行，非换行状态下的提词槽背景
     */
    private Path getLinePath(RoutePathPoint startPoint) {
        Path path = new Path();
        path.moveTo(startPoint.left, startPoint.top);
        path.lineTo(startPoint.right, startPoint.top);
        path.lineTo(startPoint.right, startPoint.bottom);
        path.lineTo(startPoint.left, startPoint.bottom);
        path.close();
        return path;
    }

    private void init() {
        initPaint();
        initListener();
    }

    /**
     * init paints
     */
    public final void initPaint() {
        // 提词槽背景颜色
        bgPaint = new TextPaint();
        bgPaint.setColor(getResources().getColor(R.color.magic_color_listcard_highlight, null));
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setPathEffect(new CornerPathEffect(
                getResources().getDimensionPixelSize(R.dimen.hw_theme_radius)));

        // 提词槽被选择后的描边颜色
        strokePaint = new TextPaint();
        strokePaint.setColor(getResources().getColor(R.color.magic_accent, null));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.setting_margin_1));
        strokePaint.setPathEffect(new CornerPathEffect(
                getResources().getDimensionPixelSize(R.dimen.hw_theme_radius)));

        // Filled under the stroke for the selected slot, so it shows the page background inside
        // its outline instead of the highlight color.
        whiteBgPaint = new Paint();
        whiteBgPaint.setStyle(Paint.Style.FILL);
        whiteBgPaint.setPathEffect(new CornerPathEffect(
                getResources().getDimensionPixelSize(R.dimen.hw_theme_radius)));
        whiteBgPaint.setColor(getResources().getColor(R.color.magic_color_bg, null));
    }

    private void initListener() {
        if (customTextWatcher == null) {
            customTextWatcher = new CustomTextWatcher(this);
        }
        this.addTextChangedListener(customTextWatcher);
    }

    /**
     * A slot counts as selected only when the cursor lies strictly between start and end, e.g.
     * positions 4 to 9 for (3, 10); a cursor before the start marker or after the end marker is
     * outside.
     */
    private boolean isPrompt(PromptLocation location) {
        int cursorPosition = this.getSelectionStart();
        int start = location.start;
        int end = location.end;
        return cursorPosition > start && cursorPosition < end;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Geometry is measured on every draw, so it follows the current text and layout;
        // backgrounds are painted before super.onDraw so the text lies on top.
        if (!TextUtils.isEmpty(getText())) {
            measureSpan();
            // 处理多行背景
            for (List<RoutePathPoint> lines : multipleRouteList) {
                if (lines == null) {
                    return;
                }
                RoutePathPoint startPoint = lines.get(0);
                canvas.save();
                Path startPath = getTwoLinePath(startPoint, lines.get(1));
                TextPaint paint;
                // The selected slot is first filled with the plain background, then outlined with
                // the stroke paint.
                if (isPrompt(startPoint.location)) {
                    paint = strokePaint;
                    canvas.drawPath(startPath, whiteBgPaint);
                } else {
                    paint = bgPaint;
                }
                canvas.drawPath(startPath, paint);
                canvas.restore();
            }

            // 处理同行背景
            for (RoutePathPoint startPoint : singleRouteList) {
                // Rectangles narrower than MIN_WIDTH are not drawn.
                if ((startPoint.right - startPoint.left) < MIN_WIDTH) {
                    continue;
                }
                canvas.save();
                Path startPath = getLinePath(startPoint);
                TextPaint paint;
                if (isPrompt(startPoint.location)) {
                    paint = strokePaint;
                    canvas.drawPath(startPath, whiteBgPaint);
                } else {
                    paint = bgPaint;
                }
                canvas.drawPath(startPath, paint);
                canvas.restore();
            }
        }

        super.onDraw(canvas);
    }

    /**
     * 设置位置
     */
    public void setSelectionFromOut(int length) {
        // Only stores the target; the cursor moves after the next non-empty setText, through
        // TextRunnable.
        this.length = length;
        this.firstSet = true;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // The cursor is placed in a posted runnable, so it runs after this setText and its watcher
        // callbacks have finished.
        if (firstSet && !TextUtils.isEmpty(text)) {
            requestFocus();
            post(new TextRunnable(text));
        }
    }

    private boolean isEffective(int startLine, int endLine) {
        return startLine != endLine;
    }

    /**
     * Receives the edit events that CustomTextWatcher forwards, before the watcher applies its own
     * marker handling.
     */
    public interface TextWatcherListener {

        void afterTextChanged(Editable mEditable);

        void onTextChanged(CharSequence charSequence, int start, int lengthBefore,
                int lengthAfter);
    }

    /**
     * listen watcher event
     */
    public static class CustomTextWatcher implements TextWatcher {

        /**
         * beforeTextChanged records what an edit removes, and afterTextChanged acts on it:
         * removing exactly a START_SIGN is undone, removing exactly an END_SIGN deletes the whole
         * slot.
         */
        private PromptSlotEditText editText;
        private TextWatcherListener watcherListener;

        /**
         * Text replaced by the current edit; empty for pure insertions.
         */
        private CharSequence subSequence;
        /**
         * Whole text as it was before the last edit that removed a lone start marker.
         */
        private String contentTxt = "";

        public CustomTextWatcher(PromptSlotEditText editText) {
            this.editText = editText;
        }

        /**
         * what :new TextWatcherListener
         */
        public void setWatcherListener(TextWatcherListener what) {
            this.watcherListener = what;
        }

        @Override
        public void afterTextChanged(Editable mEditable) {
            if (watcherListener != null) {
                watcherListener.afterTextChanged(mEditable);
            }
            String text = mEditable.toString();
            int selectionEnd = editText.getSelectionEnd();
            // Restores the text from before the deletion, so a start marker cannot be removed
            // alone; the cursor returns to where the edit left it if that still fits the restored
            // text.
            if (subSequence != null && TextUtils.equals(subSequence, START_SIGN)) {
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(contentTxt)) {
                    return;
                }
                editText.setText(contentTxt);
                if (selectionEnd > 0 && selectionEnd <= contentTxt.length()) {
                    editText.setSelection(selectionEnd);
                }
                return;

            }
            // 删除逻辑
            int pos = editText.getSelectionEnd();
            // Removing an end marker cuts from the last START_SIGN before the cursor up to the
            // cursor, dropping the slot's content and both markers; e.g. with the start marker at
            // 3 and the end marker at 9 deleted, pos is 9, the text before 3 and from 9 on is
            // kept, and the cursor goes to 3.
            if (subSequence != null && TextUtils.equals(subSequence, END_SIGN)) {
                if (!TextUtils.isEmpty(text)) {
                    subSequence = null;
                    String substring = text.substring(0, pos);
                    int lastIndexOf = substring.lastIndexOf(START_SIGN, pos);
                    if (lastIndexOf >= 0) {
                        String isSubStr = text.substring(0, lastIndexOf);
                        text = isSubStr + text.substring(pos);
                        // If the slot made up the whole text, the field is emptied and the cursor
                        // set to 0.
                        if (TextUtils.isEmpty(text)) {
                            editText.setText("");
                            editText.setSelection(0);
                            return;
                        }
                        editText.setText(text);
                        MvLog.debug(TAG, "sb2 ==== " + text + " length == " + editText.getText().length() +
                                " lastIndexOf ==" + lastIndexOf);
                        editText.setSelection(lastIndexOf);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence str, int start, int count, int after) {
            // count > 0 means characters are removed or replaced; they are kept so
            // afterTextChanged can tell whether a lone marker went away.
            if (count > 0) {
                subSequence = str.subSequence(start, start + count);
                if (TextUtils.equals(subSequence, START_SIGN)) {
                    contentTxt = str.toString();
                }
            } else {
                subSequence = "";
            }
        }

        @Override
        public void onTextChanged(CharSequence str, int start, int lengthBefore,
                int lengthAfter) {
            if (watcherListener != null) {
                watcherListener.onTextChanged(str, start, lengthBefore, lengthAfter);
            }
        }
    }

    /**
     * set edittext text content
     */
    public class TextRunnable implements Runnable {

        private final CharSequence charSequence;

        public TextRunnable(CharSequence text) {
            this.charSequence = text;
        }

        @Override
        public void run() {
            // With no target, or a target equal to the whole text length, the cursor goes just
            // before the first END_SIGN, inside the first slot; e.g. an end marker at 9 gives
            // selection 9.
            if (length == 0 || length == charSequence.length()) {
                if (charSequence.toString().contains(END_SIGN)) {
                    length = charSequence.toString().indexOf(END_SIGN);
                }
            }
            // The target is applied only if it lies within the current text, then reset to 0;
            // firstSet is cleared either way, so this positioning happens once per arming.
            if (length > 0 && length <= getText().length()) {
                setSelection(length);
                length = 0;
            }
            firstSet = false;
        }
    }
}
