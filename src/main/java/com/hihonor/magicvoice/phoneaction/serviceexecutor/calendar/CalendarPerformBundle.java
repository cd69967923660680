/*
 * Builds the Android Bundle that drives a calendar action from a parsed voice command held in a
 * CalendarMessenger. buildCalendarPerformBundle fills fixed host keys and resolves the intent from
 * lastIntent or command. It then either packs per-slot string lists for a create or hands off to
 * buildListPerformBundle, which assembles a list of ParameterValue entries. Event ids the user
 * picks are resolved against the item ids of the previous perform result cached in MemoryCache
 * under CALENDAR_PERFORM_RESULT, so that result must be stored before a follow-up or carry-on turn
 * is built. A selection that resolves to no id is reported by flagging the shared
 * AtomicInteractStatus.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.calendar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.appclip.ParameterValue;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.common.CalendarMessenger;
import com.hihonor.magicvoice.phoneaction.payload.common.Followup;
import com.hihonor.magicvoice.phoneaction.payload.common.Slots;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicInteractStatus;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicServiceUtil;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.CollectionUtil;
import com.hihonor.magicvoice.phonebase.util.CommandUtils;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Keeps no per-call state. Each call reads the messenger, the shared MemoryCache and
 * AtomicServiceUtil, so the result depends on what those hold at call time.
 */
public class CalendarPerformBundle {
    /**
     * Public key under which the cached calendar PerformResult is read; both buildSelectParam and
     * getCalendarItemIdList look it up with this same constant.
     */
    public static final String CALENDAR_PERFORM_RESULT = "calendar_performResult";

    private static final String TAG = "CalendarPerformBundle";

    /**
     * Used two ways: as the first selection entry it makes getCalendarIds return every cached id,
     * and as the range value it is sent when a selection resolves to more than one id.
     */
    private static final String SELECT_ALL_CALENDAR = "all";

    private static final String UNEXPECTED_SLOT_NAME = "Unexpected slotName: ";

    private static final String EMPTY_STRING = "";

    /**
     * Slot names that buildIntentParam routes to atomicValueMapping; a name in neither this list
     * nor calendarNewSlots gets no value.
     */
    private final List<String> calendarSlots =
            new ArrayList<String>() {
                // The double-brace initializer creates an anonymous ArrayList subclass, and
                // ArrayList is Serializable, hence the class's own serialVersionUID.
                private static final long serialVersionUID = 5505161683903817488L;

                {
                    add("event");
                    add("start_date");
                    add("end_date");
                    add("repeat");
                    add("location");
                    add("reminder_time");
                    add("range");
                }
            };

    /**
     * Slot names holding the new values of a modify; buildIntentParam routes these to
     * atomicNewValueMapping.
     */
    private final List<String> calendarNewSlots =
            new ArrayList<String>() {
                private static final long serialVersionUID = 4340460277866733693L;

                {
                    add("new_event");
                    add("new_start_date");
                    add("new_end_date");
                    add("new_location");
                }
            };

    /**
     * Task types that send buildListPerformBundle into the index-based id lookup, checked only
     * when the messenger has no followUp.
     */
    private final List<String> nluTaskTypes =
            new ArrayList<String>() {
                private static final long serialVersionUID = -7218148464093681205L;

                {
                    add("CARRYON");
                    add("MULTITURN");
                }
            };

    private CalendarPerformBundle() {}

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialised, which happens
     * on the first getInstance call, and the same object is returned afterwards.
     */
    private static class SingletonHolder {
        private static final CalendarPerformBundle INSTANCE = new CalendarPerformBundle();
    }

    /**
     * CalendarPerformBundle
     *
     * @return CalendarPerformBundle Single instance
     */
    public static CalendarPerformBundle getInstance() {
        MvLog.debug(TAG, "===getInstance===");
        return SingletonHolder.INSTANCE;
    }

