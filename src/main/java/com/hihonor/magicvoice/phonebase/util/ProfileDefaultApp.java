package com.hihonor.magicvoice.phonebase.util;

import java.io.Serializable;
import java.util.List;

/**
 * Default app of one kind (music, video, navigation...): the selected package and the packages
 * offered for the choice.
 *
 */
public class ProfileDefaultApp implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -5210437218890475120L;

    private String mSelectedApp = "";

    private List<String> mAvailableApps;

    public String getSelectedApp() {
        return mSelectedApp;
    }

    public void setSelectedApp(String selectedApp) {
        mSelectedApp = selectedApp;
    }

    public List<String> getAvailableApps() {
        return mAvailableApps;
    }

    public void setAvailableApps(List<String> availableApps) {
        mAvailableApps = availableApps;
    }
}
