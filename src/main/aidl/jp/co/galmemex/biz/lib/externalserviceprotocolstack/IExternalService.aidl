package jp.co.galmemex.biz.lib.externalserviceprotocolstack;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.IExternalServiceClientCallback;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.HelloRequest;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.HelloResult;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.InvokeResult;

/**
 * クライアントアプリがバインドして呼び出すサービスのインターフェース
 */
interface IExternalService {
    void hello(IExternalServiceClientCallback clientCallback, in HelloRequest request, out HelloResult result);

    InvokeResult invoke(String functionName, String paramsJSON);
}
