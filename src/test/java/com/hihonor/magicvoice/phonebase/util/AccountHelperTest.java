package com.hihonor.magicvoice.phonebase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.cloudservice.common.internal.CloudAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Honor account the cloud requests carry. With no account signed in, the login check says
 * no, the account lookups give no account, and the asynchronous form reports failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {
    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void noSignedInAccountMeansNoAccountAndFailure() {
        assertFalse(AccountHelper.isLoginSynchronous());
        assertNull(AccountHelper.getAccountSynchronous());

        List<String> outcome = new ArrayList<>();
        AccountHelper.getAccessAccountAsynchronous(new AccountInfoListener() {
            @Override
            public void onSuccess(CloudAccount cloudAccount) {
                outcome.add("success");
            }

            @Override
            public void onFail() {
                outcome.add("fail");
            }
        });
        assertEquals(java.util.Collections.singletonList("fail"), outcome);
    }
}
