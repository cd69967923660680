package com.hihonor.magicvoice.voiceui.common.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * AlertDialog.Builder of the voice UI. Without a theme it takes the system's alert theme
 * ("androidhnext:style/Theme.Magic.Dialog.Alert") where the system has one.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
    public AlertDialogBuilder(Context context) {
        super(context, getDefaultTheme(context));
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    private static int getDefaultTheme(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier("Theme.Magic.Dialog.Alert", "style", "androidhnext");
    }
}
