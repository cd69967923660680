package com.hihonor.magicvoice.phonebase.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 动作注解类。需要扫描的自定义动作，需要被该注解修饰，需注解Action的方法请写在自定义继承自ActionGroup的类中
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Action {
    /**
     * nameSpace 为函数所属域，如weather.queryDate，不同域下可以有同名的动作
     *
     * @return nameSpace名称
     */
    String nameSpace() default "";

    /**
     * 获取动作的名称
     *
     * @return 动作的名称
     */
    String name() default "";
}
