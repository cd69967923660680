/*
 * Supplies the PKI auth type and its log tag to the shared access service logic it extends, which
 * selects how requests are authenticated.
 */
package com.hihonor.intellianalytics.unifiedaccess.access.pki;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.access.AbstractAccessService;

public class AccessByPkiService extends AbstractAccessService {

    private static final String TAG = "AccessByPkiService";

    @Override
    protected IntelligentAccessAuthType getAuthType() {
        return IntelligentAccessAuthType.PKI;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
