package com.hihonor.nb.searchmanager.magicclient.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One database crawl task for the search service: the paths to crawl and the uid they belong to.
 */
public class TaskItem implements Parcelable {
    public static final Creator<TaskItem> CREATOR = new Creator<TaskItem>() {
        @Override
        public TaskItem createFromParcel(Parcel in) {
            return new TaskItem(in);
        }

        @Override
        public TaskItem[] newArray(int size) {
            return new TaskItem[size];
        }
    };

    private final List<String> paths;
    private final int uid;

    public TaskItem(List<String> paths, int uid) {
        this.paths = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
        this.uid = uid;
    }

    protected TaskItem(Parcel in) {
        List<String> read = in.createStringArrayList();
        this.paths = read == null ? new ArrayList<>() : read;
        this.uid = in.readInt();
    }

    public List<String> getPaths() {
        return paths;
    }

    public int getUid() {
        return uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(paths);
        dest.writeInt(uid);
    }
}
