/*
 * Types one calendar row, made of an optional index label, a start time, an event and a location,
 * out character by character. initParams or notifyDataChanged load the row's strings, and
 * startStreamOutWord stores the callback and posts the first tick. Each tick reveals wordIndex
 * characters across the three texts taken in order; while text remains, repeatWordOut advances
 * wordIndex and posts the next tick after 30 ms. When the last present text is complete and the
 * row is marked for expansion, an END_SHOW_TEXT message reports onFinished(true).
 * notifyDataChanged keeps wordIndex, so only resetItemView makes a row type again from its first
 * character.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.calendar;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * 日历卡片，子卡片的容器proxy
 */
public class CalendarItemViewProxy extends RelativeLayout {
    private static final String TAG = "CalendarItemViewProxy";
    private String index;
    private String startTime;
    private String event;
    private String location;
    private boolean isNeedExpansion;
    private String totalIndex;
    private HwTextView textViewIndex;
    private HwTextView textViewStartTime;
    private HwTextView textViewEvent;
    private HwTextView textViewLocation;
    private OnCalendarItemCallBackListener onCalendarItemCallBackListener;
    /**
     * Count of characters revealed so far across startTime, event and location combined; only
     * repeatWordOut increases it, and resetItemView sets it back to 0.
     */
    private int wordIndex;
    /**
     * NEED_SHOW_TEXT is one typing tick; END_SHOW_TEXT marks the row as finished.
     */
    private static final int NEED_SHOW_TEXT = 0;
    private static final int END_SHOW_TEXT = 1;
    private EnhanceHandler wordHandler = EnhanceHandler.createMainHandler("streamHandleWord",
            new EnhanceHandler.Callback() {
        @Override
        public void handleMessage(Message message) {
            MvLog.debug(TAG, "data:" + index + ";" + startTime + ";" + event + ";" + location
                + ";" + totalIndex);
            //如果数组大小超过1，显示对应的序号；如果数组大小为1，就不显示序号
            if (totalIndex != null && totalIndex.length() != 0) {
                if ("1".equals(totalIndex)) {
                    textViewIndex.setVisibility(View.GONE);
                } else if (index != null && index.length() != 0) {
                    textViewIndex.setVisibility(View.VISIBLE);
                    textViewIndex.setText(index);
                }
            }
            switch (message.what) {
                case NEED_SHOW_TEXT:
                    MvLog.info(TAG, "need handle word out!");
                    // streamWordOUt returns true only while some text is still partial, so the
                    // loop stops by itself once all present texts are shown or a null event or
                    // location ends it.
                    if (streamWordOUt(wordIndex)) {
                        repeatWordOut();
                    }
                    break;
                case END_SHOW_TEXT:
                    MvLog.info(TAG, "need add new line!");
                    // The listener is the one passed to startStreamOutWord, and only rows marked
                    // for expansion report completion.
                    if (isNeedExpansion) {
                        onCalendarItemCallBackListener.onFinished(true);
                    }
                    break;
                default:
                    break;
            }
        }
    });

    private void repeatWordOut() {
        wordIndex++;
        // Queued ticks are cleared before the next one is posted, so a single 30 ms chain advances
        // the row by one character per tick.
        wordHandler.removeMessages(NEED_SHOW_TEXT);
        wordHandler.sendMessageDelayed(NEED_SHOW_TEXT, 30);
    }

    public CalendarItemViewProxy(Context context) {
        this(context, null);
    }

