/*
 * Holds helpers for recognized command text and for calendar task support. rebuildDateString and
 * getNumFromResponse rewrite or extract parts of a text, and return Optional.empty only for null
 * input. screenshotAndSaveToFile captures the screen and writes a JPEG into one folder under the
 * app files directory, deleting the earlier files there first. openTask2App chooses between a
 * calendar package and a notepad package from one digit of the assistant's own version code.
 * getPendingIntentToCalendarTaskTab builds the PendingIntent that opens the calendar task view.
 */
package com.hihonor.magicvoice.phoneaction.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Command判断工具类
 */
public class CommandUtil {
    private static final String TAG = CommandUtil.class.getSimpleName();

    private static final String IS_CARD = "isCard";
    private static final String INTENT_EXTRA_KEY_TASK_FOLDER_UUID = "task_folder_uuid";
    private static final String SCREENSHOT_FILENAME = "calendarScreenshot";

    private CommandUtil() {
    }

    /**
     * 在中文日期后加空格以实现断句
     *
     * @param command 需要唤醒的命令字
     * @return 处理完成后的命令字
     */
    public static Optional<String> rebuildDateString(String command) {
        if (command == null) {
            return Optional.empty();
        }
        // Matches an optional month numeral in the range 1–12, written as digits or as escaped
        // characters, followed by a day numeral in 1–31 and one closing character. The look-behind
        // and look-ahead guards stop a digit run such as 123 from being read as a one-digit day or
        // month.
        final String dateExpression = "(?:(?<!\\d)(1[0-2]|0?[1-9]|[\u5341\u62FE]["
                + "\u4E00\u4E8C\u58F9\u8D30]?|["
                + "\u96F6\u3007]?(?<![\u5341\u62FE])[\u6B63\u814A\u5143\u4E00\u4E8C\u4E09\u56DB\u4E94\u516D\u4E03\u516B\u4E5D"
                + "\u58F9\u8D30\u53C1\u8086\u4F0D\u9646\u67D2\u634C\u7396]))?\u6708?(3[0-1]|["
                + "12][0-9]|0[1-9]|(?<![0-9])[1-9](?![0-9])|[\u4E8C\u8D30][\u5341\u62FE]["
                + "\u4E00\u4E8C\u4E09\u56DB\u4E94\u516D\u4E03\u516B\u4E5D\u58F9\u8D30\u53C1\u8086\u4F0D\u9646\u67D2\u634C"
                + "\u7396]?|["
                + "\u4E09\u53C1][\u5341\u62FE][\u4E00\u58F9]?|[\u5341\u62FE][\u4E00\u4E8C\u4E09\u56DB\u4E94\u516D"
                + "\u4E03\u516B\u4E5D\u58F9\u8D30\u53C1\u8086\u4F0D\u9646\u67D2\u634C\u7396]|["
                + "\u4E00\u4E8C\u4E09\u56DB\u4E94\u516D\u4E03\u516B\u4E5D\u5341\u58F9\u8D30\u53C1\u8086\u4F0D\u9646"
                + "\u67D2\u634C\u7396\u62FE])[\u65E5\u66F0]";
        String newCommand = command;
        Matcher matcher = Pattern.compile(dateExpression).matcher(command);
        // The matcher scans the original command while replacements go into newCommand, so spaces
        // inserted earlier never change what later finds match.
        while (matcher.find()) {
            String date = matcher.group();
            String newDate = date.replaceAll("日", "日 ");
            newCommand = newCommand.replace(date, newDate);
        }
        return Optional.of(newCommand);
    }

    /**
     * 提取响应中的数字并拼接
     *
     * @param response 响应内容
     * @return 返回的数字index
     */
    public static Optional<String> getNumFromResponse(String response) {
        if (response == null) {
            return Optional.empty();
        }
        List<String> nums = new ArrayList<>();
        // Every single digit is collected in order and joined. For example, "option 1 then 2"
        // gives "12". A text with no digits gives an empty string, not an empty Optional.
        Matcher matcher = Pattern.compile("[0-9]").matcher(response);
        while (matcher.find()) {
            nums.add(matcher.group());
        }
        return Optional.of(stitchingString(nums));
    }

    private static String stitchingString(List<String> nums) {
        StringBuilder num = new StringBuilder();
        for (String s : nums) {
            num.append(s);
        }
        return num.toString();
    }

