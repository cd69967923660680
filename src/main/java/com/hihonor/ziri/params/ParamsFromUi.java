package com.hihonor.ziri.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ParamsFromUi
 */
public class ParamsFromUi implements Parcelable {
    /**
     * Parcelable unmarshalling requires this public static CREATOR.
     */
    public static final Creator<ParamsFromUi> CREATOR = new Creator<ParamsFromUi>() {
        public ParamsFromUi createFromParcel(Parcel source) {
            return new ParamsFromUi(source);
        }

        public ParamsFromUi[] newArray(int size) {
            return new ParamsFromUi[size];
        }
    };
    /**
     * The Command type incomingcallfirststart.
     */
    public static final int COMMAND_TYPE_INCOMING_CALL_FIRST_START = 101;
    /**
     * The Command type incomingcallbroadcast.
     */
    public static final int COMMAND_TYPE_INCOMING_CALL_BROADCAST = 102;
    /**
     * The Command type incomingcallend.
     */
    public static final int COMMAND_TYPE_INCOMING_CALL_END = 103;
    /**
     * The Command type incomingcallanswered.
     */
    public static final int COMMAND_TYPE_INCOMING_CALL_ANSWERED = 104;
    /**
     * The Command type incomingCall silence required.
     */
    public static final int COMMAND_TYPE_INCOMING_CALL_SILENCE_REQUIRED = 105;
    /**
     * The Command type hicallfirststart.
     */
    public static final int COMMAND_TYPE_HICALL_FIRST_START = 801;
    /**
     * The Command type hicallend.
     */
    public static final int COMMAND_TYPE_HICALL_END = 802;
    /**
     * The Command type hicallanswerd.
     */
    public static final int COMMAND_TYPE_HICALL_ANSWERD = 803;
    /**
     * The Command type outgoing call.
     */
    public static final int COMMAND_TYPE_OUTGOING_CALL = 804;
    /**
     * The Command type outgoing call end.
     */
    public static final int COMMAND_TYPE_OUTGOING_CALL_END = 805;
    /**
     * The Command type outgoing call hivoice request.
     */
    public static final int COMMAND_TYPE_OUTGOING_CALL_HIVOICE = 806;
    /**
     * The Command type outgoing call end hivoice cancel.
     */
    public static final int COMMAND_TYPE_OUTGOING_CALL_END_HIVOICE = 807;
    /**
     * mSmsBody is set only from a Parcel. The other constructors leave it null, and writeString
     * and readString carry the null through.
     */
    private int mCmdType;
    private int mSelectItemIndex;
    private String mSmsBody;
    private Contact mContact;

    /**
     * ParamsFromUi
     *
     * @param source source
     */
    public ParamsFromUi(Parcel source) {
        // Reads follow the order writeToParcel writes. The Contact follows inline rather than as a
        // tagged parcelable, so its fields come next with no marker.
        this.mCmdType = source.readInt();
        this.mSelectItemIndex = source.readInt();
        this.mSmsBody = source.readString();
        this.mContact = Contact.CREATOR.createFromParcel(source);
    }

    /**
     * ParamsFromUi
     *
     * @param cmdType   cmdType
     * @param itemIndex itemIndex
     * @param contact   contact
     */
    public ParamsFromUi(int cmdType, int itemIndex, Contact contact) {
        this.mCmdType = cmdType;
        this.mSelectItemIndex = itemIndex;
        this.mContact = contact;
    }

    /**
     * ParamsFromUi
     *
     * @param cmdType cmdType
     */
    public ParamsFromUi(int cmdType) {
        // This leaves the item index 0 and the contact null until setContact is called.
        this.mCmdType = cmdType;
    }

    /**
     * getCmdType
     *
     * @return int
     */
    public int getCmdType() {
        return mCmdType;
    }

    /**
     * setCmdType
     *
     * @param cmdType cmdType
     */
    public void setCmdType(int cmdType) {
        this.mCmdType = cmdType;
    }

    /**
     * getSelectItemIndex
     *
     * @return index
     */
    public int getSelectItemIndex() {
        return mSelectItemIndex;
    }

    /**
     * setSelectItemIndex
     *
     * @param selectItemIndex selectItemIndex
     */
    public void setSelectItemIndex(int selectItemIndex) {
        this.mSelectItemIndex = selectItemIndex;
    }

    /**
     * getContact
     *
     * @return contact
     */
    public Contact getContact() {
        return mContact;
    }

    /**
     * setContact
     *
     * @param contact contact
     */
    public void setContact(Contact contact) {
        mContact = contact;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCmdType);
        dest.writeInt(this.mSelectItemIndex);
        dest.writeString(this.mSmsBody);
        // The reader always parses a Contact, so one must be written. A null contact is replaced
        // by an empty Contact on this object itself. After sending, getContact no longer returns
        // null, and the receiver sees a null name and index 0.
        if (mContact == null) {
            mContact = new Contact();
        }
        mContact.writeToParcel(dest, 0);
    }
}
