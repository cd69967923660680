/*
 * Secondary settings page that lists the system voice commands, such as going home, going back,
 * swiping, volume, mute, screenshot and exiting an app, each with its description, in a vertical
 * HwRecyclerView driven by SettingAdapter. onCreate sets the layout, looks up the list view, then
 * builds the items and sets the toolbar with an up arrow and the system command title.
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

/**
 * 系统命令二级页面
 */
public class SystemCommandActivity extends SettingBaseActivity {
    private static final String TAG = "SystemCommandActivity";
    private HwRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_command_activity);
        // Must run before initData, which uses recyclerView.
        initView();
        initData();
    }

    private void initView() {
        recyclerView = findViewById(R.id.hn_recyclerview);
    }

    private void initData() {
        setToolBar(true);
        ArrayList<ListTypeItem> list = initList();
        SettingAdapter adapter = new SettingAdapter();
        adapter.setList(list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private ArrayList<ListTypeItem> initList() {
        ArrayList<ListTypeItem> list = new ArrayList<>();
        addSystemCommand(list);
        return list;
    }

    private void addSystemCommand(ArrayList<ListTypeItem> list) {
        // LinkedHashMap keeps insertion order, so rows appear in the order of the puts. If two
        // titles resolve to the same string, the later description replaces the earlier one and
        // the row stays in the first one's position.
        Map<String, String> map = new LinkedHashMap<>();
        map.put(getString(R.string.back_to_desktop), getString(R.string.back_to_desktop_des));
        map.put(getString(R.string.back), getString(R.string.back_des));
        map.put(getString(R.string.open_app), getString(R.string.open_app_des));
        map.put(getString(R.string.slide_up), getString(R.string.slide_up_des));
        map.put(getString(R.string.slide_down), getString(R.string.slide_down_des));
        map.put(getString(R.string.slide_left), getString(R.string.slide_left_des));
        map.put(getString(R.string.slide_right), getString(R.string.slide_right_des));
        map.put(getString(R.string.dimming), getString(R.string.dimming_des));
        map.put(getString(R.string.volume_adjustment), getString(R.string.volume_adjustment_des));
        map.put(getString(R.string.mute), getString(R.string.mute_des));
        map.put(getString(R.string.screenshot), getString(R.string.screenshot_des));
        map.put(getString(R.string.exit_app), getString(R.string.exit_app_des));

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Every row here is built with the values 1 and 1 for the last two arguments; the text
            // control page passes 1 and 0.
            list.add(new ListTypeItem(entry.getKey(), entry.getValue(), 1,
                1));
        }
    }

    private void setToolBar(boolean isEnables) {
        // The toolbar id comes from the shared UI module's resources; if the layout has none, the
        // page keeps no action bar title or up arrow.
        Toolbar hnToolbar = findViewById(com.hihonor.magicvoice.ui.R.id.hn_toolbar);
        if (hnToolbar == null) {
            Log.w(TAG, "hnToolbar is null");
            return;
        }
        setActionBar(hnToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // isEnables decides whether the up arrow is shown; this page always passes true.
            actionBar.setDisplayHomeAsUpEnabled(isEnables);
            actionBar.setTitle(getResources().getString(R.string.system_command));
        }
    }
}
