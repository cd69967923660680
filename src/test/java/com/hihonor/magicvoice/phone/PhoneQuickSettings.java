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
 * binds it (ACTION_QS_TILE with the host and the tile's token), owns the tile (labelled from the service's manifest
 * entry), and starts what a click asks for, collapsing the shade (it stops listening then). A tile service's
 * request to be listened to (TileService.requestListeningState, through the status bar service) makes it listen
 * again when the tile is an active one (META_DATA_ACTIVE_TILE); a person who pulls the shade down again to read the
 * tile has the panel listen. With QsTileHostShadow the framework's own TileService code runs against it.
 */
public final class PhoneQuickSettings extends IQSService.Stub {
    /** The panel the start runner clicked a tile on, for its report. */
    private static PhoneQuickSettings shown;

    private final Tile tile = new Tile();

    private final IBinder token = new Binder();

    private int collapses;

    private String name = "";

    private android.content.ComponentName component;

    /** The bound tile service, and whether the panel listens to it (onStartListening until onStopListening). */
    private IQSTileService bound;

    private boolean listening;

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
        component = intent.getComponent();
        keyguard = app.getSystemService(android.app.KeyguardManager.class);
        // the panel's tile is labelled as the service's manifest entry is, before the service has its say
        try {
            tile.setLabel(app.getPackageManager().getServiceInfo(intent.getComponent(), 0)
                    .loadLabel(app.getPackageManager()));
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            tile.setLabel(null);
        }
        TileService tileService = Robolectric.buildService(
                Class.forName(intent.getComponent().getClassName()).asSubclass(TileService.class), bind).create().get();
        bound = IQSTileService.Stub.asInterface(tileService.onBind(bind));
        return bound;
    }

    /**
     * A person adds the tile, pulls the panel down and clicks it (the start runner's -Dstart=tile:).
     */
    public static void click(Application app, Intent intent) throws Exception {
        shown = new PhoneQuickSettings();
        statusBar();
        IQSTileService qs = shown.bind(app, intent);
        qs.onTileAdded();
        qs.onStartListening();
        shown.listening = true;
        qs.onClick(shown.token);
        try {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        } catch (RuntimeException e) {
            shown.failure = " (the click threw " + e + ")";
        }
    }

    /**
     * The phone's status bar service, as far as a tile service asks it: a request to be listened to reaches the panel.
     */
    private static void statusBar() {
        Object statusBar = java.lang.reflect.Proxy.newProxyInstance(PhoneQuickSettings.class.getClassLoader(),
                new Class<?>[] {com.android.internal.statusbar.IStatusBarService.class}, (proxy, method, args) -> {
                    if ("requestTileServiceListeningState".equals(method.getName()) && shown != null) {
                        shown.requestListening((android.content.ComponentName) args[0]);
                    }
                    // what else it is asked answers as an idle status bar: nothing, false, 0
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    }
                    return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                });
        org.robolectric.shadows.ShadowServiceManager.addBinderService(android.content.Context.STATUS_BAR_SERVICE,
                com.android.internal.statusbar.IStatusBarService.class, (android.os.IInterface) statusBar);
    }

    /** A tile service asks to be listened to: an active tile's panel listens again; another's waits to be shown. */
    private void requestListening(android.content.ComponentName asking) throws RemoteException {
        if (bound == null || !asking.equals(component) || listening) {
            return;
        }
        try {
            android.content.pm.ServiceInfo info = org.robolectric.RuntimeEnvironment.getApplication()
                    .getPackageManager().getServiceInfo(component, android.content.pm.PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.getBoolean(TileService.META_DATA_ACTIVE_TILE)) {
                return;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return;
        }
        bound.onStartListening();
        listening = true;
    }

    /** The shade collapses (for a page the tile started): the panel stops listening to the tile. */
    private void collapse() throws RemoteException {
        collapses++;
        if (listening) {
            listening = false;
            bound.onStopListening();
        }
    }

    /**
     * The clicked tile as the panel shows it now (a person pulls the collapsed shade down again: the panel listens),
     * or null when none was clicked.
     */
    public static String[] report() {
        if (shown != null && !shown.listening) {
            try {
                shown.bound.onStartListening();
                shown.listening = true;
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            } catch (RemoteException | RuntimeException e) {
                shown.failure += " (listening threw " + e + ")";
            }
        }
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
    public void onStartActivity(IBinder token) throws RemoteException {
        collapse();
    }

    @Override
    public void startActivity(IBinder token, PendingIntent pendingIntent) throws RemoteException {
        collapse();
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