    /**
     * build perform bundle info
     *
     * @param context context
     * @param calendarMessenger calendarMessenger
     * @param atomicInteractStatus atomicInteractStatus
     * @return calendar perform bundle
     */
    public Optional<Bundle> buildCalendarPerformBundle(
            Context context,
            CalendarMessenger calendarMessenger,
            AtomicInteractStatus atomicInteractStatus) {
        // Returns empty only when the messenger or status is null. Otherwise a bundle is always
        // returned, holding just the host keys when neither lastIntent nor command is set.
        MvLog.info(TAG, "buildCommandPerformBundle");
        Bundle performBundle = new Bundle();
        if (calendarMessenger == null || atomicInteractStatus == null) {
            MvLog.warn(TAG, "calendarMessenger or atomicInteractStatus is null!");
            return Optional.empty();
        }
        // The session id kept by AtomicServiceUtil under calendar_sessionId is a Long;
        // safeLongToInt narrows it to the int the bundle stores.
        Long sessionId =
                AtomicServiceUtil.getInstance()
                        .getSessionId("calendar_sessionId");
        MvLog.debug(TAG, "sessionId:" + sessionId);
        performBundle.putInt(
                "sessionId",
                CommandUtils.safeLongToInt(sessionId));
        // command and host_type are the same fixed value for every request built here.
        performBundle.putInt(
                "command",
                1);
        performBundle.putInt(
                "host_type",
                1);
        performBundle.putInt(
                "embeddedview_width",
                ViewUtil.computeEmbeddedViewWidth(context));
        performBundle.putInt(
                "embeddedview_height", -2);

        String calendarIntent = getCalendarIntent(calendarMessenger);
        if (calendarIntent != null) {
            // DELETE_REMINDER is rewritten to the schedule delete intent before it is stored as
            // sub_action and before the create check below.
            if ("DELETE_REMINDER".equals(calendarIntent)) {
                calendarIntent = "com.hihonor.intent.utilities.schedule.DELETE";
            }
            performBundle.putString(
                    "sub_action",
                    calendarIntent);

            // For a create, each slot key gets its own string list from buildCreateParams. With
            // several schedules the lists line up by index because every pass skips the same
            // incomplete schedules. Example: slotLists [A complete, B without date, C complete]
            // gives event [A.event, C.event] and start_date [A.start, C.start].
            if ("com.hihonor.intent.utilities.schedule.CREATE".equals(calendarIntent)) {
                MvLog.info(TAG, "performBundle of create");
                performBundle.putStringArrayList(
                        "event",
                        buildCreateParams(
                                "event", calendarMessenger));
                performBundle.putStringArrayList(
                        "location",
                        buildCreateParams(
                                "location", calendarMessenger));
                performBundle.putStringArrayList(
                        "start_date",
                        buildCreateParams(
                                "start_date", calendarMessenger));
                performBundle.putStringArrayList(
                        "end_date",
                        buildCreateParams(
                                "end_date", calendarMessenger));
                performBundle.putStringArrayList(
                        "repeat",
                        buildCreateParams(
                                "repeat", calendarMessenger));
            } else {
                MvLog.info(TAG, "performBundle of others");
                // Every other intent is sent as a ParameterValue list under listParameters.
                buildListPerformBundle(calendarMessenger, performBundle, atomicInteractStatus);
            }
        }
        return Optional.of(performBundle);
    }

