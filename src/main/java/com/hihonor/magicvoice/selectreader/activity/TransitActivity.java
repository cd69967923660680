package com.hihonor.magicvoice.selectreader.activity;

import android.app.Activity;
import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 中转页面：快捷开关通过startActivityAndCollapse拉起它以收起状态栏，页面本身不展示内容，创建后立即结束
 */
public class TransitActivity extends Activity {
    private static final String TAG = "TransitActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.debug(TAG, "onCreate");
        finish();
    }
}
