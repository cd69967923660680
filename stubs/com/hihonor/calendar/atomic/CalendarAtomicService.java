/*
 * Stand-in for the calendar app's atomic service (app clip), which the voice assistant drives through the
 * system app-clip manager for the schedule and task intents. It keeps the events and tasks it is asked to
 * create and answers queries, free-time questions, changes and deletions on them, as a PerformResult: status 0
 * when done, 1 when it needs the user to say more (needConfirmSlotName names what), a noticeTip that the
 * assistant shows and speaks, and one item per event concerned (parameterName "event_id", the event's id).
 * A create request carries string lists per slot ("event", "location", "start_date", "end_date", "repeat",
 * one entry per event); every other request carries "listParameters" (ParameterValue slots: the filters
 * "start_date", "end_date", "event", "location", the new values "new_*", the chosen "event_id"s, "range"
 * "all" and "appclip_confirm_result").
 * An answer about events comes with the calendar's card of them as an embedded view (a SurfacePackage of the
 * card drawn in the calendar app's context, as wide as the request's "embeddedview_width", as high as its
 * events need): each event's title, then its time and place.
 */
package com.hihonor.calendar.atomic;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.SurfaceControlViewHost;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.appclip.AppClipInfo;
import com.hihonor.android.appclip.AppClipProxy;
import com.hihonor.android.appclip.ParameterValue;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.android.appclip.PerformResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CalendarAtomicService extends AppClipProxy {
    public static final String PACKAGE = "com.hihonor.calendar";

    public static final String APP_CLIP_ID = "com.hihonor.calendar.atomic.schedule";

    private static final String SCHEDULE = "com.hihonor.intent.utilities.schedule.";

    private static final String TASK = "com.hihonor.intent.utilities.task.";

    /** the intents (identity domains) this service serves */
    public static final List<String> INTENTS = Arrays.asList(SCHEDULE + "CREATE", SCHEDULE + "CHECK",
            SCHEDULE + "QUERY_FREE_TIME", SCHEDULE + "DELETE", SCHEDULE + "MODIFY", TASK + "CREATE", TASK + "VIEW");

    private static final String EVENT_ID = "event_id";

    private final Map<String, Map<String, String>> events = new LinkedHashMap<>();

    private final Map<String, String> tasks = new LinkedHashMap<>();

    private final AtomicInteger nextId = new AtomicInteger(1);

    private Context context;

    /**
     * The calendar app's context, in which it draws its cards.
     */
    public void attach(Context context) {
        this.context = context;
    }

    /**
     * The clip as the calendar registers it with the app-clip manager.
     */
    public static AppClipInfo clipInfo() {
        AppClipInfo info = new AppClipInfo();
        info.appClipId = APP_CLIP_ID;
        info.appClipType = 1;
        return info;
    }

    /**
     * The events kept, by id: each with "event", "start_date", "end_date", "location", "repeat".
     */
    public synchronized Map<String, Map<String, String>> getEvents() {
        return new LinkedHashMap<>(events);
    }

    @Override
    public synchronized PerformResult perform(Bundle bundle, int flags, PerformResultCallback callback) {
        PerformResult result = new PerformResult();
        if (bundle == null) {
            result.status = 1;
            result.noticeTip = "What should the calendar do?";
            return result;
        }
        result.sessionId = bundle.getInt("sessionId");
        String action = bundle.getString("sub_action", "");
        Map<String, List<Object>> slots = slots(bundle);
        switch (action) {
            case SCHEDULE + "CREATE":
                create(bundle, result);
                break;
            case SCHEDULE + "CHECK":
                check(slots, result);
                break;
            case SCHEDULE + "QUERY_FREE_TIME":
                freeTime(slots, result);
                break;
            case SCHEDULE + "DELETE":
                delete(slots, result);
                break;
            case SCHEDULE + "MODIFY":
                modify(slots, result);
                break;
            case TASK + "CREATE":
                createTask(slots, result);
                break;
            case TASK + "VIEW":
                viewTasks(result);
                break;
            default:
                result.status = 1;
                result.noticeTip = "The calendar cannot do that";
                break;
        }
        // the card is drawn on the asking thread's looper, as a view host needs one
        if (context != null && !result.itemInfos.isEmpty() && Looper.myLooper() != null) {
            result.embeddedView = card(result, bundle.getInt("embeddedview_width"));
        }
        return result;
    }

    private SurfaceControlViewHost.SurfacePackage card(PerformResult result, int width) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        for (PerformResult.ItemInfo item : result.itemInfos) {
            Map<String, String> event = events.get(item.itemId);
            if (event == null) {
                continue;
            }
            TextView title = new TextView(context);
            title.setText(event.get("event"));
            card.addView(title);
            TextView when = new TextView(context);
            String place = event.get("location");
            when.setText(event.get("start_date") + (TextUtils.isEmpty(place) ? "" : ", " + place));
            card.addView(when);
        }
        int cardWidth = width > 0 ? width : context.getResources().getDisplayMetrics().widthPixels;
        card.measure(View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Display display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        SurfaceControlViewHost host = new SurfaceControlViewHost(context, display, (IBinder) null);
        host.setView(card, cardWidth, card.getMeasuredHeight());
        return host.getSurfacePackage();
    }

    private void create(Bundle bundle, PerformResult result) {
        List<String> titles = list(bundle, "event");
        List<String> starts = list(bundle, "start_date");
        List<String> created = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i);
            String start = at(starts, i);
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(start)) {
                continue;
            }
            Map<String, String> event = new LinkedHashMap<>();
            event.put("event", title);
            event.put("start_date", start);
            event.put("end_date", at(list(bundle, "end_date"), i));
            event.put("location", at(list(bundle, "location"), i));
            event.put("repeat", at(list(bundle, "repeat"), i));
            String id = String.valueOf(nextId.getAndIncrement());
            events.put(id, event);
            created.add(id);
        }
        if (created.isEmpty()) {
            result.status = 1;
            boolean noTitle = titles.isEmpty() || TextUtils.isEmpty(titles.get(0));
            result.needConfirmSlotName = noTitle ? "event" : "start_date";
            result.noticeTip = noTitle ? "What is the event?" : "When is it?";
            return;
        }
        result.status = 0;
        result.noticeTip = "Created " + describe(created);
        addItems(result, created);
    }

    private void check(Map<String, List<Object>> slots, PerformResult result) {
        List<String> found = matching(slots);
        result.status = 0;
        result.noticeTip = found.isEmpty() ? "No events found" : "Found " + describe(found);
        addItems(result, found);
    }

    private void freeTime(Map<String, List<Object>> slots, PerformResult result) {
        List<String> busy = matching(slots);
        String day = day(first(slots, "start_date"));
        result.status = 0;
        result.noticeTip = busy.isEmpty() ? "You are free" + (day.isEmpty() ? "" : " on " + day)
                : "You are busy with " + describe(busy);
        addItems(result, busy);
    }

    private void delete(Map<String, List<Object>> slots, PerformResult result) {
        List<String> found = matching(slots);
        if (found.isEmpty()) {
            result.status = 0;
            result.noticeTip = "No events found";
            return;
        }
        Object confirm = first(slots, "appclip_confirm_result");
        if (Boolean.FALSE.equals(confirm)) {
            result.status = 0;
            result.noticeTip = "Nothing was deleted";
            return;
        }
        if (found.size() > 1 && !"all".equals(first(slots, "range")) && !slots.containsKey(EVENT_ID)) {
            askWhich(found, result);
            return;
        }
        String deleted = describe(found);
        for (String id : found) {
            events.remove(id);
        }
        result.status = 0;
        result.noticeTip = "Deleted " + deleted;
    }

    private void modify(Map<String, List<Object>> slots, PerformResult result) {
        List<String> found = matching(slots);
        if (found.isEmpty()) {
            result.status = 0;
            result.noticeTip = "No events found";
            return;
        }
        if (found.size() > 1) {
            askWhich(found, result);
            return;
        }
        Map<String, String> event = events.get(found.get(0));
        boolean changed = false;
        for (String field : new String[] {"event", "start_date", "end_date", "location"}) {
            String value = text(first(slots, "new_" + field));
            if (!value.isEmpty()) {
                event.put(field, value);
                changed = true;
            }
        }
        if (!changed) {
            result.status = 1;
            result.needConfirmSlotName = "new_start_date";
            result.noticeTip = "What should change?";
            addItems(result, found);
            return;
        }
        result.status = 0;
        result.noticeTip = "Changed to " + describe(found);
        addItems(result, found);
    }

    private void createTask(Map<String, List<Object>> slots, PerformResult result) {
        String title = text(first(slots, "event"));
        if (title.isEmpty()) {
            result.status = 1;
            result.needConfirmSlotName = "event";
            result.noticeTip = "What is the task?";
            return;
        }
        String id = String.valueOf(nextId.getAndIncrement());
        tasks.put(id, title);
        result.status = 0;
        result.noticeTip = "Task added: " + title;
    }

    private void viewTasks(PerformResult result) {
        result.status = 0;
        result.noticeTip = tasks.isEmpty() ? "No tasks" : "Tasks: " + String.join(", ", tasks.values());
    }

    private void askWhich(List<String> found, PerformResult result) {
        result.status = 1;
        result.needConfirmSlotName = EVENT_ID;
        result.noticeTip = "Which one: " + describe(found) + "?";
        addItems(result, found);
    }

    /**
     * The events the request names: its chosen ids, or else those matching its filters (a day or a range of
     * days, words of the title and of the place).
     */
    private List<String> matching(Map<String, List<Object>> slots) {
        List<String> found = new ArrayList<>();
        if (slots.containsKey(EVENT_ID)) {
            for (Object id : slots.get(EVENT_ID)) {
                if (events.containsKey(text(id))) {
                    found.add(text(id));
                }
            }
            return found;
        }
        String from = day(first(slots, "start_date"));
        String to = day(first(slots, "end_date"));
        String title = text(first(slots, "event"));
        String place = text(first(slots, "location"));
        for (Map.Entry<String, Map<String, String>> entry : events.entrySet()) {
            Map<String, String> event = entry.getValue();
            String day = day(event.get("start_date"));
            boolean onDay = from.isEmpty() || (to.isEmpty() ? day.equals(from)
                    : day.compareTo(from) >= 0 && day.compareTo(to) <= 0);
            if (onDay && contains(event.get("event"), title) && contains(event.get("location"), place)) {
                found.add(entry.getKey());
            }
        }
        return found;
    }

    private String describe(List<String> ids) {
        List<String> parts = new ArrayList<>();
        for (String id : ids) {
            Map<String, String> event = events.get(id);
            String place = event.get("location");
            parts.add(event.get("event") + " at " + event.get("start_date")
                    + (TextUtils.isEmpty(place) ? "" : " in " + place));
        }
        return String.join("; ", parts);
    }

    private static void addItems(PerformResult result, List<String> ids) {
        for (String id : ids) {
            PerformResult.ItemInfo item = new PerformResult.ItemInfo();
            item.itemId = id;
            item.parameterName = EVENT_ID;
            result.itemInfos.add(item);
        }
    }

    /**
     * The request's listParameters by slot name, each with its values in order.
     */
    private static Map<String, List<Object>> slots(Bundle bundle) {
        Map<String, List<Object>> slots = new LinkedHashMap<>();
        ArrayList<ParameterValue> parameters = bundle.getParcelableArrayList("listParameters");
        if (parameters == null) {
            return slots;
        }
        for (ParameterValue parameter : parameters) {
            if (parameter != null && parameter.slotName != null && parameter.value != null
                    && !"".equals(parameter.value)) {
                slots.computeIfAbsent(parameter.slotName, name -> new ArrayList<>()).add(parameter.value);
            }
        }
        return slots;
    }

    private static Object first(Map<String, List<Object>> slots, String name) {
        List<Object> values = slots.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static List<String> list(Bundle bundle, String key) {
        List<String> values = bundle.getStringArrayList(key);
        return values == null ? new ArrayList<>() : values;
    }

    private static String at(List<String> values, int index) {
        return index < values.size() && values.get(index) != null ? values.get(index) : "";
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The day of a date-time as given (its first ten characters, e.g. 2026-12-16).
     */
    private static String day(Object dateTime) {
        String text = text(dateTime).trim();
        return text.length() > 10 ? text.substring(0, 10) : text;
    }

    private static boolean contains(String value, String words) {
        return words.isEmpty() || (value != null && value.toLowerCase().contains(words.toLowerCase()));
    }
}
