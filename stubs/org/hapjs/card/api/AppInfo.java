// Stand-in for the quick-app card engine SDK (org.hapjs.card), which runs only inside the device's
// quick-app engine. It renders nothing: cards are empty views that report their lifecycle.
package org.hapjs.card.api;

/**
 * An installed card package: its name and version.
 */
public class AppInfo {
    private final String mPackageName;

    private final int mVersionCode;

    public AppInfo(String packageName, int versionCode) {
        mPackageName = packageName;
        mVersionCode = versionCode;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }
}
