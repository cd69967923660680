/*
 * Wraps a BaseFenceRegInfo in binder stub listeners that the awareness client calls back, turning
 * fence events and request results into method calls on that object. Fence events go to
 * onEventCallback under a fair lock, so concurrent calls on one listener reach it one at a time.
 * The register and unregister listeners first pass the result to onResultCallback through their
 * parent, then to the matching register or unregister callback. The nested listeners have private
 * constructors; the fence, register and unregister ones are built through static createListener
 * factories.
 */
package com.hihonor.magicvoice.phonebase.fence.callback;

import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.awareness.client.serviceInterface.FenceEventListener;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;
import com.hihonor.magicvoice.phonebase.fence.regInfo.BaseFenceRegInfo;

import java.util.concurrent.locks.ReentrantLock;

public class EventListenerBuilder {
    public static class NewFenceEventListener extends FenceEventListener.Stub {
        private static final String TAG = "NewFenceEventListener";
        final BaseFenceRegInfo baseFenceRegInfo;
        /**
         * A fair lock grants waiting threads in arrival order; it serializes events per listener
         * instance only.
         */
        private final ReentrantLock callbackLock = new ReentrantLock(true);

        private NewFenceEventListener(BaseFenceRegInfo baseFenceRegInfo) {
            this.baseFenceRegInfo = baseFenceRegInfo;
        }

        @Override
        public void onEvent(FenceEvent fenceEvent) {
            callbackLock.lock();
            try {
                baseFenceRegInfo.onEventCallback(fenceEvent);
            } finally {
                callbackLock.unlock();
            }
        }

        public interface EventCallback {
            /**
             * 围栏事件回调
             *
             * @param fenceEvent 围栏事件
             */
            void onEventCallback(FenceEvent fenceEvent);
        }

        public static FenceEventListener.Stub createListener(BaseFenceRegInfo baseFenceRegInfo) {
            return new NewFenceEventListener(baseFenceRegInfo);
        }
    }

    /**
     * Unlike the fence listener, this one calls its target without a lock.
     */
    public static class NewWorkingEventListener extends WorkingEventListener.Stub {
        private static final String TAG = "NewWorkingEventListener";
        final BaseFenceRegInfo baseFenceRegInfo;

        private NewWorkingEventListener(BaseFenceRegInfo baseFenceRegInfo) {
            this.baseFenceRegInfo = baseFenceRegInfo;
        }

        @Override
        public void onResult(WorkingEvent workingEvent) {
            baseFenceRegInfo.onResultCallback(workingEvent);
        }

        public interface ResultCallback {
            /**
             * onResultCallback
             *
             * @param workingEvent workingEvent
             */
            void onResultCallback(WorkingEvent workingEvent);
        }
    }

    public static class RegisterFenceEventListener extends NewWorkingEventListener {
        private RegisterFenceEventListener(BaseFenceRegInfo baseFenceRegInfo) {
            super(baseFenceRegInfo);
        }

        public interface RegisterFenceCallback {
            void onRegisterFenceCallback(WorkingEvent workingEvent);
        }

        @Override
        public void onResult(WorkingEvent workingEvent) {
            // The parent call logs through onResultCallback before the register outcome is
            // handled; removing it drops that log.
            super.onResult(workingEvent);
            baseFenceRegInfo.onRegisterFenceCallback(workingEvent);
        }

        public static WorkingEventListener.Stub createListener(BaseFenceRegInfo baseFenceRegInfo) {
            return new RegisterFenceEventListener(baseFenceRegInfo);
        }
    }

    public static class UnregisterFenceEventListener extends NewWorkingEventListener {
        private UnregisterFenceEventListener(BaseFenceRegInfo baseFenceRegInfo) {
            super(baseFenceRegInfo);
        }

        public interface UnregisterFenceCallback {
            void onUnregisterFenceCallback(WorkingEvent workingEvent);
        }

        @Override
        public void onResult(WorkingEvent workingEvent) {
            // Same order as registration: generic result first, then the unregister outcome.
            super.onResult(workingEvent);
            baseFenceRegInfo.onUnregisterFenceCallback(workingEvent);
        }

        public static WorkingEventListener.Stub createListener(BaseFenceRegInfo baseFenceRegInfo) {
            return new UnregisterFenceEventListener(baseFenceRegInfo);
        }
    }
}
