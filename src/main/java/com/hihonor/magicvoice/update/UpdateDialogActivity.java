/*
 * Host activity for the update prompt. showUpdateDialog puts an AppUpdateInfo into an Intent and
 * starts this activity; onCreate reads it back and either shows an AlertDialog or finishes at
 * once. "Later" just closes the dialog, while "update now" hands startAppUpdateAndInstall to a
 * thread pool and closes. Every exit dismisses the dialog and calls finish, which, like onCreate,
 * turns off the transition animation.
 */
package com.hihonor.magicvoice.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.hihonor.magicvoice.R;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.thread.EnhanceThreadPools;
import com.hihonor.magicvoice.ui.widget.HnTextView;

import java.util.Locale;

/**
 * 升级弹框Activity
 */
public class UpdateDialogActivity extends AppCompatActivity {
    private static final String DATA_KEY_APP_UPDATE_INFO = "app_update_info";

    /**
     * 弹出升级提示对话框
     *
     * @param context       上下文
     * @param appUpdateInfo 版本信息
     */
    public static void showUpdateDialog(Context context, AppUpdateInfo appUpdateInfo) {
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra(DATA_KEY_APP_UPDATE_INFO, appUpdateInfo);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application context
            // that AppUpdateManager passes, requires a new task; without it the platform rejects
            // the call.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        AppUpdateInfo appUpdateInfo = intent.getParcelableExtra(DATA_KEY_APP_UPDATE_INFO);
        // isNeedUpdate is checked again here, so a missing extra, or an info that needs no update,
        // closes the activity without showing anything.
        if (appUpdateInfo != null && appUpdateInfo.isNeedUpdate()) {
            showDialog(appUpdateInfo);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void showDialog(AppUpdateInfo appUpdateInfo) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_check_update, null);
        HnTextView tvVersionsSize = view.findViewById(R.id.update_pkg_size);
        // For example, an apkSize of 1536 is shown through the pkg_size_text template as "1.5KB".
        tvVersionsSize.setText(getString(R.string.pkg_size_text, getReadableByteCount(appUpdateInfo.getApkSize())));

        HnTextView tvDetailTitle = view.findViewById(R.id.update_detail_title);
        HnTextView tvDetailDesc = view.findViewById(R.id.update_detail_desc);
        // If the description is empty or null, both detail views keep the visibility the layout
        // gives them.
        if (!TextUtils.isEmpty(appUpdateInfo.getDesc())) {
            tvDetailTitle.setVisibility(View.VISIBLE);
            tvDetailDesc.setVisibility(View.VISIBLE);
            tvDetailDesc.setText(appUpdateInfo.getDesc());
        }

        // The dialog theme is looked up by resource name at runtime rather than through a
        // compile-time R constant.
        AlertDialog dialog = new AlertDialog.Builder(this,
            getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert", null, null))
            .setView(view)
            .setNeutralButton(R.string.delay, (dialogInterface, which) -> {
                dialogInterface.dismiss();
                finish();
            })
            .setNegativeButton(R.string.update_now, (dialogInterface, which) -> {
                // 点击“立即升级”后，在线程池中下载并安装升级，然后关闭弹窗
                EnhanceThreadPools.execute(new EnhanceRunnable("startAppUpdateAndInstall") {
                    @Override
                    public void doRun() {
                        AppUpdateManager.getInstance(UpdateDialogActivity.this).startAppUpdateAndInstall(appUpdateInfo);
                    }
                });
                dialogInterface.dismiss();
                finish();
            })
            .create();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Back is consumed here so that it also finishes the host activity; otherwise only the
        // dialog would close. Other keys return false and get default handling.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
                finish();
                return true;
            }
            return false;
        });

        dialog.show();
    }

    /**
     * Scales by powers of 1024: exp is the integer part of the base-1024 logarithm, and
     * "KMGTPE".charAt(exp - 1) picks the unit. For 5,000,000 bytes, exp is 2 and the unit is M,
     * and 5,000,000 / 1,048,576 ≈ 4.77 gives "4.8MB". 0 gives "0" and 500 gives "500 B".
     * Locale.ENGLISH keeps the decimal separator a dot.
     */
    private String getReadableByteCount(long bytes) {
        if (bytes == 0) {
            return "0";
        }
        if (bytes < 1024) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        String pre = String.valueOf("KMGTPE".charAt(exp - 1));

        double pow = Math.pow(1024, exp);
        return String.format(Locale.ENGLISH, "%.1f%sB", bytes / pow, pre);
    }
}
