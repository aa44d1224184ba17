/*
 * Chooses which thread an Invocable function runs on when invoked.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation;

/**
 * 関数を実行するスレッドの種類
 */
public enum InvokingThread {
    Main,
    Worker,
    SubWorker
}
