package com.hihonor.magicvoice.wakeup.engine;

import java.util.List;

/**
 * End of a silent re-enrollment (model upgrade or phone clone).
 */
public interface ReEnrollmentListener {
    void onFinished(boolean isSuccess, List<String> phrases, String modelPath, boolean isCountryModel);
}
