/*
 * Declares a single no-argument dispose() method for implementing classes.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util;

public interface Disposable {
    void dispose();

}
