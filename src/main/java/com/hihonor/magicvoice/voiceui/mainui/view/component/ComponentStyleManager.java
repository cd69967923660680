/*
 * Maps small negative mode codes to text size dimensions, theme color attributes and typefaces.
 * Static helpers apply them to a TextView. Codes that are not in a map fall back: a size is taken
 * as a raw sp value, a color as textColorPrimary, and a font as sans serif.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.hihonor.magicvoice.voiceui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 控件样式工具类
 */
public class ComponentStyleManager {
  /**
   * 大号字体
   */
  public static final int TEXT_SIZE_BODY_ONE = -1;

  /**
   * 中号字体
   */
  public static final int TEXT_SIZE_BODY_TWO = -2;

  /**
   * 小号字体
   */
  public static final int TEXT_SIZE_BODY_THREE = -3;

  /**
   * The keys are the negative TEXT_SIZE constants, so they cannot clash with positive sp sizes
   * passed to setTextSize.
   */
  private static final Map<Integer, Integer> TEXT_SIZE_MAP = new HashMap<Integer, Integer>() {
    {
      put(TEXT_SIZE_BODY_ONE, R.dimen.magic_text_size_body1);
      put(TEXT_SIZE_BODY_TWO, R.dimen.magic_text_size_body2);
      put(TEXT_SIZE_BODY_THREE, R.dimen.magic_text_size_body3);
    }
  };

  public static final int TEXT_COLOR_PRIMARY = -1;

  public static final int TEXT_COLOR_SECONDARY = -2;

  private static final Map<Integer, Integer> TEXT_COLOR_MAP = new HashMap<Integer, Integer>() {
    {
      put(TEXT_COLOR_PRIMARY, android.R.attr.textColorPrimary);
      put(TEXT_COLOR_SECONDARY, android.R.attr.textColorSecondary);
    }
  };

  public static final int TEXT_FONT_FAMILY_MEDIUM = -1;

  public static final int TEXT_FONT_FAMILY_REGULAR = -2;

  private static final Map<Integer, Typeface> TEXT_FONT_MAP = new HashMap<Integer, Typeface>() {
    {
      put(TEXT_FONT_FAMILY_MEDIUM, Typeface.create("HwChinese-medium", Typeface.NORMAL));
      put(TEXT_FONT_FAMILY_REGULAR, Typeface.SANS_SERIF);
    }
  };

  private ComponentStyleManager() {

  }

  /**
   * @param textSizeMode 文本大小枚举值，-1为大号 -2为中号 -3为小号，其他值按sp直接设置
   * @param textView TextView
   */
  public static void setTextSize(Context context, int textSizeMode, TextView textView) {
    Integer textSizeResId = TEXT_SIZE_MAP.get(textSizeMode);
    if (textSizeResId != null) {
      // A mapped mode applies its dimension in pixels, and any other value is set as sp. For
      // example, mode -1 uses magic_text_size_body1, while mode 14 gives 14sp.
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          context.getResources().getDimension(textSizeResId));
    } else {
      textView.setTextSize(textSizeMode);
    }
  }

  /**
   * @param textColorMode -1为textColorPrimary -2为textColorSecondary
   * @param textView TextView
   */
  public static void setTextColor(Context context, int textColorMode, TextView textView) {
    int resId = TEXT_COLOR_MAP.getOrDefault(textColorMode, android.R.attr.textColorPrimary);
    // The attribute is resolved in a ContextThemeWrapper around the given context. resolveRefs
    // true follows references, so typeValue.resourceId names the final resource, which is then
    // read as a color under that same theme.
    Context myContext = new ContextThemeWrapper(context, 33947656);
    TypedValue typeValue = new TypedValue();
    myContext.getTheme().resolveAttribute(resId, typeValue, true);
    textView.setTextColor(
        context.getResources().getColor(typeValue.resourceId, myContext.getTheme()));
  }

  /**
   * @param textFontFamilyMode 文本字体枚举值，-1为“HwChinese-medium”字体 -2为默认字体
   * @param textView TextView
   */
  public static void setTextFont(int textFontFamilyMode, TextView textView) {
    textView.setTypeface(TEXT_FONT_MAP.getOrDefault(textFontFamilyMode, Typeface.SANS_SERIF));
  }
}
