// Stand-in for the quick-app card engine SDK (org.hapjs.card), which runs only inside the device's
// quick-app engine. It renders nothing: cards are empty views that report their lifecycle.
package org.hapjs.card.api;

/**
 * Result of rendering a card.
 */
public interface IRenderListener {
    void onRenderSuccess();

    void onRenderException(int errorCode, String errorMessage);

    boolean onRenderProgress();

    boolean onRenderFailed(int errorCode, String errorMessage);

    boolean onRenderFailedEx(int errorCode, String message);
}
