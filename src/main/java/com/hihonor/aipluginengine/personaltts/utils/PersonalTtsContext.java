/*
 * Holds one process-wide Context in a singleton built on first getInstance; getContext returns
 * null until setContext runs, and the last setContext wins.
 */
package com.hihonor.aipluginengine.personaltts.utils;

import android.content.Context;

public class PersonalTtsContext {
    private Context mContext;

    public static PersonalTtsContext getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    private static class SingletonHolder {
        private static final PersonalTtsContext INSTANCE = new PersonalTtsContext();
    }
}
