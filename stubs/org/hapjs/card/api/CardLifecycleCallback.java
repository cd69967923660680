// Stand-in for the quick-app card engine SDK (org.hapjs.card), which runs only inside the device's
// quick-app engine. It renders nothing: cards are empty views that report their lifecycle.
package org.hapjs.card.api;

/**
 * Lifecycle of a card.
 */
public interface CardLifecycleCallback {
    void onCreateFinish();

    void onDestroy();
}
