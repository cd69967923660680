// Stand-in for the Honor ID app's sign-in page (package com.hihonor.id, action com.hihonor.id.ACTION.SIGN_IN),
// which is another app. No account can be signed in here: the page answers as a sign-in the person cancels
// (RESULT_CANCELED), and the account stays not signed in (CloudAccountManager).
package com.hihonor.id;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * The Honor ID sign-in page.
 */
public class SignInActivity extends Activity {
    /**
     * The Honor ID app's package.
     */
    public static final String PACKAGE = "com.hihonor.id";

    private static final String TAG = "HonorIdSignIn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "sign-in for " + getIntent().getStringExtra("requestPackageName") + " cancelled");
        setResult(RESULT_CANCELED);
        finish();
    }
}
