/*
 * Builds VoiceContact records from the Android contacts provider and formats their phone numbers,
 * and also builds a small JSON string of locale settings. For the bulk read, getAllContactsMapInfo
 * first collects contact IDs, then runs a name pass and a number pass over the Data table. Both
 * passes share one LinkedHashMap keyed by contact ID and the same ID list. The name pass may
 * shrink that list, so it must run first. getPhoneNumberListById reads the numbers of a single
 * contact, and every stored number goes through getFormatNumber, whose output depends on the
 * detected country and on DeviceUtil.isOversea().
 */
package com.hihonor.magicvoice.phonebase.util;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.VoiceContact;
import com.hihonor.aipluginengine.voiceservice.common.VoiceContact.StructureName;
import com.hihonor.aipluginengine.voiceservice.common.utils.DeviceUtil;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class ContactUtils {
    private static final String TAG = "ContactUtils";

    /**
     * Cap on how many contact IDs getContactId collects; because the counter is checked after it
     * is incremented, the list holds at most 4999 IDs.
     */
    private static final int MAX_UPLOAD_NUMBER = 5000;

    private ContactUtils() {
        //no implements
    }

    /**
     * Get all contacts
     *
     * @param context Context
     * @return list of VoiceContact
     */
    public static List<VoiceContact> getAllContactsMapInfo(Context context) {
        // A null context or a missing READ_CONTACTS permission yields an empty immutable list
        // rather than null.
        if (context == null) {
            MvLog.debug(TAG, "getUploadContactsInfo context is null!");
            return Collections.emptyList();
        }

        if (!PermissionUtils.checkPermissions(context, Manifest.permission.READ_CONTACTS)) {
            MvLog.warn(
                    TAG,
                    "getUploadContactsInfo has no permission " + Manifest.permission.READ_CONTACTS);
            return Collections.emptyList();
        }

        // Insertion order is kept, so the result follows the order in which the name pass first
        // meets each ID, with contacts added only by the number pass appended after them.
        Map<String, VoiceContact> contactsMapByAll = new LinkedHashMap<>();
        // The returned list is never null and acts as the allow-list for both passes below.
        List<String> contactId = getContactId(context);
        // Must precede the number pass: it removes IDs whose name row has an empty display name,
        // so the number pass then skips those contacts.
        getAllContactsNameMapInfo(context, contactsMapByAll, contactId);
        getAllContactsNumberMapInfo(context, contactsMapByAll, contactId);
        return new ArrayList<>(contactsMapByAll.values());
    }

    /**
     * Reads every StructuredName data row and, for each contact ID still in the list, stores the
     * display name and name parts into the shared map; if a contact has several such rows, the
     * last one read overwrites earlier values. A null list disables the ID filter.
     */
    private static void getAllContactsNameMapInfo(
            Context context,
            Map<String, VoiceContact> contactsMapByAll,
            List<String> syncRawContactIdList) {
        if (context == null) {
            MvLog.warn(TAG, "getAllContactsNameMapInfo context is null");
            return;
        }
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] nameProjection = {
                StructuredName.CONTACT_ID,
                StructuredName.DISPLAY_NAME,
                StructuredName.PREFIX,
                StructuredName.FAMILY_NAME,
                StructuredName.MIDDLE_NAME,
                StructuredName.GIVEN_NAME,
                StructuredName.SUFFIX,
        };
        String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
        try (Cursor contact =
                context.getContentResolver()
                        .query(
                                uri,
                                nameProjection,
                                Data.MIMETYPE + "='" + StructuredName.CONTENT_ITEM_TYPE + "'",
                                null,
                                sortOrder)) {
            if (contact == null) {
                MvLog.warn(TAG, "getAllContactsNameMapInfo cursor is null!");
                return;
            }
            // Phone.CONTACT_ID and StructuredName.CONTACT_ID name the same Data column, so this
            // index is valid for the name cursor.
            int columnIndex = contact.getColumnIndex(Phone.CONTACT_ID);
            while (contact.moveToNext()) {
                String contactId = contact.getString(columnIndex);
                // List.contains is a linear scan, so this filter costs up to the list size for
                // every row.
                if (syncRawContactIdList != null && !syncRawContactIdList.contains(contactId)) {
                    continue;
                }
                String displayName =
                        contact.getString(contact.getColumnIndex(StructuredName.DISPLAY_NAME));
                if (TextUtils.isEmpty(displayName)) {
                    // no display name, drop this contactId from syncRawContactIdList
                    if (syncRawContactIdList != null) {
                        syncRawContactIdList.remove(contactId);
                    }
                    continue;
                }
                // Reads the name parts from the cursor's current row, which is why it is called
                // inside the loop before the next moveToNext.
                StructureName structureName = getContactNameInfoByCursor(contact);
                updateContactNameById(
                        contactsMapByAll, contactId, structureName, displayName);
            }
        }
    }

    /**
     * Fetches or creates the map entry for the ID, then sets its contact ID, structured name and
     * display name, replacing any earlier values for that ID.
     */
    private static void updateContactNameById(
            Map<String, VoiceContact> contactsMapByAll,
            String contactId,
            StructureName structureName,
            String displayName) {
        VoiceContact value = createVoiceContact(contactsMapByAll, contactId);
        value.setContactId(contactId);
        value.setStructureName(structureName);
        value.setName(displayName);
    }

    /**
     * Reads every Phone data row and, for each ID in the list, appends the formatted number to
     * that contact's number list; a contact with numbers but no entry from the name pass gets a
     * new VoiceContact carrying only the row contact ID and its numbers.
     */
    private static void getAllContactsNumberMapInfo(
            Context context,
            Map<String, VoiceContact> contactsMapByAll,
            List<String> syncRawContactIdList) {

        if (context == null) {
            MvLog.warn(TAG, "getAllContactsNumberMapInfo context is null");
            return;
        }
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] projection = new String[] {Phone.CONTACT_ID, Phone.DATA1};
        String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
        try (Cursor contact =
                context.getContentResolver()
                        .query(
                                uri,
                                projection,
                                Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'",
                                null,
                                sortOrder)) {
            if (contact == null) {
                MvLog.warn(TAG, "getAllContactsNumberMapInfo cursor is null!");
                return;
            }
            int columnIndex = contact.getColumnIndex(Phone.CONTACT_ID);
            // Detected once per pass and reused for every row; it is the empty string when
            // detection fails.
            String countryIso = CountryDetectorUtils.getCountryIso(context);
            while (contact.moveToNext()) {
                String contactId = contact.getString(columnIndex);
                if (syncRawContactIdList != null && !syncRawContactIdList.contains(contactId)) {
                    continue;
                }
                VoiceContact value = createVoiceContact(contactsMapByAll, contactId);
                value.setRowContactId(contactId);
                // The list returned is the contact's existing list when one is set, so numbers
                // from several rows accumulate on one VoiceContact.
                value.setAllNumber(getPhoneNumberListByCursor(countryIso, value, contact));
            }
        }
    }

    /**
     * Returns the map entry for the ID, creating and storing a new VoiceContact on first use; with
     * a null map, a fresh unstored object is returned on each call.
     */
    private static VoiceContact createVoiceContact(
            Map<String, VoiceContact> contactsMap, String rowContactId) {
        VoiceContact value = null;
        if (contactsMap != null) {
            value = contactsMap.get(rowContactId);
        }
        if (value == null) {
            value = new VoiceContact();
            if (contactsMap != null) {
                contactsMap.put(rowContactId, value);
            }
        }
        return value;
    }

    /**
     * Lists the IDs of contacts with a non-null display name in primary sort-key order; a null
     * context or null cursor yields an empty list, never null.
     */
    private static List<String> getContactId(Context context) {
        List<String> contactIdList = new ArrayList<>();
        if (context == null) {
            MvLog.warn(TAG, "getRawContactId context is null");
            return contactIdList;
        }
        Uri uri = Contacts.CONTENT_URI;
        String[] projection = new String[] {Contacts._ID};
        String selection = Contacts.DISPLAY_NAME + " IS NOT NULL";
        String sortOrder = Contacts.SORT_KEY_PRIMARY;
        int count = 0;
        try (Cursor curContacts =
                context.getContentResolver()
                        .query(uri, projection, selection, null, sortOrder)) {
            if (curContacts == null) {
                MvLog.warn(TAG, "getRawContactId curContacts is null!");
                return contactIdList;
            }
            while (curContacts.moveToNext()) {
                String contactId =
                        curContacts.getString(curContacts.getColumnIndex(Contacts._ID));
                // Empty IDs are skipped before counting, so they do not use up the cap.
                if (TextUtils.isEmpty(contactId)) {
                    MvLog.warn(TAG, "getRawContactId: contactId is empty.");
                    continue;
                }
                count++;
                // Example: after 4999 IDs have been added, the next valid ID makes count 5000,
                // which breaks the loop before that ID is added.
                if (count >= MAX_UPLOAD_NUMBER) {
                    MvLog.warn(TAG, "getRawContactId: reach contacts upload upper limit!");
                    break;
                }
                contactIdList.add(contactId);
            }
            // The count here includes the ID that triggered the cap, so it can be one more than
            // the list size.
            MvLog.debug(TAG, "getRawContactId: add total contacts: " + count);
            return contactIdList;
        }
    }

    /**
     * Copies the prefix, family, middle and given names and the suffix from the current row; each
     * is null when its column is NULL. A null cursor gives an empty StructureName.
     */
    private static StructureName getContactNameInfoByCursor(Cursor contact) {
        StructureName structureName = new StructureName();
        if (contact == null) {
            MvLog.warn(TAG, "getContactNameInfoByCursor contact is null");
            return structureName;
        }
        structureName.setPrefix(contact.getString(contact.getColumnIndex(StructuredName.PREFIX)));
        structureName.setFamilyName(
                contact.getString(contact.getColumnIndex(StructuredName.FAMILY_NAME)));
        structureName.setMiddleName(
                contact.getString(contact.getColumnIndex(StructuredName.MIDDLE_NAME)));
        structureName.setGivenName(
                contact.getString(contact.getColumnIndex(StructuredName.GIVEN_NAME)));
        structureName.setSuffix(contact.getString(contact.getColumnIndex(StructuredName.SUFFIX)));
        return structureName;
    }

    /**
     * Returns the contact's number list with the current row's DATA1 number appended after
     * formatting, unless the formatted number is empty or already present, so two raw forms of one
     * number that format alike are stored once.
     */
    private static List<String> getPhoneNumberListByCursor(
            String countryIso, VoiceContact value, Cursor contact) {
        if (value == null || contact == null) {
            return Collections.emptyList();
        }
        List<String> numberList;
        String phoneNumber = contact.getString(contact.getColumnIndex(Phone.DATA1));
        // Reusing the existing list means the caller's setAllNumber stores the same list object
        // back.
        if (value.getAllNumber() == null) {
            numberList = new ArrayList<>();
        } else {
            numberList = value.getAllNumber();
        }
        // 去重
        String formatNumber = getFormatNumber(phoneNumber, countryIso);
        if (!TextUtils.isEmpty(formatNumber) && !numberList.contains(formatNumber)) {
            numberList.add(formatNumber);
        }
        return numberList;
    }

    /**
     * get upload Extension Info include locale language and hivoice-lang
     *
     * @return json format string with keys "lang" and "hivoice-lang". see {@code
     *     com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig}
     */
    public static String getUploadExtensionInfo() {
        JsonObject jsonObject = new JsonObject();
        // Example: with a default locale of en_US this yields "en", giving
        // {"lang":"en","hivoice-lang":...}.
        String localeLang = Locale.getDefault().getLanguage();
        String hiVoiceLang = IAssistantConfig.getCurrentVoiceLang();
        jsonObject.addProperty("lang", localeLang);
        jsonObject.addProperty("hivoice-lang", hiVoiceLang);
        return jsonObject.toString();
    }

    /**
     * Get phone numbers of a contact.
     *
     * @param context app context.
     * @param contactId contact id of the specific contact.
     * @return contact.
     */
    public static Optional<VoiceContact> getPhoneNumberListById(
            Context context, String contactId) {
        if (context == null) {
            MvLog.warn(TAG, "getPhoneNumberListById has context is null");
            return Optional.empty();
        }

        if (!PermissionUtils.checkPermissions(context, Manifest.permission.READ_CONTACTS)) {
            MvLog.warn(
                    TAG,
                    "getPhoneNumberListById has no permission "
                            + Manifest.permission.READ_CONTACTS);
            return Optional.empty();
        }

        Uri uri = ContactsContract.Data.CONTENT_URI;
        // DATA6 is read here and later stored under the "location" key of each number entry.
        String[] projection =
                new String[] {
                    Phone.NUMBER, Phone.CONTACT_ID, Phone.DATA6, Phone.DISPLAY_NAME
                };
        // The contact ID is bound as a selection argument instead of being concatenated into the
        // SQL.
        String selection =
                Data.MIMETYPE
                        + '='
                        + '\''
                        + Phone.CONTENT_ITEM_TYPE
                        + '\''
                        + " AND "
                        + Phone.CONTACT_ID
                        + '='
                        + '?';
        String[] selectionArgs = {contactId};
        // Rows come back ordered by raw contact ID, and the first occurrence of a duplicate number
        // decides its location and name.
        String sortOrder = Phone.RAW_CONTACT_ID;

        List<String> numberList = new ArrayList<>();

        List<Map<String, String>> numberInfoList = new ArrayList<>();

        // The contact ID is set only when at least one number is kept, so a contact without usable
        // numbers returns a VoiceContact with a null ID and empty lists.
        VoiceContact value = new VoiceContact();
        try (Cursor contact =
                context.getContentResolver()
                        .query(uri, projection, selection, selectionArgs, sortOrder)) {
            if (contact == null) {
                MvLog.warn(TAG, "getPhoneNumberListById cursor is null!");
                // With a null cursor the result is present, but its number list and number info
                // list are left unset.
                return Optional.of(value);
            }
            String countryIso = CountryDetectorUtils.getCountryIso(context);
            while (contact.moveToNext()) {
                String number =
                        contact.getString(contact.getColumnIndex(Phone.NUMBER));
                String formatNumber = getFormatNumber(number, countryIso);
                // Deduplication uses the formatted form, and numberList and numberInfoList grow
                // together, so index i in both refers to the same number.
                if (!TextUtils.isEmpty(formatNumber) && !numberList.contains(formatNumber)) {
                    numberList.add(formatNumber);
                    value.setContactId(contactId);
                    numberInfoList.add(
                            createPhoneMap(
                                    formatNumber,
                                    contact.getString(
                                            contact.getColumnIndex(Phone.DATA6)),
                                    contact.getString(
                                            contact.getColumnIndex(Phone.DISPLAY_NAME))));
                }
            }
        }
        value.setNumberInfoList(numberInfoList);
        value.setAllNumber(numberList);
        return Optional.of(value);
    }

    /**
     * Builds one entry with the keys number, location and name; values may be null.
     */
    private static Map<String, String> createPhoneMap(
            String number, String location, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("number", number);
        map.put("location", location);
        map.put("name", name);
        return map;
    }

    /**
     * Returns null or empty input unchanged. Otherwise it formats the number with the country ISO;
     * on oversea devices that result is final. On other devices special characters are stripped
     * and the number is formatted again for the CN region, falling back to the unformatted input
     * when that yields nothing.
     */
    private static String getFormatNumber(String number, String countryIso) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        // contain ',' or ';'
        if (number.contains(",") || number.contains(";")) {
            // Commas and semicolons are dial pause and wait characters, so such numbers are
            // returned without any formatting.
            return number;
        }
        // The E.164 form is passed to formatNumber as a hint for the given country.
        String formatNumber =
                PhoneNumberUtils.formatNumber(
                        number, PhoneNumberUtils.formatNumberToE164(number, countryIso), countryIso);
        if (DeviceUtil.isOversea()) {
            return formatNumber;
        }
        // Example: "(010) 1234-5678" becomes "01012345678" before the CN formatting.
        String numberWithoutSpecialChar = removeSpecialChars(formatNumber);
        if (!TextUtils.isEmpty(numberWithoutSpecialChar)) {
            String formatToHiVoiceNumber =
                    PhoneNumberUtils.formatNumber(numberWithoutSpecialChar, "CN");
            if (!TextUtils.isEmpty(formatToHiVoiceNumber)) {
                number = formatToHiVoiceNumber;
            }
        }
        // This is either the CN-formatted value or, when that gave nothing, the original input,
        // never the country-formatted one.
        return number;
    }

    /**
     * Drops spaces, hyphens, dots and parentheses and keeps every other character, including a
     * leading plus; null or empty input gives "".
     */
    private static String removeSpecialChars(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int length = phoneNumber.length();
        for (int i = 0; i < length; ++i) {
            char curChar = phoneNumber.charAt(i);
            if (curChar != ' '
                    && curChar != '-'
                    && curChar != '.'
                    && curChar != ')'
                    && curChar != '(') {
                sb.append(curChar);
            }
        }
        return sb.toString();
    }
}
