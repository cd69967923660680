/*
 * Asks the account service for the real-name status of a caller-supplied app id and reports a
 * string or an ErrorStatus to a StringResultHandler. a() goes ahead only when a client manager
 * exists and its f() returns true. It then calls getRealNameStatus with a callback whose
 * onRealNameStatusResult passes the code to dealResult, unless the inherited b_3 flag is set.
 * Every outcome calls resultHandler directly, on whatever thread delivers it, so the handler must
 * not be null.
 */
package app.honor.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.cloudservice.common.internal.StringResultHandler;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;

import app.honor.AccountService;
import app.honor.AidlCallback;
import app.honor.utils.log.Logger2;

public class GetRealNameStatusTask extends com.hihonor.cloudservice.honorid.api.b {
    protected StringResultHandler resultHandler;
    protected Context context;
    /**
     * Sent unchanged as the app id; it is not checked for null or empty here.
     */
    protected String appId;
    protected Bundle extras;

    public GetRealNameStatusTask(Context context, String appId, StringResultHandler resultHandler) {
        super(context);
        this.context = context;
        this.appId = appId;
        this.resultHandler = resultHandler;
        // Reads the transaction id when extras are present; the value is not used.
        if (extras != null) {
            extras.getString("bundle_key_transid", "");
        }
    }

    @Override
    public void b(ErrorStatus error) {
        if (error == null) {
            error = new ErrorStatus(39, "get real name timeout. retry again");
        }

        Logger2.info("GetRealNameStatusTask", "get real name timeout. retry again", true);
        resultHandler.onError(error);
    }

    @Override
    protected void a() {
        Logger2.info("GetRealNameStatusTask", "GetRealNameStatusTask " + "execute", true);
        com.hihonor.cloudservice.honorid.api.a aidlClientManager = com.hihonor.cloudservice.honorid.api.a.a(context);
        if (aidlClientManager == null) {
            Logger2.error("GetRealNameStatusTask", "aidlClientManager is null", true);
            return;
        }

        // When f() returns false, the method ends without logging or calling the handler, so the
        // caller gets no result.
        if (aidlClientManager.f()) {
            AccountService accountService = aidlClientManager.d();
            try {
                accountService.getRealNameStatus(appId, createCallback());
            } catch (RemoteException e) {
                Logger2.info("GetRealNameStatusTask", "GetRealNameStatus remote exception", true);
                // The error goes to the handler first and b() runs afterwards.
                resultHandler.onError(new ErrorStatus(5, "service error"));
                b();
            }
        }
    }

    private AidlCallback createCallback() {
        return new AidlCallback.AidlCallbackStub() {

            @Override
            public void onRealNameStatusResult(int retCode, String result) {
                Logger2.info("GetRealNameStatusTask", "getCallback retCode:" + retCode, true);
                // A reply that arrives after the b_3 flag is set is only logged. Otherwise
                // dealResult reports the outcome first and b() follows.
                if (b_3.get()) {
                    Logger2.info("GetRealNameStatusTask", "has cancelled by timeout, return directly", true);
                    return;
                }
                dealResult(retCode, result);
                b();
            }

            // The other overrides only log or do nothing; a status result is reported only from
            // onRealNameStatusResult.
            @Override
            public void onResult(int retCode, Bundle bundle) {
                Logger2.info("GetRealNameStatusTask", "retCode", true);
            }

            @Override
            public void onIntentResult(int retCode, Intent intent) {
                Logger2.info("GetRealNameStatusTask", "getIntentResult", true);
            }

            @Override
            public void onRequestResult(int retCode, Bundle bundle) {
            }

            @Override
            public void onQrContentResult(int retCode, String ret) {
                Logger2.info("GetRealNameStatusTask", "getQrContentResult", true);
            }

            @Override
            public void onRealNameInfoResult(int retCode, Bundle bundle) {
                Logger2.info("GetRealNameStatusTask", "getRealNameInfoResult", true);
            }

            @Override
            public void onStringResult(int retCode, String s) {
            }

            @Override
            public void onLogoutResult(int retCode) {
                Logger2.info("GetRealNameStatusTask", "logoutResult", true);
            }
        };
    }

    // Maps the service result code to a finish or error callback; 19 means success.
    protected void dealResult(int retCode, String result) {
        // Example: code 19 sends result unchanged to onFinish. Code 0 gives ErrorStatus 31 and 1
        // gives 29. Any other code, for instance 666 or -1, gives 12.
        if (retCode == 19) {
            resultHandler.onFinish(result);
        } else if (retCode == 0) {
            resultHandler.onError(new ErrorStatus(31, "Account hasnot login"));
        } else if (retCode == 1) {
            resultHandler.onError(new ErrorStatus(29, "Signature invalid"));
        } else {
            resultHandler.onError(new ErrorStatus(12, "params error"));
        }
    }

    @Override
    protected void b() {
        super.b();
    }
}
