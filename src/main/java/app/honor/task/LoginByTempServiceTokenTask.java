/*
 * Asks the account service over AIDL to log in with a temporary service token and turns the reply
 * into a CloudAccount result or an ErrorStatus. The execute method a() stores the caller's package
 * name and calls loginByTempServiceToken with a callback. That callback drops replies once b_3
 * reads true and otherwise hands the code to dealLoginResult. Code 666 leads through
 * parseLoginBundle, which fills the private fields, to loginWithToken and handleLoginBundle, which
 * read the account bundle and build one HonorAccount. The fields are written during parsing and
 * read when the account is built, so parsing must run first.
 */
package app.honor.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.cloudservice.common.internal.LoginHandler;
import com.hihonor.cloudservice.core.constants.HnAccountConstants;
import com.hihonor.honorid.core.data.HonorAccount;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;
import com.hihonor.honorid.o.o;
import com.hihonor.secure.android.common.intent.SafeBundle;
import app.aidl.AccountService;
import app.aidl.AidlCallback;
import app.honor.AccountUtils;
import app.util.AccountNameHelper;
import app.util.log.Logger2;

public class LoginByTempServiceTokenTask extends com.hihonor.cloudservice.honorid.api.b {

    /**
     * Passed unchanged as the second argument of loginByTempServiceToken.
     */
    private final int loginType;

    /**
     * Set from "authAccount" in parseLoginBundle and rewritten by o.a in handleLoginBundle when
     * the account type passes c.f; null until a 666 reply is parsed.
     */
    private String accountName;

    private String authToken;

    /**
     * Read from "useSelfAccount" with default false. It chooses which bundle loginWithToken hands
     * on, and it lets the account be filled even when neither c(...) service check passes.
     */
    private boolean useSelfAccount;

    /**
     * Overwritten only when the reply contains the key, so it stays null otherwise; countryIsoCode
     * follows the same rule.
     */
    private String loginUserName;

    private String countryIsoCode;

    /**
     * Captured from the Context in a() before the remote call, then copied into the account in
     * handleLoginBundle.
     */
    private String packageName;

    private final Bundle options;

    public LoginByTempServiceTokenTask(Context context, int loginType, Bundle options, LoginHandler handler) {
        super(context, handler);
        this.loginType = loginType;
        this.options = options;
    }

    private AidlCallback createCallback() {
        return new AidlCallback.AidlCallbackStub() {
            @Override
            public void loginByTempServiceTokenResult(final int i, final Bundle bundle) {
                Logger2.info("LoginByTempServiceTokenTask", "getCallback retCode:" + i, true);
                // Once b_3 reads true the reply is ignored entirely: neither b() nor
                // dealLoginResult runs, so nothing further is passed to a.
                if (LoginByTempServiceTokenTask.this.b_3.get()) {
                    Logger2.info("LoginByTempServiceTokenTask", "has cancelled by timeout, return directly", true);
                    return;
                }
                // b() runs before the result is handled, on each reply that arrives while b_3 is
                // still false.
                LoginByTempServiceTokenTask.this.b();
                dealLoginResult(i, bundle);
            }

            // The remaining callback methods are empty; only loginByTempServiceTokenResult drives
            // this task.
            @Override
            public void logoutResult(int i) {

            }

            @Override
            public void stringResult(int i, String s) {

            }

            @Override
            public void messageResult(int i, String s) {

            }

            @Override
            public void getQrContentResult(int i, String s) {

            }

            @Override
            public void getRealNameInfoResult(int i, Bundle bundleResult) {

            }

            @Override
            public void getIntentResult(int i, Intent intentResult) {

            }

            @Override
            public void loginResult(int i, Bundle bundleResult) {

            }
        };
    }

    @Override
    public void b(ErrorStatus errorStatus) {
        // A null status becomes code 39 and a non-null one is passed on unchanged, though the log
        // text is the same fixed timeout message either way.
        if (errorStatus == null) {
            errorStatus = new ErrorStatus(39, "timeout. retry again");
        }
        Logger2.info("LoginByTempServiceTokenTask", "timeout. retry again", true);
        a(errorStatus);
    }

