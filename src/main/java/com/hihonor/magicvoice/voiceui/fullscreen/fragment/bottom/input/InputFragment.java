/*
 * Runs the text-entry bottom bar of the full-screen voice page. While the field is empty a voice
 * button shows; once text is typed it is replaced by a send button. Sending, by the button or an
 * Enter key event, checks the text and passes it to PlatformAppMgr.RECOGNIZE as a text recognition
 * request. The voice button hides the keyboard and, after a short delay, switches to the mic
 * bottom and dispatches a CONTINUE_DIALOG control message. Each onResume shows the keyboard and
 * reloads any text to correct from the fragment arguments, so the next send is marked as an edit
 * of that interaction.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.input;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonPrimitive;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.InputMethodUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.BottomSwitchInterface;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.CustomEditText;
import com.hihonor.magicvoice.voiceui.util.InputUtil;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

/**
 * The bottom input
 *
 */

public class InputFragment extends Fragment implements InputContract.View {

    private static final String TAG = "InputFragment";

    /**
     * Any text containing this character is wiped from the field in the text watcher.
     */
    private static final String TAB = "\t";

    private View mRoot;

    private View mSendImageView;

    private View mVoiceImageView;

    private EditText mEditText;

    /**
     * Loaded from the arguments on every resume; when non-empty the next send is sent as a
     * correction, and it is reset to empty after a send.
     */
    private String needCorrectedText;

    /**
     * Comes from the constructor or, failing that, from the attached context; it may stay null, so
     * callers check it.
     */
    private BottomSwitchInterface bottomSwitch;

    /**
     * Read as a short from the arguments (0 when the key is absent) and sent as
     * correctedInteractionId.
     */
    private short interactionId;

    /**
     * A bar built this way keeps this bottom switch, because onAttach only fills the field when it
     * is still null.
     */
    public InputFragment(BottomSwitchInterface bottomSwitchInterface) {
        this.bottomSwitch = bottomSwitchInterface;
    }

