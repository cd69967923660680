/*
 * Applies a security label to one file through HwSfpPolicyManager. setSecurityLevelS2 checks the
 * path and calls setSecurityLevel, which checks the app context, the file's existence and the
 * flag, and rewrites the path into the app's data directory. It then submits a task to
 * PlatformAppMgr.Tools.SINGLE_THREAD_POOL, and IaUtils.isEmuiEleven() picks the route: getLabel
 * and setLabel, or getPolicyProtectType and setEcePolicy or setSecePolicy. Each route first asks
 * whether the file is already marked and writes nothing if so, and errors from the manager calls
 * are logged rather than returned.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.fileprotect.HwSfpPolicyManager;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * HwSfpPolicyUtil
 *
 */
public class HwSfpPolicyUtil {
  private static final String TAG = "HwSfpPolicyUtil";
  /**
   * Joined with the package name, this is the path start that convertPathToUser swaps for
   * Context.getDataDir().
   */
  private static final String DATA_PATH_PREFIX = "/data/data/";
  /**
   * Protect-type values from HwSfpPolicyManager.getPolicyProtectType that isSecurityLevelSetTen
   * counts as already set; for S3, TYPE_ECE matches flag 0 and TYPE_SECE matches flag 1.
   */
  private static final int TYPE_ECE = 2;
  private static final int TYPE_SECE = 3;

  private HwSfpPolicyUtil() {}

  /**
   * Set security level S2 for the file
   *
   * @param filePath filePath
   */
  public static void setSecurityLevelS2(String filePath) {
    // An empty or null path stops here with a warning; flag 0 is passed, and since the label is
    // not S3, setSecurityLevel would use 0 anyway.
    if (TextUtils.isEmpty(filePath)) {
      MvLog.warn(TAG, "setSecurityLevelS2 filePath is null");
      return;
    }
    setSecurityLevel(filePath, "S2", 0);
  }

  /**
   * Set security level for the file
   *
   * @param filePath filePath
   * @param labelValue LabelValue(S3,S4)
   * @param flag 0:ece 1:sece
   */
  private static void setSecurityLevel(String filePath, final String labelValue, final int flag) {
    final Context context = IAssistantConfig.getInstance().getAppContext();
    // A missing app context, path or label logs a warning and returns without submitting any work.
    if (context == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(labelValue)) {
      MvLog.warn(TAG, "setSecurityLevel param is null");
      return;
    }
    File file = new File(filePath);
    if (!file.exists()) {
      MvLog.warn(TAG, "setSecurityLevel file not exists");
      return;
    }
    // Only an S3 label keeps the caller's flag, and that flag must be 0 or 1; every other label is
    // sent with flag 0. Example: (S3, 1) keeps 1, (S3, 2) returns with a warning, and (S4, 1)
    // becomes 0.
    int mFlag = 0;
    boolean isSupportS3 = "S3".equals(labelValue);
    if (isSupportS3) {
      if (flag != 0 && flag != 1) {
        MvLog.warn(TAG, "setSecurityLevel flag is error");
        return;
      }
      mFlag = flag;
    }

    // The path is rewritten before the task is queued; path and finalFlag are final copies because
    // mFlag is reassigned and a lambda may only capture effectively final locals.
    final String path = convertPathToUser(context, file.getPath());
    final int finalFlag = mFlag;
    // The route choice and all manager calls run inside the task handed over under the name
    // setSecurityLevel; no result comes back to the caller.
    PlatformAppMgr.Tools.SINGLE_THREAD_POOL.execute(
        () -> {
          if (IaUtils.isEmuiEleven()) {
            setSecurityLevelEmuiEleven(context, path, labelValue, finalFlag);
          } else {
            setSecurityLevelEmuiTen(context, path, labelValue, finalFlag);
          }
        },
        "setSecurityLevel");
  }

