package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * クライアントから名前で呼び出せる関数であることを示します。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Invocable {

    /** 関数名（空の場合はメソッド名） */
    String value() default "";

    /** 関数を実行するスレッド */
    InvokingThread thread() default InvokingThread.Worker;
}
