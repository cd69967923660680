/*
 * Keeps nodes whose class name is one of the listed framework text and button widgets, or is not
 * in the android. package. It drops other framework classes; for example, android.widget.ImageView
 * is not listed and starts with android., so it is filtered.
 */
package com.hihonor.magicvoice.selectreader.parser.filter;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.List;

public class WidgetFilter extends BaseFilter {
    /**
     * Matched by exact fully qualified name, so a framework subclass of a listed widget is
     * filtered unless it is added here too.
     */
    public static final List<String> WHITE_NODES = new ArrayList<>();
    private static final String ANDROID_PACKAGE = "android.";

    static {
        WHITE_NODES.add(View.class.getName());
        WHITE_NODES.add(MultiAutoCompleteTextView.class.getName());
        WHITE_NODES.add(EditText.class.getName());
        WHITE_NODES.add(AutoCompleteTextView.class.getName());
        WHITE_NODES.add(TextView.class.getName());
        WHITE_NODES.add(Button.class.getName());
        WHITE_NODES.add(CheckBox.class.getName());
        WHITE_NODES.add(CheckedTextView.class.getName());
        WHITE_NODES.add(RadioButton.class.getName());
        WHITE_NODES.add(Switch.class.getName());
    }

    public WidgetFilter() {
    }

    @Override
    protected boolean shouldFilter(FilterCondition condition) {
        // String.valueOf turns a null class name into "null", which does not start with
        // "android.", so such a node counts as custom and is kept.
        String className = String.valueOf(condition.node.getClassName());
        // 过滤掉非白名单且非自定义的控件。
        return !WHITE_NODES.contains(className) && !isCustomView(className);
    }

    private boolean isCustomView(String className) {
        // Example: "com.example.MyText" is custom and kept;
        // "androidx.appcompat.widget.AppCompatTextView" also counts as custom, since the character
        // after "android" is "x", not ".".
        boolean isCustom = !className.startsWith(ANDROID_PACKAGE);
        if (isCustom) {
            MvLog.debug(TAG, "isCustomView:" + className);
        }
        return isCustom;
    }
}
