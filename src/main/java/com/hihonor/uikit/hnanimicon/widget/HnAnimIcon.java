/*
 * Inflates an animated vector icon whose source file is chosen at inflation time from the XML
 * attributes of the root element. inflate either follows iconSrc to another XML resource through
 * inflateFromResource, or goes straight to inflateIcon. inflateIcon picks iconBold or iconRegular
 * using a bold setting that isBoldTextEnabled reads by reflection. The chosen resource is opened
 * with a fresh parser and passed to the AnimatedVectorDrawable inflation. When no matching variant
 * is declared, the current parser is inflated as it is.
 */
package com.hihonor.uikit.hnanimicon.widget;

import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This AnimIcon drawable class is used for creating icon effects that contain animations.
 */
public class HnAnimIcon extends AnimatedVectorDrawable {
    private static final String TAG = "HnAnimIcon";
    private static final String HW_TYPEFACE_CLASS_NAME = "android.graphics.fonts.HwTypefaceEx";
    private static final String CLASS_NOT_FOUND_NAME = "ClassNotFoundException";
    private static final String NO_SUCH_METHOD_NAME = "NoSuchMethodException";
    private static final String ILLEGAL_ACCESS_NAME = "IllegalAccessException";
    private static final String INVOCATION_TARGET_NAME = "InvocationTargetException";
    private static final int NO_RESOURCE_ID = -1;

    /**
     * Opens the resource named by iconSrc and runs the bold/regular choice against that file's
     * root element. The boldIcon flag comes from the outer element and defaults to true. Parse and
     * IO errors are logged instead of being thrown to the caller.
     */
    private void inflateFromResource(Resources resources, int animIconResId, TypedArray typedArray,
        Theme theme) {
        XmlResourceParser xmlParser = null;
        try {
            boolean disableBoldAnimIcon = typedArray.getBoolean(R.styleable.HnAnimIcon_boldIcon,
                true);
            xmlParser = resources.getXml(animIconResId);
            AttributeSet attrs = Xml.asAttributeSet(xmlParser);
            int eventType;
            // Skips prolog and whitespace events until the root element, so attrs refers to the
            // root tag's attributes.
            do {
                eventType = xmlParser.next();
            } while (eventType != XmlPullParser.START_TAG
                && eventType != XmlPullParser.END_DOCUMENT);
            if (eventType != XmlPullParser.START_TAG) {
                Log.e(TAG, "No start tag found in create drawable");
            }
            inflateIcon(resources, xmlParser, attrs, theme, disableBoldAnimIcon);
        } catch (XmlPullParserException | IOException exception) {
            Log.e(TAG, "XmlPullParserException | IOException");
        } finally {
            // Closed only after inflateIcon has finished reading from this parser, including on
            // error.
            if (xmlParser != null) {
                xmlParser.close();
            }
        }
    }

    @Override
    public void inflate(Resources resources, XmlPullParser parser, AttributeSet attrs, Theme theme)
        throws IOException, XmlPullParserException {
        // Attributes are resolved through the theme when one is supplied, and the typed array is
        // recycled in the finally block whichever branch runs.
        TypedArray typedArray = obtainIconAttributes(resources, theme, attrs, R.styleable.HnAnimIcon);
        if (typedArray == null) {
            super.inflate(resources, parser, attrs, theme);
            return;
        }
        try {
            // A set iconSrc redirects the whole lookup to another file; otherwise this element's
            // own iconRegular and iconBold are used, with bold allowed.
            int animIconResId = typedArray.getResourceId(R.styleable.HnAnimIcon_iconSrc, NO_RESOURCE_ID);
            if (animIconResId != NO_RESOURCE_ID) {
                inflateFromResource(resources, animIconResId, typedArray, theme);
            } else {
                inflateIcon(resources, parser, attrs, theme, true);
            }
        } finally {
            typedArray.recycle();
        }
    }

    private void inflateIcon(Resources res, XmlPullParser parser, AttributeSet attrs, Theme theme,
        boolean disableBoldAnimIcon) throws XmlPullParserException, IOException {
        TypedArray typedArray = obtainIconAttributes(res, theme, attrs, R.styleable.HnAnimIcon);
        // Bold is chosen only when the caller allows it and the system reports that bold drawables
        // are needed.
        boolean isBoldIcon = disableBoldAnimIcon && isBoldTextEnabled();
        int regularIconId = typedArray.getResourceId(R.styleable.HnAnimIcon_iconRegular, NO_RESOURCE_ID);
        int boldIconId = typedArray.getResourceId(R.styleable.HnAnimIcon_iconBold, NO_RESOURCE_ID);
        typedArray.recycle();
        // A missing variant is not replaced by the other one. With bold on and only iconRegular
        // set, boldIconId is -1, so the current parser is inflated instead.
        if (isBoldIcon && boldIconId != NO_RESOURCE_ID) {
            inflateDrawableFromId(res, theme, boldIconId);
        } else if (!isBoldIcon && regularIconId != NO_RESOURCE_ID) {
            inflateDrawableFromId(res, theme, regularIconId);
        } else {
            super.inflate(res, parser, attrs, theme);
        }
    }

    /**
     * Reflectively calls the static no-argument isNeedBoldDrawable on the class named by
     * HW_TYPEFACE_CLASS_NAME. If the class or method is absent or the call fails, the error is
     * logged and false is returned, so regular icons are used.
     */
    private boolean isBoldTextEnabled() {
        boolean result = false;
        try {
            Class<?> onlineRegionClass = Class.forName(HW_TYPEFACE_CLASS_NAME);
            Method method = onlineRegionClass.getDeclaredMethod("isNeedBoldDrawable");
            result = (boolean) method.invoke(null);
        } catch (IllegalAccessException ex) {
            Log.e(TAG, "isTextBold error:" + ILLEGAL_ACCESS_NAME);
        } catch (InvocationTargetException ex) {
            Log.e(TAG, "isTextBold error:" + INVOCATION_TARGET_NAME);
        } catch (ClassNotFoundException ex) {
            Log.e(TAG, "isTextBold error:" + CLASS_NOT_FOUND_NAME);
        } catch (NoSuchMethodException ex) {
            Log.e(TAG, "isTextBold error:" + NO_SUCH_METHOD_NAME);
        }
        return result;
    }

    /**
     * Without a theme, theme references in the XML are not resolved; with one, no default style
     * attribute or style resource is applied.
     */
    private static TypedArray obtainIconAttributes(Resources resources, Theme theme,
        AttributeSet attrs, int[] attrIds) {
        if (theme == null) {
            return resources.obtainAttributes(attrs, attrIds);
        }
        return theme.obtainStyledAttributes(attrs, attrIds, 0, 0);
    }

    /**
     * Opens a new parser on resId, advances it to the root element and hands it to the base
     * inflation. A file with no element throws XmlPullParserException, and the finally block
     * closes the parser.
     */
    private void inflateDrawableFromId(Resources resources, Theme theme, int resId)
        throws XmlPullParserException, IOException {
        XmlResourceParser drawParser = resources.getXml(resId);
        try {
            AttributeSet drawAttrs = Xml.asAttributeSet(drawParser);
            int drawEventType;
            do {
                drawEventType = drawParser.next();
            } while (drawEventType != XmlPullParser.START_TAG
                && drawEventType != XmlPullParser.END_DOCUMENT);
            if (drawEventType != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }
            super.inflate(resources, drawParser, drawAttrs, theme);
        } finally {
            drawParser.close();
        }
    }
}
