/*
 * A bottom sheet where the user types a custom wake word, which is checked as they type and
 * confirmed through a DialogInterface. Each edit of four or more characters runs a local
 * key-phrase check, then a risk-service detection and a suggestion check on the thread pool. The
 * results become message codes handled on the main looper, which show a notice and enable or
 * disable the Sure button. Sure passes the word to handleSure and closes the sheet when it returns
 * 1. On view teardown, the stored settings decide whether updateWakes reports a custom word as
 * active.
 */
package com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hihonor.aipluginengine.risk.RiskServiceClient;
import com.hihonor.aipluginengine.risk.remote.DetectResult;
import com.hihonor.android.widget.ListView;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.wakeup.util.CharacterUtil;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A custom wakeup word processing fragment
 *
 */
public class MyDialogFragment extends BottomSheetDialogFragment {
    private static final String TAG = "MyDialogFragment";

    // no check normal
    private static final int WORDS_NORMAL = 0;

    /**
     * These constants are the what values of mHandler's messages; refreshView maps checker codes
     * onto them.
     */
    private static final int WORDS_ERROR_MESSAGE = 1;

    // add some suggest
    private static final int WORDS_ERROR_SUGGEST = 2;

    private static final int WORDS_ERROR_EXCEED = 3;

    private static final int WORDS_ERROR_STANDARD = 4;

    // The word was rejected by risk control
    private static final int WORDS_ERROR_FORBID = 5;

    // for normal check, no more 200ms for each check
    private static final int MAX_WAIT_TIMEOUT = 200;

    private RiskServiceClient riskServiceClient;

    private ListView WordsList;

    /**
     * Backing list shared with the adapter; initView clears it and adds one default entry, so the
     * adapter has a single row.
     */
    private List list = new ArrayList<String>();

    private AdapterCustomList adapterCustomList;

    private HwButton anew;

    private HwEditText editText;

    private LinearLayout layout_2;

    private HnTextView input_summary;

    private HnTextView input_notice;

    private HwButton cancel;

    private HwButton sure;

    private HwImageView imageView;

    private RelativeLayout linearLayout;

    private String wakes;

    /**
     * Starts from the stored is_custom_show flag and becomes true when a row other than 0 is
     * picked; it decides whether the restart button reopens the input fields or hands restart to
     * the DialogInterface.
     */
    private boolean isCustom = false;

    private Handler mHandler;

    private BottomSheetBehavior bottomSheetBehavior;

    private DialogInterface dialogInterface;

    /**
     * Guards show against repeat calls within 500 ms of the last one.
     */
    private boolean isShow = false;

    /**
     * Set while Sure hands the word to handleSure, so the teardown after a successful confirm
     * skips exitDialog's updateWakes report once.
     */
    private boolean isHide = false;

