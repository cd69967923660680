// Stand-in for the Honor Gallery app's voice service (actions com.hihonor.gallery.action.SHARE_GALLERY and
// SEARCH_GALLERY, binder com.hihonor.hivoice.ISettingsService), which is another app.
// Its photos are the pictures of the phone's camera folder (DCIM/Camera), newest first, as the gallery lists
// them; a share request picks the asked ones by position (1-based) and opens the share sheet with them, and the
// outcome goes to every registered callback as "handle_result" in the gallery's codes.
package com.hihonor.photos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.hihonor.hivoice.VoiceChannelService;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The gallery's voice channel.
 */
public class GalleryVoiceService extends VoiceChannelService {
    /**
     * Action the gallery serves photo sharing under.
     */
    public static final String ACTION_SHARE = "com.hihonor.gallery.action.SHARE_GALLERY";

    private static final int SUCCESS = 0;

    private static final int NO_PICTURE = 2;

    private static final int TOO_MANY_PICTURES = 3;

    private static final int NOT_FIND_PICTURE = 6;

    /**
     * Most pictures the share sheet takes at once.
     */
    private static final int MAX_SHARE = 9;

    @Override
    protected Bundle answer(Intent request) {
        if (request == null || !request.getBooleanExtra("gallery_picture_share", false)) {
            return null;
        }
        Bundle answer = new Bundle();
        answer.putInt("handle_result", share(request));
        return answer;
    }

    private int share(Intent request) {
        List<File> photos = photos();
        if (photos.isEmpty()) {
            return NO_PICTURE;
        }
        List<File> chosen = new ArrayList<>();
        if (request.getBooleanExtra("picture_selected", false)) {
            try {
                JSONArray sequence = new JSONArray(request.getStringExtra("picture_sequence"));
                for (int i = 0; i < sequence.length(); i++) {
                    int position = sequence.getInt(i);
                    if (position < 1 || position > photos.size()) {
                        return NOT_FIND_PICTURE;
                    }
                    chosen.add(photos.get(position - 1));
                }
            } catch (JSONException | NullPointerException e) {
                return NOT_FIND_PICTURE;
            }
        } else {
            // the picture on show: the newest
            chosen.add(photos.get(0));
        }
        if (chosen.size() > MAX_SHARE) {
            return TOO_MANY_PICTURES;
        }
        ArrayList<Uri> streams = new ArrayList<>();
        for (File photo : chosen) {
            streams.add(Uri.fromFile(photo));
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return SUCCESS;
    }

    private static List<File> photos() {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File[] files = camera.listFiles(file -> file.isFile() && isPicture(file.getName()));
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> photos = new ArrayList<>(Arrays.asList(files));
        photos.sort(Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getName));
        return photos;
    }

    private static boolean isPicture(String name) {
        String lower = TextUtils.isEmpty(name) ? "" : name.toLowerCase(java.util.Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".heic");
    }

}
