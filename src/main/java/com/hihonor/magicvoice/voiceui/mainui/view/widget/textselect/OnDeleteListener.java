package com.hihonor.magicvoice.voiceui.mainui.view.widget.textselect;

import android.view.View;

/**
 * delete listener
 *
 */
public interface OnDeleteListener {
    /**
     * Delete show
     *
     * @param view view
     * @param isShow isShow
     */
    void onDeleteShow(View view, boolean isShow);

    /** CopyClick Method */
    default void onCopyClick(int position) {}

    /**
     * Delete CLick Method
     *
     * @param position data index
     */
    void onDeleteClick(int position, boolean isRegistered);
}