    /**
     * Builds listParameters in a fixed order: slot values from buildIntentParamList, then select
     * entries for the chosen ids, a range all entry when more than one id was chosen, a confirm
     * flag, and for deletes the range slot. A followUp takes priority over a carry-on or
     * multi-turn task type.
     */
    private void buildListPerformBundle(
            CalendarMessenger calendarMessenger,
            Bundle performBundle,
            AtomicInteractStatus atomicInteractStatus) {
        /**
         * 构建调用传参对象
         * 包括后续引导或扩展会话等场景
         */
        ArrayList<ParameterValue> params = buildIntentParamList(calendarMessenger);
        // Wrapping in Optional and unwrapping with orElse(null) yields the same value, so taskType
        // may be null and is checked before the contains call.
        String taskType =
                Optional.ofNullable(calendarMessenger.getTaskType()).orElse(null);
        MvLog.info(TAG, "current taskType: " + taskType);
        /**
         * 后续引导场景分析followUp:
         * confirm = true/false，selectNum，candidateIds
         */
        if (isExistCalendarParam(
                calendarMessenger, "followUp")) {
            MvLog.info(TAG, "need to add Id and confirm result from followUp!");
            // Ids come from the follow-up's selection or confirmation against the cached result.
            // Example: cached ids [a,b,c] with selectNum [1,3] give [a,c], so two select entries
            // plus range all are added.
            List<String> calendarIds = analyzeFollowUp(calendarMessenger, atomicInteractStatus);
            if (!CollectionUtil.isEmpty(calendarIds)) {
                calendarIds.stream().map(this::buildSelectParam).forEach(params::add);
                if (calendarIds.size() > 1) {
                    params.add(buildRangeTypeParam());
                }
            }
            /**
             * 直接将Y或者N透传读屏，将Y或者N置入参数牵引下游
             */
            if (calendarMessenger.getFollowUp().isConfirm()
                    || calendarMessenger.getFollowUp().isDeny()) {
                // A confirm is sent as true and a deny as false; when the follow-up is neither, no
                // confirm entry is added.
                params.add(buildConfirmParam(calendarMessenger));
            }
        } else if (taskType != null && nluTaskTypes.contains(taskType)) {
            /**
             * 扩展会话[carryOn]场景
             * 单条指令回复 or 用户选择结果执行下游，将id置入
             * 选择多条：将range type = all 传递下游
             */
            MvLog.info(TAG,"map the id from the index,in the scene [carryOn、multiTurn]");
            // Ids come from nluIndex or nluIndexList in the slots. Example: nluIndex number 2 with
            // endNumber 3 over cached [a,b,c] gives [b,c], two select entries plus range all.
            List<String> calendarIds = analyzeCarryOn(calendarMessenger, atomicInteractStatus);
            if (!CollectionUtil.isEmpty(calendarIds)) {
                calendarIds.stream().map(this::buildSelectParam).forEach(params::add);
                if (calendarIds.size() > 1) {
                    params.add(buildRangeTypeParam());
                }
            } else {
                /**
                 * 修改日程内容保存：send id while send modify content
                 */
                if ("com.hihonor.intent.utilities.schedule.MODIFY".equals(
                        getCalendarIntent(calendarMessenger))) {
                    // With no spoken index on a modify, the id goes out alongside the modified
                    // content only when exactly one id is cached; with zero or several cached ids
                    // nothing is added.
                    MvLog.info(
                            TAG, "send id while send modify content, in the scene [modify calendar]");
                    List<String> calendarIdList = getCalendarItemIdList();
                    if (calendarIdList != null && calendarIdList.size() == 1) {
                        params.add(buildSelectParam(calendarIdList.get(0)));
                    }
                } else {
                    MvLog.warn(TAG, "carryOn and multiTurn have no id!");
                }
            }
        } else {
            MvLog.warn(TAG, "no id and confirmResult!");
        }
        /**
         * 处理删除日程表均删除场景：send rangeType while send delete content
         */
        if ("com.hihonor.intent.utilities.schedule.DELETE".equals(
                getCalendarIntent(calendarMessenger))
                && isExistCalendarParam(
                        calendarMessenger, "slots")
                && isExistSlotParam(
                        calendarMessenger.getSlots(),
                        "nluRangeType")) {
            // This range entry carries the nluRangeType normal value from the slots, unlike the
            // fixed all sent for multiple selections.
            MvLog.info(TAG, "rangeType == all ,in the scene [delete calendar]");
            params.add(buildIntentParam("range", calendarMessenger));
        }
        /**
         * 跟据实际业务情况传递slot参数
         */
        performBundle.putParcelableArrayList(
                "listParameters", params);
    }

    /**
     * Reads one value from the messenger's single Slots. Each chain yields the empty string when
     * the slots, the sub-slot or its value is null, and a name outside the switch throws
     * IllegalStateException. start_date, end_date and repeat all come from the one nluDate object.
     */
    private String atomicValueMapping(String slotName, CalendarMessenger calendarMassenger) {
        switch (slotName) {
            case "event":
                return Optional.ofNullable(calendarMassenger.getSlots())
                        .map(Slots::getNluEvent)
                        .map(Slots.NluEvent::getNormalValue)
                        .orElse(EMPTY_STRING);
            case "location":
                return Optional.ofNullable(calendarMassenger.getSlots())
                        .map(Slots::getNluLocation)
                        .map(Slots.NluLocation::getNormalValue)
                        .orElse(EMPTY_STRING);
            case "start_date":
                return Optional.ofNullable(calendarMassenger.getSlots())
                        .map(Slots::getNluDate)
                        .map(Slots.NluDate::getStart)
                        .orElse(EMPTY_STRING);
            case "end_date":
                return Optional.ofNullable(calendarMassenger.getSlots())
                        .map(Slots::getNluDate)
                        .map(Slots.NluDate::getEnd)
                        .orElse(EMPTY_STRING);
            case "repeat":
                return Optional.ofNullable(calendarMassenger.getSlots())
                        .map(Slots::getNluDate)
                        .map(Slots.NluDate::getRepeat)
                        .orElse(EMPTY_STRING);
            case "range":
                return Optional.ofNullable(calendarMassenger.getSlots())
                        .map(Slots::getNluRangeType)
                        .map(Slots.NluRangeType::getNormalValue)
                        .orElse(EMPTY_STRING);
            default:
                throw new IllegalStateException(UNEXPECTED_SLOT_NAME + slotName);
        }
    }

