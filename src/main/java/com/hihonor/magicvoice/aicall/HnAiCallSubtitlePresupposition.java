/*
 * Lets the user keep a list of up to 20 preset phrases, stored in the private SharedPreferences
 * file "presuppositionList" under the keys "canned_presupposition_pref_" plus an index. After a
 * privacy gate in onCreate, the stored phrases are read into mPresuppositionList, which is handed
 * to the list adapter and shown in a recycler. Tapping an item opens a chooser dialog, kept in
 * mDialogContainer, that leads to an edit or a delete dialog. Tapping the "new" card opens a
 * create dialog. Each accepted change goes to the adapter first, and then saveDatabase rewrites
 * the whole preferences file from mPresuppositionList in index order.
 */
package com.hihonor.magicvoice.aicall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.ui.setting.ToolbarBaseActivity;
import com.hihonor.magicvoice.ui.dialog.AlertDialogBuilder;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.ui.recycler.HnRecyclerView;
import com.hihonor.magicvoice.ui.util.ActivityUtils;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.ui.widget.HnListCardLayout;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.HwAnimationReflection;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceWelcomePageActivity;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;

import java.util.ArrayList;
import java.util.List;

/**
 * CallSubtitlePresupposition
 */
public class HnAiCallSubtitlePresupposition extends ToolbarBaseActivity {
    private static final String TAG = "HnAiCallPresupposition";

    /**
     * Caps how many keys initShowText reads (indexes 0 to 19). It is also the item count at which
     * whetherAllowCreate refuses a new phrase.
     */
    private final int mPresuppositionCountLimit = 20;

    /**
     * Phrases in display order, and the list handed to the adapter. After saveDatabase, the phrase
     * at index i is stored under the key suffix i.
     */
    private List<String> mPresuppositionList = new ArrayList<>();

    /**
     * The item chooser dialog that is currently shown. The cancel buttons of the edit and delete
     * dialogs show it again, so the reference is kept after those dialogs dismiss it.
     */
    private AlertDialog mDialogContainer;

    private Context mContext;

    private PresuppositionListAdapter mPresuppositionListAdapter;

    private String[] mPreSuppDes;

    public HnAiCallSubtitlePresupposition() {
        // These strings are resolved through ResUtils when the activity object is constructed,
        // which happens before onCreate runs.
        mPreSuppDes = new String[] {ResUtils.getString(R.string.text_message_presupposition_1),
                ResUtils.getString(R.string.text_message_presupposition_2),
                ResUtils.getString(R.string.text_message_presupposition_3),
                ResUtils.getString(R.string.text_message_presupposition_4),
                ResUtils.getString(R.string.text_message_presupposition_5)};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When privacy is not agreed in the China area, the welcome page is started and this
        // activity finishes. It returns before any view or list is set up.
        if (!PrivacyUtil.hasPrivacyAgreed() && VaUtils.isChinaArea()) {
            showWelcomePageActivity();
            finish();
            return;
        }
        // The application context, not this activity, is used later for the layout manager, toasts
        // and the delete dialog's theme wrapper.
        mContext = IAssistantConfig.getInstance().getAppContext();
        ActivityUtils.setHideOverlayWindows(getWindow());
        ActivityUtils.setStatusBarHideOrShow(this);
        // setView has to run first because initView looks up views in the layout that setView
        // installs.
        setView();
        initView();
    }

