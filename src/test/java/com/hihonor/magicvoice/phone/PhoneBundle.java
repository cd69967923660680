package com.hihonor.magicvoice.phone;

import android.os.BaseBundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A Bundle made on the phone without a class loader holds the boot class loader (null), as Android's Bundle holds
 * the class loader that loaded it, the boot one; here that would be Robolectric's, which the app's Gson logging of an
 * Intent with extras can't write. Used by the start runner.
 */
@Implements(BaseBundle.class)
public class PhoneBundle {
    @RealObject
    private BaseBundle realBundle;

    @Implementation
    protected void __constructor__(ClassLoader loader, int capacity) {
        Shadow.invokeConstructor(BaseBundle.class, realBundle, ClassParameter.from(ClassLoader.class, loader),
                ClassParameter.from(int.class, capacity));
        if (loader == null) {
            ReflectionHelpers.setField(BaseBundle.class, realBundle, "mClassLoader", null);
        }
    }
}
