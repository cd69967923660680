// Stand-in for the quick-app card engine SDK (org.hapjs.card), which runs only inside the device's
// quick-app engine. It renders nothing: cards are empty views that report their lifecycle.
package org.hapjs.card.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A card. Without the engine it is an empty view: load() reports creation and a successful
 * render to the listeners, destroy() reports onDestroy; messages are not run.
 */
public class Card {
    private final FrameLayout mView;

    private CardLifecycleCallback mLifecycleCallback;

    private IRenderListener mRenderListener;

    private ICardListener mCardListener;

    private CardMessageCallback mMessageCallback;

    private PackageListener mPackageListener;

    private boolean mIsDestroyed;

    private boolean mIsAutoDestroy = true;

    private String mUrl;

    public Card(Context context) {
        mView = new FrameLayout(context);
    }

    public View getView() {
        return mView;
    }

    public void load(String url) {
        mUrl = url;
        mIsDestroyed = false;
        if (mLifecycleCallback != null) {
            mLifecycleCallback.onCreateFinish();
        }
        if (mRenderListener != null) {
            mRenderListener.onRenderSuccess();
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public void sendMessage(int code, String message) {
    }

    /**
     * Asks the card to re-apply its styles (theme or size change); nothing is drawn here.
     */
    public void refreshStyles() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void changeVisibilityManually(boolean manually) {
    }

    public void setAutoDestroy(boolean autoDestroy) {
        mIsAutoDestroy = autoDestroy;
    }

    public boolean isAutoDestroy() {
        return mIsAutoDestroy;
    }

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    public void destroy() {
        if (mIsDestroyed) {
            return;
        }
        mIsDestroyed = true;
        if (mLifecycleCallback != null) {
            mLifecycleCallback.onDestroy();
        }
    }

    public void setLifecycleCallback(CardLifecycleCallback callback) {
        mLifecycleCallback = callback;
    }

    public void setRenderListener(IRenderListener listener) {
        mRenderListener = listener;
    }

    public void setCardListener(ICardListener listener) {
        mCardListener = listener;
    }

    public ICardListener getCardListener() {
        return mCardListener;
    }

    public void setMessageCallback(CardMessageCallback callback) {
        mMessageCallback = callback;
    }

    public CardMessageCallback getMessageCallback() {
        return mMessageCallback;
    }

    public void setPackageListener(PackageListener listener) {
        mPackageListener = listener;
    }

    public PackageListener getPackageListener() {
        return mPackageListener;
    }
}