    /**
     * Same pattern for the modify targets, reading the new* sub-slots; a null at any step gives
     * the empty string, and an unknown name throws IllegalStateException.
     */
    private String atomicNewValueMapping(String slotName, CalendarMessenger calendarMassenger) {
        switch (slotName) {
            case "new_event":
                return Optional.ofNullable(calendarMassenger.getSlots())
                        .map(Slots::getNewNluEvent)
                        .map(Slots.NewNluEvent::getNormalValue)
                        .orElse(EMPTY_STRING);
            case "new_location":
                return Optional.ofNullable(calendarMassenger.getSlots())
                        .map(Slots::getNewNluLocation)
                        .map(Slots.NewNluLocation::getNormalValue)
                        .orElse(EMPTY_STRING);
            case "new_start_date":
                return Optional.ofNullable(calendarMassenger.getSlots())
                        .map(Slots::getNewNluDate)
                        .map(Slots.NewNluDate::getStart)
                        .orElse(EMPTY_STRING);
            case "new_end_date":
                return Optional.ofNullable(calendarMassenger.getSlots())
                        .map(Slots::getNewNluDate)
                        .map(Slots.NewNluDate::getEnd)
                        .orElse(EMPTY_STRING);
            default:
                throw new IllegalStateException(UNEXPECTED_SLOT_NAME + slotName);
        }
    }

    /**
     * Variant for one element of slotLists that takes the Slots directly, so it must be non-null;
     * buildCreateParams ensures this because isExistNecessarySlot rejects null. One switch covers
     * both current and new slot names.
     */
    private String atomicMultiValueMapping(String slotName, Slots slots) {
        switch (slotName) {
            case "event":
                return Optional.ofNullable(slots.getNluEvent())
                        .map(Slots.NluEvent::getNormalValue)
                        .orElse(EMPTY_STRING);
            case "location":
                return Optional.ofNullable(slots.getNluLocation())
                        .map(Slots.NluLocation::getNormalValue)
                        .orElse(EMPTY_STRING);
            case "start_date":
                return Optional.ofNullable(slots.getNluDate())
                        .map(Slots.NluDate::getStart)
                        .orElse(EMPTY_STRING);
            case "end_date":
                return Optional.ofNullable(slots.getNluDate())
                        .map(Slots.NluDate::getEnd)
                        .orElse(EMPTY_STRING);
            case "repeat":
                return Optional.ofNullable(slots.getNluDate())
                        .map(Slots.NluDate::getRepeat)
                        .orElse(EMPTY_STRING);
            case "new_event":
                return Optional.ofNullable(slots.getNewNluEvent())
                        .map(Slots.NewNluEvent::getNormalValue)
                        .orElse(EMPTY_STRING);
            case "new_location":
                return Optional.ofNullable(slots.getNewNluLocation())
                        .map(Slots.NewNluLocation::getNormalValue)
                        .orElse(EMPTY_STRING);
            case "new_start_date":
                return Optional.ofNullable(slots.getNewNluDate())
                        .map(Slots.NewNluDate::getStart)
                        .orElse(EMPTY_STRING);
            case "new_end_date":
                return Optional.ofNullable(slots.getNewNluDate())
                        .map(Slots.NewNluDate::getEnd)
                        .orElse(EMPTY_STRING);
            default:
                throw new IllegalStateException(UNEXPECTED_SLOT_NAME + slotName);
        }
    }

    /**
     * 构建 ParameterValue
     *
     * @param slotName 槽位
     * @param calendarMessenger calendarMessenger
     * @return ParameterValue
     */
    private ParameterValue<String> buildIntentParam(
            String slotName, CalendarMessenger calendarMessenger) {
        // The slot name is set in every case, but the value is filled only for names in
        // calendarSlots or calendarNewSlots. Any other name is just logged and keeps the value
        // given to the constructor.
        ParameterValue<String> param = new ParameterValue(EMPTY_STRING);
        param.slotName = slotName;
        if (calendarSlots.contains(slotName) ) {
            param.value = atomicValueMapping(slotName, calendarMessenger);
        }else if (calendarNewSlots.contains(slotName)) {
            param.value = atomicNewValueMapping(slotName, calendarMessenger);
        } else {
            MvLog.warn(TAG, UNEXPECTED_SLOT_NAME + slotName);
        }
        MvLog.devDebugged(TAG, "param.name:%s + param.value:%s", param.slotName, param.value);
        return param;
    }

