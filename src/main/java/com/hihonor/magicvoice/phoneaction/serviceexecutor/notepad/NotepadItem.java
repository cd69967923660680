package com.hihonor.magicvoice.phoneaction.serviceexecutor.notepad;

/**
 * One note of the notes list card, as the notes app returns it: its text, date and the link that opens it.
 */
public class NotepadItem {
    private final String content;

    private final String date;

    private final String finalLink;

    public NotepadItem(String content, String date, String finalLink) {
        this.content = content;
        this.date = date;
        this.finalLink = finalLink;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getFinalLink() {
        return finalLink;
    }
}
