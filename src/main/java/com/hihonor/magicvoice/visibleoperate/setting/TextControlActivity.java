/*
 * Secondary settings page that lists three text-control voice commands with their descriptions in
 * a vertical HwRecyclerView backed by SettingAdapter. It reuses the system command layout and the
 * same setup order: layout, view lookup, then list and toolbar.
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
 * 文本控制二级页面
 */
public class TextControlActivity extends SettingBaseActivity {
    private static final String TAG = "TextControlActivity";
    private HwRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the system command page, so the toolbar and recycler view ids must be
        // present in it.
        setContentView(R.layout.setting_command_activity);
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
        addTextCommand(list);
        return list;
    }

    private void addTextCommand(ArrayList<ListTypeItem> list) {
        // Insertion order of this LinkedHashMap sets the row order; two identical title strings
        // would merge into one row.
        Map<String, String> map = new LinkedHashMap<>();
        map.put(getString(R.string.text_tab), getString(R.string.text_tab_des));
        map.put(getString(R.string.text_btn), getString(R.string.text_btn_des));
        map.put(getString(R.string.text_link), getString(R.string.text_link_des));

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Rows here use 1 and 0 for the last two arguments, unlike the system command rows,
            // which use 1 and 1.
            list.add(new ListTypeItem(entry.getKey(), entry.getValue(), 1, 0));
        }
    }

    private void setToolBar(boolean isEnables) {
        // A missing toolbar only logs a warning, and the page then has no title.
        Toolbar hnToolbar = findViewById(com.hihonor.magicvoice.ui.R.id.hn_toolbar);
        if (hnToolbar == null) {
            Log.w(TAG, "hnToolbar is null");
            return;
        }
        setActionBar(hnToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isEnables);
            actionBar.setTitle(getResources().getString(R.string.text_control));
        }
    }
}
