/*
 * Marker annotation for fields. Source retention means compiled classes never carry it.
 */
package com.lanlevan.remuxandflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface FieldMarker {

}
