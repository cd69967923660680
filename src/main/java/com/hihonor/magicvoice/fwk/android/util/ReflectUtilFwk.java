/*
 * Forwards reflective method calls unchanged to ReflectUtil: target, method name, parameter types,
 * arguments and expected return class.
 */
package com.hihonor.magicvoice.fwk.android.util;

import com.hihonor.android.widget.DecouplingUtil.ReflectUtil;

public class ReflectUtilFwk {
    private ReflectUtilFwk() {

    }

    public static Object callMethod(Object obj, String methodName, Class[] paramClasses, Object[] params, Class<?> retClass) {
        return ReflectUtil.callMethod(obj, methodName, paramClasses, params, retClass);
    }
}
