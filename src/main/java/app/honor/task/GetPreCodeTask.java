/*
 * Requests a pre-login code from the account service over AIDL and gives the code string, or an
 * ErrorStatus, to a StringResultHandler. a() gets a client manager for the inherited c_3 context
 * and sends this app's package name, the request type and the extras to requestPreLoginCode. Only
 * the callback's onRequestResult reacts: it drops the reply when the inherited b_3 flag is set,
 * and otherwise calls b() and passes the code and bundle to dealResult. Results reach the handler
 * through notifyFinish or a(ErrorStatus), which share one null check and one rule for choosing the
 * thread.
 */
package app.honor.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.cloudservice.common.internal.StringResultHandler;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;

import app.honor.AccountService;
import app.honor.AidlCallback;
import app.honor.utils.log.Logger2;

public class GetPreCodeTask extends com.hihonor.cloudservice.honorid.api.b {

    /**
     * May be null; notifyFinish and a(ErrorStatus) then only log, so the task still runs but
     * reports nothing.
     */
    private final StringResultHandler resultHandler;
    private final int requestType;
    private final Bundle extras;

    public GetPreCodeTask(Context context, int requestType, Bundle extras, StringResultHandler resultHandler) {
        super(context);
        this.requestType = requestType;
        this.extras = extras;
        this.resultHandler = resultHandler;
    }

    /**
     * A null error is replaced by ErrorStatus 39 with a timeout message. The error then goes
     * through a(ErrorStatus), so it follows the same Activity and UI-thread rule as every other
     * failure of this task.
     */
    @Override
    public void b(ErrorStatus error) {
        if (error == null) {
            error = new ErrorStatus(39, "timeout. retry again");
        }
        Logger2.info("GetPreCodeTask", "timeout. retry again", true);
        this.a(error);
    }

    @Override
    protected void a() {
        Logger2.info("GetPreCodeTask", "GetPreCodeTask " + "execute", true);
        // If no client manager is returned, the method logs and returns, and the handler is never
        // called on this path.
        com.hihonor.cloudservice.honorid.api.a aidlClientManager = com.hihonor.cloudservice.honorid.api.a.a(c_3);
        if (aidlClientManager == null) {
            Logger2.error("GetPreCodeTask", "aidlClientManager is null", true);
            return;
        }

        if (c_3 == null) {
            Logger2.error("GetPreCodeTask", "context is null", true);
            return;
        }

        // The app id is always this app's own package name; a reply code of 8 becomes ErrorStatus
        // 44 in dealResult.
        String appId = c_3.getPackageName();
        AccountService accountService = aidlClientManager.d();
        try {
            // The call returns nothing useful itself; the outcome arrives later through
            // onRequestResult.
            accountService.requestPreLoginCode(appId, requestType, extras, createCallback());
        } catch (RemoteException e) {
            Logger2.info("GetPreCodeTask", "remote exception", true);
            // b() runs before status 5 is reported, the same order onRequestResult uses before
            // dealResult.
            b();
            a(new ErrorStatus(5, "service error"));
        }

    }

    private AidlCallback createCallback() {
        return new AidlCallback.AidlCallbackStub() {
            @Override
            public void onRealNameStatusResult(int retCode, String string) {
            }

            @Override
            public void onIntentResult(int retCode, Intent intent) {
            }

            @Override
            public void onQrContentResult(int retCode, String string) {
            }

            @Override
            public void onStringResult(int retCode, String string) {
            }

            @Override
            public void onRequestResult(int retCode, Bundle bundle) {
                Logger2.info("GetPreCodeTask", "getCallback retCode:" + retCode, true);
                if (b_3.get()) {
                    Logger2.info("GetPreCodeTask", "has cancelled by timeout, return directly", true);
                    return;
                }
                b();
                dealResult(retCode, bundle);
            }

            @Override
            public void onRealNameInfoResult(int retCode, Bundle bundle) {
            }

            @Override
            public void onLogoutResult(int retCode) {
            }

            @Override
            public void onResult(int retCode, Bundle bundle) {
            }
        };
    }

    // Maps the service result code to a finish or error callback; 666 means success.
    private void dealResult(int retCode, Bundle bundle) {
        // Example: code 666 with a bundle holding "preLoginCode" sends that string to
        // notifyFinish, and a missing key sends null. Code 666 with a null bundle only logs, and
        // the handler gets no result.
        if (666 == retCode) {
            if (bundle == null) {
                Logger2.info("GetPreCodeTask", "dealPreLoginCodeResult request success but result bundle is null", true);
                return;
            }
            Logger2.info("GetPreCodeTask", "dealPreLoginCodeResult request success", true);
            String preCode = bundle.getString("preLoginCode");
            notifyFinish(preCode);
        } else if (8 == retCode) {
            Logger2.info("GetPreCodeTask", "dealPreLoginCodeResult: call package no match", true);
            a(new ErrorStatus(44, "the calling app package name was not matched"));
        } else if (-1 == retCode) {
            Logger2.info("GetPreCodeTask", "dealPreLoginCodeResult honor id has logged in", true);
            a(new ErrorStatus(70, "HonorAccount has login"));
        } else if (1 == retCode) {
            Logger2.info("GetPreCodeTask", "dealPreLoginCodeResult signature invalid", true);
            a(new ErrorStatus(29, "Signature invalid"));
        } else {
            // Any other code, such as 0 or 2, gives ErrorStatus 5, the same status used for a
            // RemoteException.
            a(new ErrorStatus(5, "service error"));
        }
    }

    private void postFinish(String result) {
        resultHandler.onFinish(result);
    }

    private void postError(ErrorStatus errorStatus) {
        resultHandler.onError(errorStatus);
    }

    protected void notifyFinish(String result) {
        if (resultHandler == null) {
            Logger2.info("GetPreCodeTask", "onFinish : handler is null!", true);
            return;
        }

        // For an Activity, the handler call is posted to its UI thread through postFinish; any
        // other Context calls the handler directly on the callback's thread.
        if (c_3 instanceof Activity) {
            ((Activity) c_3).runOnUiThread(() -> postFinish(result));
        } else {
            resultHandler.onFinish(result);
        }
    }

    @Override
    protected void a(ErrorStatus error) {
        if (resultHandler == null) {
            Logger2.info("GetPreCodeTask", "onError : handler is null!", true);
            return;
        }

        if (c_3 instanceof Activity) {
            ((Activity) c_3).runOnUiThread(() -> postError(error));
        } else {
            resultHandler.onError(error);
        }
    }
}
