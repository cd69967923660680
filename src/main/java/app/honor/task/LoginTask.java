/*
 * Runs an account login through the AIDL client and reports the outcome as CloudAccount results or
 * an ErrorStatus, making q.a.a calls at stages along the way with an event id, a status number and
 * the elapsed time. a() picks one of two callback types by aidlClientManager.f() and calls login.
 * Both callbacks funnel loginResult into onLoginCallback, which drops late replies once b_3 is set
 * and otherwise calls dealLoginResult. dealLoginResult maps the reply code either to an account
 * list with a chosen index or to an ErrorStatus. The timeout path and the reply path both measure
 * time from startTime.
 */
package app.honor.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.cloudservice.common.internal.LoginHandler;
import com.hihonor.honorid.core.data.HonorAccount;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;
import app.aidl.AidlCallback;
import app.aidl.legacy.AidlCallbackV2;
import app.honor.AccountUtils;
import app.util.AccountNameHelper;
import app.util.log.Logger2;

public class LoginTask extends com.hihonor.cloudservice.honorid.api.b {

    /**
     * Taken when the task object is created, so elapsed times include any delay before a() runs.
     */
    private final long startTime = System.currentTimeMillis();

    protected String serviceType;

    protected Bundle options;

    /**
     * Empty when the options lack bundle_key_transid, and left null when options are null.
     */
    protected String transId;

    private int eventId;

    public LoginTask(Context context, String serviceType, Bundle bundle, LoginHandler loginHandler) {
        super(context, loginHandler);
        // silentSignIn true selects the first id; a null bundle or a false or missing flag selects
        // the second. The chosen id goes into every q.a.a call this class makes.
        this.eventId = bundle != null && bundle.getBoolean("silentSignIn", false) ? 907114521 : 907114505;
        this.serviceType = serviceType;
        this.options = bundle;
        if (bundle != null) {
            this.transId = bundle.getString("bundle_key_transid", "");
        }
    }

    private AidlCallback createCallback() {
        // Used when f() is true; among its methods only loginResult drives the task.
        return new AidlCallback.AidlCallbackStub() {
            @Override
            public void loginResult(int i, Bundle bundleResult) {
                onLoginCallback(i, bundleResult);
            }

            @Override
            public void getRealNameInfoResult(int i, Bundle bundleResult) {
                Logger2.info("LoginTask", "getRealNameInfoResult", true);
            }

            @Override
            public void getIntentResult(int i, Intent intentResult) {
                Logger2.info("LoginTask", "getIntentResult", true);
            }

            @Override
            public void logoutResult(int i) {
                Logger2.info("LoginTask", "logoutResult", true);
            }

            @Override
            public void stringResult(int i, String s) {
            }

            @Override
            public void messageResult(int i, String s) {

            }

            @Override
            public void getQrContentResult(int i, String s) {
                Logger2.info("LoginTask", "getQrContentResult", true);
            }

            @Override
            public void loginByTempServiceTokenResult(int i, Bundle bundle) {

            }
        };
    }

    private AidlCallbackV2 createHnidCallback() {
        // AidlCallbackV2 counterpart of createCallback, used when f() is false; its loginResult
        // goes to the same onLoginCallback.
        return new AidlCallbackV2.AidlCallbackV2Stub() {
            @Override
            public void loginResult(int i, Bundle bundleResult) {
                onLoginCallback(i, bundleResult);
            }

            @Override
            public void getRealNameInfoResult(int i, Bundle bundleResult) {
                Logger2.info("LoginTask", "getRealNameInfoResult", true);
            }

            @Override
            public void getIntentResult(int i, Intent intentResult) {
                Logger2.info("LoginTask", "getIntentResult", true);
            }

            @Override
            public void logoutResult(int i) {
                Logger2.info("LoginTask", "logoutResult", true);
            }

            @Override
            public void getQrContentResult(int i, String s) {
                Logger2.info("LoginTask", "getQrContentResult", true);
            }

            @Override
            public void bundleResult(int i, Bundle bundle) {

            }
        };
    }

