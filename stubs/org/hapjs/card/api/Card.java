// Stand-in for the quick-app card engine SDK (org.hapjs.card), which runs only inside the device's
// quick-app engine. It runs no card script: cards are views that report their lifecycle and show the title of
// the data sent to them.
package org.hapjs.card.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card. Without the engine it is a plain view: load() reports creation and a successful
 * render to the listeners (posted to the main thread, as the engine's come after load),
 * destroy() reports onDestroy; a message of data ({"cardData": {...}}) shows the data's
 * "title", as the card's text.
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
        // the engine reports the card made and rendered once it has loaded it, after load returns
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mLifecycleCallback != null) {
                mLifecycleCallback.onCreateFinish();
            }
            if (mRenderListener != null) {
                mRenderListener.onRenderSuccess();
            }
        });
    }

    public String getUrl() {
        return mUrl;
    }

    public void sendMessage(int code, String message) {
        JSONObject data;
        try {
            data = new JSONObject(message).optJSONObject("cardData");
        } catch (JSONException | NullPointerException e) {
            return;
        }
        if (data == null || data.optString("title").isEmpty()) {
            return;
        }
        TextView title = new TextView(mView.getContext());
        title.setText(data.optString("title"));
        mView.removeAllViews();
        mView.addView(title);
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
