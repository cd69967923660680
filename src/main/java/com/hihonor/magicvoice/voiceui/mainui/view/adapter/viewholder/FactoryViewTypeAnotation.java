package com.hihonor.magicvoice.voiceui.mainui.view.adapter.viewholder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作用于item
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface FactoryViewTypeAnotation {

    /**
     * 想要生成工厂的类型
     *
     * @return type
     */
    int viewType();

}
