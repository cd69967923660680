/*
 * A Parcelable snapshot of a key on-screen view node: id, resource id, text, description, bounds,
 * clickability, focus and visibility flags, alpha, order and special rect. getValue copies these
 * from a ViewNodeInfo. writeToParcel and readFromParcel move them through a Parcel in one fixed
 * field order. selfRect, viewClassName and mLineHeight are not written to the Parcel, so after
 * unparceling they hold defaults and getSelfRect falls back to rect.
 */
package com.hihonor.magicvoice.visibleoperate.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关键节点信息
 */
public class NodeInfo implements Parcelable {
    private String id;
    /**
     * Screen location taken from getLocationOnScreen; it is also the fallback for getSelfRect.
     */
    private Rect rect;


    private int viewType;
    private String text;
    private String desc;
    /**
     * Set from the source node's parent clickability, not the node's own; the node's own flag is
     * mIsSelfClickable.
     */
    private boolean mIsClickable;
    // 自身是否可点击
    private boolean mIsSelfClickable;
    // 自身是否可获取焦点
    private boolean mIsSelfFocusable;
    //获取焦点的状态
    private boolean mIsCheckFocused;
    private boolean mIsVisible;
    private float alpha;
    /**
     * Edge coordinates copied from the source node. getWidth and getHeight subtract them, so left
     * 10 and right 110 give width 100, and reversed edges give a negative size.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private String viewClassName;
    private Rect selfRect;
    private Rect mSpecialRect;

    public Rect getSpecialRect() {
        return mSpecialRect;
    }

    public void setSpecialRect(Rect specialRect) {
        this.mSpecialRect = specialRect;
    }

    /**
     * Written with writeIntArray and read with createIntArray, which turns a written null back
     * into null.
     */
    private int[] order;
    private int mLineHeight;

    /**
     * Comes from ViewNodeInfo.getResourceId and is kept apart from id, which comes from getViewId.
     */
    private String realId;

    public String getRealId() {
        return realId;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getWidth(){
        return right-left;
    }

    public int getHeight(){
        return bottom-top;
    }

    public int[] getOrder() {
        return order;
    }

    public void setOrder(int[] order) {
        this.order = order;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean visible) {
        this.mIsVisible = visible;
    }

    /**
     * A null Parcel leaves every field at its default, so new NodeInfo(null) is an empty node;
     * this is the only constructor.
     */
    public NodeInfo(Parcel source) {
        if (source != null) {
            readFromParcel(source);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getViewClassName() {
        return viewClassName;
    }

    public void setViewClassName(String viewClassName) {
        this.viewClassName = viewClassName;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public Rect getSelfRect() {
        // Returns rect when selfRect is null, which is always the case after unparceling because
        // selfRect has no Parcel slot.
        return null == selfRect ? getRect() : selfRect;
    }

    public void setSelfRect(Rect selfRect) {
        this.selfRect = selfRect;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isClickable() {
        return mIsClickable;
    }

    public void setClickable(boolean clickable) {
        this.mIsClickable = clickable;
    }

    public boolean isSelfClickable() {
        return mIsSelfClickable;
    }

    public void setSelfClickable(boolean selfClickable) {
        this.mIsSelfClickable = selfClickable;
    }

    public boolean isSelfFocusable() {
        return mIsSelfFocusable;
    }

    public void setSelfFocusable(boolean selfClickable) {
        this.mIsSelfFocusable = selfClickable;
    }

    public boolean isCheckFocused() {
        return mIsCheckFocused;
    }

    public void setCheckFocused(boolean checkFocused) {
        this.mIsCheckFocused = checkFocused;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public String toString() {
        // Prints only the text, so two nodes with the same text print identically.
        return "text = " + text;
    }

    /**
     * Rebuilds nodes through the Parcel constructor, and newArray supplies typed arrays of the
     * requested size.
     */
    public static final Creator<NodeInfo> CREATOR = new Creator<NodeInfo>() {
        public NodeInfo createFromParcel(Parcel in) {
            return new NodeInfo(in);
        }

        public NodeInfo[] newArray(int size) {
            return new NodeInfo[size];
        }
    };

    /**
     * Must read fields in exactly the order writeToParcel writes them. A new field has to go into
     * the same position in both methods, or every later value is misread.
     */
    public void readFromParcel(Parcel source) {
        id = source.readString();
        rect = source.readParcelable(Rect.class.getClassLoader());
        viewType = source.readInt();
        text = source.readString();
        desc = source.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        mIsClickable = source.readByte() != 0;
        mIsSelfClickable = source.readByte() != 0;
        mIsSelfFocusable = source.readByte() != 0;
        mIsCheckFocused = source.readByte() != 0;
        mIsVisible = source.readByte() != 0;
        left = source.readInt();
        top = source.readInt();
        right = source.readInt();
        bottom = source.readInt();
        alpha = source.readFloat();
        mSpecialRect = source.readParcelable(Rect.class.getClassLoader());
        order = source.createIntArray();
        realId = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeParcelable(rect, flags);
        out.writeInt(viewType);
        out.writeString(text);
        out.writeString(desc);
        out.writeByte((byte) (mIsClickable ? 1 : 0));
        out.writeByte((byte) (mIsSelfClickable ? 1 : 0));
        out.writeByte((byte) (mIsSelfFocusable ? 1 : 0));
        out.writeByte((byte) (mIsCheckFocused ? 1 : 0));
        out.writeByte((byte) (mIsVisible ? 1 : 0));
        out.writeInt(left);
        out.writeInt(top);
        out.writeInt(right);
        out.writeInt(bottom);
        out.writeFloat(alpha);
        out.writeParcelable(mSpecialRect, flags);
        out.writeIntArray(order);
        out.writeString(realId);
    }

    /**
     * 可点击节点的value
     *
     * @param viewNode 节点信息
     */
    public void getValue(ViewNodeInfo viewNode) {
        // A null node leaves this object unchanged. Otherwise the text is set first, then the
        // fields shared with other node kinds through setCommonInfo.
        if (viewNode == null) {
            return;
        }
        setText(viewNode.getViewText());
        setCommonInfo(viewNode);
    }

    /**
     * 关键节点的value
     *
     * @param viewNode 节点信息
     */
    private void setCommonInfo(ViewNodeInfo viewNode) {
        setId(viewNode.getViewId());
        // rect and selfRect both get the same screen location here, so getSelfRect equals getRect
        // for nodes filled this way.
        setRect(viewNode.getLocationOnScreen());
        setSelfRect(viewNode.getLocationOnScreen());
        setViewType(viewNode.getViewType());
        setDesc(viewNode.getViewDesc());
        setClickable(viewNode.isParentClickable());
        setSelfClickable(viewNode.isClickable());
        setSelfFocusable(viewNode.isFocusable());
        setCheckFocused(viewNode.isFocused());
        setVisible(viewNode.isVisible());
        setRealId(viewNode.getResourceId());
        setLeft(viewNode.getLeft());
        setTop(viewNode.getTop());
        setRight(viewNode.getRight());
        setBottom(viewNode.getBottom());
        setOrder(viewNode.getOrder());
        setAlpha(viewNode.getAlpha());
        setSpecialRect(viewNode.getSpecialRect());
        mLineHeight = viewNode.getLineHeight();
        setViewClassName(viewNode.getViewClassName());
    }
}