    @Override
    public void b(ErrorStatus errorStatus) {
        // A null status becomes 39, and the q.a.a call below reports 39 even when a different
        // status was passed in.
        if (errorStatus == null) {
            errorStatus = new ErrorStatus(39, "login timeout. retry again");
        }
        Logger2.info("LoginTask", "login timeout. retry again", true);
        a(errorStatus);
        // Elapsed time is measured from construction, not from when a() started.
        long elapsedTime = System.currentTimeMillis() - this.startTime;
        com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, 39, com.hihonor.honorid.o.q.b.a().a("login timeout. retry again", this.options, elapsedTime), this.serviceType, this.transId, "api_ret");
    }

    @Override
    public String toString() {
        // Only serviceType appears; options and transId are left out.
        return "LoginTask{mServiceType='" + this.serviceType + '\'' + '}';
    }

    @Override
    protected void a() {
        Logger2.info("LoginTask", "LoginTask execute", true);
        com.hihonor.cloudservice.honorid.api.a aidlClientManager = com.hihonor.cloudservice.honorid.api.a.a(this.c_3);
        if (aidlClientManager == null) {
            Logger2.error("LoginTask", "aidlClientManager is null", true);
            // Only the 5000 call is made here; no ErrorStatus is passed to a on this path.
            com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, 5000, "aidlClientManager is null", this.serviceType, this.transId, "api_ret");
            return;
        }
        boolean isHonorAidl = aidlClientManager.f();
        Logger2.info("LoginTask", "execute : isHonorAIDL : " + isHonorAidl, true);
        try {
            // The 3000 start_hnid_apk call comes before login, so it is made even when login then
            // throws RemoteException.
            com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, 3000, "call honorid apk login", this.serviceType, this.transId, "start_hnid_apk");
            if (isHonorAidl) {
                aidlClientManager.d().login(this.serviceType, this.options, createCallback());
            } else {
                aidlClientManager.e().login(this.serviceType, this.options, createHnidCallback());
            }
        } catch (RemoteException e) {
            // A RemoteException is logged and delivered as 58; no event follows.
            Logger2.info("LoginTask", "login remote exception", true);
            b();
            a(new ErrorStatus(58, "Other errors"));
        }
    }

    @Override
    protected void b() {
        super.b();
    }

    private void onLoginCallback(int i, Bundle bundle) {
        Logger2.info("LoginTask", "getCallback retCode:" + i, true);
        long elapsedTime = System.currentTimeMillis() - this.startTime;
        // elapsedTime is computed before this check so the late-reply call can carry it; a late
        // reply produces the 4000 api_ret call and is otherwise ignored.
        if (this.b_3.get()) {
            String message = com.hihonor.honorid.o.q.b.a().a("has cancelled by timeout, return directly", this.options, elapsedTime);
            com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, 4000, message, this.serviceType, this.transId, "api_ret");
            Logger2.info("LoginTask", "has cancelled by timeout, return directly", true);
            return;
        }
        // b() runs before the result is handled.
        b();
        dealLoginResult(i, bundle, elapsedTime);
    }

    public void dealLoginResult(int i, Bundle bundle, long elapsedTime) {
        // This 4000 ret_hnid_apk call is made for every reply code before the branch-specific
        // call, so each handled reply produces two q.a.a calls.
        String message = com.hihonor.honorid.o.q.b.a().a("call honorid apk login return", this.options, elapsedTime);
        com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, 4000, message, this.serviceType, this.transId, "ret_hnid_apk");
        // -1 is the success code here. The account is built from the reply bundle, its missing
        // uuid is filled, and it is passed to u.a.a(c_3).a before getCloudAccounts is read.
        if (i == -1) {
            HonorAccount fromBundle = new HonorAccount().a(bundle);
            ensureAccountName(fromBundle);
            com.hihonor.honorid.u.a.a(this.c_3).a(fromBundle);
            CloudAccount[] cloudAccounts = AccountUtils.getCloudAccounts(this.c_3);
            // A missing name becomes "", and findIndex looks it up among the accounts just read to
            // pick the index passed to a.
            String accountName = !TextUtils.isEmpty(fromBundle.c()) ? fromBundle.c() : "";
            Logger2.info("LoginTask", "loginResult", true);
            a(cloudAccounts, AccountUtils.findIndex(cloudAccounts, accountName));
            // The y.a call and the 200 call run only after a has received the accounts.
            com.hihonor.honorid.y.a.a(this.c_3).a(this.c_3, fromBundle);
            com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, 200, com.hihonor.honorid.o.q.b.a().a("ret onLogin", this.options, elapsedTime), this.serviceType, this.transId, "ret_hnid_apk");
        } else if (i == 0) {
            a(new ErrorStatus(31, "Account hasnot login"));
            com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, 31, com.hihonor.honorid.o.q.b.a().a("Account hasnot login", this.options, elapsedTime), this.serviceType, this.transId, "ret_hnid_apk");
        } else if (i == 1) {
            a(new ErrorStatus(29, "Signature invalid"));
            com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, 29, com.hihonor.honorid.o.q.b.a().a("Signature invalid", this.options, elapsedTime), this.serviceType, this.transId, "ret_hnid_apk");
        } else if (i == 2) {
            a(new ErrorStatus(30, "serviceToken invalid"));
            com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, 30, com.hihonor.honorid.o.q.b.a().a("serviceToken invalid", this.options, elapsedTime), this.serviceType, this.transId, "ret_hnid_apk");
        } else if (i == 15) {
            a(new ErrorStatus(55, "scopes not authorize"));
            com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, 55, com.hihonor.honorid.o.q.b.a().a("scopes not authorize", this.options, elapsedTime), this.serviceType, this.transId, "ret_hnid_apk");
        } else if (i == 16) {
            String errMsg = "";
            int errCode = 56;
            if (bundle != null) {
                // errCode and errMsg come from the bundle, defaulting to 56 and the server-error
                // text; a null bundle keeps 56 with an empty message.
                errCode = bundle.getInt("errCode", 56);
                errMsg = bundle.getString("errMsg", "access server return error");
            }
            Logger2.error("LoginTask", "loginResult : errCode = " + errCode + " errMsg = " + errMsg, true);
            // 1101 maps to 67 and 1202 to 68; any other errCode is passed on as is. Example:
            // errCode 1101 with errMsg "x" gives ErrorStatus(67, "x"), while the call below still
            // reports 56.
            if (1101 == errCode) {
                a(new ErrorStatus(67, errMsg));
            } else if (1202 == errCode) {
                a(new ErrorStatus(68, errMsg));
            } else {
                a(new ErrorStatus(errCode, errMsg));
            }
            com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, 56, com.hihonor.honorid.o.q.b.a().a("access server return error \uff1a " + errMsg, this.options, elapsedTime), this.serviceType, this.transId, "ret_hnid_apk");
        } else if (i == 17) {
            a(new ErrorStatus(57, "Mcp check fail"));
            com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, 57, com.hihonor.honorid.o.q.b.a().a("mcp check fail", this.options, elapsedTime), this.serviceType, this.transId, "ret_hnid_apk");
        } else if (i == 18) {
            // The ErrorStatus uses 5, but the q.a.a call reports -1.
            a(new ErrorStatus(5, "network unaviable"));
            com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, -1, com.hihonor.honorid.o.q.b.a().a("network unaviable", this.options, elapsedTime), this.serviceType, this.transId, "ret_hnid_apk");
        } else {
            // Any code not listed above, such as 3, becomes 58.
            Logger2.info("LoginTask", "DONT KNOW RET_CODE:", true);
            a(new ErrorStatus(58, "Other errors"));
            com.hihonor.honorid.o.q.a.a(this.c_3, this.options, this.eventId, 58, com.hihonor.honorid.o.q.b.a().a("DONT KNOW RET_CODE", this.options, elapsedTime), this.serviceType, this.transId, "ret_hnid_apk");
        }
    }

    /**
     * Acts only when w() returns empty or "null" in any case, passing
     * AccountNameHelper.getUuid(c_3, 0) to v() with a null result turned into "".
     */
    private void ensureAccountName(HonorAccount honorAccount) {
        String uuid = honorAccount.w();
        if (TextUtils.isEmpty(uuid) || "null".equalsIgnoreCase(uuid)) {
            String defaultUuid = AccountNameHelper.getUuid(this.c_3, 0);
            if (defaultUuid == null) {
                defaultUuid = "";
            }
            honorAccount.v(defaultUuid);
        }
    }

}
