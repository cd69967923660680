// Stand-in for the Ximalaya app SDK's parcelable com.ximalaya.ting.android.host.service.xmcontrolapi.Song,
// which no registry serves.
package com.ximalaya.ting.android.host.service.xmcontrolapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A track of the Ximalaya app: its id and title.
 */
public class Song implements Parcelable {
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in.readLong(), in.readString());
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    private final long id;

    private final String title;

    public Song(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
    }
}
