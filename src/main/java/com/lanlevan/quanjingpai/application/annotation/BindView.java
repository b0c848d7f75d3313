package com.lanlevan.quanjingpai.application.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view with this id once the legacy base sets its content
 * (ActivityBase.setContentView, BaseFragment.setContentLayout). The id is given as value or id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int value() default 0;

    int id() default 0;
}
