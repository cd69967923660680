/*
 * Quick settings tile that mirrors and toggles the voice control session. Each time the panel
 * starts listening, the tile state is set from the VoiceSession vision-mode flag. A click on an
 * active tile sends a normal stop to VisibleOperateForegroundService and marks the tile inactive.
 * Every click, in either state, collapses the panel and starts TransitActivity with the requested
 * next state.
 */
package com.hihonor.magicvoice.visibleoperate.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.visibleoperate.setting.TransitActivity;

public class VisibleOperateQuickService extends TileService {
    private static final String TAG = "VisibleOperateQuickService";

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        MvLog.debug(TAG, "onTileAdded");
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        MvLog.debug(TAG, "onTileRemoved");
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        MvLog.debug(TAG, "onStartListening");
        // This keeps the tile in step with sessions started or stopped elsewhere while the panel
        // was hidden.
        updateTile(VoiceSession.isVisionMode());
    }

    @Override
    public void onClick() {
        super.onClick();
        MvLog.debug(TAG, "onClick");
        Tile tile = getQsTile();
        if (tile == null) {
            MvLog.warn(TAG, "tile is null");
            return;
        }
        int curState = tile.getState();
        // This is the next state: a click on an active tile gives false, which means close.
        boolean isOpen = curState != Tile.STATE_ACTIVE;
        MvLog.debug(TAG, "onClick, curState= " + curState + ", nextState: " + isOpen);
        // Only closing is handled here; opening is left to TransitActivity through the isOpen
        // extra.
        if (!isOpen) {
            closeVoiceControl();
            updateTile(false);
        }
        collapseStatusBar(isOpen);
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        MvLog.debug(TAG, "onStopListening");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MvLog.debug(TAG, "onDestroy");
    }

    private void updateTile(boolean isOpen) {
        MvLog.debug(TAG, "updateTile");
        Tile tile = getQsTile();
        if (tile == null) {
            MvLog.warn(TAG, "tile is null, return");
            return;
        }
        if (isOpen) {
            tile.setState(Tile.STATE_ACTIVE);
        } else {
            tile.setState(Tile.STATE_INACTIVE);
        }
        tile.updateTile();
    }

    private void closeVoiceControl() {
        // If no session is running, no stop command is sent.
        if (!VoiceSession.isVisionMode()) {
            MvLog.info(TAG, "already closed");
            return;
        }
        VisibleOperateForegroundService.stopVisibleOperateNormal(this);
    }

    private void closeGuide() {
        MvLog.debug(TAG, "closeGuide");
    }

    private void collapseStatusBar(boolean isOpen) {
        MvLog.debug(TAG, "collapseStatusBar");
        Intent intent = new Intent();
        intent.setClass(this, TransitActivity.class);
        intent.putExtra("isOpen", isOpen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Collapses the quick settings panel and starts the activity. NEW_TASK is needed because
        // the caller is a service. From API 34 an app targeting 34 must hand the host a PendingIntent:
        // the Intent form throws there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // FLAG_UPDATE_CURRENT with request code 0 makes the isOpen extra from the latest click
            // replace any earlier one.
            startActivityAndCollapse(PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return;
        }
        startActivityAndCollapse(intent);
    }
}