  private static void setSecurityLevelEmuiEleven(
      Context context, String path, String labelValue, int flag) {
    // A label already present skips setLabel; if the check itself fails it returns false and the
    // label is written.
    if (isSecurityLevelSetEleven(context, path, labelValue, flag)) {
      MvLog.warn(TAG, "setSecurityLevelEmuiEleven has been set");
      return;
    }

    HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
    if (policyManager == null) {
      MvLog.warn(TAG, "setSecurityLevelEmuiEleven policyManager is null");
      return;
    }

    MvLog.info(TAG, "setSecurityLevelEmuiEleven");
    try {
      // The label is stored under the key SecurityLevel with the given flag; a non-zero return is
      // only logged.
      int result = policyManager.setLabel(context, path, "SecurityLevel", labelValue, flag);
      if (result != 0) {
        MvLog.error(TAG, "setSecurityLevelEmuiEleven error. result is " + result);
      }
    } catch (NoSuchMethodError e) {
      MvLog.error(TAG, "setSecurityLevelEmuiEleven NoSuchMethodError");
    } catch (Exception e) {
      MvLog.error(TAG, "setSecurityLevelEmuiEleven Exception");
    }
  }

  private static void setSecurityLevelEmuiTen(
      Context context, String path, String labelValue, int flag) {
    // This route checks in order: isSupportIudf, a label of S3 or S4, not already protected,
    // manager present; any failed step logs and returns without setting a policy.
    if (!HwSfpPolicyManager.isSupportIudf()) {
      MvLog.warn(TAG, "setSecurityLevelEmuiTen not support device");
      return;
    }

    boolean isLabelValueOK = "S3".equals(labelValue) || "S4".equals(labelValue);
    if (!isLabelValueOK) {
      MvLog.warn(TAG, "setSecurityLevelEmuiTen not support labelValue " + labelValue);
      return;
    }

    if (isSecurityLevelSetTen(context, path, labelValue, flag)) {
      MvLog.warn(TAG, "setSecurityLevelEmuiTen has been set");
      return;
    }

    HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
    if (policyManager == null) {
      MvLog.warn(TAG, "setSecurityLevelEmuiTen policyManager is null");
      return;
    }

    try {
      MvLog.info(TAG, "setSecurityLevelEmuiTen");
      // setSecePolicy is used only for S3 with flag 1; S3 with flag 0 and every S4 request go to
      // setEcePolicy.
      if ("S3".equals(labelValue) && flag == 1) {
        policyManager.setSecePolicy(context, path);
      } else {
        policyManager.setEcePolicy(context, path);
      }
    } catch (FileNotFoundException e) {
      MvLog.error(TAG, "setSecurityLevelEmuiTen FileNotFoundException");
    } catch (IOException e) {
      MvLog.error(TAG, "setSecurityLevelEmuiTen IOException");
    } catch (IllegalAccessException e) {
      MvLog.error(TAG, "setSecurityLevelEmuiTen IllegalAccessException");
    } catch (IllegalArgumentException e) {
      MvLog.error(TAG, "setSecurityLevelEmuiTen IllegalArgumentException");
    } catch (IllegalStateException e) {
      MvLog.error(TAG, "setSecurityLevelEmuiTen IllegalStateException");
    } catch (NoSuchMethodError e) {
      MvLog.error(TAG, "setSecurityLevelEmuiTen NoSuchMethodError");
    } catch (RuntimeException e) {
      MvLog.error(TAG, "setSecurityLevelEmuiTen RuntimeException");
    }
  }

  private static boolean isSecurityLevelSetEleven(
      Context context, String path, String labelValue, int flag) {
    HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
    if (policyManager == null) {
      MvLog.warn(TAG, "isSecurityLevelSetEleven policyManager is null");
      return false;
    }

    boolean isSet = false;
    try {
      String currentLabelValue = policyManager.getLabel(context, path, "SecurityLevel");
      // isSet turns true for any non-empty current label, whatever its value; the label and flag
      // comparisons below only add log lines.
      isSet = !TextUtils.isEmpty(currentLabelValue);
      if (!TextUtils.isEmpty(currentLabelValue) && currentLabelValue.equals(labelValue)) {
        if ("S3".equals(labelValue)) {
          int currentFlag = policyManager.getFlag(context, path, "SecurityLevel");
          if (flag == currentFlag) {
            MvLog.warn(TAG, "isSecurityLevelSetEleven S3 has been set flag " + flag);
          }
        } else {
          MvLog.debug(TAG, "isSecurityLevelSetEleven has been set labelValue " + labelValue);
        }
      }
    } catch (NoSuchMethodError e) {
      MvLog.error(TAG, "isSecurityLevelSetEleven NoSuchMethodError");
    } catch (Exception e) {
      MvLog.error(TAG, "isSecurityLevelSetEleven Exception");
    }
    // A caught failure leaves isSet false, so the caller goes on to call setLabel.
    return isSet;
  }