    /**
     * Returns empty only when the bitmap is null. An IOException while writing is only logged, and
     * the File object is still returned.
     */
    private static Optional<File> saveScreenshotToPath(Context context, Bitmap bitmap) {
        File file = null;
        BufferedOutputStream bos = null;
        MvLog.info(TAG, "screenshot and save to picture");

        if (bitmap == null) {
            MvLog.error(TAG, "bitmap is not exist!");
            return Optional.empty();
        }
        File currentPathFile = new File(Objects.requireNonNull(context.getFilesDir()), SCREENSHOT_FILENAME);

        try {
            // A missing folder is created. An existing folder has its earlier files deleted first,
            // so it normally holds only the newest capture.
            if (!currentPathFile.exists()) {
                if (currentPathFile.mkdirs()) {
                    MvLog.info(TAG, "create new screenshotFile");
                }
            } else {
                deleteOldScreenshot(currentPathFile);
            }

            // The millisecond timestamp in the name gives each capture its own file name.
            file = new File(currentPathFile.getAbsolutePath(),
                    "calendar_screenshot_" + System.currentTimeMillis() + ".jpg");

            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            MvLog.warn(TAG, "file error" + e);
        } finally {
            // The stream is closed in finally so that the file handle is released even if compress
            // or flush fails.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    MvLog.warn(TAG, "file error" + e);
                }
            }
        }
        return Optional.of(file);
    }

    public static Optional<File> screenshotAndSaveToFile(Context context) {
        Bitmap bitmap = ScreenUtil.captureScreenNoBlur(context);
        return saveScreenshotToPath(context, bitmap);
    }

    private static void deleteOldScreenshot(File currentPathFile) {
        File[] screenshotFile = currentPathFile.listFiles();
        // listFiles returns null when the path is not a readable directory. That case and an empty
        // folder both need no work.
        if (screenshotFile == null || screenshotFile.length == 0) {
            return;
        }

        for (File file : Objects.requireNonNull(screenshotFile)) {
            // Subdirectories are skipped, and only plain files are removed.
            if (!file.isDirectory()) {
                if (file.delete()) {
                    MvLog.info(TAG, "delete old screenshot");
                }
            }
        }
    }

    /**
     * 返回日历或者备忘录的包名
     *
     * @return 包名
     */
    public static String openTask2App() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        String packageName = "com.hihonor.notepad";
        // Only a digit value of 1 selects the calendar package. Any other value keeps notepad,
        // including the -1 returned for a short version code.
        int versionCode = getLastFourDigit(PackageUtil.getAppLongVersionCode(context, "com.hihonor.magicvoice"));
        if (1 == versionCode) {
            packageName = "com.hihonor.calendar";
        }
        return packageName;
    }

    /**
     * Returns one digit only, the fourth from the right, because substring(len-4, len-3) covers a
     * single character. For example, 1201123456 gives "3", so 3 is returned. A code with fewer
     * than four digits returns -1.
     */
    private static int getLastFourDigit(long longValue) {
        String versionCode = String.valueOf(longValue);
        int lastFourDigit = -1;
        if (versionCode.length() >= 4) {
            lastFourDigit = Integer.parseInt(
                    versionCode.substring(versionCode.length() - 4, versionCode.length() - 3));
        }
        return lastFourDigit;
    }

    /**
     * 通过PendingIntent方式拉起日历任务列表
     *
     * @param context    ACTIVITY
     * @param insertData 拼接UUID
     * @return PendingIntent
     */
    public static PendingIntent getPendingIntentToCalendarTaskTab(Context context, String insertData) {
        // Targets an explicit activity with the MAIN action. The isCard flag and the task folder
        // UUID are passed to it as extras.
        Intent pendingIntent = new Intent();
        pendingIntent.setAction("android.intent.action.MAIN");
        pendingIntent.setClassName("com.hihonor.calendar",
                "com.android.calendar.AllInOneActivity");
        pendingIntent.putExtra(IS_CARD, true);
        pendingIntent.putExtra(INTENT_EXTRA_KEY_TASK_FOLDER_UUID, insertData);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the activity in its task by
        // removing the activities above it.
        pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls share one PendingIntent
        // whose extras are replaced by the latest insertData. FLAG_IMMUTABLE stops the sender's
        // receiver from changing the intent.
        return PendingIntent.getActivity(context, 0, pendingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
