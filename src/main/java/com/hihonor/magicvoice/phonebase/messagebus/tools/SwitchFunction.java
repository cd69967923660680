/*
 * Maps string keys to functions that turn a parameter into a result, a switch replacement for
 * cases that return a value. Int keys are stored as their decimal text.
 */
package com.hihonor.magicvoice.phonebase.messagebus.tools;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * <p>switch 放在聚合函数里的替换（适用存在返回值的地方）</p>
 *
 * @param <T> 传递数据的类型
 * @param <P> 返回数据的类型
 */
public class SwitchFunction<T, P> {
    private Map<String, Function<T, P>> commands = new HashMap<>();

    public void addCommand(String type, Function<T, P> task) {
        commands.put(type, task);
    }

    public void addCommand(int statements, Function<T, P> task) {
        commands.put(String.valueOf(statements), task);
    }

    /**
     * Returns defaultValue both when the key is absent and when the function returns null, because
     * Optional.map turns a null result into empty.
     */
    public P process(String type, T param, P defaultValue) {
        return Optional.ofNullable(commands.get(type)).map(pdFunction -> pdFunction.apply(param))
                .orElse(defaultValue);
    }

    /**
     * Empty for an absent key and also for a null result, so callers cannot tell the two apart.
     */
    public Optional<P> process(String type, T param) {
        return Optional.ofNullable(commands.get(type)).map(pdFunction -> pdFunction.apply(param));
    }


    public boolean contain(String type) {
        return commands.containsKey(type);
    }
}
