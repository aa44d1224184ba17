package jp.co.galmemex.biz.lib.externalserviceprotocolstack;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.EventInfo;

/**
 * サービスからクライアントへイベントを通知するコールバック
 */
oneway interface IExternalServiceClientCallback {
    void postEvent(in EventInfo eventInfo);
}