    /**
     * Lets the framework recreate the fragment; the bottom switch is then the host page, set in onAttach().
     */
    public InputFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null) {
            mRoot = inflater.inflate(R.layout.va_fullscreen_input_fragment, container, false);
        }

        // The starting state matches an empty field: voice shown, send hidden.
        mSendImageView = mRoot.findViewById(R.id.btn_send);
        mVoiceImageView = mRoot.findViewById(R.id.btn_voice);
        mVoiceImageView.setVisibility(View.VISIBLE);
        mSendImageView.setVisibility(View.GONE);
        View view = mRoot.findViewById(R.id.va_fullscreen_txt_input);
        // mEditText is only set when the layout view is a CustomEditText.
        if (view instanceof CustomEditText) {
            mEditText = (CustomEditText) view;

            // The filters report input with nothing acceptable through this callback, which shows
            // a tip toast.
            mEditText.setFilters(InputUtil.getInputFilters(new InputUtil.OnNoValidInputListener() {
                @Override
                public void onNoValidInput() {
                    showValidTips();
                }
            }));
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // For example, typing "a" gives length 1, which shows and enables send and
                    // hides voice; deleting back to "" reverses this.
                    boolean inputStatus = s.length() != 0;
                    if (inputStatus) {
                        mSendImageView.setVisibility(View.VISIBLE);
                        mVoiceImageView.setVisibility(View.GONE);
                    } else {
                        mVoiceImageView.setVisibility(View.VISIBLE);
                        mSendImageView.setVisibility(View.GONE);
                    }
                    mSendImageView.setEnabled(inputStatus);

                    // Pasting "a\tb" clears the field. The setText call fires this callback again
                    // with empty text, which brings the voice button back, and send is then
                    // disabled here as well.
                    if (s.length() > 0 && s.toString().contains(TAB)) {
                        mEditText.setText("");
                        mSendImageView.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            mEditText.setOnEditorActionListener((v, actionId, event) -> {
                // Only real Enter key events send and are consumed; editor actions that arrive
                // with a null event return false and get default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    handleSendText();
                    return true;
                }
                return false;
            });
        }
        mSendImageView.setOnClickListener(v -> handleSendText());

        mVoiceImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MvLog.debug(TAG, "mVoiceImageView is onClick");
                // The keyboard is hidden first, and the switch runs 100 ms later on the main
                // handler.
                hideSoftInput();
                PlatformAppMgr.Tools.MAIN_HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MvLog.debug(TAG, "mVoiceImageView is onClick post run");
                        if (bottomSwitch != null) {
                            bottomSwitch.switch2MicBottom();
                            UiPayload uiPayload = new UiPayload();
                            uiPayload.setContent("CONTINUE_DIALOG");
                            // Clear cached control messages before continuing the dialog
                            PlatformAppMgr.DISPATCHER.clearMessageCache("", UiMessageType.CONTROL);
                            // Dispatches a CONTROL message with content CONTINUE_DIALOG so the
                            // dialog goes on by voice.
                            PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL,
                                    uiPayload));
                        }
                    }
                }, 100);

            }
        });
        // Created with the keyboard hidden; onResume is what shows it.
        hideSoftInput();
        return mRoot;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A switch passed to the constructor takes precedence over the host context.
        if (bottomSwitch == null && context instanceof BottomSwitchInterface) {
            bottomSwitch = (BottomSwitchInterface) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MvLog.debug(TAG, "onDetach");
        // Lets InputMethodUtil release input method references to this context when the fragment
        // leaves.
        InputMethodUtil.fixInputMethodManagerLeak(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        MvLog.debug(TAG, "onResume");
        // The keyboard is shown first, and the correction text, if any, is then placed in the
        // focused field.
        showSoftInput();
        showNeedCorrectText();
    }

    @Override
    public void onPause() {
        super.onPause();
        MvLog.debug(TAG, "onPause");
        hideSoftInput();
    }

    @Override
    public void hideSoftInput() {
        InputMethodUtil.hideSoftInputFromWindow(mEditText, 0);
    }

    @Override
    public void showSoftInput() {

        // The listener returns false, so touches on the root are only logged and still reach other
        // handlers.
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MvLog.info(TAG, "onTouch");
                return false;
            }
        });
        // Focus is always requested, but the soft keyboard is forced only when the configuration
        // does not report a usable hardware keyboard.
        mEditText.setFocusable(true);
        mEditText.requestFocus();
        if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            MvLog.info(TAG, "hard keyboard working");
            return;
        }
        InputMethodUtil.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
    }

    private void showValidTips() {
        String tipsStr = getContext().getString(R.string.bottom_input_valid_tips);
        ToastUtil.showCustomKeyguardToast(tipsStr, 2000);
    }

    private void handleSendText() {
        MvLog.debug(TAG, "handleSendText");
        // The field is cleared before validation, so blank or invalid text is dropped without
        // being sent.
        String inputStr = mEditText.getText().toString();
        mEditText.setText("");
        boolean directlyCorrect = !TextUtils.isEmpty(needCorrectedText);
        Intent textIntent = new Intent();
        if (StringUtils.isBlank(inputStr)) {
            MvLog.warn(TAG, "inputString is empty");
            return;
        }
        // Text is sent only if it holds at least one ASCII letter, digit, newline or CJK ideograph
        // from U+4E00 to U+9FA5; for example "ok!" is sent and "!!!" is not.
        boolean isValid = inputStr.matches("^.*[A-Za-z0-9\\u4E00-\\u9FA5\\n]+.*$");
        MvLog.warn(TAG, "handleSendText containValidChars = " + isValid);
        if (!isValid) {
            return;
        }
        textIntent.putExtra("text", inputStr);
        // A correction adds a client context holding System/ClientContext/correctedInteractionId
        // and sets text_mode to "edit_asr".
        if (directlyCorrect) {
            textIntent.putExtra("client_context", DialogContextUtil.setContextProperty("",
                    "System", "ClientContext", "correctedInteractionId",
                    new JsonPrimitive(interactionId)));
            textIntent.putExtra("text_mode", "edit_asr");
        }
        PlatformAppMgr.RECOGNIZE.startTextRecognize(textIntent, true);
        // Later sends are plain, until the next onResume reads the same arguments again.
        needCorrectedText = "";
        CommonOperationReport.clickIuputReport("2");
    }

    private void showNeedCorrectText() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString may return null here, which TextUtils.isEmpty treats as empty.
            needCorrectedText = bundle.getString("notify_edit_content_key");
            interactionId = bundle.getShort("current_interaction_key");
            MvLog.debug(TAG, "bundle text is " + needCorrectedText + "interactionId is " + interactionId);
            if (!TextUtils.isEmpty(needCorrectedText)) {
                mEditText.setText(needCorrectedText);
                // Puts the cursor after the loaded text so the user can go on editing at the end.
                mEditText.setSelection(needCorrectedText.length());
            }
        }
    }
}
