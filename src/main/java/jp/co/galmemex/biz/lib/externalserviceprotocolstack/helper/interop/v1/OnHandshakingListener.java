/*
 * Callback run during the hello handshake, on the thread chosen when the stub was built.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1;

/**
 * Hello`s handshaking listener.
 *
 */
public interface OnHandshakingListener {

    void onHandshaking();

}
