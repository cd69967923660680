/*
 * Contract for reading and driving on-screen content: init before use, request screen info,
 * execute an intent for an error code, release afterwards.
 */
package com.hihonor.magicvoice.visibleoperate;

import com.google.gson.JsonObject;
import com.hihonor.magicvoice.visibleoperate.bean.VisibleInfoBean;

import java.util.Optional;

public interface VisibleInterface {
    void init();

    Optional<VisibleInfoBean> request(String packageName, String activityName);

    int execute(JsonObject visibleIntent);

    void release();

    boolean isSupport(String packageName, long versionCode);
}
