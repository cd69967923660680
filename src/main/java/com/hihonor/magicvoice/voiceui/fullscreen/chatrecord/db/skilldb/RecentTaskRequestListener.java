/*
 * Receives recent-task query results, each callback carrying back the caller's senderId unchanged.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb;

import java.util.List;

public interface RecentTaskRequestListener {
    void onSuccess(List<RecentTaskRecord> recentTaskDbRecords, String senderId);

    void onFail(String senderId);

    void onException(String error, String senderId);
}
