package com.hihonor.magicvoice.phonebase.report;

import java.util.HashMap;
import java.util.Map;

/**
 * The report tool class for the operation event of the popup window, H50 pack popup window,
 * The second layer of script operation, pop-up cancel prompt, correction dialogue enhancement
 * Popup window, voice call auxiliary confirmation popup window
 *
 */
public class PopUpWindowReportUtil {
    /**
     * Dialogue type, second layer scripting, share popup operation
     */
    public static final String SHARE_POPUP_WINDOW = "1";

    /**
     * Popup event type, H50 pack popup window, delete popup window
     */
    public static final String DELETE_POPUP_WINDOW = "2";

    /**
     * Popup event type, H50 pack popup window, modify abandon editing popup window
     */
    public static final String ABANDON_EDIT_POPUP_WINDOW = "4";

    /**
     * Type of conversation, correction conversation enhancement and popup operation
     */
    public static final String CLICK_TEACH_POPUP_WINDOW = "3";

    /**
     * Dialog type, cancel prompt, record result feedback pop-up operation
     */
    public static final String RECORD_RESULT_FEEDBACK_POPUP_WINDOW = "5";

    /**
     * Operation event, share button, click share button
     */
    public static final String CLICK_SHARE_BUTTON = "4";

    /**
     * Operation event, share APP QQ button, click share APP QQ button, voice call auxiliary confirmation popup window
     * When confirming the authorization, the "OK" button is clicked
     */
    public static final String CLICK_SHARE_APP_QQ_BUTTON = "5";

    /**
     * Operation event, share APP WeChat button, click share APP WeChat button
     * Voice call auxiliary confirmation popup window, click call setting button
     */
    public static final String CLICK_SHARE_APP_WECHAT_BUTTON = "6";

    /**
     * Operation event, voice call auxiliary confirmation popup window, click the "Set" button
     */
    public static final String VOICE_CONTROL_CALL_BUTTON = "7";

    /**
     * Operational event, enhanced wake-up, receiving button for wake sharing pop-up window
     */
    public static final String ENHANCE_WAKEUP_BUTTON = "8";

    /**
     * Operation event, share APP message button, click share APP message button
     */
    public static final String CLICK_SHARE_APP_MESSAGE_BUTTON = "8";

    /**
     * Operation event, share cancel button, click share cancel button
     */
    public static final String CLICK_SHARE_CANCEL_BUTTON = "7";

    /**
     * Operation event, share APP verification code button, click share APP verification code button
     */
    public static final String CLICK_SHARE_APP_CHECK_CODE_BUTTON = "9";

    /**
     * Operation event, recall the last shared button, click the recall last shared button
     */
    public static final String RECALL_LAST_SHARE_BUTTON = "10";

    /**
     * Operational events and delete buttons, click to delete buttons
     */
    public static final String CLICK_DELETE_BUTTON = "11";

    /**
     * Operation event and cancel delete button, click the cancel delete button
     */
    public static final String CLICK_CANCEL_DELETE_BUTTON = "12";

    /**
     * Operation event, confirm delete button, click confirm delete button
     */
    public static final String CLICK_CONFIRM_DELETE_BUTTON = "13";

    /**
     * Operation event, cancel receiving, share button, click to cancel receiving
     */
    public static final String CANCEL_RECEIVE_SHARE = "14";

    /**
     * Operation event, confirm the receipt of shared buttons, click the receipt of shared buttons
     */
    public static final String CONFIRM_RECEIVE_SHARE = "15";

    /**
     * Operation event, click cancel in edit, click abandon edit button
     */
    public static final String CLICK_CANCEL_ABANDON_EDIT_BUTTON = "2";

    /**
     * Operation event, confirm abandon edit in edit, click confirm abandon edit button
     */
    public static final String CONFIRM_ABANDON_EDIT_BUTTON = "3";

    /**
     * Operation event, correction dialog teaching event, click i'm ready to teach me
     */
    public static final String START_TEACH_CLICK = "17";

    /**
     * Operation event, correction dialog study, correction order, click to cancel the teaching me
     */
    public static final String CANCEL_SAVE_TEACH_STUDY = "18";

    /**
     * Operation event, cancel the prompt record result feedback event, cancel the record result feedback event
     */
    public static final String CANCEL_TEACH_CLICK = "16";

    /**
     * Operational event, cancel prompts, record result feedback events, and complete modification requests
     */
    public static final String COMPLETE_SAVE_TEACH_STUDY = "19";

    /**
     * Operation event, no check recording feedback event, agree to share the default confirmation ringtone
     */
    public static final String DEFAULT_NO_CHECK = "2";

    /**
     * Operation event, voice call auxiliary confirmation popup window, when confirming permissions,
     * Simultaneously authorize the "allow" button for all rights
     */
    public static final String PERMIT_ALL_VOICE_CONTROL_CALL = "20";

    /**
     * Operation event, voice call auxiliary confirmation popup window, when confirming permissions,
     * Simultaneously authorize the call authorization to be set the "allow" button only this time
     */
    public static final String CONFIRM_VOICE_CONTROL_CALL_PERMISSION = "6";

    /**
     * Operational event, voice call auxiliary confirmation popup window, authorization confirmation,
     * Simultaneously authorize the "setting error" button for the call
     */
    public static final String FORBID_VOICE_CONTROL_CALL = "21";

