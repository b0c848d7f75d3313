package com.lanlevan.quanjingpai.application.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Calls the method (no arguments, or the clicked View) when the view with this id (value or id)
 * is clicked; bound with {@link BindView} fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BindClick {
    int value() default 0;

    int id() default 0;
}
