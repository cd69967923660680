/*
 * Requests a temporary service token for an account from the account service and gives the result
 * bundle, or an ErrorStatus, to a HyperTerminalHandler. a() gets the client manager for the
 * inherited c_3 context and sends the package name, request type, account and extras to
 * getTemporaryServiceToken. It then listens only on onRequestResult. A reply is dropped if the
 * inherited b_3 flag is set; otherwise b() runs and dealResult maps the code. Success goes through
 * notifySuccess and failures through a(ErrorStatus); each posts to the UI thread when c_3 is an
 * Activity and only logs when the handler is null.
 */
package app.honor.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.cloudservice.common.internal.HyperTerminalHandler;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;

import app.honor.AccountService;
import app.honor.AidlCallback;
import app.honor.utils.log.Logger2;

public class GetTemporaryServiceTokenTask extends com.hihonor.cloudservice.honorid.api.b {

    /**
     * May be null; results and errors are then logged and discarded.
     */
    private final HyperTerminalHandler terminalHandler;
    private final String account;
    private final int requestType;
    private final Bundle extras;

    public GetTemporaryServiceTokenTask(Context context, int requestType, String account, Bundle extras, HyperTerminalHandler terminalHandler) {
        super(context);
        this.requestType = requestType;
        this.account = account;
        this.extras = extras;
        this.terminalHandler = terminalHandler;
    }

    /**
     * A null error becomes ErrorStatus 39 with a timeout message. It then goes through
     * a(ErrorStatus), so it is posted to the UI thread for an Activity like the other failures.
     */
    @Override
    public void b(ErrorStatus error) {
        if (error == null) {
            error = new ErrorStatus(39, "timeout. retry again");
        }
        Logger2.info("GetTemporaryServiceTokenTask", "timeout. retry again", true);
        this.a(error);
    }

    @Override
    protected void a() {
        Logger2.info("GetTemporaryServiceTokenTask", "GetPreCodeTask " + "execute", true);
        // Without a client manager the task returns after logging, and no success or error reaches
        // the handler.
        com.hihonor.cloudservice.honorid.api.a aidlClientManager = com.hihonor.cloudservice.honorid.api.a.a(c_3);
        if (aidlClientManager == null) {
            Logger2.error("GetTemporaryServiceTokenTask", "aidlClientManager is null", true);
            return;
        }

        if (c_3 == null) {
            Logger2.error("GetTemporaryServiceTokenTask", "context is null", true);
            return;
        }

        // The package name is sent as the app id; a reply of 8 means it did not match and becomes
        // ErrorStatus 44.
        String appId = c_3.getPackageName();
        AccountService accountService = aidlClientManager.d();
        try {
            // account and extras are passed exactly as given; they are not validated here.
            accountService.getTemporaryServiceToken(appId, requestType, account, extras, createCallback());
        } catch (RemoteException e) {
            Logger2.info("GetTemporaryServiceTokenTask", "remote exception", true);
            // b() runs before service error 5 is reported, matching the order in onRequestResult.
            b();
            a(new ErrorStatus(5, "service error"));
        }

    }

    private AidlCallback createCallback() {
        // Only onRequestResult is implemented; replies to any other callback method are ignored.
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
                Logger2.info("GetTemporaryServiceTokenTask", "getCallback retCode:" + retCode, true);
                // Once the b_3 flag is set, the late reply is logged and never reaches dealResult.
                if (b_3.get()) {
                    Logger2.info("GetTemporaryServiceTokenTask", "has cancelled by timeout, return directly", true);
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

    // Maps the service result code to a success or error callback; 666 means success.
    private void dealResult(int retCode, Bundle bundle) {
        // Example: code 666 with a non-null bundle passes the whole bundle to notifySuccess, not a
        // single key. Code 666 with a null bundle only logs, and the handler hears nothing.
        if (666 == retCode) {
            if (bundle == null) {
                Logger2.info("GetTemporaryServiceTokenTask", "dealGetTemporarySTResult request success but result bundle is null", true);
                return;
            }
            Logger2.info("GetTemporaryServiceTokenTask", "dealGetTemporarySTResult request success", true);
            notifySuccess(bundle);
        } else if (8 == retCode) {
            Logger2.info("GetTemporaryServiceTokenTask", "dealGetTemporarySTResult call package no match", true);
            a(new ErrorStatus(44, "the calling app package name was not matched"));
        } else if (0 == retCode) {
            Logger2.info("GetTemporaryServiceTokenTask", "dealPreLoginCodeResult Account has not login", true);
            a(new ErrorStatus(31, "Account has not login"));
        } else if (1 == retCode) {
            Logger2.info("GetTemporaryServiceTokenTask", "dealPreLoginCodeResult signature invalid", true);
            a(new ErrorStatus(29, "Signature invalid"));
        } else if (2 == retCode) {
            // Codes 0, 1 and 2 map to ErrorStatus 31, 29 and 30; any other code, such as -1, falls
            // to 5.
            a(new ErrorStatus(30, "serviceToken invalid"));
        } else {
            a(new ErrorStatus(5, "service error"));
        }
    }

    /**
     * postSuccess and postError are the targets of the posted lambdas. They call the handler
     * without their own null check, relying on the check in their callers.
     */
    private void postSuccess(Bundle onSuccess) {
        terminalHandler.onSuccess(onSuccess);
    }

    private void postError(ErrorStatus errorStatus) {
        terminalHandler.onError(errorStatus);
    }

    protected void notifySuccess(Bundle result) {
        if (terminalHandler == null) {
            Logger2.info("GetTemporaryServiceTokenTask", "onFinish : handler is null!", true);
            return;
        }

        // For an Activity, onSuccess is posted to the UI thread; otherwise it runs at once on the
        // calling thread.
        if (c_3 instanceof Activity) {
            ((Activity) c_3).runOnUiThread(() -> postSuccess(result));
        } else {
            terminalHandler.onSuccess(result);
        }
    }

    @Override
    protected void a(ErrorStatus error) {
        if (terminalHandler == null) {
            Logger2.info("GetTemporaryServiceTokenTask", "onError : handler is null!", true);
            return;
        }

        if (c_3 instanceof Activity) {
            ((Activity) c_3).runOnUiThread(() -> postError(error));
        } else {
            terminalHandler.onError(error);
        }
    }
}
