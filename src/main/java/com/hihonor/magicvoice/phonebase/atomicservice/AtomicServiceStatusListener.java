package com.hihonor.magicvoice.phonebase.atomicservice;

/**
 * atomic service bind status listener
 *
 */
public interface AtomicServiceStatusListener {
    /**
     * bind success
     */
    void bindSuccess();

    /**
     * unbind success
     */
    void unbindSuccess();
}
