/*
 * Thin wrapper around a MyDialogFragment that is created once in the constructor. showDialog,
 * dismissDialog and setDialogInterface all forward to that single fragment instance.
 */
package com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 唤醒自定义dialog(dialogFragment)
 */
public class WakeUpDialog2 {
    private static final String TAG = "WakeUpDialog";

    private MyDialogFragment myDialogFragment;
    private DialogInterface dialogInterface;

    private List list = new ArrayList();
    private String wakes;
    private Context context;
    private AdapterCustomList adapterCustomList;

    public WakeUpDialog2(Context context) {
        this.context = context;
        initView();
    }

    /**
     * 初始化MyDialogFragment
     */
    private void initView() {
        myDialogFragment = new MyDialogFragment();
    }

    /**
     * 展示dialog
     *
     * @param fragmentManager fragmentManager
     */
    public void showDialog(FragmentManager fragmentManager) {
        // Uses a fixed tag for the fragment transaction.
        myDialogFragment.show(fragmentManager, "show custom dialog");
    }

    /**
     * dismiss dialog
     */
    public void dismissDialog() {
        // Dismisses only while the fragment is visible. Calling it when the dialog is hidden or
        // already dismissed does nothing.
        if (myDialogFragment != null && myDialogFragment.isVisible()) {
            myDialogFragment.dismiss();
        }
    }

    /**
     * 自定义弹窗dialog交互界面
     *
     * @param dialogInterface dialogInterface
     */
    public void setDialogInterface(DialogInterface dialogInterface) {
        // A null interface is ignored, so any previously set interface stays on the fragment.
        if (dialogInterface != null) {
            myDialogFragment.setDialogInterface(dialogInterface);
        }
    }
}