    public CalendarItemViewProxy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarItemViewProxy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        MvLog.info(TAG, "CalendarItemViewProxy:initView");
        // Inflated without a parent, so the root's layout attributes from XML are not applied;
        // addView gives it default params.
        View root = LayoutInflater.from(context).inflate(R.layout.va_card_calendar_item, null, false);
        textViewIndex = root.findViewById(R.id.tv_left);
        textViewStartTime = root.findViewById(R.id.text_startTime);
        textViewEvent = root.findViewById(R.id.text_event);
        textViewLocation = root.findViewById(R.id.text_location);
        addView(root);
    }

    /**
     * 数据更新,按照item更新
     * @param data data
     */
    public void initParams(CalendarCardBean data) {
        // Null data leaves the previous row strings in place.
        if (data != null) {
            MvLog.info(TAG, "CalendarItemViewProxy:initParams");
            index = data.getIndex();
            startTime = data.getStartTime();
            event = data.getEvent();
            location = data.getLocation();
            isNeedExpansion = data.isNeedExpansion();
            totalIndex = data.getTotalIndex();
        }
    }

    /**
     * 全部重置
     */
    public void resetItemView() {
        wordIndex = 0;
        wordHandler.removeCallbacksAndMessages();
    }

    /**
     * 开始流式输出
     */
    public void startStreamOutWord(OnCalendarItemCallBackListener onCalendarItemCallBackListener) {
        setOnCalendarItemCallBackListener(onCalendarItemCallBackListener);
        MvLog.info(TAG, "CalendarItemViewProxy:startStreamOutWord");
        // Typing starts at the current wordIndex, which is 0 only for a new view or after
        // resetItemView.
        wordHandler.sendMessage(NEED_SHOW_TEXT);
    }

    /**
     * 新数据刷新
     * @param data data
     */
    public void notifyDataChanged(CalendarCardBean data) {
        if (data != null) {
            MvLog.info(TAG, "CalendarItemViewProxy:notifyDataChanged");
            index = data.getIndex();
            startTime = data.getStartTime();
            event = data.getEvent();
            location = data.getLocation();
            isNeedExpansion = data.isNeedExpansion();
            totalIndex = data.getTotalIndex();
            // wordIndex is kept, so the new strings appear at once up to the current count, and
            // typing resumes from there 30 ms later.
            wordHandler.removeMessages(NEED_SHOW_TEXT);
            wordHandler.sendMessageDelayed(NEED_SHOW_TEXT, 30);
        }
    }

    /**
     * The parameter index is the number of characters to reveal and shadows the field of that
     * name; the local wordIndex also shadows its field and holds the length of the texts before
     * the current one. The method returns true when more ticks are needed.
     */
    private boolean streamWordOUt(final int index) {
        int wordIndex = 0;
        // While the start time is still partial, the event is blanked and the location hidden.
        if (!dealSlot(wordIndex, index, textViewStartTime, startTime)) {
            textViewEvent.setText("");
            textViewLocation.setVisibility(View.GONE);
            return true;
        }
        // A null event ends typing after the start time, whereas an empty event counts as a
        // finished slot.
        if (event == null) {
            if (isNeedExpansion) {
                wordHandler.sendMessage(END_SHOW_TEXT);
            }
            return false;
        }
        if (startTime == null) {
            wordIndex = 0;
        } else {
            wordIndex += startTime.length();
        }
        // Example: startTime "9:00" and event "Meet" with index 6 show "9:00" in full and "Me" of
        // the event, hide the location and return true.
        if (!dealSlot(wordIndex, index, textViewEvent, event)) {
            textViewLocation.setVisibility(View.GONE);
            return true;
        }

        // A null location ends typing here, and a row marked for expansion still reports finished.
        if (location == null) {
            if (isNeedExpansion) {
                wordHandler.sendMessage(END_SHOW_TEXT);
            }
            return false;
        }

        wordIndex += event == null ? 0 : event.length();
        // A true result means the location is fully shown, which finishes the row; otherwise
        // another tick is needed.
        boolean lastSlotStatus = dealSlot(wordIndex, index, textViewLocation, location);
        if (lastSlotStatus && isNeedExpansion) {
            wordHandler.sendMessage(END_SHOW_TEXT);
        }
        return !lastSlotStatus;
    }

    /**
     * 单个slot显示逻辑
     * @param preLength preLength
     * @param index index
     * @param lableView lableView
     * @param label label
     * @return boolean
     */
    private boolean dealSlot(int preLength, int index, HwTextView lableView, String label) {
        // An empty slot clears its text but keeps its visibility and counts as done.
        if (label == null || label.length() == 0) {
            lableView.setText("");
            return true;
        }

        // Made visible again because earlier ticks may have hidden the location.
        lableView.setVisibility(View.VISIBLE);
        if (index < (preLength + label.length())) {
            lableView.setText(label.substring(0, index - preLength));
            return false;
        }
        lableView.setText(label);
        return true;
    }

    public void setOnCalendarItemCallBackListener(OnCalendarItemCallBackListener onCalendarItemCallBackListener) {
        this.onCalendarItemCallBackListener = onCalendarItemCallBackListener;
    }

    /**
     * onFinished is only ever called with true, after a row marked for expansion completes.
     */
    public interface OnCalendarItemCallBackListener {
        void onFinished(boolean finish);
    }
}
