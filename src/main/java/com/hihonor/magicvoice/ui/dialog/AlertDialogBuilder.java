package com.hihonor.magicvoice.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Alert dialog builder in the system's Magic dialog style where the device has it (the default dialog style
 * elsewhere).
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
