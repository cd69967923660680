/*
 * Holds one phone contact for the voice service: ids, display name, a chosen number and its type,
 * all numbers, a list index, a one-step sub id, an emergency flag, a call-log time, a structured
 * name and per-number info maps. As a Parcelable it crosses process boundaries: the Parcel
 * constructor reads fields in the exact order writeToParcel writes them, and StructureName nests
 * inside with its own matching pair. numberInfoList is not parcelled, so it is null after
 * unparcelling.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class VoiceContact implements Cloneable, Parcelable {
    /**
     * Both contact ids start as empty strings rather than null, so a fresh object's getContactId
     * returns "". After a round trip through a Parcel, a null id written by writeString comes back
     * as null.
     */
    private String mContactId = "";

    private String mRowContactId = "";

    private String mName;

    private String mNumber;

    private String mNumType;

    private List<String> mAllNumber;

    private int mIndex;

    /**
     * Starts at -1 instead of the int default 0. It is parcelled as an int, so -1 survives a round
     * trip unchanged.
     */
    private int mOneStepSubId = -1;

    private boolean mIsEmergency;

    private long mCallLogTime;

    private StructureName structureName;

    private List<Map<String, String>> numberInfoList;

    public VoiceContact() {}

    /**
     * Mirrors writeToParcel field by field. createStringArrayList builds a new list from the
     * stored strings, or returns null if a null list was written. The emergency byte maps any
     * non-zero value to true. numberInfoList keeps its null default.
     */
    protected VoiceContact(Parcel in) {
        mContactId = in.readString();
        mRowContactId = in.readString();
        mName = in.readString();
        mNumber = in.readString();
        mNumType = in.readString();
        mAllNumber = in.createStringArrayList();
        mIndex = in.readInt();
        mOneStepSubId = in.readInt();
        mIsEmergency = in.readByte() != 0;
        mCallLogTime = in.readLong();
        structureName = in.readParcelable(StructureName.class.getClassLoader());
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public StructureName getStructureName() {
        return structureName;
    }

    public void setStructureName(StructureName structureName) {
        this.structureName = structureName;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        this.mNumber = number;
    }

    public String getNumType() {
        return mNumType;
    }

    public void setNumType(String numType) {
        this.mNumType = numType;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public int getOneStepSubId() {
        return mOneStepSubId;
    }

    /**
     * Declared final, so subclasses cannot override this setter.
     */
    public final void setOneStepSubId(int oneStepSubId) {
        this.mOneStepSubId = oneStepSubId;
    }

    public String getContactId() {
        return mContactId;
    }

    public void setContactId(String contactId) {
        this.mContactId = contactId;
    }

    public String getRowContactId() {
        return mRowContactId;
    }

    public void setRowContactId(String rowContactId) {
        this.mRowContactId = rowContactId;
    }

    public void setAllNumber(List<String> allNumber) {
        this.mAllNumber = allNumber;
    }

    public List<String> getAllNumber() {
        return mAllNumber;
    }

    public boolean isEmergency() {
        return mIsEmergency;
    }

    public void setEmergency(boolean isEmergency) {
        this.mIsEmergency = isEmergency;
    }

    public long getCallLogTime() {
        return mCallLogTime;
    }

    public void setCallLogTime(long callLogTime) {
        this.mCallLogTime = callLogTime;
    }

    public List<Map<String, String>> getNumberInfoList() {
        return numberInfoList;
    }

    public void setNumberInfoList(List<Map<String, String>> numberInfoList) {
        this.numberInfoList = numberInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeStringList accepts a null list. The emergency flag is written as byte 1 or 0, and
     * structureName goes through writeParcelable with its class name, null included. Keep this
     * order identical to the Parcel constructor's reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContactId);
        dest.writeString(mRowContactId);
        dest.writeString(mName);
        dest.writeString(mNumber);
        dest.writeString(mNumType);
        dest.writeStringList(mAllNumber);
        dest.writeInt(mIndex);
        dest.writeInt(mOneStepSubId);
        dest.writeByte((byte) (mIsEmergency ? 1 : 0));
        dest.writeLong(mCallLogTime);
        dest.writeParcelable(structureName, flags);
    }

    /**
     * Picks between two formats depending on whether mAllNumber is set. Example: id "5" with two
     * numbers and name "A" gives id='5',size='2',name='A, and with a null list it gives
     * id='5',name='A.
     */
    @Override
    public String toString() {
        if (this.mAllNumber != null) {
            return "id='" + mContactId + "',size='" + this.mAllNumber.size()
                + "',name='" + mName;
        }
        return "id='" + mContactId + "',name='" + mName;
    }

    public static final Creator<VoiceContact> CREATOR = new Creator<VoiceContact>() {
            @Override
            public VoiceContact createFromParcel(Parcel in) {
                return new VoiceContact(in);
            }

            @Override
            public VoiceContact[] newArray(int size) {
                return new VoiceContact[size];
            }
        };

    /**
     * Five name parts that form a separate Parcelable. Both directions use the order prefix,
     * family, middle, given, suffix, so a change on one side needs the same change on the other.
     */
    public static class StructureName implements Parcelable {
        private String prefix;
        private String familyName;
        private String middleName;
        private String givenName;
        private String suffix;

        public StructureName() {}

        protected StructureName(Parcel in) {
            prefix = in.readString();
            familyName = in.readString();
            middleName = in.readString();
            givenName = in.readString();
            suffix = in.readString();
        }

        /**
         * Used by VoiceContact's readParcelable, which resolves StructureName through the class
         * loader it is given and then calls this CREATOR.
         */
        public static final Creator<StructureName> CREATOR = new Creator<StructureName>() {
            @Override
            public StructureName createFromParcel(Parcel in) {
                return new StructureName(in);
            }

            @Override
            public StructureName[] newArray(int size) {
                return new StructureName[size];
            }
        };

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public void setMiddleName(String middleName) {
            this.middleName = middleName;
        }

        public void setGivenName(String givenName) {
            this.givenName = givenName;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getFamilyName() {
            return familyName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getGivenName() {
            return givenName;
        }

        public String getSuffix() {
            return suffix;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(prefix);
            dest.writeString(familyName);
            dest.writeString(middleName);
            dest.writeString(givenName);
            dest.writeString(suffix);
        }
    }
}
