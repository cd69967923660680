package com.hihonor.magicvoice.app;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The phone's contacts store (authority com.android.contacts) for a run of the whole app: the data rows of
 * ContactsContract.Data (a contact's structured name and its phone number, a row each) in a SQLite table, and
 * its contacts (ContactsContract.Contacts, one row a contact), queried with the caller's projection, selection
 * and arguments. The runner fills it from the JSON file the system property phone.contacts names, an array of
 * {"name", "number"}; each entry is one contact.
 */
public final class PhoneContacts extends ContentProvider {
    public static final String CONTACTS_PROPERTY = "phone.contacts";

    private SQLiteDatabase db;

    /**
     * Puts the store on the phone, holding the contacts of the phone.contacts file, if one is named.
     */
    public static PhoneContacts install(Application app) throws IOException {
        PhoneContacts contacts = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        String path = System.getProperty(CONTACTS_PROPERTY, "");
        if (!path.isEmpty()) {
            try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
                JsonArray entries = JsonParser.parseReader(reader).getAsJsonArray();
                for (JsonElement entry : entries) {
                    JsonObject contact = entry.getAsJsonObject();
                    contacts.add(contact.get("name").getAsString(), contact.get("number").getAsString());
                }
            }
        }
        return contacts;
    }

    /**
     * Saves a new contact with one mobile number, as the contacts app does (the typed name split into given
     * and family name at its last space); returns its contact id.
     */
    public long add(String name, String number) {
        long contactId = db.compileStatement("SELECT IFNULL(MAX(" + Data.CONTACT_ID + "), 0) + 1 FROM data")
                .simpleQueryForLong();
        ContentValues nameRow = row(contactId, StructuredName.CONTENT_ITEM_TYPE, name);
        nameRow.put(StructuredName.DISPLAY_NAME, name);
        int space = name.trim().lastIndexOf(' ');
        nameRow.put(StructuredName.GIVEN_NAME, space < 0 ? name.trim() : name.substring(0, space).trim());
        if (space >= 0) {
            nameRow.put(StructuredName.FAMILY_NAME, name.substring(space + 1).trim());
        }
        db.insert("data", null, nameRow);
        ContentValues row = row(contactId, Phone.CONTENT_ITEM_TYPE, name);
        row.put(Phone.NUMBER, number);
        row.put(Phone.TYPE, Phone.TYPE_MOBILE);
        db.insert("data", null, row);
        return contactId;
    }

    /** A data row of the contact, of the given kind, under its name. */
    private static ContentValues row(long contactId, String mimeType, String name) {
        ContentValues row = new ContentValues();
        row.put(Data.RAW_CONTACT_ID, contactId);
        row.put(Data.CONTACT_ID, contactId);
        row.put(Data.MIMETYPE, mimeType);
        row.put(Data.DISPLAY_NAME, name);
        row.put(ContactsContract.Contacts.SORT_KEY_PRIMARY, name);
        return row;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (" + Data._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Data.RAW_CONTACT_ID + " INTEGER, " + Data.CONTACT_ID + " INTEGER, " + Data.MIMETYPE + " TEXT, "
                + Data.DISPLAY_NAME + " TEXT, " + Data.DATA1 + " TEXT, " + Data.DATA2 + " TEXT, "
                + Data.DATA3 + " TEXT, " + Data.DATA4 + " TEXT, " + Data.DATA5 + " TEXT, " + Data.DATA6 + " TEXT, "
                + ContactsContract.Contacts.SORT_KEY_PRIMARY + " TEXT)");
        db.execSQL("CREATE VIEW contacts AS SELECT " + Data.CONTACT_ID + " AS " + ContactsContract.Contacts._ID + ", "
                + Data.DISPLAY_NAME + ", " + ContactsContract.Contacts.SORT_KEY_PRIMARY + " FROM data GROUP BY "
                + Data.CONTACT_ID);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = "contacts".equals(uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0))
                ? "contacts" : "data";
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("data", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("data", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("data", values, selection, selectionArgs);
    }
}
