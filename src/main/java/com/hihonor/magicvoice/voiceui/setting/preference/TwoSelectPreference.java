/*
 * A row holding two HwRadioButtons, a default one and a custom one, whose checked pair follows the
 * status flag. setSelectCustom stores the flag and calls notifyChanged, so the next bind writes it
 * to the buttons. Clicks are forwarded to the SelectLiner callback with both buttons, so the
 * listener decides what follows a choice.
 */
package com.hihonor.magicvoice.voiceui.setting.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings.DialogInterface;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;

public class TwoSelectPreference extends SwitchPreference {
    /**
     * true means the custom option is selected; it starts false, so the default option is selected
     * at first.
     */
    private boolean status;

    private DialogInterface.SelectLiner selectLiner;

    private HwRadioButton customButton;

    private HwRadioButton defaultButton;

    public TwoSelectPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        status = false;
    }

    public TwoSelectPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoSelectPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoSelectPreference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // radio_widget is the default option and radio_widget1 is the custom one.
        View radioButtonView = holder.itemView.findViewById(R.id.radio_widget);
        View radioButtonView1 = holder.itemView.findViewById(R.id.radio_widget1);
        if (radioButtonView1 instanceof HwRadioButton) {
            customButton = (HwRadioButton) radioButtonView1;
        }
        if (radioButtonView instanceof HwRadioButton) {
            defaultButton = (HwRadioButton) radioButtonView;
        }

        // Both buttons must be present in the layout; listeners are set again on each bind so they
        // refer to the row's current views.
        customButton.setOnClickListener(v -> {
            if (selectLiner != null) {
                selectLiner.setCustom(defaultButton, customButton);
            }
        });

        defaultButton.setOnClickListener(v -> {
            if (selectLiner != null) {
                selectLiner.setDefault(defaultButton, customButton);
            }
        });

        // With status true the custom button is checked and the default one is cleared, so exactly
        // one of the two is checked after a bind.
        customButton.setChecked(status);
        defaultButton.setChecked(!status);
    }

    public void setSelectCustom(boolean status) {
        this.status = status;
        // notifyChanged asks the list to rebind this row, which is how the new status reaches the
        // buttons.
        notifyChanged();
    }

    /**
     * The listener is read at click time, so setting it after bind still works; while it is null,
     * clicks call nothing.
     */
    public void setSelectLiner(DialogInterface.SelectLiner selectLiner) {
        this.selectLiner = selectLiner;
    }
}
