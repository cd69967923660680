/*
 * Parcelable answer from the business side: an exec type, an upload flag, a CommandData and a list
 * of Response objects, written and read as parcel values in one fixed order.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务回答类
 */
public class RemoteRequest implements Parcelable {

    //action
    private String execType;

    //是否上行标记位 默认为false。当标记位为false时，表示该条回答只执行本地指令，并且不需要将结果上行给云端；
    // 若为true，则表示本地执行完成后，需要将结果上行给云端
    private boolean uploadFlag;

    private CommandData commandData;

    private List<Response> responses;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves commandData and responses null and uploadFlag false; by default only unparcelling
     * fills responses with a list.
     */
    public RemoteRequest(){}


    /**
     * Field order here must stay the same as in writeToParcel: string, byte, parcelable, typed
     * list; changing one side alone misreads every later field.
     */
    protected RemoteRequest(Parcel in) {
        execType = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        uploadFlag = in.readByte() != 0;
        commandData = in.readParcelable(CommandData.class.getClassLoader());
        // readTypedList fills an existing list
        responses = new ArrayList<>();
        in.readTypedList(responses, Response.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(execType);
        dest.writeByte((byte) (uploadFlag ? 1 : 0));
        dest.writeParcelable(commandData, flags);
        // A null list is written as a count of -1, which readTypedList treats as no items, so null
        // responses come back as an empty list.
        dest.writeTypedList(responses);
    }


    public static final Creator<RemoteRequest> CREATOR = new Creator<RemoteRequest>() {
        @Override
        public RemoteRequest createFromParcel(Parcel in) {
            return new RemoteRequest(in);
        }

        @Override
        public RemoteRequest[] newArray(int size) {
            return new RemoteRequest[size];
        }
    };

    public String getExecType() {
        return execType;
    }

    public void setExecType(String execType) {
        this.execType = execType;
    }

    public boolean isUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(boolean uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public CommandData getCommandData() {
        return commandData;
    }

    public void setCommandData(CommandData commandData) {
        this.commandData = commandData;
    }
}
