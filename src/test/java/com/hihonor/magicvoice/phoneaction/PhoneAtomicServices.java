package com.hihonor.magicvoice.phoneaction;

import android.app.Application;

import com.autonavi.data.service.manager.DataProtocolManager;
import com.hihonor.android.appclip.AppClipManager;
import com.hihonor.calendar.atomic.CalendarAtomicService;
import com.hihonor.magicvoice.app.PhoneClockApp;
import com.hihonor.videoeditor.atomic.VideoCreationAtomicService;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The phone's calendar and video editor with the atomic services they offer, registered with the system's
 * app-clip manager as the apps register them: the calendar's for the schedule and task intents, the video
 * editor's for smart video creation. The apps keep what they were given (events, requests) as long as the
 * phone runs; a new install registers the same services again.
 */
public final class PhoneAtomicServices {
    private static final CalendarAtomicService CALENDAR = new CalendarAtomicService();

    private static final VideoCreationAtomicService VIDEO_EDITOR = new VideoCreationAtomicService();

    private PhoneAtomicServices() {
    }

    public static void install(Application app) {
        // a run may leave the calendar off the phone (-Dphone.without=calendar)
        if (!System.getProperty("phone.without", "").contains("calendar")) {
            PhoneClockApp.installPackage(app, CalendarAtomicService.PACKAGE);
            CALENDAR.attach(app);
            AppClipManager.registerAppClip(CalendarAtomicService.clipInfo(), CalendarAtomicService.INTENTS, CALENDAR);
        }
        PhoneClockApp.installPackage(app, VideoCreationAtomicService.PACKAGE);
        AppClipManager.registerAppClip(VideoCreationAtomicService.clipInfo(),
                Collections.singletonList(VideoCreationAtomicService.INTENT), VIDEO_EDITOR);
    }

    public static CalendarAtomicService calendar() {
        return CALENDAR;
    }

    public static VideoCreationAtomicService videoEditor() {
        return VIDEO_EDITOR;
    }

    /**
     * What the phone's map app, calendar and video editor were asked, for the runner's report.
     */
    public static List<String> asked() {
        List<String> asked = new ArrayList<>();
        for (String request : DataProtocolManager.getInstance().getRequests()) {
            asked.add("map app: " + request);
        }
        CALENDAR.getEvents().forEach((id, event) -> asked.add("calendar: event " + id + " " + event));
        for (Map<String, String> request : VIDEO_EDITOR.getRequests()) {
            asked.add("video editor: " + request);
        }
        return asked;
    }
}