    /**
     * Fixed range entry with value all, appended when a selection resolves to more than one id.
     */
    private ParameterValue<String> buildRangeTypeParam() {
        ParameterValue<String> param = new ParameterValue(EMPTY_STRING);
        param.slotName = "range";
        param.value = SELECT_ALL_CALENDAR;
        return param;
    }

    /**
     * The slot name is the parameterName of the first itemInfo in the cached perform result, or
     * event_id when nothing is cached or it has no items. The cache is read again for each id.
     */
    private ParameterValue<String> buildSelectParam(String id) {
        ParameterValue<String> param = new ParameterValue(EMPTY_STRING);
        /**
         * 构建行程查询结果
         */
        PerformResult performResult =
                        MemoryCache.get(
                                CALENDAR_PERFORM_RESULT, new PerformResult());
        List<PerformResult.ItemInfo> result = performResult.itemInfos;
        String selectSlotName = null;
        if (!CollectionUtil.isEmpty(result)) {
            selectSlotName = result.get(0).parameterName;
        }
        param.slotName =
                !Optional.ofNullable(selectSlotName).isPresent()
                        ? "event_id"
                        : selectSlotName;
        param.value = id;
        MvLog.devDebugged(TAG, "select.name:%s + select.value:%s", param.slotName, param.value);
        return param;
    }

    /**
     * Called only when the follow-up confirms or denies. Confirm is checked first, so if both
     * flags were set the value would be true.
     */
    private ParameterValue<Boolean> buildConfirmParam(CalendarMessenger calendarMessenger) {
        ParameterValue<Boolean> param = new ParameterValue(true);
        param.slotName = "appclip_confirm_result";
        if (Optional.ofNullable(calendarMessenger.getFollowUp())
                .map(Followup::isConfirm)
                .orElse(false)) {
            param.value = true;
        } else if (Optional.ofNullable(calendarMessenger.getFollowUp())
                .map(Followup::isDeny)
                .orElse(false)) {
            param.value = false;
        } else {
            MvLog.warn(TAG, "no confirm and deny!");
        }
        MvLog.devDebugged(TAG, "confirm.name:%s + confirm.value:%b", param.slotName, param.value);
        return param;
    }

    /**
     * With slots, the list always holds nine entries in this fixed order, with empty strings for
     * missing values. Without slots it holds a single start_date entry set to the empty string, so
     * the list is never empty.
     */
    private ArrayList<ParameterValue> buildIntentParamList(CalendarMessenger calendarMessenger) {
        ArrayList<ParameterValue> param = new ArrayList<>();
        if (isExistCalendarParam(
                calendarMessenger, "slots")) {
            param.add(buildIntentParam("start_date", calendarMessenger));
            param.add(buildIntentParam("end_date", calendarMessenger));
            param.add(buildIntentParam("repeat", calendarMessenger));
            param.add(buildIntentParam("event", calendarMessenger));
            param.add(buildIntentParam("location", calendarMessenger));
            param.add(buildIntentParam("new_start_date", calendarMessenger));
            param.add(buildIntentParam("new_end_date", calendarMessenger));
            param.add(buildIntentParam("new_event", calendarMessenger));
            param.add(buildIntentParam("new_location", calendarMessenger));
        } else {
            /**
             * 无槽位场景下置空Start_date值
             */
            ParameterValue<String> date = new ParameterValue(EMPTY_STRING);
            date.slotName = "start_date";
            date.value = EMPTY_STRING;
            param.add(date);
        }
        return param;
    }

