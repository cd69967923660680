/*
 * Preference row with an arrow widget layout, whose tip image forwards clicks to a listener
 * supplied by its owner. Each constructor sets the same widget layout. The listener is stored and
 * attached to the image view each time the row is bound.
 */
package com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.hihonor.magicvoice.voiceui.R;

/**
 * 多次语音控制preference自定义提示
 */
public class VaOneShotTipsPreference extends Preference {

    /**
     * Applied only in onBindViewHolder. A listener set after binding takes effect only when the
     * row is bound again.
     */
    View.OnClickListener mOnClickListener;

    /**
     * Constructor
     *
     * @param context context
     */
    public VaOneShotTipsPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.va_preference_widget_arrow_oneshot);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public VaOneShotTipsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.va_preference_widget_arrow_oneshot);
    }

    /**
     * Constructor
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes  defStyleRes
     */
    public VaOneShotTipsPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWidgetLayoutResource(R.layout.va_preference_widget_arrow_oneshot);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.onehot_tip);
        // The image is looked up in the bound row. If the layout lacks it, binding continues
        // without a listener.
        if (imageView != null) {
            imageView.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Package-private setter. A null value clears the click handler on the next bind.
     */
    void setImageViewClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
