/*
 * Marks a view model class with the display type codes it handles. Runtime retention lets
 * reflection read the codes.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.viewmodel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentViewRouter {
    int[] displayTypes();
}