    private void setView() {
        ActivityUtils.adaptCutout(this);
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.color_bg_card_view));
        // Every branch sets the same layout and differs only in the fullscreen flag. A landscape
        // phone adds it, portrait clears it, and a full foldable or a landscape tablet leaves it
        // unchanged.
        if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
            setContentView(R.layout.activity_hn_ai_call_subtitle_presupposition);
        } else {
            if (ScreenUtils.isLandscape(this)) {
                if (!ScreenUtils.isTablet()) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setContentView(R.layout.activity_hn_ai_call_subtitle_presupposition);
                } else {
                    setContentView(R.layout.activity_hn_ai_call_subtitle_presupposition);
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setContentView(R.layout.activity_hn_ai_call_subtitle_presupposition);
            }
        }
    }

    private void initView() {
        ActivityUtil.setBlurPattern(
                this,
                (HwToolbar) findViewById(R.id.hn_aicaption_toolbar),
                (HnBlurBasePattern) findViewById(R.id.hn_blur_pattern),
                (HwScrollView) findViewById(R.id.cd_scrollview));
        // The stored phrases are loaded before the adapter is built, so the list starts out
        // filled.
        initShowText();
        HnRecyclerView hnRecyclerView = findViewById(R.id.presupposition_list);
        mPresuppositionListAdapter = new PresuppositionListAdapter(mPresuppositionList);
        // An item click passes the phrase and its position to the chooser dialog.
        mPresuppositionListAdapter.setItemClickListener(this::showSettingPresuppositionDialog);
        hnRecyclerView.setAdapter(mPresuppositionListAdapter);
        hnRecyclerView.setHasFixedSize(true);
        hnRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        HnListCardLayout newPresupposition = findViewById(R.id.presupposition_new_layout);
        newPresupposition.setOnClickListener(v -> showNewTextDialog());
    }

    private void initShowText() {
        mPresuppositionList.clear();
        // Keys 0 to 19 are read in order and empty values are skipped. For example, if only keys
        // 0, 1 and 3 hold text, the list becomes three items and the phrase from key 3 sits at
        // position 2 until saveDatabase renumbers the keys.
        SharedPreferences librarySplist = getSharedPreferences("presuppositionList", MODE_PRIVATE);
        for (int i = 0; i < mPresuppositionCountLimit; i++) {
            String presupposition = librarySplist.getString("canned_presupposition_pref_" + i, "");
            if (TextUtils.isEmpty(presupposition)) {
                MvLog.error(TAG, "readPreSupposition null. key = canned_presupposition_pref_" + i);
            } else {
                mPresuppositionList.add(presupposition);
            }
        }
    }

    /**
     * Builds the chooser from a layout with an edit row and a delete row, and shows it through
     * doShowDialog so it is stored in mDialogContainer.
     */
    private void showSettingPresuppositionDialog(String presupposition, int position) {
        MvLog.debug(TAG, "showModeChooseDialog");
        View view = View.inflate(this, R.layout.setting_presupposition_dialog, null);
        LinearLayout editLayout = view.findViewById(R.id.ll_presupposition_edit);
        LinearLayout deleteLayout = view.findViewById(R.id.ll_presupposition_delete);

        // The follow-up dialog opens before the chooser is dismissed. Dismissing does not clear
        // mDialogContainer, so that dialog's cancel button can show the chooser again.
        editLayout.setOnClickListener(v -> {
            showChangeTextDialog(presupposition, position);
            mDialogContainer.dismiss();
        });

        deleteLayout.setOnClickListener(v -> {
            showCleanTextDialog(position);
            mDialogContainer.dismiss();
        });
        AlertDialog.Builder builderDialog = new AlertDialogBuilder(this);
        builderDialog.setView(view);
        builderDialog.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        doShowDialog(builderDialog);
    }

    /**
     * Edit dialog, prefilled with the current phrase and with the cursor at the end of the text.
     */
    private void showChangeTextDialog(String textValue, int position) {
        MvLog.debug(TAG, "showChangeTextDialog");
        View view = View.inflate(this, R.layout.show_presupposition_text, null);
        EditText editText = view.findViewById(R.id.et_presupposition);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setText(textValue);
        if (editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.edit_preset_words);
        builder.setView(view);

        // The input is trimmed before it is checked. Empty input, or text equal to any existing
        // phrase (including the unchanged original), closes the dialog without saving. For
        // example, editing "Hi" to " Hi " trims to "Hi", which matches itself, so nothing changes.
        // Otherwise the phrase at the position is replaced and everything is persisted.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            String textInputtedStr = editText.getText().toString().trim();
            if (textInputtedStr.length() == 0) {
                dialog.dismiss();
                return;
            }
            for (int i = 0; i < mPresuppositionList.size(); i++) {
                if (mPresuppositionList.get(i).equals(textInputtedStr)) {
                    dialog.dismiss();
                    return;
                }
            }
            if (mPresuppositionListAdapter != null) {
                mPresuppositionListAdapter.updateData(position, textInputtedStr);
            }
            saveDatabase();
        });
        // Cancelling returns the user to the chooser when it is no longer showing.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            if (mDialogContainer != null && !mDialogContainer.isShowing()) {
                mDialogContainer.show();
            }
        });
        AlertDialog createReminderDialog = builder.create();
        createReminderDialog.show();
        // The buttons are fetched only after show(), since the dialog creates them when it is
        // shown.
        createReminderDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final Button positiveButton = createReminderDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty raw text enables OK, including text that is only spaces. The trim
                // check in the OK handler then treats that text as empty.
                positiveButton.setEnabled(editable.toString().length() != 0);
            }
        });
    }

    private void showNewTextDialog() {
        MvLog.debug(TAG, "showNewTextDialog");
        View view = View.inflate(this, R.layout.show_presupposition_text, null);
        EditText editText = view.findViewById(R.id.et_presupposition);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.create_preset_words);
        editText.setHint(R.string.enter_here);
        builder.setView(view);
        // Null listeners here, replaced after show(), stop OK from closing the dialog
        // automatically. The dialog closes only when whetherAllowCreate accepts the text.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog createReminderDialog = builder.create();
        createReminderDialog.show();
        createReminderDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final Button positiveButton = createReminderDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button negativeButton = createReminderDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // OK starts disabled because the field starts empty.
        positiveButton.setEnabled(false);
        positiveButton.setOnClickListener(v -> {
            String textInputStr = editText.getText().toString().trim();
            if (textInputStr.length() == 0) {
                positiveButton.setEnabled(false);
            } else {
                positiveButton.setEnabled(true);
                if (whetherAllowCreate(textInputStr)) {
                    createReminderDialog.dismiss();
                }
            }
        });
        negativeButton.setOnClickListener(v -> createReminderDialog.dismiss());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                positiveButton.setEnabled(editable.toString().length() != 0);
            }
        });
    }

    /**
     * Refuses with a toast when the adapter already holds 20 items, or when the text equals an
     * existing phrase. Otherwise the text is appended through the adapter, everything is
     * persisted, and true is returned so the caller closes the dialog.
     */
    private boolean whetherAllowCreate(String textInputtedStr) {
        if (mPresuppositionListAdapter != null
                && mPresuppositionListAdapter.getItemCount() == mPresuppositionCountLimit) {
            showToast(ResUtils.getString(R.string.new_preset_word_limit_tips));
            return false;
        }
        for (int i = 0; i < mPresuppositionList.size(); i++) {
            if (mPresuppositionList.get(i).equals(textInputtedStr)) {
                showToast(ResUtils.getString(R.string.new_preset_word_repetition_tips));
                return false;
            }
        }
        if (mPresuppositionListAdapter != null) {
            mPresuppositionListAdapter.addData(textInputtedStr);
        }
        saveDatabase();
        return true;
    }

    /**
     * Asks for confirmation before deleting. On confirm, the key for the position is removed, the
     * adapter drops the item, and saveDatabase rewrites every key. For example, deleting position
     * 1 from [a, b, c] leaves a under key 0 and c under key 1.
     */
    private void showCleanTextDialog(int position) {
        MvLog.debug(TAG, "showCleanTextDialog");
        if (mDialogContainer != null) {
            mDialogContainer.dismiss();
        }
        // The builder context wraps the application context with a numeric theme resource, and the
        // view is inflated from the application context as well.
        Context context2 = new ContextThemeWrapper(mContext, 33947656);
        AlertDialog.Builder builder = new AlertDialogBuilder(context2);
        builder.setView(View.inflate(mContext, R.layout.presupposition_delete_dialog, null));
        builder.setPositiveButton(R.string.va_float_delete, (dialog, which) -> {
            SharedPreferences.Editor splistEditor = getSharedPreferences("presuppositionList", MODE_PRIVATE).edit();
            splistEditor.remove("canned_presupposition_pref_" + position);
            splistEditor.apply();
            if (mPresuppositionListAdapter != null) {
                mPresuppositionListAdapter.removeData(position);
            }
            saveDatabase();
            dialog.dismiss();
            showToast(ResUtils.getString(R.string.preset_word_deleted_tips));
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
            if (mDialogContainer != null && !mDialogContainer.isShowing()) {
                mDialogContainer.show();
            }
            dialog.dismiss();
        });
        AlertDialog createReminderDialog = builder.create();
        // Because the dialog is built on the application context rather than this activity, its
        // window is given the application-overlay type before show().
        createReminderDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        createReminderDialog.show();
        Button positiveButton = createReminderDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            // The confirm button text is colored red, when the button exists.
            positiveButton.setTextColor(Color.RED);
        }
    }

    /**
     * Marks the first-use flag as false. Then it clears the whole file and writes each list entry
     * under keys 0 to size-1, so the stored keys always match list positions. apply() writes
     * asynchronously.
     */
    private void saveDatabase() {
        CaptionKeyUtils.setBoolean(mContext, "key_is_first_use_presupposition", false);
        SharedPreferences splist = getSharedPreferences("presuppositionList", MODE_PRIVATE);
        SharedPreferences.Editor splistEditMode = splist.edit();
        splistEditMode.clear();
        for (int i = 0; i < mPresuppositionList.size(); i++) {
            splistEditMode.putString("canned_presupposition_pref_" + i, mPresuppositionList.get(i));
        }
        splistEditMode.apply();
    }

    /**
     * Replaces any chooser that is still showing, and shows the new one only when the activity is
     * not finishing.
     */
    private void doShowDialog(AlertDialog.Builder builder) {
        doDismissDialog();
        mDialogContainer = builder.create();
        if (!isFinishing()) {
            mDialogContainer.show();
        }
    }

    /**
     * The reference is cleared only when a showing dialog is dismissed here. A dialog that was
     * dismissed elsewhere stays referenced.
     */
    private void doDismissDialog() {
        if (mDialogContainer != null && mDialogContainer.isShowing()) {
            mDialogContainer.dismiss();
            mDialogContainer = null;
        }
    }

    private void showToast(String toastString) {
        Toast.makeText(mContext, toastString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MvLog.debug(TAG, "onConfigurationChanged");
        // Only the status bar visibility is reapplied on a configuration change. The layout and
        // fullscreen flag chosen in setView are not recomputed.
        ActivityUtils.setStatusBarHideOrShow(this);
    }

    private void showWelcomePageActivity() {
        MvLog.info(TAG, "showWelcomePageActivity");
        Intent intent = new Intent(this, MagicVoiceWelcomePageActivity.class);
        // The welcome page starts in a new task and clears the activities above it. The extra
        // tells it the start mode.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 23);
        startActivity(intent);
        new HwAnimationReflection(this).overrideTransition(1);
    }
}
