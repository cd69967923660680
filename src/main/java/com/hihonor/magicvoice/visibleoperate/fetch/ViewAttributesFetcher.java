/*
 * Converts a view hierarchy into a tree of ViewNodeInfo records describing each kept view's
 * geometry, state, text and type. fetch accepts only a ViewGroup root, gives it the app's visible
 * rect and order {0}, and then walks children depth first: viewGroupNodeLoop filters each child,
 * parseViewGroup recurses into nested groups, and parseView classifies leaves. Every node starts
 * from createViewNodeInfo's common attributes, then receives its parent's id, an order derived
 * from the parent's order and the child index, and a view type.
 */
package com.hihonor.magicvoice.visibleoperate.fetch;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.visibleoperate.bean.ViewNodeInfo;
import com.hihonor.magicvoice.visibleoperate.constants.ViewFetchConstant;

import java.util.Optional;

/**
 * fetcher interface in canvas.
 */
public class ViewAttributesFetcher {
    /**
     * log tag
     */
    private static final String TAG = "ViewAttributesFetcher";

    /**
     * Constructor.
     */
    public ViewAttributesFetcher() {
    }

    /**
     * Dps node attribute resolution.
     *
     * @param view current view
     * @return The result of node attribute resolution is encapsulated in optionals.
     */
    public Optional<ViewNodeInfo> fetch(View view) {
        if (view == null) {
            return Optional.empty();
        }
        if (!(view instanceof ViewGroup)) {
            // Obtain the top view tree and cannot resolve non-ViewGroup objects.
            return Optional.empty();
        }
        ViewNodeInfo rootViewNodeInfo = createRootViewNodeInfo(view);
        // The root's visible rect becomes the clipping bound for the whole walk, not just for its
        // direct children.
        viewGroupNodeLoop((ViewGroup) view, rootViewNodeInfo, rootViewNodeInfo.getVisibleRect());
        return Optional.of(rootViewNodeInfo);
    }

    /**
     * viewgroup node loop.
     *
     * @param beParsedViewGroup beParsedViewGroup
     * @param viewNodeInfo viewNodeInfo
     * @param initialRect initialRect
     */
    private void viewGroupNodeLoop(ViewGroup beParsedViewGroup, ViewNodeInfo viewNodeInfo, Rect initialRect) {
        // childIndex counts every child, including skipped ones, so sibling indices passed into
        // order can have gaps; for example, if child 0 has zero width, the next kept child is
        // recorded with index 1.
        for (int childIndex = 0; childIndex < beParsedViewGroup.getChildCount(); childIndex++) {
            View unknownChildView = beParsedViewGroup.getChildAt(childIndex);
            if (unknownChildView == null) {
                MvLog.warn(TAG, "unknown child is null!");
                continue;
            }
            // Zero-size children are skipped before any screen location is computed, and so are
            // their whole subtrees.
            if (unknownChildView.getWidth() == 0 || unknownChildView.getHeight() == 0) {
                continue;
            }
            Rect viewLocationOnScreen = ViewAttributesUtil.getLocationOnScreen(unknownChildView);
            // Children that isOutOfBorder rejects against the root rect, or that are GONE, are
            // dropped with their descendants; INVISIBLE views are kept here and show up only
            // through isShown in their node.
            if (ViewAttributesUtil.isOutOfBorder(viewLocationOnScreen, initialRect)
                    || unknownChildView.getVisibility() == View.GONE) {
                continue;
            }
            if (unknownChildView instanceof ViewGroup) {
                ViewNodeInfo childNodeInfo =
                        parseViewGroup((ViewGroup) unknownChildView, viewNodeInfo, childIndex, initialRect);
                // The list flag is set on the GridView or ListView node itself, after its children
                // have been parsed.
                if (unknownChildView instanceof GridView || unknownChildView instanceof ListView) {
                    childNodeInfo.setListParent(true);
                }
                viewNodeInfo.addChildView(childNodeInfo);
            } else {
                ViewNodeInfo childNodeInfo = parseView(unknownChildView, viewNodeInfo, childIndex);
                viewNodeInfo.addChildView(childNodeInfo);
            }
        }
    }

