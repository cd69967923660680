/*
 * Asks the remote service, under command flag 9, to add a list of package names and reports the
 * outcome through a binder listener. The request bundle carries a copy of the names and a
 * QueryListener. When the listener fires, it turns the reply's error code into a Boolean result,
 * stores it in the shared mResult, and then runs mResult.callback.
 */
package com.hihonor.dlinstall.ability;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.dlinstall.ability.base.AbstractAbility;
import com.hihonor.dlinstall.ability.base.ResponseData;
import com.hihonor.dlinstall.ipc.IpcStub;

import java.util.ArrayList;
import java.util.List;

public class AddInstallListAbility extends AbstractAbility<List<String>, Boolean> {

    public AddInstallListAbility(Context context, List<String> packageNameList) {
        super(context, packageNameList, 10000L);
    }

    @Override
    public int commandFlag() {
        return 9;
    }

    @Override
    public Bundle buildRequestBundle() {
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable value,
        // and the List interface does not guarantee one.
        bundle.putSerializable("key_package_name_list", new ArrayList<>(params));
        bundle.putBinder("key_listener", new IpcStub.QueryListener() {
            @Override
            public void onQueryResult(Bundle bundle) {
                int errorCode = bundle.getInt("key_error_code");
                String errorMsg = bundle.getString("key_error_message");
                // Success is true only when errorCode is 0. A reply with no key_error_code reads
                // as 0, so it counts as success.
                mResult.result = new ResponseData<>(
                        errorCode == 0, errorCode, errorMsg);
                // The result must be stored before the callback runs, so the callback can read it.
                mResult.callback.run();
            }
        });
        return bundle;
    }
}
