/*
 * Parses a JSON array of calendar events into card beans and shows them one at a time as stacked
 * child item views, each revealing its text by streaming. startAllAnimation adds the first item.
 * When an item reports it has finished, a message to the main-thread handler grows the height,
 * asks the listener to slide, advances index and adds the next item, and it stops after the last
 * bean. index, the bean list and the latest item view are shared by these steps. addData must fill
 * the list before streaming starts, and resetStreamView rewinds to the first item.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.calendar;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.phonebase.util.CommandUtils;
import com.hihonor.magicvoice.voiceui.mainui.view.CalendarParentHeightChangeAnimation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarStreamViewProxy extends LinearLayout {
    private static final String TAG = "CalendarStreamViewProxy";

    /**
     * Beans parsed by addData, cleared and refilled on each call, so index always refers to the
     * latest data.
     */
    private List<CalendarCardBean> calendarCardBeanList = new ArrayList<>();

    /**
     * Index string taken from the stream info; it is copied into every bean as its total index and
     * parsed to an int for starting and cancelling the height animation.
     */
    private String currentIndex;

    /**
     * Keeps a second startAllAnimation call from adding the first item again while a stream runs;
     * only resetStreamView clears it.
     */
    private boolean isStartUploadStreamData = false;

    /**
     * Position in calendarCardBeanList of the item now on screen: 0 at start, advanced by the
     * handler, rewound by resetStreamView.
     */
    private int index = 0;

    /**
     * Most recently added item view; addData refreshes it and stopAllHandler resets it.
     */
    private CalendarItemViewProxy calendarItemViewProxy;

    private CalendarParentHeightChangeAnimation calendarHeightAnimation;

    private OnCalendarStreamCallBackListener onCalendarStreamCallBackListener;

    // Streams the next calendar item once the current one has finished
    private EnhanceHandler handler = EnhanceHandler.createMainHandler("streamHandleHeight", new EnhanceHandler.Callback() {
        @Override
        public void handleMessage(Message msg) {
            MvLog.info(TAG, "start handle next data!");
            // With three beans the handler stops once index is 2 (size minus one), so no view is
            // added beyond the last bean.
            if (index == calendarCardBeanList.size() - 1) {
                return;
            }
            // The height grows before index advances, so the space opens up before the next item
            // view is added.
            executeHeightAnimation();
            index++;
            handleCalendarItemView();
        }
    });

    public CalendarStreamViewProxy(Context context) {
        this(context, null);
    }

    public CalendarStreamViewProxy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarStreamViewProxy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * addData does not reset index, and on JSONException it only logs. Beans parsed before the
     * failing element stay in the list.
     */
    public void addData(CalendarStreamInfo calendarStreamInfo) {
        MvLog.info(TAG, "addData");
        if (calendarStreamInfo == null) {
            return;
        }
        currentIndex = calendarStreamInfo.getIndex();
        calendarCardBeanList.clear();
        try {
            JSONArray jsonArray = new JSONArray(calendarStreamInfo.getCalendarCardJson());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CalendarCardBean calendarCardBean = new CalendarCardBean();
                // Bean indexes are 1-based: the first array element gets "1", the third gets "3".
                calendarCardBean.setIndex(String.valueOf(i + 1));
                // A missing start_date, event or location key becomes an empty string rather than
                // null.
                if (jsonObject.has("start_date")) {
                    calendarCardBean.setStartTime(jsonObject.getString("start_date"));
                } else {
                    calendarCardBean.setStartTime("");
                }
                if (jsonObject.has("event")) {
                    calendarCardBean.setEvent(jsonObject.getString("event"));
                } else {
                    calendarCardBean.setEvent("");
                }
                if (jsonObject.has("location")) {
                    calendarCardBean.setLocation(jsonObject.getString("location"));
                } else {
                    calendarCardBean.setLocation("");
                }
                calendarCardBean.setNeedExpansion(calendarStreamInfo.isNeedExpansion());
                calendarCardBean.setTotalIndex(currentIndex);
                calendarCardBeanList.add(calendarCardBean);
            }
            // Refreshes the visible item only if index still fits the new list; for example, after
            // item three (index 2) is shown, new data with two entries skips the refresh.
            if (calendarItemViewProxy != null && index < calendarCardBeanList.size()) {
                calendarItemViewProxy.notifyDataChanged(calendarCardBeanList.get(index));
            }
        } catch (JSONException e) {
            MvLog.warn(TAG, "JSONException in reporterJson");
        }
    }

    /**
     * The listener is replaced on every call, even when streaming is already running and no new
     * item is added.
     */
    public void startAllAnimation(OnCalendarStreamCallBackListener onCalendarStreamCallBackListener) {
        MvLog.info(TAG, "start Stream out!");
        setOnCalendarStreamCallBackListener(onCalendarStreamCallBackListener);
        if (!this.isStartUploadStreamData) {
            this.isStartUploadStreamData = true;
            handleCalendarItemView();
        }
    }

    private void executeHeightAnimation() {
        MvLog.info(TAG, "execute height animation");
        // 39 dp is converted to pixels for the device density and passed as the animation's speed
        // argument.
        int speed = DimenUtils.dp2px(getContext(), 39);
        calendarHeightAnimation = new CalendarParentHeightChangeAnimation(new CalendarStreamViewProxy(getContext()), speed, CommandUtils.safeStringToInt(currentIndex));
        calendarHeightAnimation.start();
        onCalendarStreamCallBackListener.onNeedSlide(true);
    }

    /**
     * The bean at index must exist. Each call adds a new wrap-content item view, initialises it,
     * then starts its text stream. When the item calls back, whatever the flag, message 1 goes to
     * the handler, so the next step runs from the handler rather than inside the item's callback.
     */
    private void handleCalendarItemView() {
        CalendarCardBean calendarCardBean = calendarCardBeanList.get(index);
        MvLog.debug(TAG, "handleCalendarItemView: calendarCardBean:" + calendarCardBean);
        calendarItemViewProxy = new CalendarItemViewProxy(getContext());
        addView(calendarItemViewProxy, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        calendarItemViewProxy.initParams(calendarCardBean);
        calendarItemViewProxy.startStreamOutWord(new CalendarItemViewProxy.OnCalendarItemCallBackListener() {
            @Override
            public void onFinished(boolean isFinished) {
                handler.sendMessage(1);
            }
        });
    }

    /**
     * The bean list is kept, so a later startAllAnimation replays the same data from the first
     * item.
     */
    public void resetStreamView() {
        MvLog.info(TAG, "reset");
        stopAllHandler();
        this.isStartUploadStreamData = false;
        this.index = 0;
        ViewParent parent = getParent();
        if (parent instanceof View) {
            ViewGroup.LayoutParams layoutParams = ((View) parent).getLayoutParams();
            if (layoutParams != null) {
                // Drops any fixed height on the parent so it can shrink back to fit its content.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        // Removes every streamed item view before the next run adds new ones.
        this.removeAllViews();
    }

    /**
     * Only the latest height animation is cancelled; if none has been started yet, nothing
     * happens.
     */
    public void cancelStreamProxy() {
        MvLog.info(TAG, "cancelStreamProxy");
        if (calendarHeightAnimation != null) {
            calendarHeightAnimation.cancel(CommandUtils.safeStringToInt(currentIndex));
        }
    }

    /**
     * Resets the current item view, drops pending next-item messages so no new view appears
     * afterwards, then cancels the height animation.
     */
    public void stopAllHandler() {
        if (calendarItemViewProxy != null) {
            calendarItemViewProxy.resetItemView();
        }
        handler.removeCallbacksAndMessages();
        cancelStreamProxy();
    }

    public void setOnCalendarStreamCallBackListener(OnCalendarStreamCallBackListener onCalendarStreamCallBackListener) {
        this.onCalendarStreamCallBackListener = onCalendarStreamCallBackListener;
    }

    /**
     * onNeedSlide is called with true each time the height grows for a new item.
     */
    public interface OnCalendarStreamCallBackListener {
        void onNeedSlide(boolean isSlide);
    }
}
