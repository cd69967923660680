package com.hihonor.magicvoice.ui.notify;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the system observers of one window and registers, unregisters and wires them together.
 */
public class SystemObserverManager {
    private final List<ConfigurationChangeReceiver> mObservers;

    public SystemObserverManager(int capacity) {
        mObservers = new ArrayList<>(capacity);
    }

    public void addSystemObserver(ConfigurationChangeReceiver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    /**
     * Gives every observer the same listener.
     */
    public void setListenerAll(ConfigurationChangeReceiver.OnConfigurationChangeListener listener) {
        for (ConfigurationChangeReceiver observer : mObservers) {
            observer.setListener(listener);
        }
    }

    public void registerAll() {
        for (ConfigurationChangeReceiver observer : mObservers) {
            observer.register();
        }
    }

    public void unregisterAll() {
        for (ConfigurationChangeReceiver observer : mObservers) {
            observer.unregister();
        }
    }
}
