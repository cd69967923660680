/*
 * Models one node of a captured view tree as a Parcelable, so a snapshot of on-screen views can be
 * passed between processes. Each node holds state flags, several screen rectangles, ids and text,
 * raw edge coordinates and an ordered list of children. writeToParcel and readFromParcel walk the
 * same fields in the same order, because a parcel is read by position. Children are parcelled
 * recursively through the list. The parent link and the special rect are not written, so after
 * unparcelling the caller must set them again.
 */
package com.hihonor.magicvoice.visibleoperate.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ViewNodeInfo implements Parcelable {

    /**
     * Parcel.readParcelable and readList use this to rebuild nodes, including every entry of a
     * parcelled child list; it hands the parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<ViewNodeInfo> CREATOR = new Parcelable.Creator<ViewNodeInfo>() {

        @Override
        public ViewNodeInfo createFromParcel(Parcel parcel) {
            return new ViewNodeInfo(parcel);
        }

        @Override
        public ViewNodeInfo[] newArray(int size) {
            return new ViewNodeInfo[size];
        }
    };
    /**
     * Starting capacity of the child list. readFromParcel replaces that list, so the value only
     * matters for nodes built from a null parcel.
     */
    private static final int DEFAULT_CAPACITY = 1;
    private boolean mIsClickable;
    private boolean mIsFocusable;
    private boolean mIsFocused;
    private boolean mIsParentClickable;
    private boolean mIsVisible;
    private String mViewClassName;
    private boolean mIsListParent;
    private Rect mLocationOnScreen;
    private Rect mLocalVisibleRect;
    private Rect mVisibleRect;
    private Rect mSpecialRect;
    /**
     * Written and read as one whole int array; a null array survives the round trip as null.
     */
    private int[] mOrder;
    // 节点唯一Id
    private String mViewId;
    private String mResourceId;
    private String mParentId;
    private String mViewText;
    private String mViewDesc;
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    private int mBackgroundAlpha;
    private float mAlpha;
    private int mViewType;
    /**
     * Integer focus flag kept apart from the boolean mIsFocusable. setFocusable(int) and
     * getFocusable use this field, while setFocusable(boolean) and isFocusable use the boolean.
     */
    private int mFocusableFlag;
    // 用来保存孩子节点
    private List<ViewNodeInfo> mChildList;
    // Drawable的边界矩形
    private Rect mDrawableBounds;
    private int mLineHeight;
    /**
     * Link back to the parent node. It is not written to the parcel, so a node read from a parcel
     * has it null until setParent is called.
     */
    private ViewNodeInfo mParent;

    /**
     * This is the only constructor. A null parcel gives a blank node with an empty child list and
     * default field values; otherwise every field is read in parcel order.
     */
    public ViewNodeInfo(Parcel parcel) {
        mChildList = new ArrayList<>(DEFAULT_CAPACITY);
        if (parcel != null) {
            this.readFromParcel(parcel);
        }
    }

    public String getViewClassName() {
        return mViewClassName;
    }

    public void setViewClassName(String mViewClassName) {
        this.mViewClassName = mViewClassName;
    }

    public boolean isClickable() {
        return mIsClickable;
    }

    public void setClickable(boolean clickable) {
        mIsClickable = clickable;
    }

    public boolean isFocusable() {
        return mIsFocusable;
    }

    public void setFocusable(boolean isFocusable) {
        mIsFocusable = isFocusable;
    }

    /**
     * 设置可聚焦标志
     *
     * @param focusable 可聚焦标志
     */
    public void setFocusable(int focusable) {
        this.mFocusableFlag = focusable;
    }

    public boolean isFocused() {
        return mIsFocused;
    }

    public void setFocused(boolean focused) {
        mIsFocused = focused;
    }

    public boolean isParentClickable() {
        return mIsParentClickable;
    }

    public void setParentClickable(boolean parentClickable) {
        mIsParentClickable = parentClickable;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }

    public Rect getLocationOnScreen() {
        return mLocationOnScreen;
    }

    public boolean isListParent() {
        return mIsListParent;
    }

    public void setListParent(boolean listParent) {
        mIsListParent = listParent;
    }

    public void setLocationOnScreen(Rect rect) {
        this.mLocationOnScreen = rect;
    }

    public Rect getLocalVisibleRect() {
        return mLocalVisibleRect;
    }

    public void setLocalVisibleRect(Rect rect) {
        this.mLocalVisibleRect = rect;
    }

    public int[] getOrder() {
        return mOrder;
    }

    public void setOrder(int[] order) {
        this.mOrder = order;
    }

    public String getViewId() {
        return mViewId;
    }

    public void setViewId(String viewId) {
        this.mViewId = viewId;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public void setResourceId(String resourceId) {
        this.mResourceId = resourceId;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        this.mParentId = parentId;
    }

    public String getViewText() {
        return mViewText;
    }

    /**
     * setViewText
     *
     * @param viewText viewText
     */
    public void setViewText(String viewText) {
        this.mViewText = viewText;
    }

    public String getViewDesc() {
        return mViewDesc;
    }

    public void setViewDesc(String viewDesc) {
        this.mViewDesc = viewDesc;
    }

    public int getLeft() {
        return mLeft;
    }

    public void setLeft(int left) {
        this.mLeft = left;
    }

    public int getTop() {
        return mTop;
    }

    public void setTop(int top) {
        this.mTop = top;
    }

    public int getRight() {
        return mRight;
    }

    public void setRight(int right) {
        this.mRight = right;
    }

    public int getBottom() {
        return mBottom;
    }

    public void setBottom(int bottom) {
        this.mBottom = bottom;
    }

    public int getBackgroundAlpha() {
        return mBackgroundAlpha;
    }

    public void setBackgroundAlpha(int backgroundAlpha) {
        this.mBackgroundAlpha = backgroundAlpha;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        this.mAlpha = alpha;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public Rect getVisibleRect() {
        return mVisibleRect;
    }

    public void setVisibleRect(Rect rect) {
        this.mVisibleRect = rect;
    }

    public int getFocusable() {
        return mFocusableFlag;
    }

    public ViewNodeInfo getParent() {
        return mParent;
    }

    public void setParent(ViewNodeInfo parent) {
        this.mParent = parent;
    }

    public List<ViewNodeInfo> getChildList() {
        // Returns the live list itself, so anything added through it skips the duplicate check in
        // addChildView.
        return mChildList;
    }

    /**
     * 添加子节点，已存在时忽略
     *
     * @param viewNodeInfo 子节点
     */
    public void addChildView(ViewNodeInfo viewNodeInfo) {
        // contains compares with equals, which this class does not override. Only the very same
        // instance counts as a duplicate, so two distinct nodes with equal view ids are both kept.
        if (!mChildList.contains(viewNodeInfo)) {
            mChildList.add(viewNodeInfo);
        }
    }

    /**
     * 获取子节点个数
     *
     * @return int 子节点个数
     */
    public int getChildCount() {
        return mChildList.size();
    }

    /**
     * 按索引获取子节点
     *
     * @param index 孩子节点索引值
     * @return Optional<ViewNodeInfo> Optional
     */
    public Optional<ViewNodeInfo> getChildAt(int index) {
        if (mChildList.isEmpty()) {
            return Optional.empty();
        }
        // Valid indices run from 0 to size minus 1. With three children, index 3 or -1 gives an
        // empty Optional instead of throwing IndexOutOfBoundsException.
        if (index >= 0 && index <= mChildList.size() - 1) {
            return Optional.of(mChildList.get(index));
        } else {
            return Optional.empty();
        }
    }

    /**
     * 返回矩形框的宽度
     *
     * @return 矩形框的宽度
     */
    public final int getWidth() {
        // Worked out from the stored edge ints, not from any Rect: left 10 and right 110 give 100.
        // If right is less than left, the width is negative.
        return mRight - mLeft;
    }

    /**
     * 返回矩形框的高度
     *
     * @return 矩形框的高度
     */
    public final int getHeight() {
        // Same rule vertically: top 20 and bottom 70 give 50, and a bottom above the top gives a
        // negative height.
        return mBottom - mTop;
    }

    public Rect getDrawableBounds() {
        return mDrawableBounds;
    }

    public void setDrawableBounds(Rect mDrawableBounds) {
        this.mDrawableBounds = mDrawableBounds;
    }

    public int getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(int lineHeight) {
        mLineHeight = lineHeight;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, and readFromParcel treats any non-zero byte
        // as true.
        dest.writeByte((byte) (mIsClickable ? 1 : 0));
        dest.writeByte((byte) (mIsFocusable ? 1 : 0));
        dest.writeByte((byte) (mIsFocused ? 1 : 0));
        dest.writeByte((byte) (mIsParentClickable ? 1 : 0));
        dest.writeByte((byte) (mIsVisible ? 1 : 0));
        dest.writeByte((byte) (mIsListParent ? 1 : 0));
        // Null rects are allowed: writeParcelable writes a null marker, and readParcelable gives
        // null back.
        dest.writeParcelable(mLocationOnScreen, flags);
        dest.writeParcelable(mLocalVisibleRect, flags);
        // A null array is written with length -1, and createIntArray turns it back into null.
        dest.writeIntArray(mOrder);
        dest.writeString(mViewId);
        dest.writeString(mResourceId);
        dest.writeString(mParentId);
        dest.writeString(mViewText);
        dest.writeString(mViewDesc);
        dest.writeInt(mLeft);
        dest.writeInt(mTop);
        dest.writeInt(mRight);
        dest.writeInt(mBottom);
        dest.writeInt(mBackgroundAlpha);
        // Each child is written in full with its class name, so the whole subtree below this node
        // goes into the parcel depth first.
        dest.writeList(mChildList);
        dest.writeFloat(mAlpha);
        dest.writeInt(mViewType);
        dest.writeParcelable(mVisibleRect, flags);
        dest.writeInt(mFocusableFlag);
        dest.writeString(mViewClassName);
        dest.writeParcelable(mDrawableBounds, flags);
        dest.writeInt(mLineHeight);
    }

    /**
     * Must read the same types in the same order that writeToParcel writes them. Adding, dropping
     * or moving a field on only one side shifts every later read onto the wrong data.
     */
    public void readFromParcel(Parcel in) {
        mIsClickable = in.readByte() != 0;
        mIsFocusable = in.readByte() != 0;
        mIsFocused = in.readByte() != 0;
        mIsParentClickable = in.readByte() != 0;
        mIsVisible = in.readByte() != 0;
        mIsListParent = in.readByte() != 0;
        mLocationOnScreen = in.readParcelable(Rect.class.getClassLoader());
        mLocalVisibleRect = in.readParcelable(Rect.class.getClassLoader());
        mOrder = in.createIntArray();
        mViewId = in.readString();
        mResourceId = in.readString();
        mParentId = in.readString();
        mViewText = in.readString();
        mViewDesc = in.readString();
        mLeft = in.readInt();
        mTop = in.readInt();
        mRight = in.readInt();
        mBottom = in.readInt();
        mBackgroundAlpha = in.readInt();
        // A fresh list replaces the one made in the constructor, so reading into a node that
        // already has children drops them instead of appending.
        mChildList = new ArrayList<>();
        // The ViewNodeInfo class loader lets readList find CREATOR for each child. The children
        // read here get no parent set.
        in.readList(this.mChildList, ViewNodeInfo.class.getClassLoader());
        mAlpha = in.readFloat();
        mViewType = in.readInt();
        mVisibleRect = in.readParcelable(Rect.class.getClassLoader());
        mFocusableFlag = in.readInt();
        mViewClassName = in.readString();
        mDrawableBounds = in.readParcelable(Rect.class.getClassLoader());
        mLineHeight = in.readInt();
    }

    public Rect getSpecialRect() {
        return mSpecialRect;
    }

    public void setSpecialRect(Rect mSpecialRect) {
        this.mSpecialRect = mSpecialRect;
    }
}
