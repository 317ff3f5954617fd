/*
 * Runtime-retained marker for methods that handle a granted permission request, with an int value
 * readable by reflection.
 */
package cn.com.daltator.om.module.live.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionGranted {
    int value();
}
