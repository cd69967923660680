/*
 * Callback for account lookups: failure, or the first account returned.
 */
package com.hihonor.magicvoice.phonebase.util;

import com.hihonor.cloudservice.common.internal.CloudAccount;

public interface AccountInfoListener {
    void onFail();

    void onSuccess(CloudAccount cloudAccount);
}