    /**
     * Parsing ViewGroup.
     *
     * @param viewGroup    the viewGroup parsed currently
     * @param lastNodeInfo the node information of the previous level
     * @param childIndex    childIndex
     * @param initialRect initial rect
     * @return result of viewGroup
     */
    private ViewNodeInfo parseViewGroup(ViewGroup viewGroup, ViewNodeInfo lastNodeInfo, int childIndex, Rect initialRect) {
        // Group type comes from ViewAttributesUtil rather than the instanceof chain used for
        // leaves, and initialRect is passed on unchanged, so nested children are still checked
        // against the root's rect.
        ViewNodeInfo viewNodeInfo = createViewNodeInfo(viewGroup, lastNodeInfo);
        int viewGroupType = ViewAttributesUtil.getViewGroupType(viewGroup);
        viewNodeInfo.setViewType(viewGroupType);
        viewNodeInfo.setParentId(lastNodeInfo.getViewId());
        viewNodeInfo.setOrder(ViewAttributesUtil.add(lastNodeInfo.getOrder(), childIndex));
        viewGroupNodeLoop(viewGroup, viewNodeInfo, initialRect);
        return viewNodeInfo;
    }

    /**
     * Parsing View.
     *
     * @param view view parsed currently
     * @param lastNodeInfo lastNodeInfo
     * @param childIndex childIndex
     * @return result of view
     */
    private ViewNodeInfo parseView(View view, ViewNodeInfo lastNodeInfo, int childIndex) {
        ViewNodeInfo viewNodeInfo = createViewNodeInfo(view, lastNodeInfo);
        viewNodeInfo.setParentId(lastNodeInfo.getViewId());
        viewNodeInfo.setOrder(ViewAttributesUtil.add(lastNodeInfo.getOrder(), childIndex));
        // TextView goes first because EditText, CheckBox and Button are TextView subclasses
        // handled in getTextViewAttributes.
        if (view instanceof TextView) {
            return getTextViewAttributes(view, viewNodeInfo);
        }
        if (view instanceof ImageView) {
            viewNodeInfo.setViewType(ViewFetchConstant.TYPE_IMAGE_VIEW);
        } else if (view instanceof SeekBar) {
            viewNodeInfo.setViewType(ViewFetchConstant.TYPE_SEEK_BAR);
        } else if (view instanceof ProgressBar) {
            viewNodeInfo.setViewType(ViewFetchConstant.TYPE_PROGRESS_BAR);
        } else if (view instanceof VideoView) {
            viewNodeInfo.setViewType(ViewFetchConstant.TYPE_VIDEO_VIEW);
        } else if (view instanceof SurfaceView) {
            viewNodeInfo.setViewType(ViewFetchConstant.TYPE_SURFACE_VIEW);
        } else if (view instanceof TextureView) {
            viewNodeInfo.setViewType(ViewFetchConstant.TYPE_TEXTURE_VIEW);
        } else if (view instanceof WebView) {
            viewNodeInfo.setViewType(ViewFetchConstant.TYPE_WEB_VIEW);
        } else {
            // Any other leaf is typed by ViewAttributesUtil.checkCustomView from its class name.
            String viewClassName = view.getClass().getName();
            ViewAttributesUtil.checkCustomView(viewClassName, viewNodeInfo);
        }
        return viewNodeInfo;
    }

    private ViewNodeInfo getEditTextAttributes(EditText editText, ViewNodeInfo viewNodeInfo) {
        viewNodeInfo.setViewType(ViewFetchConstant.TYPE_EDIT_TEXT);
        // For an edit field only the hint is recorded, never the typed text, and no line height or
        // drawable bounds are set.
        CharSequence hintSequence = editText.getHint();
        if (!TextUtils.isEmpty(hintSequence)) {
            viewNodeInfo.setViewText(hintSequence.toString());
        }
        return viewNodeInfo;
    }