    /**
     * Popup event type, voice call auxiliary confirmation popup, abandon authorization or cancel
     */
    public static final String CANCEL_VOICE_CONTROL_CALL = "23";

    /**
     * Operation event, voice call auxiliary confirmation popup window, open voice control call
     */
    public static final String OPEN_VOICE_CONTROL_CALL = "22";

    /**
     * Operation event, voice call auxiliary confirmation popup window, authorization confirmation,
     * No reminder for authorization
     */
    public static final String NO_TIPS_VOICE_CONTROL_CALL = "26";

    /**
     * Dialogue type, sharing pop-up failure, or other pop-up events
     */
    public static final String FAIL_OR_OTHERS_PROCESS_POP_UP_WINDOW = "2";

    /**
     * Operation event, close enhanced wake-up button, close enhanced wake-up button in the pop-up window of wake up
     */
    public static final String CLOSE_ENHANCE_WAKEUP_BUTTON = "24";

    /**
     * Operation event, open enhanced wake-up button, open enhanced wake-up button in the pop-up window of wake-up and sharing
     */
    public static final String OPEN_ENHANCE_WAKEUP_BUTTON = "25";

    /**
     * Dialogue type, sharing pop-up success, or other pop-up events
     */
    public static final String SUCCESS_PROCESS_POP_UP_WINDOW = "1";

    /**
     * Operation event, no WiFi notification event, no WiFi notification exposure event
     */
    public static final String NO_WIFI_DIALOG = "11";

    /**
     * Operation event, WiFi notification click event, agree to enter WiFi state
     */
    public static final String CLICK_NO_WIFI_YES = "29";

    /**
     * Operation event, no WiFi notification click event, no entry into WiFi status
     */
    public static final String CLICK_NO_WIFI_NO = "30";

    /**
     * Dialogue type, sharing failure exposure event, sharing failure exposure event
     */
    public static final String FAIL_OR_OTHERS_EXPOSURE_POP_UP_WINDOW = "2";

    /**
     * Dialogue type, sharing successful exposure events or promotions exposing events
     */
    public static final String SUCCESS_EXPOSURE_POP_UP_WINDOW = "1";

    /**
     * No operational events have been checked (no reminder)
     */
    public static final String NO_TIPS_CHECK = "1";

    /**
     * Unchecked operation events (without reminders)
     */
    public static final String NO_CHECKBOX = "3";

    /**
     * The homepage creates shortcut pop-up window exposure events
     */
    public static final String MAIN_PAGE_CREATE_SHORTCUT_DIALOG = "13";

    /**
     * The homepage creates shortcut pop-up window operation events and clicked (yes) buttons
     */
    public static final String CLICK_SHORTCUT_DIALOG_YES = "31";

    /**
     * The homepage creates shortcut pop-up window operation events, click (no) button
     */
    public static final String CLICK_SHORTCUT_DIALOG_NO = "32";

    /**
     * Address book exposure event in subtitles
     */
    public static final String CAPTION_ADDRESS_BOOK_EXPOSURE = "15";

    /**
     * Operation event next step for saving address book in subtitles
     */
    public static final String CAPTION_ADDRESS_BOOK_SAVE_NEXT_CLICK = "33";

    /**
     * Operation event next step for clearing address book in subtitles
     */
    public static final String CAPTION_ADDRESS_BOOK_CLEAN_NEXT_CLICK = "34";

    /**
     * Operation event for canceling address book in subtitles
     */
    public static final String CAPTION_ADDRESS_BOOK_CANCEL_CLICK = "35";

    /**
     * The address book exposure event in the subtitle clearing edit box
     */
    public static final String CAPTION_ADDRESS_BOOK_EDIT_NAME_EXPOSURE = "16";

    /**
     * Operation event, canceling address book in subtitle clearing edit box
     */
    public static final String CAPTION_ADDRESS_BOOK_EDIT_NAME_CANCEL_CLICK = "36";

    /**
     * Operation Event, Save button in subtitle clearing address book edit box
     */
    public static final String CAPTION_ADDRESS_BOOK_EDIT_NAME_SAVE_CLICK = "37";

    /**
     * Popup window event, clicking on popup window related actions
     *
     * @param button button operation initiated by the user in the popup window
     * @param tips alert script
     * @param result provide event operation result feedback
     */
    public static void reportPopUpWindowClickEvent(String button, String tips, String result) {
        Map<String, String> contentData = new HashMap<String, String>();
        // String.valueOf turns null into the string "null", so all three keys are always present
        // and non-null.
        contentData.put("button", String.valueOf(button));
        contentData.put("tips", String.valueOf(tips));
        contentData.put("result", String.valueOf(result));
        // Goes through the map variant. Values cached for 65982 are taken and merged in, and
        // shared base data overrides "button", "tips" or "result" on a clash.
        OperationReportAbility.getInstance().reportEvent(65982, contentData);
    }

    /**
     * Popup window event, popup window exposure event
     *
     * @param option pop-up window type
     * @param result exposure result
     */
    public static void reportPopUpWindowExposureEvent(String option, String result) {
        Map<String, String> contentData = new HashMap<String, String>();
        // Null arguments are sent as "null", never omitted.
        contentData.put("option", String.valueOf(option));
        contentData.put("result", String.valueOf(result));
        // Exposure events use id 65983, separate from clicks, and cached data for that id is
        // merged in the same way.
        OperationReportAbility.getInstance().reportEvent(65983, contentData);
    }
}
