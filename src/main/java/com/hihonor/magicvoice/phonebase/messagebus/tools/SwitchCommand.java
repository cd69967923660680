/*
 * Maps string keys to Runnable tasks, as a table-driven replacement for a switch. Int keys are
 * stored as their decimal text, so addCommand(3, r) and process("3") reach the same task.
 */
package com.hihonor.magicvoice.phonebase.messagebus.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>switch 放在聚合函数里的替换</p>
 */
public class SwitchCommand {
    private Map<String, Runnable> commands = new HashMap<>();

    public void addCommand(String type, Runnable task) {
        // A repeated key replaces the earlier task.
        commands.put(type, task);
    }

    public void addCommand(int statements, Runnable task) {
        commands.put(String.valueOf(statements), task);
    }

    /**
     * Returns false without running anything when no task is registered for type.
     */
    public boolean process(String type) {
        if (commands.containsKey(type)) {
            commands.get(type).run();
            return true;
        }
        return false;
    }


}
