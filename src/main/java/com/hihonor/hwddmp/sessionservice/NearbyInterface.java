package com.hihonor.hwddmp.sessionservice;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.hihonor.hwddmp.servicebus.FileChannel;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.StubMessage;
import com.hihonor.hwddmp.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The soft bus's way to the nearby transport: channels send messages, bytes and files through
 * it and close through it. The transport itself is the native nstackx/dfile library, reached
 * through {@link NstackxNative}.
 */
public final class NearbyInterface {
    private static final String TAG = "NearbyInterface";

    private static final NearbyInterface INSTANCE = new NearbyInterface();

    private NearbyInterface() {
    }

    public static NearbyInterface getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the file lies in the app's own storage, which the nearby service cannot open by
     * path (it then gets a content URI).
     */
    public static boolean isPrivateDirectory(Context context, String filePath) {
        if (filePath == null) {
            return false;
        }
        try {
            String path = new File(filePath).getCanonicalPath();
            String dataDir = context.getApplicationInfo().dataDir;
            File external = context.getExternalFilesDir(null);
            return (dataDir != null && path.startsWith(new File(dataDir).getCanonicalPath()))
                    || (external != null && path.startsWith(external.getParentFile().getCanonicalPath()));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The content URI the app's file provider (authority) gives the file; null when the provider
     * does not serve it.
     */
    public static Uri getSourceUri(Context context, String authority, File file) {
        try {
            return FileProvider.getUriForFile(context, authority, file);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "getSourceUri: " + e.getMessage());
            return null;
        }
    }

    public int sendNstackxMessage(long channelId, StubMessage message) {
        return NstackxNative.sendMessage(channelId, message.getSessionType(), message.getBuf(), message.getLength());
    }

    public String getNstackxQoEInfo(long channelId) {
        return NstackxNative.getQoEInfo(channelId);
    }

    public void closeNstackxChannel(long channelId) {
        NstackxNative.closeChannel(channelId);
    }

    public int sendMessage(long channelId, byte[] data, int flags) {
        return NstackxNative.sendMessage(channelId, 0, data, data == null ? 0 : data.length);
    }

    public int sendMessage(long channelId, MLCharacteristic characteristic, byte[] data, int flags) {
        int type = characteristic == null ? 0 : characteristic.getType();
        return NstackxNative.sendMessage(channelId, type, data, data == null ? 0 : data.length);
    }

    public int closeSheerChannel(long channelId) {
        return NstackxNative.closeChannel(channelId);
    }

    public void closeFileChannel(FileChannel channel) {
        NstackxNative.closeChannel(channel.getChannelId());
    }

    public int sendFile(long channelId, String localFile, String remoteFile, int dfileId) {
        return NstackxNative.sendFiles(channelId, java.util.Collections.singletonList(localFile),
                java.util.Collections.singletonList(remoteFile));
    }

    public int sendFiles(long channelId, List<String> sourceFiles, List<String> destFiles) {
        return NstackxNative.sendFiles(channelId, sourceFiles, destFiles);
    }

    public int sendFileWithFd(long channelId, List<String> uris, List<String> destFiles, int flags, List<String> sizes) {
        return NstackxNative.sendFiles(channelId, uris, destFiles);
    }
}
