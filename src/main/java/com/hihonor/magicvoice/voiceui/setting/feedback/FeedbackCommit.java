/*
 * Collects one piece of feedback. The chosen type arrives in the intent and is shown in a
 * read-only field; the user may change it through a single-choice dialog and writes a description
 * whose length is counted as they type. On submit, the listener requires at least ten characters
 * and a network connection. onUploadButtonClick then turns the shown label into an English type
 * name, fills the shared FeedbackBean with content and time, and hands the presenter an Intent
 * from FeedbackModelUtils, which answers through submitSuccess or submitFail. onStart and onStop
 * bring the voice engine up and down and track whether the page is in the foreground.
 */
package com.hihonor.magicvoice.voiceui.setting.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.widget.EditText;
import com.hihonor.framework.common.NetworkUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.util.PrivacyBaseUtil;
import com.hihonor.magicvoice.phonebase.util.ToastUtil;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.setting.voicetone.SpeakerChooseDialogAdapter;
import com.hihonor.uikit.hwbutton.widget.HwButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 意见反馈点击条目进入详情页面
 */

public class FeedbackCommit extends VoiceSettingBaseActivity implements FeedbackContract.View {
    private static final String TAG = "FeedbackCommitActivity";

    /**
     * These English names are what is sent as the feedback type; the on-screen label is mapped to
     * one of them at upload time.
     */
    private static final String TYPE_SUGGEST = "Suggestions to features";

    private static final String TYPE_VOICE_WAKEUP = "Voice wakeup errors";

    private static final String TYPE_VOICE_RECOGNITION = "Voice recognition errors";

    private static final String TYPE_ORDER = "Command/Response errors";

    private static final String TYPE_OTHER_QUESTION = "Other";

    /**
     * Each %s is filled with a localized month or day suffix before the pattern is used; see
     * getFeedbackTimeFormatter.
     */
    private static final String PROBLEM_DATE_FORMAT_STR = "MM%sdd%s HH:mm";

    private String title;

    private Context context;

    private HnTextView count;

    private EditText editText;

    private EditText commitEdit;

    private HwButton commitButton;

    private HnTextView change;

    private FeedbackContract.Presenter presenter;

    private FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackSuggestion;

    /**
     * Length of the text the user last tried to submit; it is read only right after being set.
     */
    private int pushText;

    /**
     * Localized type labels in the fixed order built in intiView. They are the same strings that
     * onUploadButtonClick compares against.
     */
    private List selectList = new ArrayList();

    private AlertDialog selectTitle;

    /**
     * True between onStart and onStop; it decides whether the success toast is shown.
     */
    private boolean isForeground;

    @Override
    public void doNextAfterCreate() {
        // The extra carries the localized label chosen in FeedbackFragment, or an empty string for
        // an unknown key.
        title = getIntent().getStringExtra("feedkey");
        setContentView(R.layout.edittext_layout);
        // Views must be found before the title is put into editText below.
        intiView();
        context = getApplicationContext();
        editText.setText(title);
    }

    private void onUploadButtonClick(String commitText) {
        // The type comes from the label shown in editText, compared with the same string resources
        // that fill selectList. For example, the label of R.string.feedback_order maps to
        // "Command/Response errors".
        if (editText.getText().toString().equals(context.getString(R.string.feedback_suggest))) {
            feedbackSuggestion.setType(TYPE_SUGGEST);
        } else if (editText.getText().toString().equals(context.getString(R.string.feedback_voice_wakeup))) {
            feedbackSuggestion.setType(TYPE_VOICE_WAKEUP);
        } else if (editText.getText().toString().equals(context.getString(R.string.feedback_voice_recognition))) {
            feedbackSuggestion.setType(TYPE_VOICE_RECOGNITION);
        } else if (editText.getText().toString().equals(context.getString(R.string.feedback_order))) {
            feedbackSuggestion.setType(TYPE_ORDER);
        } else if (editText.getText().toString().equals(context.getString(R.string.feedback_other_question))) {
            feedbackSuggestion.setType(TYPE_OTHER_QUESTION);
        } else {
            MvLog.error(TAG, "SuggestionType Not Found");
            // A label matching no resource aborts without calling the presenter, so nothing is
            // sent and no result callback fires.
            return;
        }

        feedbackSuggestion.setContent(commitText);
        // Two time fields are set: a localized display string and a UTC timestamp from
        // FeedbackModelUtils.
        feedbackSuggestion.setDatetime(getFeedbackTimeFormatter().format(new Date()));
        feedbackSuggestion.setTimestamp(FeedbackModelUtils.getUtcTime());

        MvLog.info(TAG, "onUploadButtonClick");
        // The Intent built by FeedbackModelUtils is passed with shouldUpload false; the result
        // comes back through submitSuccess or submitFail.
        presenter.submitFeedbackContent(FeedbackModelUtils.getInstance().sendFeedbackData(this, feedbackSuggestion),
            false);
    }

