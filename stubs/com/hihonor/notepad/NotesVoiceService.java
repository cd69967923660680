/*
 * Stand-in for the phone's Notes app's voice service (com.hihonor.notepad, another app): a Messenger service
 * that the assistant binds by action and asks, in a message 272 with "callParams" (JSON: "command" memo.view or
 * memo.read, "keyword"), for the user's notes. It answers the sender (replyTo) with a message 272 whose
 * "serviceReply" is JSON: errorCode 0, isAgreed (the user agreed to the Notes terms), the text to speak
 * (ttsText; shown too, as responseText, when no note matches), and, when notes match, the card's cardId and
 * cardParams ({"cardParams": {"items": [{"content", "date", "finalLink"}]}}). The notes are those the Notes app
 * holds (NotesProvider.held), newest first, matched by the keyword in their title or text (every note when there
 * is none); memo.read also reads the first one aloud.
 * Any other command is answered with errorCode 1.
 */
package com.hihonor.notepad;

import android.content.ContentValues;
import android.os.Bundle;

import com.hihonor.hivoice.VoiceMessengerService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotesVoiceService extends VoiceMessengerService {
    public static final String PACKAGE = "com.hihonor.notepad";

    public static final String ACTION = "com.hihonor.notepad.action.VOICE_SERVICE";

    /** the Notes app's page that shows its notes (and a note, given its link) */
    public static final String NOTES_PAGE = "com.hihonor.notes.NotePadActivity";

    @Override
    protected JSONObject answer(Bundle request) {
        JSONObject answer = new JSONObject();
        try {
            String params = request == null ? null : request.getString("callParams");
            JSONObject asked = params == null ? new JSONObject() : new JSONObject(params);
            String command = asked.optString("command");
            if (!"memo.view".equals(command) && !"memo.read".equals(command)) {
                return answer.put("errorCode", 1);
            }
            String keyword = asked.optString("keyword").trim();
            List<ContentValues> found = find(keyword);
            answer.put("errorCode", 0);
            answer.put("isAgreed", true);
            String about = keyword.isEmpty() ? "" : " about " + keyword;
            String text = found.isEmpty() ? "You have no notes" + about + "."
                    : "Found " + found.size() + (found.size() == 1 ? " note" : " notes") + about + ".";
            answer.put("ttsText", "memo.read".equals(command) && !found.isEmpty()
                    ? text + " " + textOf(found.get(0)) : text);
            if (found.isEmpty()) {
                return answer.put("responseText", text);
            }
            JSONArray items = new JSONArray();
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
            for (ContentValues note : found) {
                Long time = note.getAsLong("modify_time");
                items.put(new JSONObject().put("content", textOf(note))
                        .put("date", time == null ? "" : date.format(new Date(time)))
                        .put("finalLink", "content://" + NotesProvider.AUTHORITY + "/super_notes/"
                                + note.getAsString("uuid")));
            }
            answer.put("cardId", "notepadList");
            answer.put("cardParams", new JSONObject().put("cardParams", new JSONObject().put("items", items)));
        } catch (JSONException e) {
            // the request's params were not JSON
            try {
                answer.put("errorCode", 1);
            } catch (JSONException ignored) {
                // a number always goes in
            }
        }
        return answer;
    }

    private static List<ContentValues> find(String keyword) {
        List<ContentValues> found = new ArrayList<>();
        String word = keyword.toLowerCase(Locale.ROOT);
        for (ContentValues note : NotesProvider.held()) {
            String title = note.getAsString("title");
            String text = note.getAsString("search_content");
            String all = ((title == null ? "" : title) + "\n" + (text == null ? "" : text)).toLowerCase(Locale.ROOT);
            if (all.contains(word)) {
                found.add(note);
            }
        }
        Collections.reverse(found);
        return found;
    }

    /** The note as the list shows it: its title, then its text. */
    private static String textOf(ContentValues note) {
        String title = note.getAsString("title");
        String text = note.getAsString("search_content");
        if (title == null || title.isEmpty()) {
            return text == null ? "" : text;
        }
        return text == null || text.isEmpty() ? title : title + ": " + text;
    }
}
