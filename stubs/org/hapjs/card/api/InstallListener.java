// Stand-in for the quick-app card engine SDK (org.hapjs.card), which runs only inside the device's
// quick-app engine. It renders nothing: cards are empty views that report their lifecycle.
package org.hapjs.card.api;

/**
 * Result of installing a card package.
 */
public interface InstallListener {
    void onInstallResult(String pkg, int resultCode);

    void onInstallResult(String pkg, int resultCode, int errorCode);
}