    @Override
    protected void a() {
        Logger2.info("LoginByTempServiceTokenTask", "LoginByTempServiceTokenTask execute", true);
        com.hihonor.cloudservice.honorid.api.a aidlClientManager = com.hihonor.cloudservice.honorid.api.a.a(this.c_3);
        // On a null manager, and likewise on a null context below, a() only logs and returns
        // without passing any ErrorStatus to a.
        if (aidlClientManager == null) {
            Logger2.error("LoginByTempServiceTokenTask", "aidlClientManager is null", true);
            return;
        }
        // This check comes after a.a(c_3) has already received the same value.
        Context context = this.c_3;
        if (context == null) {
            Logger2.error("LoginByTempServiceTokenTask", "context is null", true);
            return;
        }
        String packageName = context.getPackageName();
        this.packageName = packageName;
        AccountService accountInterface = aidlClientManager.d();
        try {
            accountInterface.loginByTempServiceToken(packageName, this.loginType, this.options, createCallback());
        } catch (RemoteException e) {
            Logger2.info("LoginByTempServiceTokenTask", "remote exception", true);
            // On RemoteException, b() runs before code 5 is passed on, the same order the reply
            // path uses.
            b();
            a(new ErrorStatus(5, "service error, remote exception"));
        }
    }

    /**
     * A null bundle logs and delivers code 5. Missing string keys read as null, and siteId
     * and homeZone default to 0. The (String) casts throw ClassCastException on non-string values,
     * and nothing here catches it.
     */
    private void handleLoginBundle(Bundle bundle) {
        if (bundle == null) {
            Logger2.info("LoginByTempServiceTokenTask", "bundle is null", true);
            a(new ErrorStatus(5, "service error, bundle is null"));
            return;
        }
        //以下为bundle中的字段
        String userId = (String) bundle.get("userId");
        int siteId = bundle.getInt("siteId", 0);
        String deviceId = (String) bundle.get("deviceId");
        String subDeviceId = (String) bundle.get("subDeviceId");
        String deviceType = (String) bundle.get("deviceType");
        String accountType = (String) bundle.get("accountType");
        String stValidStatus = bundle.getString("STValidStatus");
        String uuid = bundle.getString("uuid");
        Logger2.info("LoginByTempServiceTokenTask", "sendSuccess", true);
        String asServerDomain = bundle.getString("as_server_domain");
        String casServerDomain = bundle.getString("cas_server_domain");
        String siteDomain = bundle.getString("siteDomain");
        int homeZone = bundle.getInt("homeZone", 0);
        //按帐号类型处理帐号名
        if (com.hihonor.honorid.o.c.f(accountType) && !TextUtils.isEmpty(this.accountName)) {
            this.accountName = o.a(this.accountName, accountType);
        }
        HonorAccount honorAccount = new HonorAccount();
        // The account is filled only when accountName and authToken are both non-null and either
        // useSelfAccount is true or one of the two c(c_3, ...) checks passes. Otherwise the bare
        // new HonorAccount is still passed on. Example: useSelfAccount false and both checks false
        // give an empty account delivered at index 0.
        if (!(this.accountName == null || this.authToken == null || !(this.useSelfAccount || com.hihonor.honorid.o.c.c(this.c_3, "com.hihonor.id.ICloudService") || com.hihonor.honorid.o.c.c(this.c_3, "com.hihonor.id.HnICloudService")))) {
            honorAccount.c(this.accountName);
            honorAccount.g(deviceId);
            honorAccount.s(subDeviceId);
            honorAccount.h(deviceType);
            honorAccount.b(siteId);
            honorAccount.t(this.authToken);
            honorAccount.x(userId);
            honorAccount.u(this.packageName);
            honorAccount.d(accountType);
            honorAccount.l(this.loginUserName);
            honorAccount.j(this.countryIsoCode);
            honorAccount.n(stValidStatus);
            honorAccount.v(uuid);
            honorAccount.a(asServerDomain);
            honorAccount.e(casServerDomain);
            honorAccount.r(siteDomain);
            honorAccount.a(homeZone);
        }
        // Runs on filled and empty accounts alike, so the value set through v() ends up non-null
        // even when the bundle had no uuid.
        ensureAccountName(honorAccount);
        AccountUtils accountUtils = new AccountUtils();
        accountUtils.setAccount(honorAccount);
        // A single-element array, so the index 0 passed to a refers to this account.
        CloudAccount[] cloudAccounts = {new CloudAccount(accountUtils)};
        Logger2.info("LoginByTempServiceTokenTask", "loginResult", true);
        a(cloudAccounts, 0);
    }

