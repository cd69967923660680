package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.IQSTileService;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import org.robolectric.Robolectric;

/**
 * The phone's quick-settings panel (the system UI's tile host): it binds a tile service of the app as the panel
 * binds it (ACTION_QS_TILE with the host and the tile's token), owns the tile, and starts what a click asks for,
 * collapsing the shade. With QsTileHostShadow the framework's own TileService code runs against it.
 */
public final class PhoneQuickSettings extends IQSService.Stub {
    /** The panel the start runner clicked a tile on, for its report. */
    private static PhoneQuickSettings shown;

    private final Tile tile = new Tile();

    private final IBinder token = new Binder();

    private int collapses;

    private String name = "";

    /** What the tile's click threw on the app's main thread (its process would end there), or "". */
    private String failure = "";

    private android.app.KeyguardManager keyguard;

    /** Binds the tile service the intent names and hands back its tile interface. */
    public IQSTileService bind(Application app, Intent intent) throws ReflectiveOperationException {
        Bundle extras = new Bundle();
        extras.putBinder(TileService.EXTRA_SERVICE, this);
        extras.putBinder(TileService.EXTRA_TOKEN, token);
        Intent bind = new Intent(intent).setAction(TileService.ACTION_QS_TILE).putExtras(extras);
        name = intent.getComponent().getShortClassName();
        keyguard = app.getSystemService(android.app.KeyguardManager.class);
        TileService service = Robolectric.buildService(
                Class.forName(intent.getComponent().getClassName()).asSubclass(TileService.class), bind).create().get();
        return IQSTileService.Stub.asInterface(service.onBind(bind));
    }

    /**
     * A person adds the tile, pulls the panel down and clicks it (the start runner's -Dstart=tile:).
     */
    public static void click(Application app, Intent intent) throws Exception {
        shown = new PhoneQuickSettings();
        IQSTileService qs = shown.bind(app, intent);
        qs.onTileAdded();
        qs.onStartListening();
        qs.onClick(shown.token);
        try {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        } catch (RuntimeException e) {
            shown.failure = " (the click threw " + e + ")";
        }
    }

    /** The clicked tile as the panel shows it now, or null when none was clicked. */
    public static String[] report() {
        return shown == null ? null : new String[] {"tile", shown.name + ": " + shown.tile.getLabel() + " "
                + (shown.tile.getState() == Tile.STATE_ACTIVE ? "[active]" : "[inactive]") + shown.failure};
    }

    public Tile tile() {
        return tile;
    }

    public IBinder token() {
        return token;
    }

    /** How often the shade collapsed for a page the tile started. */
    public int collapses() {
        return collapses;
    }

    @Override
    public Tile getTile(IBinder token) {
        return tile;
    }

    @Override
    public void updateQsTile(Tile updated, IBinder token) {
    }

    @Override
    public void updateStatusIcon(IBinder token, Icon icon, String description) {
    }

    @Override
    public void onShowDialog(IBinder token) {
    }

    @Override
    public void onStartActivity(IBinder token) {
        collapses++;
    }

    @Override
    public void startActivity(IBinder token, PendingIntent pendingIntent) throws RemoteException {
        collapses++;
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new RemoteException(e.toString());
        }
    }

    @Override
    public boolean isLocked() {
        return keyguard.isKeyguardLocked();
    }

    @Override
    public boolean isSecure() {
        return keyguard.isKeyguardSecure();
    }

    @Override
    public void startUnlockAndRun(IBinder token) {
    }

    @Override
    public void onDialogHidden(IBinder token) {
    }

    @Override
    public void onStartSuccessful(IBinder token) {
    }
}
