/*
 * Looks up drawables, colors, dimensions and raw values through the application context held by
 * IAssistantConfig. When that context or its Resources is missing, it falls back to null, to 0, or
 * to an output it leaves untouched.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import javax.annotation.Nullable;

/**
 * ResUtil
 *
 */
public class ResUtil {
  private static final String TAG = "ResUtil";

  @Nullable
  public static Drawable getDrawable(String resName) {
    Context context = IAssistantConfig.getInstance().getAppContext();
    if (context == null || context.getResources() == null || TextUtils.isEmpty(resName)) {
      return null;
    }
    // getIdentifier returns 0 when the app package has no drawable by that name, so the > 0 check
    // turns an unknown name into null.
    int drawableId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    if (drawableId > 0) {
      return AppCompatResources.getDrawable(context, drawableId);
    }
    return null;
  }

  public static int getColorInt(int resId) {
    Context context = IAssistantConfig.getInstance().getAppContext();
    if (context != null) {
      return context.getColor(resId);
    }
    MvLog.info(TAG, "getColorInt appContext is null");
    return 0;
  }

  public static int getDimensionPixelSize(int resId) {
    Context appContext = IAssistantConfig.getInstance().getAppContext();
    Resources resources = null;
    if (appContext != null) {
      resources = appContext.getResources();
    }
    if (resources != null) {
      // getDimensionPixelSize converts the dimension to whole pixels for the current display
      // metrics, rounding so that a non-zero size is at least one pixel.
      return resources.getDimensionPixelSize(resId);
    }
    MvLog.info(TAG, "getDimensionPixelSize getResources is null");
    return 0;
  }

  public static void getValue(int resId, TypedValue outValue) {
    Context appContext = IAssistantConfig.getInstance().getAppContext();
    Resources resources = null;
    if (appContext != null) {
      resources = appContext.getResources();
    }
    if (resources != null) {
      // With resolveRefs set to true, resource references are followed so outValue holds the final
      // value; when Resources is missing, outValue keeps whatever the caller put in it.
      resources.getValue(resId, outValue, true);
    } else {
      MvLog.info(TAG, "getValue getResources is null");
    }
  }
}
