/*
 * Marks a method with a request tag string, kept at runtime so it can be read by reflection; the
 * tag defaults to empty.
 */
package com.calnovik.baselib.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能：请求标签注解
 */
@Documented
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpCallTag {
    String value() default "";
}
