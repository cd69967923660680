/*
 * Base for the full-screen top toolbar, combining the TopContract view role with popup menu click
 * and dismiss handling, plus lifecycle hooks and updateListener for subclasses.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.fragment;

import android.widget.PopupMenu;

import com.hihonor.magicvoice.voiceui.fullscreen.presenter.top.TopContract;

/**
 * 全屏顶部toolbar
 * 实现OnMenuItemClickListener和OnDismissListener
 */
public abstract class TopToolBarInterface implements TopContract.View,
        PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
    public abstract void onDestroy();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void updateListener();
}
