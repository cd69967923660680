package com.hihonor.magicvoice.phonebase.util;

import java.io.Serializable;

/**
 * Music information: a name, a number and whether the default app is set.
 *
 */
public class ProfileMusicApp implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2781816270989403122L;

    /**
     * Starts empty, not null, but the setters store whatever is passed, null included.
     */
    private String mName = "";

    private int mNumber = 0;

    private boolean mIsSetDefaultApp;

    public String getName() {
        return mName;
    }

    /**
     * set name
     *
     * @param name name
     */
    public void setName(String name) {
        mName = name;
    }

    public int getNum() {
        return mNumber;
    }

    /**
     * set num
     *
     * @param num num
     */
    public void setNum(int num) {
        mNumber = num;
    }

    /**
     * setting music information.
     *
     * @param name name
     * @param num  num
     */
    public void setMusicInfo(String name, int num) {
        // Sets name and number together and leaves the default-app flag unchanged.
        this.mName = name;
        this.mNumber = num;
    }

    public boolean isSetDefaultApp() {
        return mIsSetDefaultApp;
    }

    public void setIsSetDefaultApp(boolean setDefaultApp) {
        mIsSetDefaultApp = setDefaultApp;
    }
}