  private static boolean isSecurityLevelSetTen(
      Context context, String path, String labelValue, int flag) {
    boolean isSet = false;
    try {
      int type = HwSfpPolicyManager.getPolicyProtectType(context, path);
      // The file counts as protected when its type is TYPE_ECE or TYPE_SECE, regardless of
      // labelValue and flag; the branches below only log. A caught exception leaves isSet false,
      // so setSecurityLevelEmuiTen goes on to set a policy.
      isSet = (type == TYPE_ECE || type == TYPE_SECE);
      if ("S3".equals(labelValue)) {
        if ((type == TYPE_ECE && flag == 0) || (type == TYPE_SECE && flag == 1)) {
          MvLog.warn(TAG, "isSecurityLevelSetTen S3 has been set ece/sece");
        }
      } else if ("S4".equals(labelValue)) {
        if (type == TYPE_ECE) {
          MvLog.warn(TAG, "isSecurityLevelSetTen S4 has been set ece");
        }
      } else {
        MvLog.warn(TAG, "isSecurityLevelSetTen not support labelValue " + labelValue);
      }
    } catch (FileNotFoundException e) {
      MvLog.error(TAG, "isSecurityLevelSetTen FileNotFoundException");
    } catch (IllegalAccessException e) {
      MvLog.error(TAG, "isSecurityLevelSetTen IllegalAccessException");
    } catch (IllegalArgumentException e) {
      MvLog.error(TAG, "isSecurityLevelSetTen IllegalArgumentException");
    } catch (IllegalStateException e) {
      MvLog.error(TAG, "isSecurityLevelSetTen IllegalStateException");
    } catch (NoSuchMethodError e) {
      MvLog.error(TAG, "isSecurityLevelSetTen NoSuchMethodError");
    } catch (RuntimeException e) {
      MvLog.error(TAG, "isSecurityLevelSetTen RuntimeException");
    }

    return isSet;
  }

  /**
   * A null context, an empty path, or a path outside the prefix is returned unchanged. Example:
   * package pkg with getDataDir() of /data/user/0/pkg turns /data/data/pkg/files/a.db into
   * /data/user/0/pkg/files/a.db; a null getDataDir() leaves the path as given.
   */
  private static String convertPathToUser(Context context, String path) {
    if (context == null || TextUtils.isEmpty(path)) {
      return path;
    }
    String prefix = DATA_PATH_PREFIX + context.getPackageName();
    if (path.startsWith(prefix)) {
      File newDir = context.getDataDir();
      if (newDir != null) {
        path = path.replaceFirst(prefix, newDir.getPath());
      }
    }
    return path;
  }

  /**
   * Collects cache, database and files-directory paths plus two directory paths ending in a slash;
   * with no app context it returns an empty set, and a null database path is skipped.
   */
  private static Set<String> getNeedCheckFiles() {
    Set<String> files = new HashSet<>();
    Context context = IAssistantConfig.getInstance().getAppContext();
    if (context == null) {
      MvLog.warn(TAG, "getNeedCheckFiles context is null");
      return files;
    }
    files.add(context.getCacheDir() + "/guide/driving_0001.mp4");
    File databseFile = context.getDatabasePath("instruction.db");
    if (databseFile != null) {
      files.add(databseFile.getPath());
    }
    databseFile = context.getDatabasePath("smartrecommend.db");
    if (databseFile != null) {
      files.add(databseFile.getPath());
    }
    databseFile = context.getDatabasePath("VAssistantTranslationHistory.db");
    if (databseFile != null) {
      files.add(databseFile.getPath());
    }
    databseFile = context.getDatabasePath("service.db");
    if (databseFile != null) {
      files.add(databseFile.getPath());
    }
    databseFile = context.getDatabasePath("chatrecord.db");
    if (databseFile != null) {
      files.add(databseFile.getPath());
    }
    databseFile = context.getDatabasePath("business.db");
    if (databseFile != null) {
      files.add(databseFile.getPath());
    }

    files.add(context.getFilesDir() + "/trans_voice_cache1.wav");
    files.add(context.getFilesDir() + "/trans_voice_cache2.wav");
    files.add(context.getFilesDir() + "/privacyRecord.txt");
    files.add(context.getFilesDir() + "/hw_voice_model/");
    files.add(context.getDataDir() + "/app_resources/js_template/");
    return files;
  }
}
