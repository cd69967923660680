// Stand-in for the quick-app card engine SDK (org.hapjs.card), which runs only inside the device's
// quick-app engine. It renders nothing: cards are empty views that report their lifecycle.
package org.hapjs.card.api;

/**
 * Changes of the package a card was loaded from.
 */
public interface PackageListener {
    void onPackageUpdated(String pkg, Card card);

    void onPackageRemoved(String pkg, Card card);
}
