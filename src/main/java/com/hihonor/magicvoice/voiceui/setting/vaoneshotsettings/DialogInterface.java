/*
 * Callbacks the custom-wake-word sheet uses to hand off a confirmed word, report whether a custom
 * word is active, and restart input.
 */
package com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings;

import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;

public interface DialogInterface {
    int handleSure(String words);

    default void updateWakes(boolean approve) {
    }

    void restartInput();

    interface SelectLiner {
        void setCustom(HwRadioButton custom, HwRadioButton other);

        void setDefault(HwRadioButton def, HwRadioButton other);
    }
}
