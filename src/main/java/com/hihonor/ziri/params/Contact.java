/*
 * Holds one contact's name, number, number type, SIM slot index, subscription id, number location,
 * mark info and date, and carries them between processes as a Parcelable. The Parcel constructor
 * reads back exactly the eight fields that writeToParcel writes, in the same order. The shorter
 * constructors chain down to the six-argument one, filling in -1 for index and subId and 0 for the
 * date. equals and hashCode both use index, name, number type and number, so they agree, while
 * equalNameAndNumber is a looser match on name and number only.
 */
package com.hihonor.ziri.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 联系人信息
 */
public class Contact implements Parcelable, Cloneable {
    /**
     * The Contact sim index.
     */
    private static final int DEFAULT_INDEX = -1;
    /**
     * 默认的卡槽id.
     */
    private static final int DEFAULT_SUB_ID = -1;
    /**
     * 默认的日期
     */
    private static final long DEFAULT_DATE = 0;
    /**
     * Android rebuilds Contact objects through this static field; each call hands the parcel to
     * the Parcel constructor, and ParamsFromUi also calls it to read a nested contact.
     */
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
    private static final String TAG = "MagicVoice_Contact";
    private String mName;
    private String mNumber;
    private String mNumType;
    /**
     * Fields with initialisers keep these values in the no-argument constructor, but mIndex has
     * none, so new Contact() gets index 0 while the three-argument constructor gives -1.
     */
    private int mSubId = DEFAULT_SUB_ID;
    private int mIndex;
    private int mOneStepSubId = DEFAULT_SUB_ID;
    private String mNumberLoction = "";
    private String mMarkInfo = "";
    private String mContactId = "";
    private long mDate = DEFAULT_DATE;
    private int mSelectedType = 0;
    private boolean isFuzzy = false;

    /**
     * 空参数构造
     */
    public Contact() {
    }

    /**
     * 反序列化的构造
     *
     * @param source 反序列化对象
     */
    public Contact(Parcel source) {
        // The read order must match writeToParcel field for field; mOneStepSubId, mContactId,
        // mSelectedType and isFuzzy are not in the parcel, so they come back as their field
        // defaults.
        this.mName = source.readString();
        this.mNumber = source.readString();
        this.mNumType = source.readString();
        this.mIndex = source.readInt();
        this.mSubId = source.readInt();
        this.mNumberLoction = source.readString();
        this.mMarkInfo = source.readString();
        this.mDate = source.readLong();
    }

    /**
     * 构造
     *
     * @param pName 联系人名字
     * @param num   号码
     * @param pType 号码类型
     * @param index 卡槽
     * @param subId 卡槽id
     * @param date  日期
     */
    public Contact(String pName, String num, String pType, int index, int subId, long date) {
        this.mName = pName;
        this.mNumber = num;
        this.mNumType = pType;
        this.mIndex = index;
        this.mSubId = subId;
        this.mDate = date;
    }

    /**
     * 构造
     *
     * @param name    名字
     * @param pNumber 号码
     * @param pType   类型
     */
    public Contact(String name, String pNumber, String pType) {
        // Equivalent to the six-argument constructor with index -1, subId -1 and date 0.
        this(name, pNumber, pType, DEFAULT_INDEX);
    }

    /**
     * 构造
     *
     * @param name    名字
     * @param pNumber 号码
     * @param pType   类型
     * @param index   卡槽号
     */
    public Contact(String name, String pNumber, String pType, int index) {
        this(name, pNumber, pType, index, DEFAULT_SUB_ID);
    }

    /**
     * 构造
     *
     * @param name    名字
     * @param pNumber 号码
     * @param pType   类型
     * @param index   卡槽
     * @param subId   卡槽id
     */
    public Contact(String name, String pNumber, String pType, int index, int subId) {
        this(name, pNumber, pType, index, subId, DEFAULT_DATE);
    }

    /**
     * 获取名字
     *
     * @return 名字 string
     */
    public String getName() {
        return mName;
    }

    /**
     * 设置名字
     *
     * @param name 名字
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * 获取号码
     *
     * @return 号码 string
     */
    public String getNumber() {
        return mNumber;
    }

    /**
     * 设置号码
     *
     * @param pNumber 号码 string
     */
    public void setNumber(String pNumber) {
        this.mNumber = pNumber;
    }

    /**
     * 获取号码归属地
     *
     * @return 号码归属地
     */
    public String getNumLocation() {
        return mNumberLoction;
    }

    /**
     * 设置归属地
     *
     * @param pNumLocation 归属地
     */
    public void setNumLocation(String pNumLocation) {
        this.mNumberLoction = pNumLocation;
    }

    /**
     * 获取标记信息
     *
     * @return Mark Info
     */
    public String getMarkInfo() {
        return mMarkInfo;
    }

