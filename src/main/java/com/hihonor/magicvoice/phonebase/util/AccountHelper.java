/*
 * Looks up the signed-in cloud account and checks login state through the cloud account SDK,
 * always using the application context from IAssistantConfig. Accounts come from one of two
 * sources: silent sign-in (getAccessCloudAccount) or getAccountsByType (getCloudAccount). Each
 * source has a blocking variant and a callback variant. A blocking variant runs the lookup on
 * PlatformAppMgr's SINGLE_THREAD_POOL and waits on a one-count CountDownLatch with a timeout, then
 * returns whatever account was stored, or null. A callback variant reports the first account, or
 * failure, to an AccountInfoListener. The access path and loginIn can also open the sign-in
 * screen.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.cloudservice.common.data.SignInOptionBuilder;
import com.hihonor.cloudservice.common.data.SignInOptions;
import com.hihonor.cloudservice.common.handler.LoginStateCallback;
import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.cloudservice.common.internal.LoginHandler;
import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AccountHelper {
    /**
     * Used as the app id both in the silent sign-in options and in the sign-in intent.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Passed as the login channel in all three SDK requests: the silent sign-in options,
     * getSignInIntent and the getAccountsByType bundle.
     */
    private static final int LOGIN_CHANNEL_ID = 51000000;
    private static final String TAG = "AccountHelper";

    /**
     * Only static methods are offered, so instances are never created.
     */
    private AccountHelper() {
    }

    /**
     * Blocks the caller for up to 2000 ms while silent sign-in runs on the shared pool. It returns
     * the first account delivered, or null on timeout, error, logout, finish without accounts, or
     * interrupt.
     */
    public static CloudAccount getAccessAccountSynchronous() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        // A one-element array lets the anonymous callbacks, which can only capture effectively
        // final locals, hand the account back to this thread.
        final CloudAccount[] cloudAccountArr = {null};
        // A count of 1 means the first callback to count down releases the waiter; any later
        // countDown calls do nothing.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        PlatformAppMgr.Tools.SINGLE_THREAD_POOL.execute(new Runnable() {
            public void run() {
                AccountHelper.getAccessCloudAccount(new LoginHandler() {
                    public void onLogin(CloudAccount[] accounts, int index) {
                        // An empty or null result returns without counting down, so the caller
                        // waits the full 2000 ms and then receives null.
                        if (accounts == null || accounts.length == 0) {
                            MvLog.error("AccountHelper", "getAccessAccountSynchronous no account info");
                            return;
                        }
                        MvLog.info("AccountHelper", "getAccessAccountSynchronous account info size:" + accounts.length);
                        // The account is stored before countDown, so the waiter always sees it
                        // once released.
                        cloudAccountArr[0] = accounts[0];
                        countDownLatch.countDown();
                    }

                    public void onLogout(CloudAccount[] accounts, int index) {
                        countDownLatch.countDown();
                        MvLog.error("AccountHelper", "getAccessAccountSynchronous onLogout");
                    }

                    public void onFinish(CloudAccount[] accounts) {
                        countDownLatch.countDown();
                        MvLog.error("AccountHelper", "getAccessAccountSynchronous onFinish");
                    }

                    public void onError(ErrorStatus errorStatus) {
                        MvLog.error("AccountHelper", "getAccessAccountSynchronous onError code:" + errorStatus.getErrorCode() + ", reason:" + errorStatus.getErrorReason());
                        FaultEventReportAbility.getInstance().reportGetAtError(errorStatus.getErrorCode(), errorStatus.getErrorReason());
                        // Only for error codes 55 and 31 does it open the sign-in screen; all
                        // other codes just report and release the waiter. If the SDK returns no
                        // intent, the return below skips countDown and the caller waits out the
                        // timeout.
                        if (errorStatus.getErrorCode() == 55 || errorStatus.getErrorCode() == 31) {
                            Intent signInIntent = CloudAccountManager.getSignInIntent(appContext, "com.hihonor.magicvoice", APP_ID, new String[0], LOGIN_CHANNEL_ID, null);
                            if (signInIntent == null) {
                                MvLog.info("AccountHelper", "CloudAccountManager getSignInIntent, intent = null");
                                return;
                            }
                            // The intent is started from the application context rather than an
                            // Activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                            signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                appContext.startActivity(signInIntent);
                            } catch (ActivityNotFoundException unused) {
                                MvLog.error("AccountHelper", "activity is not found");
                            } catch (SecurityException e) {
                                MvLog.error("AccountHelper", "SecurityException " + e.getMessage());
                            }
                        }
                        countDownLatch.countDown();
                    }
                });
            }
        }, "getAccessAccountSynchronous");
        try {
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            // A false result means the timeout passed. It is only logged, and the method returns
            // whatever has been stored by then.
            boolean await = countDownLatch.await(2000, timeUnit);
            MvLog.info("AccountHelper", "getAccountInfo is inTime: " + await + " current thread: " + Thread.currentThread().getId());
        } catch (InterruptedException unused) {
            MvLog.error("AccountHelper", "getAccountInfo await InterruptedException");
        }
        return cloudAccountArr[0];
    }

    /**
     * The listener is called on whatever thread the SDK uses. onLogout and onFinish only log, so
     * in those cases the listener hears neither success nor failure.
     */
    public static void getAccessAccountAsynchronous(final AccountInfoListener accountInfoListener) {
        MvLog.info("AccountHelper", "AccountHelper getAccessAccountAsynchronous");
        getAccessCloudAccount(new LoginHandler() {
            public void onLogin(CloudAccount[] accounts, int index) {
                if (accounts == null || accounts.length == 0) {
                    MvLog.error("AccountHelper", "getAccessAccountAsynchronous no account info");
                    // An empty account list is reported as failure, unlike the blocking variant,
                    // which simply times out.
                    accountInfoListener.onFail();
                    return;
                }
                MvLog.info("AccountHelper", "AccountHelper getAccessAccountAsynchronous success");
                accountInfoListener.onSuccess(accounts[0]);
            }

            public void onLogout(CloudAccount[] accounts, int index) {
                MvLog.warn("AccountHelper", "AccountHelper getAccessAccountAsynchronous onLogout");
            }

            public void onFinish(CloudAccount[] accounts) {
                MvLog.warn("AccountHelper", "AccountHelper getAccessAccountAsynchronous onFinish");
            }

            public void onError(ErrorStatus errorStatus) {
                MvLog.info("AccountHelper", "AccountHelper getAccessAccountAsynchronous fail");
                accountInfoListener.onFail();
            }
        });
    }

    /**
     * Same blocking pattern as getAccessAccountSynchronous, but it queries getAccountsByType and
     * waits only 500 ms. It never opens a sign-in screen.
     */
    public static CloudAccount getAccountSynchronous() {
        MvLog.info("AccountHelper", "getAccountSynchronous");
        final CloudAccount[] cloudAccountArr = {null};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        PlatformAppMgr.Tools.SINGLE_THREAD_POOL.execute(new Runnable() {
            public void run() {
                AccountHelper.getCloudAccount(new LoginHandler() {
                    public void onLogin(CloudAccount[] accounts, int index) {
                        MvLog.info("AccountHelper", "getAccountSynchronous success");
                        // The success log comes before the emptiness check. An empty or null list
                        // returns without counting down, so the caller waits 500 ms and gets null.
                        if (accounts == null || accounts.length == 0) {
                            MvLog.error("AccountHelper", "no account info");
                            return;
                        }
                        cloudAccountArr[0] = accounts[0];
                        countDownLatch.countDown();
                    }

                    public void onLogout(CloudAccount[] accounts, int index) {
                        MvLog.warn("AccountHelper", "getAccountSynchronous onLogout");
                        countDownLatch.countDown();
                    }

                    public void onFinish(CloudAccount[] accounts) {
                        MvLog.warn("AccountHelper", "getAccountSynchronous onFinish");
                        countDownLatch.countDown();
                    }

                    public void onError(ErrorStatus errorStatus) {
                        MvLog.info("AccountHelper", "getAccountSynchronous fail");
                        countDownLatch.countDown();
                    }
                });
            }
        }, "getAccountSynchronous");
        try {
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            boolean await = countDownLatch.await(500, timeUnit);
            MvLog.info("AccountHelper", "getAccountSynchronous is inTime: " + await + " current thread: " + Thread.currentThread().getId());
        } catch (InterruptedException unused) {
            MvLog.error("AccountHelper", "getAccountSynchronous await InterruptedException");
        }
        return cloudAccountArr[0];
    }

    /**
     * Callback counterpart of getAccountSynchronous. Only onLogin and onError reach the listener;
     * logout and finish are just logged.
     */
    public static void getAccountAsynchronous(final AccountInfoListener accountInfoListener) {
        MvLog.info("AccountHelper", "AccountHelper getAccountAsynchronous");
        getCloudAccount(new LoginHandler() {
            public void onLogin(CloudAccount[] accounts, int index) {
                if (accounts == null || accounts.length == 0) {
                    MvLog.error("AccountHelper", "getAccountAsynchronous no account info");
                    accountInfoListener.onFail();
                    return;
                }
                MvLog.info("AccountHelper", "AccountHelper getAccountAsynchronous success");
                accountInfoListener.onSuccess(accounts[0]);
            }

            public void onLogout(CloudAccount[] accounts, int index) {
                MvLog.warn("AccountHelper", "AccountHelper getAccountAsynchronous onLogout");
            }

            public void onFinish(CloudAccount[] accounts) {
                MvLog.warn("AccountHelper", "AccountHelper getAccountAsynchronous onFinish");
            }

            public void onError(ErrorStatus errorStatus) {
                MvLog.info("AccountHelper", "AccountHelper getAccountAsynchronous fail");
                accountInfoListener.onFail();
            }
        });
    }

    /**
     * Opens the SDK's sign-in screen as a new task with the same parameters as the error branch of
     * getAccessAccountSynchronous. It does nothing beyond logging if no intent is returned or the
     * launch fails.
     */
    public static void loginIn() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        Intent signInIntent = CloudAccountManager.getSignInIntent(appContext, "com.hihonor.magicvoice", APP_ID, new String[0], LOGIN_CHANNEL_ID, null);
        if (signInIntent == null) {
            MvLog.info("AccountHelper", "CloudAccountManager getSignInIntent, intent = null");
            return;
        }
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(signInIntent);
        } catch (ActivityNotFoundException unused) {
            MvLog.error("AccountHelper", "activity is not found");
        } catch (SecurityException e) {
            MvLog.error("AccountHelper", "SecurityException " + e.getMessage());
        }
    }

    /**
     * Unlike the account lookups, this calls the SDK directly on the caller's thread and blocks up
     * to 1000 ms. It yields false on SDK timeout, latch timeout or interrupt.
     */
    public static boolean isLoginSynchronous() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        // Starts at false so that any path which never hears a result reports not logged in.
        final boolean[] loginStatus = {false};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        CloudAccountManager.isLoginWithWhiteList(appContext, new LoginStateCallback() {
            public void result(boolean isLogin, int loginLevel) {
                MvLog.debug("AccountHelper", "isLogin: " + isLogin + " loginLevel: " + loginLevel);
                // Only the boolean is kept; loginLevel is logged and discarded.
                loginStatus[0] = isLogin;
                countDownLatch.countDown();
            }

            public void timeout() {
                MvLog.info("AccountHelper", "isLoginWithWhiteList timeout");
                loginStatus[0] = false;
                countDownLatch.countDown();
            }
        });
        try {
            MvLog.info("AccountHelper", "isLogin is inTime: " + countDownLatch.await(1000, TimeUnit.MILLISECONDS));
        } catch (InterruptedException unused) {
            MvLog.error("AccountHelper", "isLogin await InterruptedException");
        }
        return loginStatus[0];
    }

    /**
     * Passes the login state to the listener, or calls onFail when the SDK reports its own
     * timeout.
     */
    public static void isLoginAsynchronous(final HonorLoginListener honorLoginListener) {
        CloudAccountManager.isLoginWithWhiteList(IAssistantConfig.getInstance().getAppContext(), new LoginStateCallback() {
            public void result(boolean isLogin, int loginLevel) {
                MvLog.debug("AccountHelper", "isLogin: " + isLogin + " loginLevel: " + loginLevel);
                honorLoginListener.onSuccess(isLogin);
            }

            public void timeout() {
                MvLog.info("AccountHelper", "isLoginWithWhiteList timeout");
                honorLoginListener.onFail();
            }
        });
    }

    /**
     * Builds sign-in options from APP_ID and LOGIN_CHANNEL_ID and starts silent sign-in. The
     * results arrive only through loginHandler.
     */
    private static void getAccessCloudAccount(LoginHandler loginHandler) {
        SignInOptions options = new SignInOptionBuilder().setAppId(APP_ID).setLoginChannel(LOGIN_CHANNEL_ID).createParams();
        CloudAccountManager.silentSignIn(IAssistantConfig.getInstance().getAppContext(), options, loginHandler);
    }

    /**
     * Packs the login channel, client type and the AIDL and needAuth flags into a bundle, then
     * asks the SDK for this package's accounts. The results arrive only through loginHandler.
     */
    private static void getCloudAccount(LoginHandler loginHandler) {
        Bundle bundle = new Bundle();
        bundle.putInt("loginChannel", LOGIN_CHANNEL_ID);
        bundle.putInt("reqClientType", 51);
        bundle.putBoolean("AIDL", true);
        bundle.putBoolean("needAuth", false);
        CloudAccountManager.getAccountsByType(IAssistantConfig.getInstance().getAppContext(), "com.hihonor.magicvoice", bundle, loginHandler, "0");
    }
}
