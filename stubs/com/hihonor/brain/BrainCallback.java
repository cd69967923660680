/*
 * Stand-in for the Honor brain (on-device suggestion engine) client SDK: answer of a trigger.
 */
package com.hihonor.brain;

import java.util.Map;

public interface BrainCallback {
    void onResult(Map<String, Object> data);

    void onTimeout();
}
