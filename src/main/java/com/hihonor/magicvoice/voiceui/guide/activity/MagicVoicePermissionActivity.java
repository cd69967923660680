/*
 * Shows a list of permission names and descriptions in a modal dialog over this activity, and
 * closes the activity when that dialog is dismissed. onCreate applies the window attributes and
 * then builds and shows the dialog. The content view pairs each permission name string with its
 * description string by index and hands the list to a RecyclerView adapter. Touching outside and
 * the cancelable flag cannot close the dialog, so the confirm button and the back key are the
 * exits; each dismisses the dialog and finishes the activity. onDestroy cancels any dialog still
 * showing and drops the reference.
 */
package com.hihonor.magicvoice.voiceui.guide.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.ToolBarBaseActivity;
import com.hihonor.magicvoice.voiceui.common.widget.AlertDialogBuilder;
import com.hihonor.magicvoice.voiceui.guide.permission.PermissionInfo;
import com.hihonor.magicvoice.voiceui.guide.permission.PermissionViewAdapter;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 隐私声明权限描述弹窗
 */
public class MagicVoicePermissionActivity extends ToolBarBaseActivity {

    private static final String TAG = "MagicVoicePermissionActivity";

    /**
     * Built on the first showPermissionDialog call and reused after that; set back to null in
     * onDestroy.
     */
    private AlertDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.debug(TAG, "onCreate");
        setWindowAttributes();
        showPermissionDialog();
    }

    private void showPermissionDialog() {
        MvLog.debug(TAG, "showPermissionDialog");
        // The builder runs only when no dialog exists yet, so repeated calls reuse the same dialog
        // instead of stacking new ones.
        if (permissionDialog == null) {
            // Looks up the platform dialog theme by name at runtime and uses it to theme the
            // builder's context.
            int themeId = getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert", null, null);
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, themeId);
            AlertDialog.Builder builder = new AlertDialogBuilder(contextThemeWrapper);
            // With cancel disabled, the back key is handled by the key listener below.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.profile_confirm, (dialog, which) -> {
                if (dialog == null) {
                    MvLog.error(TAG, "positive dialog is null");
                    return;
                }
                dialog.dismiss();
                finish();
            });
            builder.setView(initContentView());
            // Back is consumed (returns true) after dismissing and finishing. Other keys return
            // false and keep their default handling.
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog == null) {
                        MvLog.error(TAG, "back dialog is null");
                        return false;
                    }
                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            });
            permissionDialog = builder.create();
            permissionDialog.setCanceledOnTouchOutside(false);
        }
        // Skips showing the dialog once the activity is finishing, since its window may already be
        // going away.
        if (!isFinishing()) {
            MvLog.debug(TAG, "show Permission Dialog");
            permissionDialog.show();
        }
    }


    private View initContentView() {
        View rootView = LayoutInflater.from(this)
                .inflate(R.layout.va_permission_description_dialog, null);
        TextView tvPermissionTitle = rootView.findViewById(R.id.tv_permission_title);
        TextView tvPermissionTip = rootView.findViewById(R.id.tv_permission_tip);
        List<PermissionInfo> permissionInfos = getPermissions();
        // The title string is a format template whose placeholder receives the app name.
        // Locale.ROOT keeps the formatting independent of the device locale.
        tvPermissionTitle.setText(String.format(Locale.ROOT,
                getString(R.string.permission_dialog_description),
                getString(R.string.app_name_R10)));
        // The tip receives the number of entries, which is 10 with the arrays below.
        tvPermissionTip.setText(getString(R.string.permission_dialog_description_content, permissionInfos.size()));
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(new PermissionViewAdapter(permissionInfos));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        return rootView;
    }

    private List<PermissionInfo> getPermissions() {
        // nameArr and descArr are matched by index, so a new permission must be added at the same
        // position in both arrays.
        int[] nameArr = new int[] {
                R.string.permission_microphone,
                R.string.permission_contacts,
                R.string.permission_sms,
                R.string.permission_call_log,
                R.string.permission_location,
                R.string.permission_device_info,
                R.string.permission_nearby_equipment,
                R.string.permission_app_list,
                R.string.permission_storage,
                R.string.permission_notice};
        int[] descArr = new int[] {
                R.string.permission_microphone_desc,
                R.string.permission_contacts_desc,
                R.string.permission_sms_desc,
                R.string.permission_call_log_desc,
                R.string.permission_location_desc,
                R.string.permission_device_info_desc,
                R.string.permission_nearby_equipment_desc,
                R.string.permission_app_list_desc,
                R.string.permission_storage_desc,
                R.string.permission_notice_desc};
        // Using the shorter length drops any extra entries in one array instead of causing an
        // index error. With both arrays at 10, ten items are built.
        int length = Math.min(nameArr.length, descArr.length);
        return IntStream.range(0, length).mapToObj(index -> {
            PermissionInfo info = new PermissionInfo();
            info.setPermissionName(getString(nameArr[index]));
            info.setPermissionDesc(getString(descArr[index]));
            return info;
        }).collect(Collectors.toList());
    }

    @Override
    protected void onDestroy() {
        MvLog.info(TAG, "onDestroy");
        // Cancelling a showing dialog before super.onDestroy keeps its window from outliving the
        // activity.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.cancel();
        }
        permissionDialog = null;
        super.onDestroy();
    }
}
