/*
 * Supplies the value for an omitted boolean parameter. An optional parameter followed by a
 * required one makes registration fail.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 省略可能な boolean 型の引数と、省略時のデフォルト値
 */
@OptionalValueAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface OptionalBoolean {
    boolean value();
}