    private SimpleDateFormat getFeedbackTimeFormatter() {
        // Locale.ENGLISH governs only the String.format step. The resulting pattern, "MM" plus the
        // month suffix plus "dd" plus the day suffix plus " HH:mm", is used by a SimpleDateFormat
        // in the default locale, and a new formatter is built on each call.
        return new SimpleDateFormat(String.format(Locale.ENGLISH, PROBLEM_DATE_FORMAT_STR, IAssistantConfig
            .getInstance().getAppContext().getString(R.string.profile_birthday_month), IAssistantConfig.getInstance()
            .getAppContext().getString(R.string.profile_birthday_day)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;
        // The voice engine is brought up only when privacy consent has been given; otherwise
        // onStart just marks the page as in the foreground.
        boolean hasPrivacy = PrivacyBaseUtil.hasPrivacyAgreed();
        MvLog.info(TAG, "onStart hasPrivacy = %s", hasPrivacy);
        if (hasPrivacy) {
            FloatWindowManager.getInstance().removeFloatBackDelayRelease();
            AppAdapter.getInstance().onCreate(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MvLog.info(TAG, "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
        // Whether the float window manager reports its activity finished decides between releasing
        // the SDK and taking the app-quit path.
        boolean activityFinish = FloatWindowManager.getInstance().isActivityFinish();
        MvLog.info(TAG, "onStop release voiceKitSdk activityFinish = %s", activityFinish);
        if (activityFinish) {
            FloatWindowManager.getInstance().releaseVoiceKitSdk(3);
        } else {
            FloatWindowManager.getInstance().onAppQuit(2);
        }
    }

    private void showSelectList(Context context) {
        // A dialog already on screen is left as is, so repeated taps do not stack dialogs.
        if (selectTitle != null && selectTitle.isShowing()) {
            return;
        }
        // Preselection follows the type from the intent, not the label now in editText. It is -1
        // when that type is not in the list, and then no row is preselected.
        int selectPosition = selectList.indexOf(title);
        // A holder is needed because the lambda cannot reassign a local; it starts with the
        // preselected type, or the current field text if none, until an item is tapped.
        AtomicReference<String> text =
            new AtomicReference<>(selectPosition >= 0 ? title : editText.getText().toString());
        SpeakerChooseDialogAdapter adapter = new SpeakerChooseDialogAdapter(context, selectList, index -> {
            MvLog.info(TAG, "showVideoDialog onSelectItem index:" + index);
            // A non-String entry yields an empty label.
            text.set(selectList.get(index) instanceof String ? (String) selectList.get(index) : "");
        }, selectPosition);
        // Only the confirm button writes the held label into editText. Tapping a row through the
        // dialog's own handler, cancel and back all dismiss the dialog without changing the field.
        selectTitle =
            new AlertDialog.Builder(context, 33951760).setTitle(
                getApplicationContext().getString(R.string.feedback_type)).setSingleChoiceItems(adapter,
                selectPosition, (dialog, which) -> dialog.dismiss()).setPositiveButton(
                R.string.notice_dialog_confirm, (dialog, which) -> editText.setText(text.get())).setNegativeButton(
                R.string.alert_dialog_cancel, (dialog, which) -> dialog.dismiss()).setOnCancelListener(
                DialogInterface::dismiss).create();
        selectTitle.show();
    }

    private final View.OnClickListener myBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View btnView) {
            int id = btnView.getId();
            if (id == R.id.button_push) {
                String commitText = commitEdit.getText().toString();
                pushText = commitText.length();
                // More than nine characters, that is at least ten, are required, matching the hint
                // built with 10 in intiView. For example, 9 characters shows that hint as a toast
                // and submits nothing.
                if (pushText > 9) {
                    // The network is checked only after the length check passes.
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastUtil.showToast(R.string.networt_not_connect, Toast.LENGTH_LONG);
                        MvLog.warn(TAG, "No Internet connection");
                    } else {
                        onUploadButtonClick(commitText);
                        MvLog.debug(TAG, "feedback content commit ");
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.describle_hit, 10), Toast.LENGTH_SHORT);
                    MvLog.warn(TAG, "commit fail");
                }
            } else if (id == R.id.edit_select) {
                // The dialog is built with the tapped view's context.
                showSelectList(btnView.getContext());
            } else {
                MvLog.warn(TAG, "unknow button");
            }
        }
    };

    private void intiView() {
        // The order of these adds sets the row positions in the selection dialog.
        selectList.add(getString(R.string.feedback_suggest));
        selectList.add(getString(R.string.feedback_voice_wakeup));
        selectList.add(getString(R.string.feedback_voice_recognition));
        selectList.add(getString(R.string.feedback_order));
        selectList.add(getString(R.string.feedback_other_question));

        change = findViewById(R.id.edit_select);
        editText = findViewById(R.id.edit_text);
        commitEdit = findViewById(R.id.question_content);
        String text = getString(R.string.describle_hit, 10);
        commitEdit.setHint(text);

        count = findViewById(R.id.count_text);
        commitButton = findViewById(R.id.button_push);
        commitButton.setOnClickListener(myBtnListener);
        change.setOnClickListener(myBtnListener);
        // The type field is not focusable, so it changes only through the selection dialog.
        editText.setFocusable(false);

        feedbackSuggestion = new FeedbackEntity.EventsBean.PayloadBean.FeedbackBean();
        // The presenter is built here with this view; setPresenter can later replace it.
        presenter = new FeedbackPresenter(this);

        commitEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                MvLog.error(TAG, "text number" + s.length());
                // The counter is updated after every edit of the content field.
                setCount(s.length());
            }
        });

    }

    private void setCount(int inputNumb) {
        // For 42 characters the counter reads "42/300"; the 300 appears only in this text.
        String counts = inputNumb + "/300";
        count.setText(counts);
    }

    @Override
    protected int getTitleId() {
        return R.string.edit_question_feedback;
    }

    @Override
    public void setPresenter(FeedbackContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void submitSuccess() {
        MvLog.info(TAG, "submitSuccess");
        // Clears the content, shows a toast only if the page is still in the foreground, and
        // closes the page in either case.
        commitEdit.setText("");
        if (isForeground) {
            ToastUtil.showToast("提交成功，感谢反馈", Toast.LENGTH_SHORT);
        }
        finish();
    }

    @Override
    public void submitFail() {
        // On failure the page stays open with its text, so the user can submit again.
        ToastUtil.showToast("提交失败，请稍后再试", Toast.LENGTH_SHORT);
    }
}
