// Stand-in for the quick-app card engine SDK (org.hapjs.card), which runs only inside the device's
// quick-app engine. It renders nothing: cards are empty views that report their lifecycle.
package org.hapjs.card.api;

import android.content.Context;

/**
 * Card client of the engine.
 */
public interface ICardClient {
    Card createCardOnWindow(Context context);

    void install(String pkg, String rpkPath, InstallListener listener);

    AppInfo getAppInfo(String pkg);

    void removeCard(Card card);

    boolean setAvoidTopTheme(boolean avoid);
}
