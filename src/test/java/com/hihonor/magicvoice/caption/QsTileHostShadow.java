package com.hihonor.magicvoice.caption;

import android.service.quicksettings.TileService;

import org.robolectric.annotation.Implements;

/**
 * On a device a TileService has no tile until the quick-settings host binds it (onBind asks the
 * host's IQSService for it); Robolectric's own shadow hands out a tile from construction on and
 * starts activities without the host. This shadow implements nothing, so the framework's own
 * TileService code runs against the host the test binds it with.
 */
@Implements(TileService.class)
public class QsTileHostShadow {
}
