/*
 * Shows a read-only list of voice commands for controlling apps. onCreate sets the layout,
 * initView looks up the recycler view, and initData sets up the toolbar, builds the rows and hands
 * them to a SettingAdapter on a vertical LinearLayoutManager. initView has to run before initData,
 * because initData dereferences recyclerView. Rows come from three builder methods called in a
 * fixed order, each turning string-resource title/description pairs into two-line items, followed
 * by one trailing item of type 100.
 */
package com.hihonor.magicvoice.visibleoperate.setting;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.magicvoice.ui.setting.SettingBaseActivity;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.visibleoperate.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppControlActivity extends SettingBaseActivity {
    private static final String TAG = "AppControlActivity";

    private HwRecyclerView recyclerView;

    /**
     * Called when the activity is first created
     *
     * @param savedInstanceState The Bundle that contains the data supplied in
     *                           onSaveInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_command_activity);
        initView();
        initData();
    }

    private void initView() {
        recyclerView = findViewById(R.id.hn_recyclerview);
    }

    private void initData() {
        // A missing toolbar only logs a warning, so the list below is still built and attached.
        setToolBar(true);
        ArrayList<ListTypeItem> data = initList();

        // setList only appends and sends no change notification, so the data is loaded before
        // setAdapter rather than after it.
        SettingAdapter settingAdapter = new SettingAdapter();
        settingAdapter.setList(data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(settingAdapter);
    }

    private ArrayList<ListTypeItem> initList() {
        ArrayList<ListTypeItem> data = new ArrayList<>();
        // Call order is display order, and the group ids used by the three methods run 0, 1, 0, so
        // neighbouring groups never share an id.
        addVideoPlayCommand(data);
        addVideoSwitchCommand(data);
        addOtherCommand(data);
        return data;
    }

    private void addVideoPlayCommand(ArrayList<ListTypeItem> list) {
        // LinkedHashMap keeps insertion order, so rows appear in the order of the put calls. Two
        // commands resolving to the same localized title would collapse into one row, keeping the
        // first position and the last description.
        Map<String, String> map = new LinkedHashMap<>();

        map.put(getString(R.string.play), getString(R.string.play_des));
        map.put(getString(R.string.stop), getString(R.string.stop_des));
        map.put(getString(R.string.fast_forward), getString(R.string.fast_forward_des));
        map.put(getString(R.string.fast_backward), getString(R.string.fast_backward_des));
        map.put(getString(R.string.multiple_speeds_play), getString(R.string.multiple_speeds_play_des));
        map.put(getString(R.string.replay), getString(R.string.replay_des));
        map.put(getString(R.string.set_definition), getString(R.string.set_definition_des));
        map.put(getString(R.string.full_screen), getString(R.string.full_screen_des));
        map.put(getString(R.string.exit_full_screen), getString(R.string.exit_full_screen_des));

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The last argument is the group id that SettingAdapter.getGroupId reports for the
            // row; every play command shares group 0.
            list.add(new ListTypeItem(entry.getKey(), entry.getValue(), SettingAdapter.TYPE_TWO_LINE_TEXT, 0));
        }
    }

    private void addVideoSwitchCommand(ArrayList<ListTypeItem> list) {
        Map<String, String> map = new LinkedHashMap<>();

        map.put(getString(R.string.audio_video_switching), getString(R.string.audio_video_switching_des));
        map.put(getString(R.string.play_one_episode), getString(R.string.play_one_episode_des));
        map.put(getString(R.string.jump_one_video_progress), getString(R.string.jump_one_video_progress_des));

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Group 1 sets these switching commands apart from the group-0 blocks before and after
            // them.
            list.add(new ListTypeItem(entry.getKey(), entry.getValue(), SettingAdapter.TYPE_TWO_LINE_TEXT, 1));
        }
    }

    private void addOtherCommand(ArrayList<ListTypeItem> list) {
        Map<String, String> map = new LinkedHashMap<>();

        map.put(getString(R.string.stop_alarm), getString(R.string.stop_alarm_des));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(new ListTypeItem(entry.getKey(), entry.getValue(), SettingAdapter.TYPE_TWO_LINE_TEXT, 0));
        }

        // The 100 argument equals SettingAdapter.TYPE_EMPTY_LINE, so this closing row inflates the
        // empty layout, binds no text and reports group id -1.
        list.add(new ListTypeItem("", 100, 0));
    }

    private void setToolBar(boolean showUp) {
        // The toolbar id comes from the shared UI module's R class rather than this module's.
        Toolbar hnToolbar = findViewById(com.hihonor.magicvoice.ui.R.id.hn_toolbar);
        if (hnToolbar == null) {
            Log.w(TAG, "hnToolbar is null");
            return;
        }
        // Installing the toolbar first makes getActionBar return a bar wrapping it, on which the
        // up arrow and title are then set.
        setActionBar(hnToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showUp);
            actionBar.setTitle(getResources().getString(R.string.app_control));
        }
    }
}