    /**
     * Returns the values for one slot name. The single slots object wins over slotLists and gives
     * a one-entry list; slotLists gives one entry per complete schedule; neither gives an empty
     * list.
     */
    private ArrayList<String> buildCreateParams(String slotName, CalendarMessenger messager) {
        ArrayList<String> calendarStrs = new ArrayList<>();
        if (isExistCalendarParam(messager, "slots")) {
            MvLog.info(TAG, "create calendar [one-schedule]！");
            /**
             * 单条日程处理: 字符串数组长度为1
             */
            calendarStrs.add(atomicValueMapping(slotName, messager));
        } else if (isExistCalendarParam(messager, "slotLists")) {
            MvLog.info(TAG, "create calendar [multi-schedule]！");
            /**
             * 多条日程处理: 字符串数组长度为多项
             * 剔除event或date缺失的无效日程
             */
            calendarStrs = new ArrayList<>();
            // A schedule lacking nluEvent or nluDate is skipped, as is a null element, because
            // isExistSlotParam returns false for null slots.
            for (Slots slots : messager.getSlotLists()) {
                if (isExistNecessarySlot(slots)) {
                    calendarStrs.add(atomicMultiValueMapping(slotName ,slots));
                }
            }
        } else {
            MvLog.warn(TAG, "no slots content!");
        }
        return calendarStrs;
    }

    /**
     * 适配多条日程详情时event或date缺失剔除无效日程
     * @param slots 单条日程的槽位
     * @return 有效日程
     */
    private boolean isExistNecessarySlot(Slots slots) {
        // A schedule counts only if both nluEvent and nluDate are non-null; missingSlots only
        // collects names for the size log.
        List<String> missingSlots = new ArrayList<>();
        if (!isExistSlotParam(slots, "nluEvent")) {
            missingSlots.add("nluEvent");
        }
        if (!isExistSlotParam(slots, "nluDate")) {
            missingSlots.add("nluDate");
        }
        MvLog.debug(TAG,"missingSlot: " + missingSlots.size());
        return missingSlots.size() == 0;
    }

    /**
     * Each case is a plain null check on one messenger field, since
     * Optional.ofNullable(x).orElse(null) returns x. A null messenger gives false and an
     * unsupported name throws IllegalStateException.
     */
    private boolean isExistCalendarParam(
            CalendarMessenger calendarMassenger, String slotName) {
        if (calendarMassenger == null) {
            MvLog.warn(TAG, "isExistCalendarParam: calendarMessenger is null");
            return false;
        }
        MvLog.debug(TAG, "isExistCalendarParam + slotName:" + slotName);
        Object obj = null;
        switch (slotName) {
            case "slots":
                obj = Optional.ofNullable(calendarMassenger.getSlots()).orElse(null);
                break;
            case "slotLists":
                obj = Optional.ofNullable(calendarMassenger.getSlotLists()).orElse(null);
                break;
            case "followUp":
                obj = Optional.ofNullable(calendarMassenger.getFollowUp()).orElse(null);
                break;
            case "taskType":
                obj = Optional.ofNullable(calendarMassenger.getTaskType()).orElse(null);
                break;
            case "command":
                obj = Optional.ofNullable(calendarMassenger.getCommand()).orElse(null);
                break;
            case "lastIntent":
                obj = Optional.ofNullable(calendarMassenger.getLastIntent()).orElse(null);
                break;
            default:
                throw new IllegalStateException(UNEXPECTED_SLOT_NAME + slotName);
        }
        return obj != null;
    }

    /**
     * Same null check over the sub-slots of a Slots object. Null slots give false, so callers may
     * pass getSlots() directly without checking it first.
     */
    private boolean isExistSlotParam(Slots slots, String slotName) {
        if (slots == null) {
            MvLog.warn(TAG, "isExistSlotParam: slots is null");
            return false;
        }
        MvLog.debug(TAG, "isExistSlotParam + slotName:" + slotName);
        Object obj;
        switch (slotName) {
            case "nluEvent":
                obj = Optional.ofNullable(slots.getNluEvent()).orElse(null);
                break;
            case "nluDate":
                obj = Optional.ofNullable(slots.getNluDate()).orElse(null);
                break;
            case "nluTime":
                obj = Optional.ofNullable(slots.getNluTime()).orElse(null);
                break;
            case "nluIndex":
                obj = Optional.ofNullable(slots.getNluIndex()).orElse(null);
                break;
            case "nluTimeRange":
                obj = Optional.ofNullable(slots.getNluTimeRange()).orElse(null);
                break;
            case "nluIndexList":
                obj = Optional.ofNullable(slots.getNluIndexList()).orElse(null);
                break;
            case "nluRangeType":
                obj = Optional.ofNullable(slots.getNluRangeType()).orElse(null);
                break;
            default:
                throw new IllegalStateException(UNEXPECTED_SLOT_NAME + slotName);
        }
        return obj != null;
    }