    //处理登录结果的回调
    private void dealLoginResult(int i, Bundle bundle) {
        // 666 is the only reply code that leads to an account; every other code ends in an
        // ErrorStatus.
        if (666 == i) {
            //如果bundle为空
            if (bundle == null) {
                a(new ErrorStatus(5, "service error, retInfo is null"));
            } else {
                //bundle不为空就需要解析bundle
                parseLoginBundle(bundle);
            }
        } else if (8 == i) {
            Logger2.info("LoginByTempServiceTokenTask", "dealLoginResult: call package no match", true);
            a(new ErrorStatus(44, "the calling app package name was not matched"));
        } else if (-1 == i) {
            Logger2.info("LoginByTempServiceTokenTask", "dealLoginResult honor id has logged in", true);
            a(new ErrorStatus(70, "HonorAccount has login"));
        } else if (1 == i) {
            Logger2.info("LoginByTempServiceTokenTask", "dealLoginResult signature invalid", true);
            a(new ErrorStatus(29, "Signature invalid"));
        } else if (HnAccountConstants.a.a == i) {
            Logger2.info("LoginByTempServiceTokenTask", "dealLoginResult invalid ", true);
            a(new ErrorStatus(44, "Params invalid"));
        } else {
            // Any code not matched above becomes 5.
            a(new ErrorStatus(5, "service error"));
        }
    }

    private void parseLoginBundle(Bundle bundle) {
        // The (String) casts below can still throw ClassCastException. It is caught and mapped to
        // code 5 before any login step runs.
        SafeBundle safeBundle = new SafeBundle(bundle);
        try {
            this.accountName = (String) safeBundle.get("authAccount");
            this.authToken = (String) safeBundle.get("authtoken");
            this.useSelfAccount = safeBundle.getBoolean("useSelfAccount", false);
            if (safeBundle.containsKey("loginUserName")) {
                this.loginUserName = safeBundle.getString("loginUserName");
            }
            if (safeBundle.containsKey("countryIsoCode")) {
                this.countryIsoCode = safeBundle.getString("countryIsoCode");
            }
        } catch (ClassCastException e) {
            a(new ErrorStatus(5, "service error, classCastException"));
            return;
        }

        // Passes the values just stored, so an empty authAccount or authtoken stops in
        // loginWithToken.
        loginWithToken(this.authToken, this.accountName, safeBundle);
    }

    private void loginWithToken(String token, String name, SafeBundle safeBundle) {
        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value both
        // give code 5.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(name)) {
            Logger2.warn("LoginByTempServiceTokenTask", "authToken or accountName is null.", true);
            a(new ErrorStatus(5, "authToken or accountName is null."));
            return;
        }
        if (this.useSelfAccount) {
            // With useSelfAccount set, the account data comes from the nested "bundle" entry, and
            // the outer "envExtra" is copied into it first. A missing nested bundle reaches
            // handleLoginBundle as null and delivers code 5.
            if (safeBundle != null) {
                Bundle bundle = safeBundle.getBundle("bundle");
                if (bundle != null) {
                    bundle.putBundle("envExtra", safeBundle.getBundle("envExtra"));
                }
                handleLoginBundle(bundle);
            }
        } else {
            // Without useSelfAccount, the account data is read directly from the bundle returned
            // by safeBundle.getBundle().
            handleLoginBundle(safeBundle.getBundle());
        }
    }

    /**
     * Acts only when w() returns empty or the text "null" in any letter case. It then passes
     * AccountNameHelper.getUuid(c_3, 0) to v(), turning a null result into "", so v never receives
     * null here.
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
