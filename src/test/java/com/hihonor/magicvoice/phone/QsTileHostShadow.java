package com.hihonor.magicvoice.phone;

import android.service.quicksettings.TileService;

import org.robolectric.annotation.Implements;

/**
 * On a device a TileService has no tile until the quick-settings host binds it (onBind asks the
 * host's IQSService for it); Robolectric's own shadow hands out a tile from construction on and
 * starts activities without the host. This shadow implements nothing, so the framework's own
 * TileService code runs against the host that binds it (PhoneQuickSettings).
 */
@Implements(TileService.class)
public class QsTileHostShadow {
}