    private ViewNodeInfo getTextViewAttributes(View view, ViewNodeInfo viewNodeInfo) {
        if (view instanceof EditText) {
            return getEditTextAttributes((EditText) view, viewNodeInfo);
        }
        TextView textView = (TextView) view;
        viewNodeInfo.setLineHeight(textView.getLineHeight());
        CharSequence sequence = textView.getText();
        if (!TextUtils.isEmpty(sequence)) {
            viewNodeInfo.setViewText(sequence.toString());
        }
        // copyBounds returns a new Rect, so the node holds its own copy of the drawable's bounds.
        Optional<Drawable> drawable = ViewAttributesUtil.getTextViewDrawable(textView);
        drawable.ifPresent(value -> viewNodeInfo.setDrawableBounds(value.copyBounds()));
        // CheckBox extends Button through CompoundButton, so it is tested first; a plain TextView
        // falls through to TYPE_TEXT_VIEW.
        if (view instanceof CheckBox) {
            viewNodeInfo.setViewType(ViewFetchConstant.TYPE_CHECK_BOX);
        } else if (view instanceof Button) {
            viewNodeInfo.setViewType(ViewFetchConstant.TYPE_BUTTON);
        } else {
            viewNodeInfo.setViewType(ViewFetchConstant.TYPE_TEXT_VIEW);
        }
        return viewNodeInfo;
    }

    /**
     * create RootViewNodeInfo.
     *
     * @param view current view
     * @return return RootViewNodeInfo
     */
    private ViewNodeInfo createRootViewNodeInfo(View view) {
        // A null parent makes the root keep its own alpha.
        ViewNodeInfo builder = createViewNodeInfo(view, null);
        builder.setVisibleRect(ViewAttributesUtil.getAppRect(view));
        builder.setOrder(new int[]{0});
        builder.setViewType(ViewFetchConstant.TYPE_VIEW_GROUP);
        return builder;
    }

    /**
     * Save Generally Available Attributes.
     *
     * @param view         the current node to be parsed
     * @param lastNodeInfo last view node information
     * @return Information about the attributes of the layer node currently involved in the penetration.
     */
    private ViewNodeInfo createViewNodeInfo(View view, ViewNodeInfo lastNodeInfo) {
        ViewNodeInfo nodeInfo = new ViewNodeInfo(null);
        // The id is the view object's identity hash in hex, which children record as their
        // parentId; it identifies the instance within this process, not its layout resource.
        nodeInfo.setViewId(Integer.toHexString(System.identityHashCode(view)));
        nodeInfo.setViewClassName(view.getClass().getName());

        Drawable oriDrawable = view.getBackground();
        if (oriDrawable != null) {
            nodeInfo.setBackgroundAlpha(oriDrawable.getAlpha());
        }
        // These bounds are relative to the parent view, while locationOnScreen below holds screen
        // coordinates.
        nodeInfo.setLeft(view.getLeft());
        nodeInfo.setTop(view.getTop());
        nodeInfo.setRight(view.getRight());
        nodeInfo.setBottom(view.getBottom());
        nodeInfo.setClickable(view.isClickable());
        nodeInfo.setParentClickable(ViewAttributesUtil.getClickableParent(view).isPresent());
        nodeInfo.setFocusable(view.getFocusable());
        nodeInfo.setFocusable(view.isFocusable());
        nodeInfo.setFocused(view.isFocused());
        // isShown is true only when this view and all its ancestors are VISIBLE and it is attached
        // to a window.
        nodeInfo.setVisible(view.isShown());
        // Only full transparency is inherited: a parent with alpha 0 forces 0 on the child, but a
        // partly transparent parent is not multiplied in, so a parent at 0.5 with a child at 1.0
        // gives 1.0.
        if (lastNodeInfo == null) {
            nodeInfo.setAlpha(view.getAlpha());
        } else if (lastNodeInfo.getAlpha() == 0) {
            nodeInfo.setAlpha(0);
        } else {
            nodeInfo.setAlpha(view.getAlpha());
        }
        nodeInfo.setResourceId(ViewAttributesUtil.getResourceId(view));
        Rect localVisibleRect = new Rect();
        view.getLocalVisibleRect(localVisibleRect);
        nodeInfo.setLocalVisibleRect(localVisibleRect);
        nodeInfo.setLocationOnScreen(ViewAttributesUtil.getLocationOnScreen(view));
        nodeInfo.setViewDesc(ViewAttributesUtil.getDescription(view));
        return nodeInfo;
    }
}