    /**
     * 设置标记信息
     *
     * @param pMarkInfo MarkInfo
     */
    public void setMarkInfo(String pMarkInfo) {
        this.mMarkInfo = pMarkInfo;
    }

    /**
     * 获取号码类型
     *
     * @return 号码类型
     */
    public String getNumType() {
        return mNumType;
    }

    /**
     * 设置号码类型
     *
     * @param pType 号码类型
     */
    public void setNumType(String pType) {
        this.mNumType = pType;
    }

    /**
     * 获取卡槽
     *
     * @return 卡槽
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * 设置卡槽
     *
     * @param index 卡槽
     */
    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * 获取卡槽id
     *
     * @return 卡槽id
     */
    public int getSubId() {
        return mSubId;
    }

    /**
     * 设置卡槽id
     *
     * @param subId 卡槽id
     */
    public void setSubId(int subId) {
        this.mSubId = subId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This layout is also embedded inside ParamsFromUi's parcel, so adding, removing or
        // reordering a field here shifts everything read after it on the receiving side.
        dest.writeString(this.mName);
        dest.writeString(this.mNumber);
        dest.writeString(this.mNumType);
        dest.writeInt(this.mIndex);
        dest.writeInt(this.mSubId);
        dest.writeString(this.mNumberLoction);
        dest.writeString(this.mMarkInfo);
        dest.writeLong(this.mDate);
    }

    /**
     * Uses the same four fields as equals, so equal contacts always hash alike; null strings count
     * as 0, and an all-null contact with index 0 gives 2*2=4, then 8, then 16, plus 0, giving 16.
     */
    @Override
    public int hashCode() {
        int result = 2;
        // Doubling after each step makes field order matter; index 1 with all-null strings gives
        // (2+1)*2=6, then 12, then 24.
        result = (result + mIndex) * 2;
        result = (result + ((mName == null) ? 0 : mName.hashCode())) * 2;
        result = (result + ((mNumType == null) ? 0 : mNumType.hashCode())) * 2;
        result = result + ((mNumber == null) ? 0 : mNumber.hashCode());
        return result;
    }

    /**
     * 判断两个号码是否相等
     *
     * @param obj obj
     * @return 是否相等
     */
    public boolean equalNameAndNumber(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses instanceof rather than an exact class check, so a subclass instance can match here
        // even though equals would reject it.
        if (obj instanceof Contact) {
            Contact contact = (Contact) obj;
            if (this.mName == null) {
                if (contact.mName != null) {
                    return false;
                }
            } else if (!this.mName.equals(contact.mName)) {
                return false;
            } else {
                MvLog.debug(TAG, "same name");
            }

            // Index and number type are never compared, so two contacts accepted here can still be
            // unequal under equals and have different hash codes.
            if (this.mNumber == null) {
                if (contact.mNumber != null) {
                    return false;
                }
            } else if (!this.mNumber.equals(contact.mNumber)) {
                return false;
            } else {
                MvLog.debug(TAG, "same number");
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class check means a subclass instance never equals a plain Contact, which keeps
        // the relation symmetric.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        Contact other = (Contact) obj;
        // Index is compared first because it is the cheapest check; a null string equals only
        // another null string.
        if (this.mIndex != other.mIndex) {
            return false;
        }
        if (this.mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!this.mName.equals(other.mName)) {
            return false;
        } else {
            MvLog.debug(TAG, "same name");
        }

        if (this.mNumType == null) {
            if (other.mNumType != null) {
                return false;
            }
        } else if (!this.mNumType.equals(other.mNumType)) {
            return false;
        } else {
            MvLog.debug(TAG, "same numType");
        }

        if (this.mNumber == null) {
            if (other.mNumber != null) {
                return false;
            }
        } else if (!this.mNumber.equals(other.mNumber)) {
            return false;
        } else {
            MvLog.debug(TAG, "same number");
        }
        return true;
    }

    public void setSelectedType(int pSelectedType) {
        this.mSelectedType = pSelectedType;
    }

    public void setOneStepSubId(int pOneStepSubId) {
        this.mOneStepSubId = pOneStepSubId;
    }

    /**
     * Index, date and selected type are left out, so two contacts that print the same may still
     * differ under equals.
     */
    @Override
    public String toString() {
        return "Contact{"
            + "mName='" + mName + '\''
            + ", mNumber='" + mNumber + '\''
            + ", mNumType='" + mNumType + '\''
            + ", mSubId=" + mSubId
            + ", mOneStepSubId=" + mOneStepSubId
            + ", mNumberLoction='" + mNumberLoction + '\''
            + ", mMarkInfo='" + mMarkInfo + '\''
            + ", mContactId='" + mContactId + '\''
            + ", isFuzzy=" + isFuzzy
            + '}';
    }
}