    /**
     * Unlike the two checks above, there is no null guard here, so followup must be non-null.
     */
    private boolean isExistFollowParam(Followup followup, String slotName) {
        MvLog.debug(TAG, "isExistFollowParam + slotName:" + slotName);
        Object obj;
        switch (slotName) {
            case "candidateList":
                obj = Optional.ofNullable(followup.getCandidateList()).orElse(null);
                break;
            case "selectNum":
                obj = Optional.ofNullable(followup.getSelectNum()).orElse(null);
                break;
            default:
                throw new IllegalStateException(UNEXPECTED_SLOT_NAME + slotName);
        }
        return obj != null;
    }

    /**
     * Returns an empty list when no ids are cached. A select with a non-empty selectNum resolves
     * the numbers through getCalendarIds, and a confirm then appends every cached id. Example:
     * cached [a,b] with a confirm and no select gives [a,b].
     */
    private List<String> analyzeFollowUp(
            CalendarMessenger calendarMessenger, AtomicInteractStatus atomicInteractStatus) {
        MvLog.info(TAG, "get calendar Id from followUp!");
        List<String> result = new ArrayList<>();
        /**
         * 获取当前会话交互的日程Id
         */
        List<String> calendarItemIds = getCalendarItemIdList();
        if (!CollectionUtil.isEmpty(calendarItemIds)) {
            /**
             * 通过selectNum取值，依次从日程Id列表中取Id
             * isConfirm时，直接取全部日程Id
             */
            List<String> numList =
                    Optional.ofNullable(calendarMessenger.getFollowUp())
                            .map(Followup::getSelectNum)
                            .orElse(null);
            // This path is reached only after isExistCalendarParam found a followUp, so
            // requireNonNull does not throw here.
            if (Objects.requireNonNull(calendarMessenger.getFollowUp()).isSelect()
                    && !CollectionUtil.isEmpty(numList)) {
                result = getCalendarIds(numList, calendarItemIds, atomicInteractStatus);
            }
            if (calendarMessenger.getFollowUp().isConfirm()) {
                result.addAll(calendarItemIds);
            }
        }
        MvLog.debug(TAG, "calendar id [user selected]：" + result);
        return result;
    }

    /**
     * Both the cached ids and the spoken indices must be non-empty. Otherwise an empty list is
     * returned and the status is left untouched, because getCalendarIds is never called.
     */
    private List<String> analyzeCarryOn(
            CalendarMessenger calendarMessenger, AtomicInteractStatus atomicInteractStatus) {
        List<String> result = new ArrayList<>();
        List<String> calendarItemIds = getCalendarItemIdList();
        List<String> idxNums = getIndexNum(calendarMessenger);
        if (!CollectionUtil.isEmpty(calendarItemIds) && !CollectionUtil.isEmpty(idxNums)) {
            result = getCalendarIds(idxNums, calendarItemIds, atomicInteractStatus);
            MvLog.debug(TAG, "calendar id [user selected]：" + result);
        }
        return result;
    }

    /**
     * 获得日程表选择的个数下标
     *
     * @return selected calendar index number
     */
    private List<String> getIndexNum(CalendarMessenger calendarMessenger) {
        // nluIndex is preferred over nluIndexList. A single index is returned as given. A range is
        // expanded inclusively, so number 2 with endNumber 4 gives [2,3,4], while an endNumber not
        // above number gives just the number.
        List<String> idxNums = new ArrayList<>();
        if (isExistSlotParam(
                calendarMessenger.getSlots(), "nluIndex")) {
            String index =
                    Optional.ofNullable(calendarMessenger.getSlots())
                            .map(Slots::getNluIndex)
                            .map(Slots.NluIndex::getNumber)
                            .orElse(null);
            String endIndex =
                    Optional.ofNullable(calendarMessenger.getSlots())
                            .map(Slots::getNluIndex)
                            .map(Slots.NluIndex::getEndNumber)
                            .orElse(null);
            if (endIndex == null || endIndex.isEmpty()) {
                idxNums.add(index);
            } else {
                int begin = CommandUtils.safeStringToInt(index);
                int end = CommandUtils.safeStringToInt(endIndex);
                if (begin < end) {
                    while (begin < end + 1) {
                        idxNums.add(String.valueOf(begin));
                        begin++;
                    }
                } else {
                    idxNums.add(String.valueOf(begin));
                }
            }
        } else if (isExistSlotParam(
                calendarMessenger.getSlots(), "nluIndexList")) {
            // Each listed NluIndex adds its number unchanged; requireNonNull holds because
            // isExistSlotParam has just found the list non-null.
            List<Slots.NluIndex> nluIndexList =
                    Optional.ofNullable(calendarMessenger.getSlots())
                            .map(Slots::getNluIndexList)
                            .orElse(null);
            for (int i = 0; i < Objects.requireNonNull(nluIndexList).size(); i++) {
                idxNums.add(nluIndexList.get(i).getNumber());
            }
        }
        return idxNums;
    }