    /**
     * Static latch shared by all instances; checkInput creates a new one for each check,
     * checkoutRisk counts it down, and the pool task waits on it for at most MAX_WAIT_TIMEOUT.
     */
    private static CountDownLatch sCheckSyncObj;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog);

        // The dictionary loaded here is released in onDestroy, pairing the two lifecycle calls.
        CharacterUtil.getInstance().loadDict(getActivity());
        riskServiceClient = new RiskServiceClient();
        // The init callback only logs its two values.
        riskServiceClient.init(
                getActivity(),
                0,
                (i, s) -> MvLog.info(TAG, "riskServiceClient1,i:" + i + ",s:" + s));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.words_input, null);

        dialog.setContentView(view);

        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        float density = getResources().getDisplayMetrics().density;
        // Wrap-content height together with the expanded state opens the sheet fully, at the
        // height of its content.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // mHandler is assigned after initView; this works only because nothing in initView posts
        // to it.
        initView(view);

        // Runs on the main looper, so refreshView and the pool task in checkInput can post results
        // from any thread while the views are touched only on the UI thread.
        mHandler =
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case WORDS_ERROR_MESSAGE:
                                setShow(getResources().getString(R.string.words_suggest5));
                                break;
                            // Unlike setShow, a suggestion keeps Sure enabled and uses the
                            // secondary text color, without switching the edit field to its error
                            // background.
                            case WORDS_ERROR_SUGGEST:
                                showNotice();
                                input_notice.setText(getResources().getString(R.string.words_suggest4));
                                input_notice.setTextColor(getResources().getColor(R.color.magic_color_text_secondary));
                                sure.setEnabled(true);
                                break;
                            case WORDS_ERROR_STANDARD:
                                setShow(getResources()
                                        .getString(R.string.words_suggest11, 4, 6));
                                break;
                            case WORDS_ERROR_EXCEED:
                                setShow(getResources().getString(R.string.words_suggest3, 6));
                                break;
                            case WORDS_ERROR_FORBID:
                                String forbidWord = getResources().getString(R.string.words_suggest2);
                                setShow(forbidWord);
                                break;
                            // Unknown codes land here too: the notice hides and Sure becomes
                            // enabled.
                            case WORDS_NORMAL:
                            default:
                                input_notice.setVisibility(View.INVISIBLE);
                                if (!sure.isEnabled()) {
                                    sure.setEnabled(true);
                                }
                                break;
                        }
                    }
                };
        return dialog;
    }

    private void showNotice() {
        if (input_notice.getVisibility() == View.INVISIBLE) {
            input_notice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CharacterUtil.getInstance().releaseDict();
    }

    private void initView(View view) {
        list.clear();
        WordsList = view.findViewById(R.id.nihaoyoyo);
        list.add("你好 YOYO");
        anew = view.findViewById(R.id.restart_input);
        editText = view.findViewById(R.id.edit_text);
        imageView = view.findViewById(R.id.exit);
        input_summary = view.findViewById(R.id.input_summary);
        input_notice = view.findViewById(R.id.input_notice);
        input_summary.setText(getActivity().getResources().getString(R.string.input_words_fucation, 4, 6));
        layout_2 = view.findViewById(R.id.ll_finish);
        linearLayout = view.findViewById(R.id.customs_input);
        cancel = view.findViewById(R.id.cancle_dialog);
        sure = view.findViewById(R.id.start_personal);
        // The stored custom word; an empty value leaves Sure disabled until a check enables it.
        wakes = PlatformAppMgr.Storage.APP_SHARE.getString("custom_wakeup_words");
        MvLog.debug(TAG, "wakes = " + wakes);
        if (wakes.isEmpty()) {
            sure.setEnabled(false);
        }
        // Shows the input fields and hides the word list and restart button, so the sheet opens in
        // input mode.
        setHide();
        // Alpha 80 dims the clear icon while the field is empty; onTextChanged raises it to 254
        // once there is text.
        imageView.setImageAlpha(80);
        adapterCustomList = new AdapterCustomList(getContext(), list);

        boolean customState = PlatformAppMgr.Storage.APP_SHARE.getBoolean("is_custom_show", false);
        MvLog.debug(TAG, " showDialog isCustom = " + customState + "wakes =" + wakes);

        isCustom = customState;
        // Index 0 is checked unless the stored flag says custom and a stored word exists; for
        // example, a true flag with an empty word still selects 0.
        if (!customState || TextUtils.isEmpty(wakes)) {
            adapterCustomList.setItemSelect(0);
        } else {
            adapterCustomList.setItemSelect(1);
        }
        WordsList.setAdapter(adapterCustomList);

        // The stored word is set before setOnClick attaches the watcher, so no check runs for it
        // when the sheet opens.
        editText.setText(wakes);
        setOnClick();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as rotation, closes the sheet.
        dismiss();
    }

    private void setOnClick() {
        editText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each edit resets the field to its active background, clearing the error
                        // background that setShow may have set.
                        editText.setBackground(
                                getResources()
                                        .getDrawable(R.drawable.hwedittext_default_linear_actived_magic));
                        boolean flag = false;
                        if (s.length() > 0) {
                            flag = true;
                        }
                        final boolean confirmFlag = flag;
                        // The alpha change is posted to the icon's queue rather than applied
                        // inside the text callback.
                        imageView.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (confirmFlag) {
                                            imageView.setImageAlpha(254);
                                        } else {
                                            imageView.setImageAlpha(80);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        MvLog.error(TAG, "text number" + s.length());
                        // Fewer than four characters disables Sure with no check. From four
                        // characters on, the notice hides until checkInput posts a new result; for
                        // example, typing a fifth character starts a fresh check.
                        if (s.length() < 4) {
                            input_notice.setVisibility(View.INVISIBLE);
                            sure.setEnabled(false);
                        } else {
                            input_notice.setVisibility(View.INVISIBLE);
                            checkInput(s.toString());
                        }
                    }
                });

        WordsList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MvLog.info(TAG, "select position = " + position);

                        // Row 0 is the default entry; any other row counts as custom.
                        if (position == 0) {
                            isCustom = false;
                        } else {
                            isCustom = true;
                        }
                        adapterCustomList.setItemSelect(position);
                    }
                });

        cancel.setOnClickListener(view -> dismiss());

        anew.setOnClickListener(view -> showRestartInput());

        sure.setOnClickListener(view -> {

            String inputWord = editText.getText().toString();
            int result;
            // isHide is raised before handleSure so that the teardown after a result of 1 does not
            // call updateWakes; without an interface the result counts as 1 and the sheet just
            // closes.
            if (dialogInterface != null) {
                isHide = true;
                result = dialogInterface.handleSure(inputWord);
            } else {
                result = 1;
            }
            if (result == 1) {
                dismiss();
            } else {
                // Any other result keeps the sheet open and clears the flag, so a later close
                // reports again.
                isHide = false;
            }
        });

        imageView.setOnClickListener(view -> editText.setText(""));
    }

    private void checkInput(String inputWord) {
        Context context = getActivity();
        // A detached fragment has no activity, so the check is dropped.
        if (context == null) {
            return;
        }

        int riskCode = CharacterUtil.getInstance().checkKeyPhrases(context, inputWord);
        // A non-zero key-phrase code skips the risk and suggestion checks and goes straight to
        // refreshView.
        if (riskCode != 0) {
            refreshView(riskCode);
            return;
        }

        sCheckSyncObj = new CountDownLatch(1);
        // checkoutRisk runs on the calling thread and counts the latch down on every return path,
        // so the pool task's await normally returns at once; the timeout bounds the wait
        // otherwise.
        int finalRiskCode = checkoutRisk(inputWord);
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
            int normalCode = CharacterUtil.getInstance().checkNormalSuggest(context, inputWord);
            try {
                sCheckSyncObj.await(MAX_WAIT_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Logger.error(TAG, "interrupt await");
            }
            // A risk result of 1 passes the code to refreshView, and so does suggestion code 4
            // whatever the risk result; anything else is rejected as forbidden. Example: risk 0
            // with code 13 gives WORDS_ERROR_FORBID, while risk 1 with code 13 gives
            // WORDS_ERROR_SUGGEST.
            if (finalRiskCode == 1 || normalCode == 4) {
                refreshView(normalCode);
            } else {
                mHandler.obtainMessage(WORDS_ERROR_FORBID).sendToTarget();
            }
        }, "check input suggest");
    }

    private void refreshView(int normalCode) {
        Logger.info(TAG, "code: " + normalCode);

        // Maps checker codes to handler messages: 10 to EXCEED, 4 and 13 to 17 to SUGGEST, 6 to
        // MESSAGE, 11 to STANDARD, and every other code, including 0, to NORMAL.
        switch (normalCode) {
            case 10:
                mHandler.obtainMessage(WORDS_ERROR_EXCEED).sendToTarget();
                break;
            case 4:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                mHandler.obtainMessage(WORDS_ERROR_SUGGEST).sendToTarget();
                break;
            case 6:
                mHandler.obtainMessage(WORDS_ERROR_MESSAGE).sendToTarget();
                break;
            case 11:
                mHandler.obtainMessage(WORDS_ERROR_STANDARD).sendToTarget();
                break;
            default:
                mHandler.obtainMessage(WORDS_NORMAL).sendToTarget();
                break;
        }
    }

    private void setHide() {
        WordsList.setVisibility(View.GONE);
        anew.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        input_summary.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
        sure.setVisibility(View.VISIBLE);
        layout_2.setVisibility(View.VISIBLE);
    }

    private void setShow(String msg) {
        // A missing notice view or empty text leaves the state unchanged apart from a log line.
        if (input_notice == null || msg.isEmpty()) {
            MvLog.error(TAG, "input_notice or error information is null");
            return;
        }
        editText.setBackground(getResources().getDrawable(R.drawable.hwedittext_default_linear_error_magic));
        input_notice.setText(msg);
        input_notice.setTextColor(getResources().getColor(R.color.magic_color_8));
        input_notice.setVisibility(View.VISIBLE);
        // An error keeps Sure disabled until a later check posts WORDS_ERROR_SUGGEST or
        // WORDS_NORMAL.
        sure.setEnabled(false);
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        // A null argument is ignored, keeping any listener set earlier.
        if (dialogInterface != null) {
            this.dialogInterface = dialogInterface;
        }
    }

    private void showRestartInput() {
        // In custom mode the input fields are shown again; otherwise the restart is handed to the
        // DialogInterface and the sheet closes.
        if (isCustom) {
            layout_2.setVisibility(View.VISIBLE);
            setHide();
        } else {
            dialogInterface.restartInput();
            dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (isShow) {
            return;
        }
        super.show(manager, tag);
        isShow = true;
        // The flag clears 500 ms later, so calls inside that window are dropped rather than
        // opening a second sheet.
        new Handler(Looper.getMainLooper()).postDelayed(() -> isShow = false, 500);
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private int checkoutRisk(String inputWord) {
        MvLog.info(TAG, "new detect start");
        // Asks the risk service to rate the word under the key "CustomWakeup"; a null result
        // counts as passing and returns 1.
        DetectResult detectResult = riskServiceClient.detect("CustomWakeup", inputWord, 0);
        if (detectResult != null) {
            // The log line carries only the last seven digits of the clock and at most ten
            // characters of the word; the shortened word is also what the exception lists below
            // are matched against.
            long timeStamp = System.currentTimeMillis() % 10000000;
            StringBuilder infoStringBuilder = new StringBuilder();
            if (inputWord.length() > 10) {
                inputWord = inputWord.substring(0, 10);
            }
            infoStringBuilder.append(timeStamp).append(",").append(inputWord).append("..:");
            for (DetectResult.Possible result : detectResult.getResult()) {
                infoStringBuilder.append(result.getCategory()).append(",")
                        .append(result.getLevel()).append(";");
            }
            MvLog.debug(TAG, "detect:" + infoStringBuilder);
            // With any detected category the result is 0, unless the word is in the except list,
            // which raises it to 1.
            if (!detectResult.getResult().isEmpty()) {
                int maxLevel = 0;
                if (CharacterUtil.getInstance().isExcRiskPhrase(getActivity(), inputWord,
                        R.array.risk_keyphrase_except)) {
                    Logger.info(TAG, "this Word is included in except word xml");
                    maxLevel = 1;
                }
                if (sCheckSyncObj != null) {
                    sCheckSyncObj.countDown();
                }
                Logger.debug(TAG, "riskCode = " + maxLevel);
                return maxLevel;
            } else {
                // With no category, a word in the replenish list falls through to return 0; any
                // other word returns 1.
                if (CharacterUtil.getInstance().isExcRiskPhrase(getActivity(), inputWord,
                        R.array.risk_keyphrase_replenish)) {
                    Logger.info(TAG, "this Word is included in custom risk xml");
                    if (sCheckSyncObj != null) {
                        sCheckSyncObj.countDown();
                    }
                    Logger.debug(TAG, "riskCode = " + 0);
                } else {
                    if (sCheckSyncObj != null) {
                        sCheckSyncObj.countDown();
                    }
                    Logger.debug(TAG, "riskCode = " + 1);
                    return 1;
                }
            }
        } else {
            if (sCheckSyncObj != null) {
                sCheckSyncObj.countDown();
            }
            return 1;
        }
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        exitDialog();
    }

    /**
     * A close right after a Sure confirm consumes isHide and skips the report once. Otherwise
     * updateWakes(true) is sent only when the word read in initView is non-empty and the stored
     * flag is true now; for example, an empty stored word reports false even if the flag is set.
     */
    private void exitDialog() {
        if (isHide) {
            isHide = false;
            return;
        }
        boolean customState = PlatformAppMgr.Storage.APP_SHARE.getBoolean("is_custom_show", false);
        if (wakes.isEmpty() || !customState) {
            dialogInterface.updateWakes(false);
        } else {
            dialogInterface.updateWakes(true);
        }

        MvLog.error(TAG, "wakes" + wakes + "isCustom" + customState);
    }
}
