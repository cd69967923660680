// Stand-in for the quick-app card engine SDK (org.hapjs.card), which runs only inside the device's
// quick-app engine. It renders nothing: cards are empty views that report their lifecycle.
package org.hapjs.card.sdk;

import android.content.Context;

import org.hapjs.card.api.AppInfo;
import org.hapjs.card.api.Card;
import org.hapjs.card.api.EngineStatusListener;
import org.hapjs.card.api.ICardClient;
import org.hapjs.card.api.IClientInitCallback;
import org.hapjs.card.api.InstallListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Entry of the card SDK. initCardClient makes the client and reports success; install records the
 * package with the version its file name carries ("...release.1.0.8.rpk" gives 108).
 */
public class CardClient implements ICardClient {
    private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.rpk$");

    private static volatile CardClient sClient;

    private static EngineStatusListener sEngineStatusListener;

    private final Context mContext;

    private final Map<String, AppInfo> mInstalled = new ConcurrentHashMap<>();

    private CardClient(Context context) {
        mContext = context;
    }

    public static CardClient getCardClient() {
        return sClient;
    }

    public static void initCardClient(Context context, IClientInitCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onInitFail();
            }
            return;
        }
        synchronized (CardClient.class) {
            if (sClient == null) {
                sClient = new CardClient(context.getApplicationContext() == null
                        ? context : context.getApplicationContext());
            }
        }
        if (callback != null) {
            callback.onInitSuccess(sClient);
        }
    }

    public static void setEngineStatusListener(EngineStatusListener listener) {
        sEngineStatusListener = listener;
    }

    public static EngineStatusListener getEngineStatusListener() {
        return sEngineStatusListener;
    }

    @Override
    public Card createCardOnWindow(Context context) {
        return new Card(context == null ? mContext : context);
    }

    @Override
    public void install(String pkg, String rpkPath, InstallListener listener) {
        int version = 0;
        if (rpkPath != null) {
            Matcher m = VERSION.matcher(rpkPath);
            if (m.find()) {
                version = Integer.parseInt(m.group(1) + m.group(2) + m.group(3));
            }
        }
        mInstalled.put(pkg, new AppInfo(pkg, version));
        if (listener != null) {
            listener.onInstallResult(pkg, 0, 0);
        }
    }

    @Override
    public AppInfo getAppInfo(String pkg) {
        return pkg == null ? null : mInstalled.get(pkg);
    }

    @Override
    public void removeCard(Card card) {
        if (card != null) {
            card.destroy();
        }
    }

    @Override
    public boolean setAvoidTopTheme(boolean avoid) {
        return true;
    }
}