    /**
     * Empty when no perform result is cached; otherwise the ids AtomicServiceUtil extracts from
     * it, which getCalendarIds then indexes by position.
     */
    private List<String> getCalendarItemIdList() {
        List<String> calendarIdList = new ArrayList<>();
        if (MemoryCache.hasKey(CALENDAR_PERFORM_RESULT)) {
            PerformResult performResult =
                            MemoryCache.get(
                                    CALENDAR_PERFORM_RESULT, new PerformResult());
            calendarIdList = AtomicServiceUtil.getInstance().extractSlotsInfo(performResult);
        }
        return calendarIdList;
    }

    /**
     * lastIntent wins whenever it is non-null; command is used only when lastIntent is null.
     */
    private String getCalendarIntent(CalendarMessenger calendarMessenger) {
        return !Optional.ofNullable(calendarMessenger.getLastIntent()).isPresent()
                ? calendarMessenger.getCommand()
                : calendarMessenger.getLastIntent();
    }

    /**
     * getCalendarReportCycle
     *
     * @param calendarMessenger calendarMessenger
     * @return calendar report cycle
     */
    public String getCalendarReportCycle(CalendarMessenger calendarMessenger) {
        /**
         * 新建日程且无重复周期时，周期置为1
         */
        String repeat = null;
        // Without slots, repeat stays null; with slots but no repeat value, it becomes the empty
        // string.
        if (isExistCalendarParam(calendarMessenger, "slots")) {
            repeat = atomicValueMapping("repeat", calendarMessenger);
        }
        // A create without a repeat value reports 1. Example: a create whose slots lack nluDate
        // gives an empty repeat and returns 1, while a modify with the same slots falls through to
        // the default 5.
        if ("com.hihonor.intent.utilities.schedule.CREATE".equals(
                        getCalendarIntent(calendarMessenger))
                && TextUtils.isEmpty(repeat)) {
            return "1";
        }
        // Outside the create case the messenger must carry slots; otherwise repeat is null and
        // requireNonNull throws NullPointerException. Only the three exact strings map to 2, 3 and
        // 4.
        switch (Objects.requireNonNull(repeat)) {
            case "W1-W7":
                return "2";
            case "W1-W5":
                return "3";
            case "W6-W7":
                return "4";
            default:
                return "5";
        }
    }

    /**
     * Maps spoken positions to cached ids. Positive numbers are 1-based and negative ones count
     * from the end: with [a,b,c], 1 gives a and -1 gives c (3 + -1 = 2), while 0 or 4 are logged
     * and skipped. A first entry of all returns the cached list itself.
     */
    private List<String> getCalendarIds(
            List<String> numList,
            List<String> calendarItemIds,
            AtomicInteractStatus atomicInteractStatus) {
        List<String> result = new ArrayList<>();
        if (numList == null || calendarItemIds == null || atomicInteractStatus == null) {
            MvLog.warn(TAG, "index or alarmItems or status is null!");
            return result;
        }
        if (!CollectionUtil.isEmpty(numList) && !CollectionUtil.isEmpty(calendarItemIds)) {
            if (SELECT_ALL_CALENDAR.equals(numList.get(0))) {
                MvLog.info(TAG, "select result [select all]！");
                return calendarItemIds;
            }
            for (String indexText : numList) {
                int curInt = CommandUtils.safeStringToInt(indexText);
                MvLog.debug(TAG, "curInt: " + curInt);
                if (curInt > 0 && curInt <= calendarItemIds.size()) {
                    result.add(calendarItemIds.get(curInt - 1));
                } else if (curInt < 0 && -curInt <= calendarItemIds.size()) {
                    result.add(calendarItemIds.get(calendarItemIds.size() + curInt));
                } else {
                    MvLog.warn(TAG, "invalid cur index: " + indexText);
                }
            }
        }
        // Empty inputs that skip the loop also reach here and flag the status; only the
        // null-argument path above returns without flagging it.
        if (result.size() == 0) {
            atomicInteractStatus.setIncorrectOfParam(true);
        }
        return result;
    }

}
